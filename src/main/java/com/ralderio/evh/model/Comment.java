/*
 * Holds one comment or activity-log entry tied to a visitor id and converts it between server
 * JSON, a local SQLite row and display text. fromJSON reads the server's keys into all fields,
 * turning missing or null values into empty strings or zeros and collecting file attachments.
 * fromCursor, getContentValues and toJSON handle only the six table columns, with the column names
 * as keys. getFormattedMessage picks a localized template by transType and fills its placeholders
 * from the param fields, the user name or the comment text, producing text with HTML tags.
 */
package com.ralderio.evh.model;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;

import com.ralderio.evh.AppController;
import com.ralderio.evh.dbhelper.SharedPref;
import com.ralderio.evh.util.DateUtils;
import com.ralderio.evh.util.LocaleUtils;
import com.google.gson.annotations.SerializedName;

import io.cytalor.dialer.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * fromCursor and fromJSON overwrite only the fields they read and return this same instance, so on
 * a reused instance the other fields keep earlier values.
 */
public class Comment implements DataModel<Comment>
{
    //Table Name
    public static final String _TABLE_NAME = "CommentsDetails";
    //Column Name

    public static final String _ID = "Cid";
    public static final String _USERID= "userid";
    public static final String _VISITORID = "visitorid";
    public static final String _MESSAGE = "message";
    public static final String _USAGECOUNT = "usagecount";
    public static final String _LASTUSED = "lastused";


    @SerializedName("commentId")
    private Integer commentId;

    @SerializedName("visitorId")
    private Integer visitorId;

    @SerializedName("userId")
    private Integer commentUserID;

    /**
     * For Gson, "transMessage" is accepted as another name for this field when reading.
     */
    @SerializedName(value = "comment", alternate = "transMessage")
    private String comment = "";

    @SerializedName("userName")
    private String commentUsername = "";

    /**
     * Stored in the _LASTUSED column; fromJSON fills it with the server "date" after UTC-to-local
     * conversion.
     */
    @SerializedName("date")
    private String createdAt = "";

    @SerializedName("transType")
    private String transType = "";


    /**
     * Starts empty and is only appended to by fromJSON, never cleared, so a second fromJSON on the
     * same instance repeats the attachments.
     */
    @SerializedName("commentFiles")
    private List<Link> attachments = new ArrayList<>();

    /**
     * Latitude and longitude come only from JSON; neither the table nor toJSON carries them.
     */
    @SerializedName("commentLat")
    private double commentLat = 0.0;

    @SerializedName("commentLong")
    private double commentLong = 0.0;

    /**
     * What each parameter holds depends on transType; getFormattedMessage shows which ones each
     * type uses, e.g. LCALL reads param1 as IN, OUT or MISSED and param4 as a duration.
     */
    @SerializedName("parameter1")
    private String param1 = "";

    @SerializedName("parameter2")
    private String param2 = "";

    @SerializedName("parameter3")
    private String param3 = "";

    @SerializedName("parameter4")
    private String param4 = "";

    @SerializedName("parameter5")
    private String param5 = "";

    private int usageCount = 0;

    public Comment()
    {

    }

    /**
     * Any parse error is caught inside fromJSON, so this constructor does not throw on bad JSON
     * and leaves the unparsed fields at their defaults.
     */
    public Comment (JSONObject json)
    {
        fromJSON(json);
    }

    public List<Link> getAttachments() {
        return attachments;
    }

    /**
     * Replaces the list reference; a later fromJSON appends into the list passed here.
     */
    public void setAttachments(List<Link> attachments) {
        this.attachments = attachments;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public Integer getCommentId() {
        return commentId;
    }

    public void setCommentId(Integer commentId) {
        this.commentId = commentId;
    }

    public Integer getCommentUserID() {
        return commentUserID;
    }

    public void setCommentUserID(Integer commentUserID) {
        this.commentUserID = commentUserID;
    }

    public int getUsageCount() {
        return usageCount;
    }

    public void setUsageCount(int usageCount) {
        this.usageCount = usageCount;
    }

    public Integer getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(Integer visitorId) {
        this.visitorId = visitorId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentUsername() {
        return commentUsername;
    }

    public void setCommentUsername(String commentUsername) {
        this.commentUsername = commentUsername;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public double getCommentLat() {
        return commentLat;
    }

    public void setCommentLat(double commentLat) {
        this.commentLat = commentLat;
    }

    public double getCommentLong() {
        return commentLong;
    }

    public void setCommentLong(double commentLong) {
        this.commentLong = commentLong;
    }

    public String getParam1() {
        return param1;
    }

    public String getParam2() {
        return param2;
    }

    public String getParam3() {
        return param3;
    }

    public String getParam4() {
        return param4;
    }

    public String getParam5() {
        return param5;
    }

    /**
     * param5 is the only parameter with a setter; param1 to param4 change only through fromJSON.
     */
    public void setParam5(String param5) {
        this.param5 = param5;
    }

    /**
     * One attached file: its display name, link and thumbnail, read from the "fileName",
     * "fileLink" and "thumbnail" keys.
     */
    public static class Link implements Serializable
    {
        @SerializedName("fileName")
        private String name;
        @SerializedName("fileLink")
        private String link;
        @SerializedName("thumbnail")
        private String thumbnail;

        public Link(String name, String link, String thumbnail)
        {
            this.name = name;
            this.link = link;
            this.thumbnail = thumbnail;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        @Override
        public String toString()
        {
            // May be null or empty; the Link that fromJSON adds for LCALL entries has an empty
            // name.
            return name;
        }
    }

    @Override
    public String toString()
    {
        // Returns the raw comment text, not the formatted message.
        return comment;
    }

    @Override
    public Comment fromCursor(Cursor c)
    {
        // Every one of the six columns must be in the cursor or getColumnIndexOrThrow throws;
        // fields outside the table, such as transType, params and attachments, keep their current
        // values.
        this.commentId = c.getInt(c.getColumnIndexOrThrow(_ID));
        this.commentUserID = c.getInt(c.getColumnIndexOrThrow(_USERID));
        this.visitorId = c.getInt(c.getColumnIndexOrThrow(_VISITORID));
        this.comment = c.getString(c.getColumnIndexOrThrow(_MESSAGE));
        this.usageCount = c.getInt(c.getColumnIndexOrThrow(_USAGECOUNT));
        this.createdAt = c.getString(c.getColumnIndexOrThrow(_LASTUSED));
        return this;
    }

    @Override
    public ContentValues getContentValues()
    {
        ContentValues values = new ContentValues();
        // ContentValues stores a null Integer as SQL NULL, so a Comment created without an id
        // writes a NULL Cid.
        values.put(Comment._ID, this.getCommentId());
        values.put(Comment._USERID, this.getCommentUserID());
        values.put(Comment._VISITORID, this.getVisitorId());
        values.put(Comment._MESSAGE, this.getComment());
        values.put(Comment._USAGECOUNT, this.getUsageCount());
        values.put(Comment._LASTUSED, this.getCreatedAt());


        return values;
    }

    @Override
    public JSONObject toJSON()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            // JSONObject.put with a null value removes the key, so a null id leaves "Cid" out of
            // the result rather than writing null.
            jsonObject.put(Comment._ID, this.getCommentId());
            jsonObject.put(Comment._USERID, this.getCommentUserID());
            jsonObject.put(Comment._VISITORID, this.getVisitorId());
            jsonObject.put(Comment._MESSAGE, this.getComment());
            jsonObject.put(Comment._USAGECOUNT, this.getUsageCount());
            jsonObject.put(Comment._LASTUSED, this.getCreatedAt());

        }
        catch (Exception e)
        {}

        // On an exception the keys put before it stay, and the partly filled object is returned.
        return jsonObject;
    }

    @Override
    public Comment fromJSON(JSONObject jsonObject)
    {
        try
        {
            // Kept in a local because the LCALL check at the end compares it again after the other
            // fields are parsed.
            String trantype = jsonObject.optString("transType", "");
            setTransType(trantype);

            // optInt gives 0 for a missing or non-numeric value, so these ids are 0, never null,
            // after fromJSON; e.g. an object without "visitorId" yields visitorId 0.
            setCommentId(jsonObject.optInt("commentId"));
            setVisitorId(jsonObject.optInt("visitorId"));
            setCommentUserID(jsonObject.optInt("userId"));
            // isNull is true both for a missing key and for JSON null; without it, optString would
            // turn a JSON null into the text "null".
            setCommentUsername(jsonObject.isNull("userName") ? "" : jsonObject.optString("userName"));
            // Missing or null dates give ""; present ones are converted from UTC to local time by
            // DateUtils before being stored.
            setCreatedAt(jsonObject.isNull("date") ? "" : DateUtils.utcToLocal(jsonObject.optString("date")));

            // 0 is the fallback when the key is missing or not a number.
            setCommentLat(jsonObject.optDouble("commentLat", 0d));
            setCommentLong(jsonObject.optDouble("commentLong", 0d));

            // Same null handling as userName: every parameter ends up a string, "" when absent,
            // which the isEmpty checks later rely on.
            param1 = jsonObject.isNull("parameter1") ? "" : jsonObject.optString("parameter1");
            param2 = jsonObject.isNull("parameter2") ? "" : jsonObject.optString("parameter2");
            param3 = jsonObject.isNull("parameter3") ? "" : jsonObject.optString("parameter3");
            param4 = jsonObject.isNull("parameter4") ? "" : jsonObject.optString("parameter4");
            param5 = jsonObject.isNull("parameter5") ? "" : jsonObject.optString("parameter5");

            // Takes transMessage whenever comment is missing, null or empty, so an empty comment
            // never hides a transMessage.
            setComment(jsonObject.optString(jsonObject.isNull("comment") || jsonObject.optString("comment").isEmpty() ? "transMessage" : "comment"));
            // A missing or null commentFiles is replaced by an empty array so the loop below runs
            // zero times.
            JSONArray commentFiles = jsonObject.isNull("commentFiles") ? (new JSONArray()) : jsonObject.optJSONArray("commentFiles");

            for (int i = 0; i < commentFiles.length(); i++)
            {
                // Keys missing from a file object come back from optString as "", so a Link may
                // have empty parts.
                JSONObject attachment = commentFiles.optJSONObject(i);
                attachments.add(new Link(attachment.optString("fileName"), attachment.optString("fileLink"), attachment.optString("thumbnail")));
            }

            // Call logs carry their recording link in parameter2
            if (trantype.equalsIgnoreCase("LCALL") && !param2.isEmpty())
            {
                // Added after the commentFiles entries, with empty name and thumbnail and param2
                // as its link.
                attachments.add(new Link("", param2, ""));
            }

        }
        catch (Exception e)
        {
            // Parsing stops at the first exception: fields set before it keep their new values,
            // later ones keep their old values, and the instance is still returned.
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Builds display text from transType; an unlisted type yields "". Templates come from
     * resources for the language id in SharedPref, and String.replace swaps every copy of a
     * placeholder, leaving it as written if the template lacks it. Several results wrap values in
     * font tags or use br, so the text carries HTML.
     */
    public String getFormattedMessage()
    {
        String formattedComment = "";
        Resources resources = LocaleUtils.getResourcesLocale(AppController.getInstance(), SharedPref.getLanguageId());


        // Cases are matched exactly, unlike fromJSON's case-insensitive LCALL check: a transType
        // of "lcall" gets its link attachment there but formats to "" here.
        switch (transType)
        {
            case "HPSH":
                formattedComment = resources.getString(R.string.hellopage_shared).replace("#Parameter1",param1);
                break;
            case "HPOP":
                formattedComment = resources.getString(R.string.hellopage_opened).replace("#Parameter1", param1);
                break;
            case "TDCRE":
                // TDCRE, TDUPD, TDDEL, TDCOM and TDOPN share one shape: param1 and param2 go in as
                // they are, and param3 is treated as UTC, converted to local and formatted with
                // FORMAT_LONG_DATE_TIME.
                formattedComment = resources.getString(R.string.tdcre)
                        .replace("#Parameter1", param1)
                        .replace("#Parameter2", param2)
                        .replace("#Parameter3", DateUtils.dateTimeFormatter(DateUtils.utcToLocal(param3),DateUtils.FORMAT_LONG_DATE_TIME));
                break;
            case "TDUPD":
                formattedComment = resources.getString(R.string.tdupd)
                        .replace("#Parameter1", param1)
                        .replace("#Parameter2", param2)
                        .replace("#Parameter3", DateUtils.dateTimeFormatter(DateUtils.utcToLocal(param3),DateUtils.FORMAT_LONG_DATE_TIME));
                break;

            case "TDDEL":
                formattedComment = resources.getString(R.string.tddel)
                        .replace("#Parameter1", param1)
                        .replace("#Parameter2", param2)
                        .replace("#Parameter3", DateUtils.dateTimeFormatter(DateUtils.utcToLocal(param3),DateUtils.FORMAT_LONG_DATE_TIME));
                break;
            case "TDDES":
                formattedComment = resources.getString(R.string.tddes).replace("#Parameter1", param1);
                break;
            case "TDCOM":
                formattedComment = resources.getString(R.string.tdcom)
                        .replace("#Parameter1", param1)
                        .replace("#Parameter2", param2)
                        .replace("#Parameter3", DateUtils.dateTimeFormatter(DateUtils.utcToLocal(param3),DateUtils.FORMAT_LONG_DATE_TIME));
                break;

            case "TDDUE":
                // Only #Parameter1 and #Parameter3 are replaced; param2 is not used for TDDUE.
                formattedComment = resources.getString(R.string.tddue)
                        .replace("#Parameter1", param1)
                        .replace("#Parameter3", DateUtils.dateTimeFormatter(DateUtils.utcToLocal(param3),DateUtils.FORMAT_LONG_DATE_TIME));
                break;
            case "TDOPN":
                formattedComment = resources.getString(R.string.tdopn)
                        .replace("#Parameter1", param1)
                        .replace("#Parameter2", param2)
                        .replace("#Parameter3", DateUtils.dateTimeFormatter(DateUtils.utcToLocal(param3),DateUtils.FORMAT_LONG_DATE_TIME));
                break;
            // IDS and QDS fall through to one template filled with the user name, param1 and
            // param2.
            case "IDS":
            case "QDS":
                formattedComment = resources.getString(R.string.log_qds)
                        .replace("#User",getCommentUsername())
                        .replace("#Parameter1", param1)
                        .replace("#Parameter2", param2);
                break;

            case "LAXL":
                formattedComment = resources.getString(R.string.added_using_option).replace("#Parameter1",param1);
                break;

            case "LSMS":
                // The two-argument getString formats the template with the channel word, which
                // includes its leading space, and #Parameter3 is then replaced with param3 in a
                // green font tag; LWAP and LEML below differ only in that word.
                formattedComment = resources.getString(R.string.contacted_via,
                        " text message")
                        .replace("#Parameter3","<font color='#1AB394'>"+ param3 +"</font>");
                break;

            case "LWAP":
                formattedComment = resources.getString(R.string.contacted_via,
                        " WhatsApp")
                        .replace("#Parameter3","<font color='#1AB394'>"+ param3 +"</font>");
                break;

            case "LEML":
                formattedComment = resources.getString(R.string.contacted_via,
                        " Email")
                        .replace("#Parameter3","<font color='#1AB394'>"+ param3 +"</font>");
                break;

            case "LMEET":
                formattedComment = resources.getString(R.string.log_lmeet).replace("#Parameter3","<font color='#1AB394'>"+ param3 +"</font>");
                break;

            case "LFNT":
                formattedComment = resources.getString(R.string.followup_notes_trans).replace("#Parameter1",
                        "<font color='#1AB394'>"+param1+"</font>");
                break;

            case "GWAP":
                formattedComment = resources.getString(R.string.initiated_greeting_whatsapp);
                break;

            case "LNFU":
                formattedComment = resources.getString(R.string.set_as_dnf);
                break;

            case "LFUD":
                String followupDate = "";
                // An empty param1 leaves the date "" instead of passing it through utcToLocal and
                // the formatter.
                if (!param1.isEmpty())
                {
                    followupDate = DateUtils.dateTimeFormatter(DateUtils.utcToLocal(param1), DateUtils.FORMAT_LONG_DATE_TIME);
                }
                formattedComment = resources.getString(R.string.followup_date_set_to).replace("#Parameter1",followupDate);
                break;

            case "RFUD":
                String resetFollowupDate = "";
                if (!param1.isEmpty())
                {
                    resetFollowupDate = DateUtils.dateTimeFormatter(DateUtils.utcToLocal(param1), DateUtils.FORMAT_LONG_DATE_TIME);
                }
                formattedComment = resources.getString(R.string.reset_followup_note).replace("#Parameter1", resetFollowupDate)
                        .replace("#Parameter2", param2);
                break;

            case "LMSG":
                formattedComment = resources.getString(R.string.sent_message_note).replace("#Parameter3",param3);
                break;

            case "LMAIL":
                String typeMail = "";
                // Example: param1 "out" and param2 "Offer" replace #Parameter1 with " sent" and
                // #Parameter2 with the quoted "Offer"; any other param1 gives "" and an empty
                // param2 gives no quotes.
                if (param1.equalsIgnoreCase("IN"))
                {
                    typeMail = " received";
                }
                else if (param1.equalsIgnoreCase("OUT")) {
                    typeMail = " sent";
                }
                String subject = param2.isEmpty() ? "" : ("\"" + param2 + "\"");

                formattedComment = resources.getString(R.string.email_with_subject)
                        .replace("#User", getCommentUsername())
                        .replace("#Parameter1", typeMail)
                        .replace("#Parameter2", subject);

                break;

            case "LFAV":
                formattedComment = resources.getString(R.string.lfav).replace("#Parameter1",param1).replace("#User",getCommentUsername());
                break;
            case "LUFAV":
                formattedComment = resources.getString(R.string.lufav).replace("#Parameter1",param1).replace("#User",getCommentUsername());
                break;
            case "LLOC":
            case "LULOC":
                // LLOC and LULOC share one template; only param1 distinguishes them in the output.
                formattedComment = resources.getString(R.string.lock_unlock_activity_msg)
                        .replace("#Parameter1", "<font color='#1AB394'>"+param1+"</font>");
                break;

            case "LML":
                formattedComment = resources.getString(R.string.lead_moved_from).replace("#Parameter1", param1);
                break;

            case "LASS":
                formattedComment = resources.getString(R.string.assigned_to_user).replace("#Parameter1", param1);
                break;

            case "LCR":
                formattedComment = resources.getString(R.string.added_using).replace("#Parameter1", param1);
                break;

            case "LST":
                formattedComment = resources.getString(R.string.stage_set_to).replace("#Parameter1",param1);
                break;

            case "LPC":
                formattedComment = resources.getString(R.string.potential_set_to).replace("#Parameter1",param1);
                break;

            case "LDEL":
                formattedComment = resources.getString(R.string.deleted_by).replace("#User", getCommentUsername());
                break;

            case "LMOD":
                formattedComment = resources.getString(R.string.lead_info_modified);
                break;

            case "LCOM":
                // LCOM shows the comment text itself in a green font tag; no resource string is
                // used.
                formattedComment = "<font color='#1AB394'>"+comment+"</font>";
                break;

            case "LDLC":
                formattedComment = resources.getString(R.string.deal_size_edit_info).replace("#Parameter1","<font color='#1AB394'>"+param1+"</font>");
                break;

            case "LPGC":
                formattedComment = resources.getString(R.string.product_group_edit_info).replace("#Parameter1","<font color='#1AB394'>"+param1+"</font>");
                break;

            case "LCGC":
                formattedComment = resources.getString(R.string.customer_group_edit_info).replace("#Parameter1","<font color='#1AB394'>"+param1+"</font>");
                break;

            case "LNTC":
                formattedComment = resources.getString(R.string.notes_edit_info).replace("#Parameter1","<font color='#1AB394'>"+param1+"</font>");
                break;

            case "LTGC":
                formattedComment = resources.getString(R.string.tags_edit_info).replace("#Parameter1","<font color='#1AB394'>"+param1+"</font>");
                break;


            case "LCLR":
                formattedComment = resources.getString(R.string.assignments_cleared_log);
                break;

            case "LCALL":
                String callType = "";
                // param1 is compared without case; any value other than IN, OUT or MISSED leaves
                // the call type "".
                if (param1.equalsIgnoreCase("IN"))
                {
                    callType = resources.getString(R.string.incoming);
                }
                else if (param1.equalsIgnoreCase("OUT"))
                {
                    callType = resources.getString(R.string.outgoing);
                }
                else if (param1.equalsIgnoreCase("MISSED"))
                {
                    callType = resources.getString(R.string.missed_call);
                }

                String callDuration;
                // The duration appears only for a non-empty param4 that is not all zeros in either
                // form; e.g. "00:01:05" adds a space, the duration label and "00:01:05", while
                // "00:00" adds nothing.
                if (!param4.isEmpty() && !param4.equals("00:00") && !param4.equals("00:00:00"))
                {
                    callDuration = " " +resources.getString(R.string.duration) +" "+param4;
                }
                else
                {
                    callDuration = "";
                }

                String recording = "";

                // The separator appears only when both parts exist: param5 "A" with param3 "B"
                // gives "A - " plus B in a green font tag, while an empty param5 leaves just the
                // tagged B.
                recording = param5 + ((!param5.isEmpty() && !param3.isEmpty()) ? " - " : "") + (param3.isEmpty() ? "" : ("<font color='#1AB394'>" + param3 + "</font>"));

                // A br tag is added only for a non-empty second part, so a call with empty param3
                // and param5 is a single line such as the outgoing label alone.
                formattedComment = callType + callDuration + (recording.isEmpty() ? "" : ("<br>" + recording));
                break;
        }

        return formattedComment;
    }
}
