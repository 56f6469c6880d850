/*
 * Records one counted user action as a transaction id from the TransIds constants, the UTC date it
 * happened, a count and a status, and converts it to and from a Cursor row, ContentValues and
 * JSON. The only constructor stamps the current date and starts the count at 1, so a new instance
 * stands for a single occurrence today. fromCursor and fromJSON then overwrite the fields in place
 * on an existing instance. JSON output also carries the current account's organization and user
 * ids, which the database values leave out.
 */
package com.ralderio.evh.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.util.DateUtils;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class UBT implements DataModel<UBT> {
    public static final String _TABLE_NAME = "ubt";
    public static final String _DATE = "date";
    public static final String _COUNT = "count";
    public static final String _TRANS_ID = "trns_master_Id";
    public static final String _STATUS = "status";

    @SerializedName(_DATE)
    private String date = "";
    @SerializedName(_COUNT)
    private int count = 0;
    @SerializedName(_TRANS_ID)
    private int transId;
    @SerializedName(_STATUS)
    private int status = 0;

    /**
     * Stamps the date in DATE_STAMP form at construction, so two instances built on the same UTC
     * day share a date; count and status both start at 1.
     */
    public UBT(int transId) {
        this.transId = transId;
        this.date = DateUtils.nowUtc(DateUtils.DATE_STAMP);
        count = 1;
        status = 1;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTransId() {
        return transId;
    }

    public void setTransId(int transId) {
        this.transId = transId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public UBT fromCursor(Cursor cursor) {
        this.date = cursor.getString(cursor.getColumnIndexOrThrow(_DATE));
        this.transId = cursor.getInt(cursor.getColumnIndexOrThrow(_TRANS_ID));
        this.count = cursor.getInt(cursor.getColumnIndexOrThrow(_COUNT));
        this.status = cursor.getInt(cursor.getColumnIndexOrThrow(_STATUS));
        return this;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(_DATE, date);
        values.put(_TRANS_ID, transId);
        values.put(_COUNT, count);
        values.put(_STATUS, status);
        return values;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject map = new JSONObject();
        try {
            map.put(_DATE, date);
            map.put(_TRANS_ID, transId);
            map.put(_COUNT, count);
            map.put(_STATUS, status);
            map.put("organizationId", Account.getOrganizationId());
            map.put("userId", Account.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public UBT fromJSON(JSONObject jsonObject) {
        this.date = jsonObject.optString(_DATE);
        this.transId = jsonObject.optInt(_TRANS_ID);
        this.count = jsonObject.optInt(_COUNT);
        this.status = jsonObject.optInt(_STATUS);
        return this;
    }

    @Override
    public String toString() {
        return "date=" + date +
                ", transId=" + transId +
                ", count=" + count;
    }


    /**
     * Groups the transaction id constants under the nested type names. Fields in an annotation
     * type are implicitly public static final, so these act only as named ints, and no two of them
     * share a value.
     */
    public @interface TransIds {

        public @interface Lead {
            /*LeadTransactions*/
            int ACTION_DIAL = 637;
            int VIEW_IN_HLS = 638;
            int VIEW_CALL_HISTORY = 639;

            int SMS = 640;
            int EMAIL = 641;
            int WHATSAPP = 642;
            int WHATSAPP_BUSI = 643;

            int CREATE_CONTACT = 644;
        }

        public @interface Home {

            /*FilterTransactions*/
            int FILTER_FOLLOWUP = 645;
            int FILTER_LEAD_STAGE = 646;
            int FILTER_POTENTIAL = 647;
            int CONTACT_EDIT=660;

            /*TabTransactions*/
            int TAB_CONTACT = 655;
            int TAB_RECENT = 656;
            int TAB_DIALPAD = 657;
            int OPEN_QUICK_ADD = 661;

            /*other Transactions*/
            int SYNC = 654;
            int CONTACT_CREATE = 662;
            int RECENT_CLEAR_ALL = 658;
            int RECENT_DELETE = 659;

        }

        public @interface Setting {
            int ADDED_IN_EXCLUDE = 653;
            int PROMPT_LOG = 652;

            int CAPTURE_MANUAL = 650;
            int CAPTURE_AUTO = 651;
        }

        public @interface CallActions {
            int ADD_CALL = 664;
            int MERGE = 665;
            int SWAP = 666;
            int MANAGE = 667;
            int ACTION_CALL = 663;

        }

    }
}
