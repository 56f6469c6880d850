/*
 * Carries one lead list between three forms: a row in the events table, through fromCursor and
 * getContentValues, and the server's JSON, through fromJSON and toJSON, with Gson using the same
 * key names. Two ids live side by side. The local row id is null until the row exists and is never
 * sent, while serverEventId is null until the server has one. The modified flag moves only between
 * the object and the database. Equality and hashing use the local id alone, and toString gives the
 * name that list pickers display.
 */
package com.ralderio.evh.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of leads ("event"), stored in the events table and exchanged with the server.
 */
public class Event implements DataModel<Event> {

    public static final String _TABLE_NAME = "events";
    public static final String _ID = "id";
    public static final String _SERVER_EVENT_ID = "serverEventId";
    public static final String _NAME = "name";
    public static final String _STATUS = "status";
    public static final String _GREETING = "eventGreetingMail";
    public static final String _SHARE_LIST = "listlead_share";
    public static final String _MODIFIED = "modified";
    public static final String _EVENT_MANAGER_ID = "eventManagerId";
    public static final String _EVENT_MANAGER_NAME = "eventManagerName";
    public static final String _EVENT_MANAGER_EMAIL = "eventManagerEmail";
    public static final String _EVENT_GLOBAL_ID = "eventGlobalId";
    public static final String _LIVE_CREATED_DATE = "Liv_createdAt";
    public static final String _LIVE_MODIFIED_DATE = "Liv_ModifieddAt";
    public static final String _CREATED_DATE = "createdAt";
    public static final String _MODIFY_AT = "modifiedAt";

    /**
     * Local row id. The boxed type lets null mean the event is not stored yet.
     */
    @SerializedName(_ID)
    private Integer id;

    /**
     * Server-side id. It is null when the server has none, and is then absent from toJSON's
     * output.
     */
    @SerializedName(_SERVER_EVENT_ID)
    private Integer serverEventId;

    @SerializedName(_NAME)
    private String name;

    @SerializedName(_STATUS)
    private int status;

    @SerializedName(_GREETING)
    private int greeting;

    @SerializedName(_SHARE_LIST)
    private int shareList;

    /**
     * A local flag: it is stored and loaded with the row but neither sent by toJSON nor read by
     * fromJSON, so a freshly parsed event holds 0.
     */
    @SerializedName(_MODIFIED)
    private int modified;

    @SerializedName(_EVENT_MANAGER_ID)
    private int eventManagerId;

    @SerializedName(_EVENT_MANAGER_NAME)
    private String eventManagerName;

    @SerializedName(_EVENT_MANAGER_EMAIL)
    private String eventManagerEmail;

    @SerializedName(_EVENT_GLOBAL_ID)
    private String eventGlobalId;

    @SerializedName(_LIVE_CREATED_DATE)
    private String liveCreatedDate;

    @SerializedName(_LIVE_MODIFIED_DATE)
    private String liveModifiedDate;

    @SerializedName(_CREATED_DATE)
    private String createdDate;

    @SerializedName(_MODIFY_AT)
    private String modifiedDate;

    /**
     * A new event has no id yet; the id stays null until the row is stored, so it is not written.
     */
    public Event() {
        // Text fields start empty, so a new event neither shows nor stores a null name or manager.
        name = EMPTY;
        eventManagerName = EMPTY;
        eventManagerEmail = EMPTY;
    }

    public Event(JSONObject jsonObject) {
        // Defaults are set first, then the JSON values. The local id stays null, because fromJSON
        // never sets it.
        this();
        fromJSON(jsonObject);
    }

    /**
     * The id-0 entry placed first in list pickers, meaning "no list chosen yet".
     */
    public static Event selectEvent() {
        Event event = new Event();
        // With id 0, this placeholder equals allEvent and any stored event whose id is 0.
        event.id = 0;
        event.name = "Select List";
        return event;
    }

    /**
     * The id-0 entry standing for every list. A new object on each call, because callers fill it
     * in place.
     */
    public static Event allEvent() {
        Event event = new Event();
        event.id = 0;
        event.name = "All Leads";
        return event;
    }

    @Override
    public Event fromCursor(Cursor cursor) {
        id = getInteger(cursor, _ID);
        serverEventId = getInteger(cursor, _SERVER_EVENT_ID);
        // Each column from here on is looked up with getColumnIndexOrThrow, so the query must
        // select all of them or this throws.
        name = cursor.getString(cursor.getColumnIndexOrThrow(_NAME));
        status = cursor.getInt(cursor.getColumnIndexOrThrow(_STATUS));
        greeting = cursor.getInt(cursor.getColumnIndexOrThrow(_GREETING));
        shareList = cursor.getInt(cursor.getColumnIndexOrThrow(_SHARE_LIST));
        modified = cursor.getInt(cursor.getColumnIndexOrThrow(_MODIFIED));
        eventManagerId = cursor.getInt(cursor.getColumnIndexOrThrow(_EVENT_MANAGER_ID));
        eventManagerName = cursor.getString(cursor.getColumnIndexOrThrow(_EVENT_MANAGER_NAME));
        eventManagerEmail = cursor.getString(cursor.getColumnIndexOrThrow(_EVENT_MANAGER_EMAIL));
        eventGlobalId = cursor.getString(cursor.getColumnIndexOrThrow(_EVENT_GLOBAL_ID));
        liveCreatedDate = cursor.getString(cursor.getColumnIndexOrThrow(_LIVE_CREATED_DATE));
        liveModifiedDate = cursor.getString(cursor.getColumnIndexOrThrow(_LIVE_MODIFIED_DATE));
        createdDate = cursor.getString(cursor.getColumnIndexOrThrow(_CREATED_DATE));
        modifiedDate = cursor.getString(cursor.getColumnIndexOrThrow(_MODIFY_AT));
        return this;
    }

    /**
     * A null id is left out so the row gets or keeps its own; null times are left out so the
     * columns keep their defaults.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        if (id != null) values.put(_ID, id);
        // Unlike the id, a null server id is still written, which stores NULL in the column.
        values.put(_SERVER_EVENT_ID, serverEventId);
        values.put(_NAME, name);
        values.put(_STATUS, status);
        values.put(_GREETING, greeting);
        values.put(_SHARE_LIST, shareList);
        // The modified flag goes to the database here, and nowhere to the server.
        values.put(_MODIFIED, modified);
        values.put(_EVENT_MANAGER_ID, eventManagerId);
        values.put(_EVENT_MANAGER_NAME, eventManagerName);
        values.put(_EVENT_MANAGER_EMAIL, eventManagerEmail);
        values.put(_EVENT_GLOBAL_ID, eventGlobalId);
        // The live times are written even when null, unlike the two times below.
        values.put(_LIVE_CREATED_DATE, liveCreatedDate);
        values.put(_LIVE_MODIFIED_DATE, liveModifiedDate);
        if (createdDate != null) values.put(_CREATED_DATE, createdDate);
        if (modifiedDate != null) values.put(_MODIFY_AT, modifiedDate);
        return values;
    }

    /**
     * The local id is not sent; the server knows the event by serverEventId and eventGlobalId.
     */
    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a null server id or null time is absent
            // from the payload.
            jsonObject.put(_SERVER_EVENT_ID, serverEventId);
            jsonObject.put(_NAME, name);
            jsonObject.put(_STATUS, status);
            jsonObject.put(_GREETING, greeting);
            jsonObject.put(_SHARE_LIST, shareList);
            jsonObject.put(_EVENT_MANAGER_ID, eventManagerId);
            jsonObject.put(_EVENT_MANAGER_NAME, eventManagerName);
            jsonObject.put(_EVENT_MANAGER_EMAIL, eventManagerEmail);
            jsonObject.put(_EVENT_GLOBAL_ID, eventGlobalId);
            jsonObject.put(_LIVE_CREATED_DATE, liveCreatedDate);
            jsonObject.put(_LIVE_MODIFIED_DATE, liveModifiedDate);
            jsonObject.put(_CREATED_DATE, createdDate);
            jsonObject.put(_MODIFY_AT, modifiedDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Reads a server event. The local id stays null; a missing or null string becomes empty, so
     * eventGlobalId is never null, and missing times stay null.
     */
    @Override
    public Event fromJSON(JSONObject jsonObject) {
        try {
            // isNull is true both for a missing key and for an explicit JSON null.
            serverEventId = jsonObject.isNull(_SERVER_EVENT_ID) ? null : jsonObject.optInt(_SERVER_EVENT_ID);
            name = jsonObject.isNull(_NAME) ? EMPTY : jsonObject.optString(_NAME);
            // optInt gives 0 for a missing or non-numeric value.
            status = jsonObject.optInt(_STATUS);
            greeting = jsonObject.optInt(_GREETING);
            shareList = jsonObject.optInt(_SHARE_LIST);
            eventManagerId = jsonObject.optInt(_EVENT_MANAGER_ID);
            eventManagerName = jsonObject.isNull(_EVENT_MANAGER_NAME) ? EMPTY : jsonObject.optString(_EVENT_MANAGER_NAME);
            eventManagerEmail = jsonObject.isNull(_EVENT_MANAGER_EMAIL) ? EMPTY : jsonObject.optString(_EVENT_MANAGER_EMAIL);
            eventGlobalId = jsonObject.isNull(_EVENT_GLOBAL_ID) ? EMPTY : jsonObject.optString(_EVENT_GLOBAL_ID);
            liveCreatedDate = jsonObject.isNull(_LIVE_CREATED_DATE) ? null : jsonObject.optString(_LIVE_CREATED_DATE);
            liveModifiedDate = jsonObject.isNull(_LIVE_MODIFIED_DATE) ? null : jsonObject.optString(_LIVE_MODIFIED_DATE);
            createdDate = jsonObject.isNull(_CREATED_DATE) ? null : jsonObject.optString(_CREATED_DATE);
            modifiedDate = jsonObject.isNull(_MODIFY_AT) ? null : jsonObject.optString(_MODIFY_AT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Puts a stored row's id back onto the object, after which equals matches it by that id.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getServerEventId() {
        return serverEventId;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 0 means greetings are sent to the list's new leads.
     */
    public int getGreeting() {
        return greeting;
    }

    /**
     * 0 means the list's leads are shared.
     */
    public int getShareList() {
        return shareList;
    }

    public void setModified(int modified) {
        this.modified = modified;
    }

    public void setEventManagerId(int eventManagerId) {
        this.eventManagerId = eventManagerId;
    }

    public String getEventManagerName() {
        return eventManagerName;
    }

    public void setEventManagerName(String eventManagerName) {
        this.eventManagerName = eventManagerName;
    }

    public void setEventManagerEmail(String eventManagerEmail) {
        this.eventManagerEmail = eventManagerEmail;
    }

    public String getEventGlobalId() {
        return eventGlobalId;
    }

    public void setEventGlobalId(String eventGlobalId) {
        this.eventGlobalId = eventGlobalId;
    }

    public String getLiveCreatedDate() {
        return liveCreatedDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /**
     * Events are the same list when their ids match, so pickers find a stored event by id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Event)) return false;
        Event event = (Event) o;
        // An event without an id equals only itself. Two events with id 0, such as the pickers'
        // placeholders, are equal.
        return id != null && id.equals(event.id);
    }

    @Override
    public int hashCode() {
        // Null ids hash to 0, which fits equals, since equals never matches them to another
        // object.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        // ArrayAdapter shows this text in pickers, and a parsed event with no name shows an empty
        // string.
        return name;
    }
}
