/*
 * Holds one qualifier tag row (ids, tag text, status and two timestamp strings) and converts it
 * between a database Cursor, ContentValues for writing, and org.json objects. The static constants
 * serve as both column names and JSON keys, and Gson uses them too through the SerializedName
 * annotations. fromCursor and fromJSON fill an instance in place and return this, so the static
 * getInstance factories can chain them onto a fresh object.
 */
package com.ralderio.evh.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class QualifierTags implements DataModel<QualifierTags> {
    public static final String _TABLE_NAME = "QualifierTags";
    public static final String _ID = "id";
    public static final String _USERE_ID = "userId";
    public static final String _ORG_ID = "organizationId";
    public static final String _TAG_NAME = "tag";
    public static final String _STATUS = "status";
    public static final String _CREATED_AT = "createdAt";
    public static final String _MODIFY_AT = "modifiedAt";
    @SerializedName(_ID)
    private int id = 0;
    @SerializedName(_USERE_ID)
    private int userid = 0;
    @SerializedName(_ORG_ID)
    private int orgid = 0;
    @SerializedName(_TAG_NAME)
    private String tagName="";
    @SerializedName(_STATUS)
    private int status = 0;
    @SerializedName(_CREATED_AT)
    private String createdAt;
    @SerializedName(_MODIFY_AT)
    private String modifyAt;

    public QualifierTags() {
    }

    /**
     * Returns null for a null object rather than a blank tag; otherwise every field comes from
     * fromJSON, and missing numbers become 0.
     */
    public static QualifierTags getInstance(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        return new QualifierTags().fromJSON(jsonObject);
    }

    /*
     * create object from DB Cursor
     * */
    public static QualifierTags getInstance(Cursor cursor) {
        return new QualifierTags().fromCursor(cursor);
    }

    /*
     * for unassigned tag
     * */
    public static QualifierTags unassigned() {
        QualifierTags tag = new QualifierTags();
        tag.id = 0;
        tag.tagName = "Unassigned";
        return tag;
    }

    public QualifierTags(int id, String tagName) {
        this.id = id;
        this.tagName = tagName;
    }

    @Override
    public QualifierTags fromCursor(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndexOrThrow(_ID));
        this.userid = cursor.getInt(cursor.getColumnIndexOrThrow(_USERE_ID));
        this.orgid = cursor.getInt(cursor.getColumnIndexOrThrow(_ORG_ID));
        this.tagName = cursor.getString(cursor.getColumnIndexOrThrow(_TAG_NAME));
        this.status = cursor.getInt(cursor.getColumnIndexOrThrow(_STATUS));
        this.createdAt = cursor.getString(cursor.getColumnIndexOrThrow(_CREATED_AT));
        this.modifyAt = cursor.getString(cursor.getColumnIndexOrThrow(_MODIFY_AT));
        return this;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(_ID, id);
        values.put(_USERE_ID, userid);
        values.put(_ORG_ID, orgid);
        values.put(_TAG_NAME, tagName);
        values.put(_STATUS, status);
        values.put(_CREATED_AT, createdAt);
        values.put(_MODIFY_AT, modifyAt);
        return values;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject map = new JSONObject();
        try {
            map.put(_ID, id);
            map.put(_USERE_ID, userid);
            map.put(_ORG_ID, orgid);
            map.put(_TAG_NAME, tagName);
            map.put(_STATUS, status);
            map.put(_CREATED_AT, createdAt);
            map.put(_MODIFY_AT, modifyAt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public QualifierTags fromJSON(JSONObject jsonObject) {
        try {
            setId(jsonObject.optInt(_ID));
            setUserid(jsonObject.optInt(_USERE_ID));
            setOrgid(jsonObject.optInt(_ORG_ID));
            setTagName((jsonObject.isNull(_TAG_NAME) ? "" : jsonObject.optString(_TAG_NAME)));
            setStatus(jsonObject.optInt(_STATUS));
            setCreatedAt(jsonObject.isNull(_CREATED_AT) ? "" : jsonObject.optString(_CREATED_AT));
            setModifyAt(jsonObject.isNull(_MODIFY_AT) ? "" : jsonObject.optString(_MODIFY_AT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getModifyAt() {
        return modifyAt;
    }

    public void setModifyAt(String modifyAt) {
        this.modifyAt = modifyAt;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getOrgid() {
        return orgid;
    }

    public void setOrgid(int orgid) {
        this.orgid = orgid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return this.tagName;
    }
}
