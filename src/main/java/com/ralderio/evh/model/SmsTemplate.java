package com.ralderio.evh.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralderio.evh.util.TextUtils;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message template stored in the sms_template table. Rows are keyed by the local id; the server
 * sends its own id under "id", which is kept as serverId and never used as the local id.
 */
public class SmsTemplate implements DataModel<SmsTemplate> {
    public static final String _TABLE_NAME = "sms_template";
    public static final String _LOCAL_ID = "localId";
    public static final String _SERVER_ID = "serverId";
    public static final String _NAME = "name";
    public static final String _SMS_CONTENT = "smsContent";
    public static final String _USER_ID = "userId";
    public static final String _STATUS = "status";
    public static final String _CREATED_AT = "createdAt";
    public static final String _MODIFY_AT = "modifiedAt";
    public static final String _USED_COUNT = "usedCount";
    public static final String _IMAGE_URI = "imageUri";
    public static final String _JSON_URI_LIST = "jsonUriList";

    public static final String _KEY_ID = "id";

    /**
     * Local only, with no JSON name; 0 until the row is inserted.
     */
    private int localId = 0;
    @SerializedName(_KEY_ID)
    private Integer serverId;
    @SerializedName(_NAME)
    private String name = EMPTY;
    @SerializedName(_SMS_CONTENT)
    private String smsContent = EMPTY;
    @SerializedName(_USER_ID)
    private int userId = 0;
    @SerializedName(_STATUS)
    private int status = 0;
    @SerializedName(_CREATED_AT)
    private String createdAt;
    @SerializedName(_MODIFY_AT)
    private String modifiedAt;
    /**
     * Local only; null until read from a row, so a template from the server does not reset the
     * stored count.
     */
    private Integer usedCount;
    @SerializedName(_IMAGE_URI)
    private String imageUri;
    @SerializedName(_JSON_URI_LIST)
    private String jsonUriList;

    public SmsTemplate() {
    }

    public SmsTemplate(Cursor cursor) {
        fromCursor(cursor);
    }

    public SmsTemplate(String name, String smsContent) {
        this.name = name;
        this.smsContent = smsContent;
    }

    /**
     * Returns null for a null object, and also for an object without a numeric "id": templates
     * from the server are stored by server id, so one without it could never be matched again.
     */
    public static SmsTemplate getInstance(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        SmsTemplate template = new SmsTemplate().fromJSON(jsonObject);
        return template.serverId == null ? null : template;
    }

    @Override
    public SmsTemplate fromCursor(Cursor cursor) {
        // Columns missing from the cursor and SQL NULLs both read as null, or 0 for int fields.
        this.localId = getInt(cursor, _LOCAL_ID);
        this.serverId = getInteger(cursor, _SERVER_ID);
        this.name = getString(cursor, _NAME);
        this.smsContent = getString(cursor, _SMS_CONTENT);
        this.userId = getInt(cursor, _USER_ID);
        this.status = getInt(cursor, _STATUS);
        this.createdAt = getString(cursor, _CREATED_AT);
        this.modifiedAt = getString(cursor, _MODIFY_AT);
        this.usedCount = getInteger(cursor, _USED_COUNT);
        this.imageUri = getString(cursor, _IMAGE_URI);
        this.jsonUriList = getString(cursor, _JSON_URI_LIST);
        return this;
    }

    /**
     * Unset values are left out so the column defaults apply on insert and the stored values stay
     * on update: localId 0 (AUTOINCREMENT picks one), a null serverId, usedCount, imageUri or
     * jsonUriList, and blank times.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        if (localId != 0) values.put(_LOCAL_ID, localId);
        if (serverId != null) values.put(_SERVER_ID, serverId);
        values.put(_NAME, name);
        values.put(_SMS_CONTENT, smsContent);
        values.put(_USER_ID, userId);
        values.put(_STATUS, status);
        if (TextUtils.isNotNull(createdAt)) values.put(_CREATED_AT, createdAt);
        if (TextUtils.isNotNull(modifiedAt)) values.put(_MODIFY_AT, modifiedAt);
        if (usedCount != null) values.put(_USED_COUNT, usedCount);
        if (imageUri != null) values.put(_IMAGE_URI, imageUri);
        if (jsonUriList != null) values.put(_JSON_URI_LIST, jsonUriList);
        return values;
    }

    @Override
    public JSONObject toJSON() {
        // The server id goes out as "id"; localId and usedCount stay on the device.
        JSONObject map = new JSONObject();
        try {
            map.put(_KEY_ID, serverId);
            map.put(_NAME, name);
            map.put(_SMS_CONTENT, smsContent);
            map.put(_USER_ID, userId);
            map.put(_STATUS, status);
            map.put(_CREATED_AT, createdAt);
            map.put(_MODIFY_AT, modifiedAt);
            map.put(_IMAGE_URI, imageUri);
            map.put(_JSON_URI_LIST, jsonUriList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public SmsTemplate fromJSON(JSONObject jsonObject) {
        // A missing or null id leaves serverId null. Missing numbers become 0, missing or null
        // name and content become empty, and the other strings stay null.
        try {
            this.serverId = jsonObject.isNull(_KEY_ID) ? null : jsonObject.optInt(_KEY_ID);
            this.name = jsonObject.isNull(_NAME) ? EMPTY : jsonObject.optString(_NAME);
            this.smsContent = jsonObject.isNull(_SMS_CONTENT) ? EMPTY : jsonObject.optString(_SMS_CONTENT);
            this.userId = jsonObject.optInt(_USER_ID);
            this.status = jsonObject.optInt(_STATUS);
            this.createdAt = jsonObject.isNull(_CREATED_AT) ? null : jsonObject.optString(_CREATED_AT);
            this.modifiedAt = jsonObject.isNull(_MODIFY_AT) ? null : jsonObject.optString(_MODIFY_AT);
            this.imageUri = jsonObject.isNull(_IMAGE_URI) ? null : jsonObject.optString(_IMAGE_URI);
            this.jsonUriList = jsonObject.isNull(_JSON_URI_LIST) ? null : jsonObject.optString(_JSON_URI_LIST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public int getId() {
        return localId;
    }

    public void setId(int id) {
        this.localId = id;
    }

    public Integer getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }
}
