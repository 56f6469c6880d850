/*
 * Keeps the app's settings in one SharedPreferences file, reached through static typed helpers
 * that every named accessor below calls. Getters fall back to 0, false or "" unless they pass
 * their own default. Writes go through apply(). Lists are stored in one of two forms:
 * setList/getList use a string set, which drops order and duplicates. The filter accessors store a
 * Gson JSON string, which keeps order. Each key has one value type, so the getter and the setter
 * for a key must use the same type.
 */
package com.ralderio.evh.dbhelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralderio.evh.AppController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.cytalor.dialer.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class SharedPref {
    /**
     * Name of the single preferences file that every accessor shares; changing this text makes the
     * app read from a new, empty file.
     */
    private static final String SHARED_PREF_NAME = "helloleadzPref";
    /**
     * Saved values are found by these string texts, not by the constant names, so changing a text
     * leaves values saved under the old text unread. Each key must keep one value type, because
     * SharedPreferences throws ClassCastException when a key is read with the wrong typed getter:
     * for example, PRODUCT_GROUP_SORT is always a String and USER_LIST_SORT is always an int.
     */
    private static final String SYNC_INITIAL = "initialSync";
    private static final String LAST_SYNC_TIME = "lastSyncTime";
    private static final String LAST_SYNC_ID = "lastSyncId";
    private static final String LOCAL_SYNC_TIME = "localSyncTime";
    private static final String INITIAL_LAST_SYNC_ID = "initialLastSyncId";
    private static final String TODO_SYNC_TIME = "todoSyncTime";
    private static final String TODO_SYNC_ID = "todoSyncId";
    private static final String CURRENT_EVENT = "curEventId";
    private static final String USER_LIST_SORT = "userListSort";
    private static final String USER_LEAD_SORT = "userLeadSort";
    private static final String PRODUCT_GROUP_SORT = "productGroupSort";
    private static final String CUSTOMER_GROUP_SORT = "CustomerGroupSort";
    private static final String TEMPLATE_SORT = "Template_sort";
    private static final String LEAD_FILTER_FOLLOWUP = "leadFilterFollowup";
    private static final String LEAD_FILTER_ASSIGN_IDS = "leadFilterAssignIds";
    private static final String LEAD_FILTER_STAGE_IDS = "leadFilterStageIds";
    private static final String DIAL_FILTER_FOLLOWUP = "dialFilterFollowup";
    private static final String DIAL_FILTER_STAGE_IDS = "dialFilterStageIds";
    private static final String DIAL_FILTER_POTENTIALS = "dialFilterPotentials";
    private static final String  LANGUAGE_ID = "language_name";
    private static final String LANGUAGE_NAME = "server_lang_name";
    private static final String WHATSAPP_PACK = "Whatsapp_package";
    private static final String SUPPORT_WHATSAPP_PACK = "Support_Whatsapp_package";
    private static final String TAGS_SORT = "TagsSort";
    private static final String TIMEPICKER_FORMAT_24 = "timepicker_is_24";
    private static final String MOTIVATED_75LEAD_POPUP = "motivated_75leads";
    private static final String MOTIVATED_150LEAD_POPUP = "motivated_150leads";
    private static final String MOTIVATED_225LEAD_POPUP = "motivated_225leads";
    private static final String WHATSNEW_CHECK_ID = "whatsnewid";
    private static final String RATING_NUM_LEADS = "leadCount";
    private static final String RATING_DISPLAY_COUNT = "rating_display_count";
    private static final String RATING_N_BUTTON = "rating_n_button";
    private static final String RATING_FOLLOWUP_COUNT = "followupCount";
    private static final String RATING_COMMENT_COUNT = "commentCount";
    private static final String RATING_STATUS = "ratingStatus";

    /**
     * Every helper goes through this method, which fetches the preferences from the application
     * context on each call with the multi-process mode flag.
     */
    public static SharedPreferences getInstance() {
        return AppController.getInstance().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Removes every key, including sync markers, filters and rating counters, so afterwards each
     * getter returns its default; for example, getLastSyncTime returns the 1970 timestamp again.
     */
    public static void clear() {
        getInstance().edit().clear().apply();
    }

    public static boolean contains(String key) {
        return getInstance().contains(key);
    }

    /**
     * Returns "" for an absent key; use the two-argument overload when an empty string is a
     * meaningful stored value.
     */
    public static String getString(String key) {
        return getInstance().getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return getInstance().getString(key, defValue);
    }

    /**
     * apply() changes the in-memory copy at once, so a getter called right after sees the new
     * value; the disk write happens later and reports no result.
     */
    public static void setString(String key, String value) {
        getInstance().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        return getInstance().getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return getInstance().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        getInstance().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return getInstance().getLong(key, 0);
    }

    public static long getLong(String key, long defaultValue) {
        return getInstance().getLong(key, defaultValue);
    }

    public static void setLong(String key, long value) {
        getInstance().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getInstance().getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getInstance().getBoolean(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        getInstance().edit().putBoolean(key, value).apply();
    }

    /**
     * Returns a new ArrayList copy of the stored set, in the set's iteration order rather than the
     * order the list was saved in; an absent key gives an empty list.
     */
    public static List<String> getList(String key) {
        return new ArrayList<>(getInstance().getStringSet(key, new HashSet<>()));
    }

    /**
     * A null list is saved as an empty set. Duplicates collapse: ["a","a","b"] is saved and read
     * back as two entries.
     */
    public static void setList(String key, List<String> list) {
        list = list == null ? new ArrayList<>() : list;
        getInstance().edit().putStringSet(key, new HashSet<>(list)).apply();
    }

    /**
     * False until something stores true; LoginFragment sets it back to false each time its view is
     * created.
     */
    public static boolean getInitialSync() {
        return getBoolean(SYNC_INITIAL);
    }

    public static void setInitialSync(boolean status){
        setBoolean(SYNC_INITIAL, status);
    }

    public static int getInitialLastSyncId() {
        return getInt(INITIAL_LAST_SYNC_ID);
    }

    public static void setInitialLastSyncId(int lastSyncId) {
        setInt(INITIAL_LAST_SYNC_ID, lastSyncId);
    }

    public static int getLastSyncId() {
        return getInt(LAST_SYNC_ID);
    }

    public static void setLastSyncId(int id){
        setInt(LAST_SYNC_ID, id);
    }

    /**
     * When no time has been saved this returns the 1970 start-of-epoch timestamp, which sorts
     * before any later time in the same format; the local and to-do times share this default.
     */
    public static String getLastSyncTime() {
        return getString(LAST_SYNC_TIME, "1970-01-01 00:00:00");
    }

    public static void setLastSyncTime(String lastSyncTime) {
        setString(LAST_SYNC_TIME, lastSyncTime);
    }

    public static String getLocalSyncTime() {
        return getString(LOCAL_SYNC_TIME, "1970-01-01 00:00:00");
    }

    public static void setLocalSyncTime(String localSyncTime) {
        setString(LOCAL_SYNC_TIME, localSyncTime);
    }

    public static String getToDoSyncTime() {
        return getString(TODO_SYNC_TIME, "1970-01-01 00:00:00");
    }
    public static void setToDoSyncTime(String time) {
        setString(TODO_SYNC_TIME, time);
    }

    /**
     * Stored as a long, unlike LAST_SYNC_ID and INITIAL_LAST_SYNC_ID, which are ints, so it must
     * be written through setToDoSyncId or setLong.
     */
    public static long getToDoSyncId() {
        return getLong(TODO_SYNC_ID, 0);
    }

    public static void setToDoSyncId(long id) {
        setLong(TODO_SYNC_ID, id);
    }
    public static int getCurrentEventId() {
        return getInt(CURRENT_EVENT, 0);
    }

    public static void setCurrentEventId(int id) {
        setInt(CURRENT_EVENT, id);
    }

    public static int getUserListSort() {
        return getInt(USER_LIST_SORT, 0);
    }

    public static void setUserListSort(int sort) {
        setInt(USER_LIST_SORT, sort);
    }

    /**
     * The sort defaults differ by key: product group, customer group and tag sorts default to the
     * string "1", template sort to "3", and user lead sort to the int 5.
     */
    public static String getproductGroupSort () {
        return getString(PRODUCT_GROUP_SORT, "1");
    }

    public static void setProductGroupSort(String sort) {
        setString(PRODUCT_GROUP_SORT, sort);
    }

    public static String getCustomerGroupSort () {
        return getString(CUSTOMER_GROUP_SORT, "1");
    }

    public static void setCustomerGroupSort(String sort) {
        setString(CUSTOMER_GROUP_SORT, sort);
    }

    public static String getTagsSort () {
        return getString(TAGS_SORT, "1");
    }

    public static void setTagsSort(String sort) {
        setString(TAGS_SORT, sort);
    }

    public static String getTemplateSort () {
        return getString(TEMPLATE_SORT, "3");
    }

    public static void setTemplateSort(String sort) {
        setString(TEMPLATE_SORT, sort);
    }

    public static int getUserLeadSort() {
        return getInt(USER_LEAD_SORT, 5);
    }

    public static void setUserLeadSort(int sort) {
        setInt(USER_LEAD_SORT, sort);
    }

    public static  int getLeadFilterFollowup() {
        return getInt(LEAD_FILTER_FOLLOWUP, 0);
    }

    public static  void setLeadFilterFollowup(int followup) {
        setInt(LEAD_FILTER_FOLLOWUP, followup);
    }

    /**
     * Parses the stored JSON text with a new Gson each call. An absent key parses "[]" into an
     * empty list. Text saved from a null list is "null" and reads back as null. Malformed text
     * makes Gson throw JsonSyntaxException.
     */
    public static List<Integer> getLeadFilterAssignIds() {
        String data = getString(LEAD_FILTER_ASSIGN_IDS, "[]");
        return new Gson().fromJson(data, new TypeToken<ArrayList<Integer>>() {}.getType());
    }

    /**
     * Gson keeps order and duplicates, so [3,7,7] is saved as the text "[3,7,7]" and read back the
     * same, unlike setList.
     */
    public static void setLeadFilterAssignIds(List<Integer> ids) {
        setString(LEAD_FILTER_ASSIGN_IDS, new Gson().toJson(ids));
    }

    public static List<Integer> getLeadFilterStageIds() {
        String data = getString(LEAD_FILTER_STAGE_IDS, "[]");
        return new Gson().fromJson(data, new TypeToken<ArrayList<Integer>>() {}.getType());
    }

    public static void setLeadFilterStageIds(List<Integer> ids) {
        setString(LEAD_FILTER_STAGE_IDS, new Gson().toJson(ids));
    }

    public static int getDialFilterFollowup() {
        return getInt(DIAL_FILTER_FOLLOWUP, 0);
    }

    public static void setDialFilterFollowup(int followup) {
        setInt(DIAL_FILTER_FOLLOWUP, followup);
    }

    public static List<Integer> getDialFilterStageIds() {
        String data = getString(DIAL_FILTER_STAGE_IDS, "[]");
        return new Gson().fromJson(data, new TypeToken<ArrayList<Integer>>() {}.getType());
    }

    public static void setDialFilterStageIds(List<Integer> ids) {
        setString(DIAL_FILTER_STAGE_IDS, new Gson().toJson(ids));
    }

    /**
     * The same JSON round trip as the id filters, but with a String element type, so stored
     * numbers would come back as their text.
     */
    public static List<String> getDialFilterPotentials() {
        String data = getString(DIAL_FILTER_POTENTIALS, "[]");
        return new Gson().fromJson(data, new TypeToken<ArrayList<String>>() {}.getType());
    }

    public static void setDialFilterPotentials(List<String> potentials) {
        setString(DIAL_FILTER_POTENTIALS, new Gson().toJson(potentials));
    }

    /**
     * The default is the device locale's language code, for example "en" under an English locale;
     * it is worked out on each call, so it follows locale changes until a value is saved.
     */
    public static String getLanguageId() {
        return getString(LANGUAGE_ID, Locale.getDefault().getLanguage());
    }

    public static void setLanguageId(String langId) {
        setString(LANGUAGE_ID, langId);
    }

    /**
     * The default is the device language's display name in the current locale, for example
     * "English".
     */
    public static String getLanguageName() {
        return getString(LANGUAGE_NAME, Locale.getDefault().getDisplayLanguage());
    }

    public static void setLanguageName(String langName) {
        setString(LANGUAGE_NAME, langName);
    }

    public static String getWhatsappPackage() {
        return getString(WHATSAPP_PACK, "");
    }

    public static void setWhatsappPackage(String pack) {
        setString(WHATSAPP_PACK, pack);
    }

    public static String getSupportWhatsappPack() {
        return getString(SUPPORT_WHATSAPP_PACK, "");
    }

    public static void setSupportWhatsappPack(String pack) {
        setString(SUPPORT_WHATSAPP_PACK, pack);
    }

    /**
     * False when unset.
     */
    public static boolean isTimePicker24() {
        return getBoolean(TIMEPICKER_FORMAT_24);
    }

    public static void setTimePicker24(boolean is24) {
        setBoolean(TIMEPICKER_FORMAT_24, is24);
    }

    /**
     * Each of these popup flags reads false until its setter stores true.
     */
    public static boolean getMotivated75Leads() {
        return getBoolean(MOTIVATED_75LEAD_POPUP);
    }

    public static void setMotivated75Leads(boolean data) {
        setBoolean(MOTIVATED_75LEAD_POPUP, data);
    }

    public static boolean getMotivated150Leads() {
        return getBoolean(MOTIVATED_150LEAD_POPUP);
    }

    public static void setMotivated150Leads(boolean data) {
        setBoolean(MOTIVATED_150LEAD_POPUP, data);
    }
    public static boolean getMotivated225Leads() {
        return getBoolean(MOTIVATED_225LEAD_POPUP);
    }

    public static void setMotivated225Leads(boolean data) {
        setBoolean(MOTIVATED_225LEAD_POPUP, data);
    }

    /**
     * Kept as a String with the default "0", not as an int.
     */
    public static String getWhatsNewId() {
        return getString(WHATSNEW_CHECK_ID, "0");
    }

    public static void setWhatsNewId(String id) {
        setString(WHATSNEW_CHECK_ID, id);
    }

    public static int getRatingLeadCount() {
        return getInt(RATING_NUM_LEADS, 0);
    }

    public static void setRatingLeadCount(int count) {
        setInt(RATING_NUM_LEADS, count);
    }

    public static int getRateDisplayCount() {
        return getInt(RATING_DISPLAY_COUNT, 0);
    }

    public static void setRateDisplayCount(int count) {
        setInt(RATING_DISPLAY_COUNT, count);
    }

    /**
     * The default label is looked up from the app's string resources on each call, so it follows
     * the current app language until a label is saved.
     */
    public static String getRateButton() {
        return getString(RATING_N_BUTTON, AppController.getInstance().getString(R.string.later));
    }

    public static void setRateButton(String label) {
        setString(RATING_N_BUTTON, label);
    }

    public static int getRateFollowupCount() {
        return getInt(RATING_FOLLOWUP_COUNT, 0);
    }

    public static void setRateFollowupCount(int count) {
        setInt(RATING_FOLLOWUP_COUNT, count);
    }

    public static int getRateCommentCount() {
        return getInt(RATING_COMMENT_COUNT, 0);
    }

    public static void setRateCommentCount(int count) {
        setInt(RATING_COMMENT_COUNT, count);
    }

    /**
     * Reads 0 when no status has been saved.
     */
    public static int getRateDialogStatus() {
        return getInt(RATING_STATUS, 0);
    }

    public static void setRateDialogStatus(int status) {
        setInt(RATING_STATUS, status);
    }
}
