/*
 * Static getters and setters over SharedPref for the caller settings: whether to prompt to log
 * calls or to add a lead, the auto-add-lead flag with its event id, and call recording. The setter
 * and the getter of each pair share one key string, so renaming either key breaks the pair.
 */
package com.ralderio.evh.hellodial;

import com.ralderio.evh.dbhelper.SharedPref;

public class CallPref {

    /**
     * Private, so the class is only used through its static methods.
     */
    private CallPref() {
    }

    public static void canPromptLogCalls(boolean canPromptLogCalls) {
        SharedPref.setBoolean("callerPromptLogCalls", canPromptLogCalls);
    }

    public static boolean canPromptLogCalls() {
        // Both prompts default to on until they are set, while recording defaults to off.
        return SharedPref.getBoolean("callerPromptLogCalls", true);
    }

    public static void canPromptAddLead(boolean canPromptAddLead) {
        SharedPref.setBoolean("callerPromptAddLead", canPromptAddLead);
    }

    public static boolean canPromptAddLead() {
        return SharedPref.getBoolean("callerPromptAddLead", true);
    }

    public static int getEventId() {
        return SharedPref.getInt("callerAutoEventId");
    }

    public static void setEventId(int eventId) {
        SharedPref.setInt("callerAutoEventId", eventId);
    }

    public static boolean isAutoAddLead() {
        return SharedPref.getBoolean("callerAutoAddLead");
    }

    public static void setAutoAddLead(boolean autoAddLead) {
        SharedPref.setBoolean("callerAutoAddLead", autoAddLead);
    }

    public static void canRecordCalls(boolean canRecordCalls) {
        SharedPref.setBoolean("canRecordCalls", canRecordCalls);
    }

    public static boolean canRecordCalls() {
        return SharedPref.getBoolean("canRecordCalls", false);
    }
}
