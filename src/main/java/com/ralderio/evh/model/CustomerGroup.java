package com.ralderio.evh.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralderio.evh.util.TextUtils;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row model for the customerGroup table. The column constants double as the JSON keys.
 */
public class CustomerGroup implements DataModel<CustomerGroup> {

    public static final String _TABLE_NAME = "customerGroup";
    public static final String _ID = "id";
    public static final String _ORG_ID = "organizationId";
    public static final String _STATUS = "status";
    public static final String _DEMO_STATUS = "demoStatus";
    public static final String _NAME = "name";
    public static final String _DESCRIPTION = "description";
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

    @SerializedName(_CREATED_DATE)
    private String createdAt;

    @SerializedName(_MODIFY_AT)
    private String modifiedAt;

    /**
     * String fields start empty rather than null, except the created and modified times, which
     * stay null until they are loaded.
     */
    public CustomerGroup() {
        id = 0;
        organizationId = 0;
        status = 0;
        demoStatus = 0;
        name = EMPTY;
        description = EMPTY;
    }

    public static CustomerGroup getInstance(JSONObject jsonObject) {
        // A null object returns null instead of an empty instance, so callers must check the
        // result.
        if (jsonObject == null) return null;
        return new CustomerGroup().fromJSON(jsonObject);
    }

    @Override
    public CustomerGroup fromCursor(Cursor cursor) {
        // Columns missing from the cursor and SQL NULLs both read as null, or 0 for int fields.
        id = getInt(cursor, _ID);
        organizationId = getInt(cursor, _ORG_ID);
        status = getInt(cursor, _STATUS);
        demoStatus = getInt(cursor, _DEMO_STATUS);
        name = getString(cursor, _NAME);
        description = getString(cursor, _DESCRIPTION);
        createdAt = getString(cursor, _CREATED_DATE);
        modifiedAt = getString(cursor, _MODIFY_AT);
        return this;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(_ID, id);
        values.put(_ORG_ID, organizationId);
        values.put(_STATUS, status);
        values.put(_DEMO_STATUS, demoStatus);
        values.put(_NAME, name);
        values.put(_DESCRIPTION, description);
        // Blank times are left out, so an insert takes the CURRENT_TIMESTAMP default and an
        // update keeps the stored value.
        if (TextUtils.isNotNull(createdAt)) values.put(_CREATED_DATE, createdAt);
        if (TextUtils.isNotNull(modifiedAt)) values.put(_MODIFY_AT, modifiedAt);
        return values;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(_ID, id);
            jsonObject.put(_ORG_ID, organizationId);
            jsonObject.put(_STATUS, status);
            jsonObject.put(_DEMO_STATUS, demoStatus);
            jsonObject.put(_NAME, name);
            jsonObject.put(_DESCRIPTION, description);
            jsonObject.put(_CREATED_DATE, createdAt);
            jsonObject.put(_MODIFY_AT, modifiedAt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public CustomerGroup fromJSON(JSONObject jsonObject) {
        // Missing numbers become 0 and missing or null strings become empty; missing or null
        // times stay null.
        try {
            id = jsonObject.optInt(_ID);
            name = jsonObject.isNull(_NAME) ? EMPTY : jsonObject.optString(_NAME);
            description = jsonObject.isNull(_DESCRIPTION) ? EMPTY : jsonObject.optString(_DESCRIPTION);
            organizationId = jsonObject.optInt(_ORG_ID);
            status = jsonObject.optInt(_STATUS);
            createdAt = jsonObject.isNull(_CREATED_DATE) ? null : jsonObject.optString(_CREATED_DATE);
            modifiedAt = jsonObject.isNull(_MODIFY_AT) ? null : jsonObject.optString(_MODIFY_AT);
            demoStatus = jsonObject.optInt(_DEMO_STATUS);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public int getId() {
        return id;
    }

    public int getDemoStatus() {
        return demoStatus;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Returns the name directly; this is the text shown when the object is placed in an
        // adapter.
        return name;
    }
}
