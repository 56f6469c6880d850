/*
 * Models a product interest record and converts it between a local table row, a JSON object and
 * Gson output. All three use the same nine key names, through the column constants and the
 * @SerializedName keys. The default constructor fills the ints with 0 and most strings with EMPTY.
 * The static getInstance factories wrap fromJSON and fromCursor so callers get a filled object in
 * one call.
 */
package com.ralderio.evh.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInterest implements DataModel<ProductInterest> {

    public static final String _TABLE_NAME = "productinterest";
    public static final String _ID = "id";
    public static final String _ORG_ID = "organizationId";
    public static final String _STATUS = "status";
    public static final String _DEMO_STATUS = "demoStatus";
    public static final String _NAME = "name";
    public static final String _DESCRIPTION = "description";
    public static final String _PARENT_ID = "parentId";
    public static final String _CREATED_DATE = "createdAt";
    public static final String _MODIFY_AT = "modifiedAt";


    @SerializedName(_ID)
    private int id;

    @SerializedName(_ORG_ID)
    private int organizationId;

    @SerializedName(_STATUS)
    private int status;

    @SerializedName(_DEMO_STATUS)
    private int demoStatus;

    @SerializedName(_NAME)
    private String name;

    @SerializedName(_DESCRIPTION)
    private String description;

    @SerializedName(_PARENT_ID)
    private String parentId;

    @SerializedName(_CREATED_DATE)
    private String createdAt;

    @SerializedName(_MODIFY_AT)
    private String modifiedAt;

    /**
     * createdAt and modifiedAt are not set here and stay null until a read or a setter fills them.
     */
    public ProductInterest() {
        id = 0;
        organizationId = 0;
        status = 0;
        demoStatus = 0;
        name = EMPTY;
        description = EMPTY;
        parentId = EMPTY;
    }

    public static ProductInterest getInstance(JSONObject jsonObject) {
        // A null object returns null instead of an empty record; getInstance(Cursor) has no such
        // check.
        if (jsonObject == null) return null;
        return new ProductInterest().fromJSON(jsonObject);
    }

    /**
     * The cursor must already be on a row; fromCursor reads it in place and does not move it.
     */
    public static ProductInterest getInstance(Cursor cursor) {
        return new ProductInterest().fromCursor(cursor);
    }

    /**
     * Placeholder record with id 0 and name "Unassigned". Other fields keep the constructor
     * defaults, so its id equals that of any record built without an id.
     */
    public static ProductInterest unassigned() {
        ProductInterest interest = new ProductInterest();
        interest.id = 0;
        interest.name = "Unassigned";
        return interest;
    }

    @Override
    public ProductInterest fromCursor(Cursor cursor) {
        // All nine columns are required; a missing one throws IllegalArgumentException from
        // getColumnIndexOrThrow.
        id = cursor.getInt(cursor.getColumnIndexOrThrow(_ID));
        organizationId = cursor.getInt(cursor.getColumnIndexOrThrow(_ORG_ID));
        status = cursor.getInt(cursor.getColumnIndexOrThrow(_STATUS));
        demoStatus = cursor.getInt(cursor.getColumnIndexOrThrow(_DEMO_STATUS));
        name = cursor.getString(cursor.getColumnIndexOrThrow(_NAME));
        description = cursor.getString(cursor.getColumnIndexOrThrow(_DESCRIPTION));
        parentId = cursor.getString(cursor.getColumnIndexOrThrow(_PARENT_ID));
        createdAt = cursor.getString(cursor.getColumnIndexOrThrow(_CREATED_DATE));
        modifiedAt = cursor.getString(cursor.getColumnIndexOrThrow(_MODIFY_AT));
        return this;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // The id is included, so the row carries the same id as the object.
        values.put(_ID, id);
        values.put(_ORG_ID, organizationId);
        values.put(_STATUS, status);
        values.put(_DEMO_STATUS, demoStatus);
        values.put(_NAME, name);
        values.put(_DESCRIPTION, description);
        values.put(_PARENT_ID, parentId);
        values.put(_CREATED_DATE, createdAt);
        values.put(_MODIFY_AT, modifiedAt);
        return values;
    }

    @Override
    public JSONObject toJSON() {
        // A null createdAt or modifiedAt is dropped from the output, since JSONObject.put with
        // null removes the key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(_ID, id);
            jsonObject.put(_ORG_ID, organizationId);
            jsonObject.put(_STATUS, status);
            jsonObject.put(_DEMO_STATUS, demoStatus);
            jsonObject.put(_NAME, name);
            jsonObject.put(_DESCRIPTION, description);
            jsonObject.put(_PARENT_ID, parentId);
            jsonObject.put(_CREATED_DATE, createdAt);
            jsonObject.put(_MODIFY_AT, modifiedAt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public ProductInterest fromJSON(JSONObject jsonObject) {
        try {
            // optInt gives 0 for a missing or non-numeric key, and each string falls back to EMPTY
            // when its key is missing or JSON null, so no field is null afterwards. For example,
            // {"id":7,"parentId":null} gives id 7, parentId "", name "" and status 0.
            setId(jsonObject.optInt(_ID));
            setName(jsonObject.isNull(_NAME) ? EMPTY : jsonObject.optString(_NAME));
            setDescription(jsonObject.isNull(_DESCRIPTION) ? EMPTY : jsonObject.optString(_DESCRIPTION));
            setOrganizationId(jsonObject.optInt(_ORG_ID));
            // A numeric parentId such as 12 is read through optString as the text "12".
            setParentId(jsonObject.isNull(_PARENT_ID) ? EMPTY : jsonObject.optString(_PARENT_ID));
            setStatus(jsonObject.optInt(_STATUS));
            setCreatedAt(jsonObject.isNull(_CREATED_DATE) ? EMPTY : jsonObject.optString(_CREATED_DATE));
            setModifiedAt(jsonObject.isNull(_MODIFY_AT) ? EMPTY : jsonObject.optString(_MODIFY_AT));
            setDemoStatus(jsonObject.optInt(_DEMO_STATUS));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDemoStatus() {
        return demoStatus;
    }

    public void setDemoStatus(int demoStatus) {
        this.demoStatus = demoStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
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

    @Override
    public String toString() {
        // Prints the name, which is "Unassigned" for the placeholder and can be null after
        // fromCursor reads a NULL name column.
        return name;
    }
}
