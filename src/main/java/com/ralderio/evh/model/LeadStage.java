package com.ralderio.evh.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralderio.evh.util.TextUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row model for the leadstage table, one step of the organization's sales pipeline. The column
 * constants double as the JSON keys.
 */
public class LeadStage implements DataModel<LeadStage> {
    public static final String _TABLE_NAME = "leadstage";
    public static final String _ID = "id";
    public static final String _ORDER_ID = "orderId";
    public static final String _STAGE = "stage";
    public static final String _CATEGORY = "category";
    public static final String _STATUS = "status";
    public static final String _ORG_ID = "organizationId";
    public static final String _CREATED_AT = "createdAt";
    public static final String _MODIFY_AT = "modifiedAt";

    @SerializedName(_ID)
    private int id = 0;
    @SerializedName(_ORDER_ID)
    private Integer orderId;
    @SerializedName(_STAGE)
    private String stage = EMPTY;
    @SerializedName(_CATEGORY)
    private String category = EMPTY;
    @SerializedName(_STATUS)
    private int status = 0;
    @SerializedName(_ORG_ID)
    private int organizationId = 0;
    @SerializedName(_CREATED_AT)
    private String createdAt;
    @SerializedName(_MODIFY_AT)
    private String modifiedAt;

    public LeadStage() {
    }

    public LeadStage(Cursor cursor) {
        fromCursor(cursor);
    }

    /**
     * Parses one stage from its JSON text. Null or malformed text returns null, which
     * DBHandler.addOrUpdateLeadStage ignores.
     */
    public static LeadStage getInstance(String json) {
        if (json == null) {
            return null;
        }

        try {
            return new LeadStage().fromJSON(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the first stage whose category equals the given one (case-sensitive), or null when
     * none does; category "D" marks the stage given to new leads.
     */
    public static LeadStage findByCategory(List<LeadStage> stages, String category) {
        if (stages == null || category == null) {
            return null;
        }

        for (LeadStage stage : stages) {
            if (stage != null && category.equals(stage.category)) {
                return stage;
            }
        }
        return null;
    }

    @Override
    public LeadStage fromCursor(Cursor cursor) {
        // Columns missing from the cursor and SQL NULLs both read as null, or 0 for int fields.
        this.id = getInt(cursor, _ID);
        this.orderId = getInteger(cursor, _ORDER_ID);
        this.stage = getString(cursor, _STAGE);
        this.category = getString(cursor, _CATEGORY);
        this.status = getInt(cursor, _STATUS);
        this.organizationId = getInt(cursor, _ORG_ID);
        this.createdAt = getString(cursor, _CREATED_AT);
        this.modifiedAt = getString(cursor, _MODIFY_AT);
        return this;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(_ID, id);
        values.put(_ORDER_ID, orderId);
        values.put(_STAGE, nullToEmpty(stage));
        values.put(_CATEGORY, nullToEmpty(category));
        values.put(_STATUS, status);
        values.put(_ORG_ID, organizationId);
        // Blank times are left out, so an insert takes the CURRENT_TIMESTAMP default and an
        // update keeps the stored value.
        if (TextUtils.isNotNull(createdAt)) values.put(_CREATED_AT, createdAt);
        if (TextUtils.isNotNull(modifiedAt)) values.put(_MODIFY_AT, modifiedAt);
        return values;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject map = new JSONObject();
        try {
            map.put(_ID, id);
            map.put(_ORDER_ID, orderId);
            map.put(_STAGE, stage);
            map.put(_CATEGORY, category);
            map.put(_STATUS, status);
            map.put(_ORG_ID, organizationId);
            map.put(_CREATED_AT, createdAt);
            map.put(_MODIFY_AT, modifiedAt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public LeadStage fromJSON(JSONObject jsonObject) {
        // Missing numbers become 0 and a missing or null orderId stays null. stage and category
        // become empty rather than null, since their columns are NOT NULL; times stay null.
        try {
            this.id = jsonObject.optInt(_ID);
            this.orderId = jsonObject.isNull(_ORDER_ID) ? null : jsonObject.optInt(_ORDER_ID);
            this.stage = jsonObject.isNull(_STAGE) ? EMPTY : jsonObject.optString(_STAGE);
            this.category = jsonObject.isNull(_CATEGORY) ? EMPTY : jsonObject.optString(_CATEGORY);
            this.status = jsonObject.optInt(_STATUS);
            this.organizationId = jsonObject.optInt(_ORG_ID);
            this.createdAt = jsonObject.isNull(_CREATED_AT) ? null : jsonObject.optString(_CREATED_AT);
            this.modifiedAt = jsonObject.isNull(_MODIFY_AT) ? null : jsonObject.optString(_MODIFY_AT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public int getId() {
        return id;
    }

    public String getStage() {
        return stage;
    }

    @Override
    public String toString() {
        // The stage name, shown by the ArrayAdapter of the lead filter dialogs.
        return stage;
    }
}
