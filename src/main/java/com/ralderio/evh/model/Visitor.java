/*
 * Maps one lead between three forms: a row read through a Cursor, ContentValues for writing that
 * row, and a JSONObject exchanged with the server, with Gson names declared on the fields. Most
 * column name constants double as JSON keys; the server event id is the exception, stored in the
 * column serverVisitorEventId but sent as serverEventId. fromCursor fills every field from a row
 * and getContentValues writes them back, while toJSON and fromJSON cover only the subset the
 * server sees. The JSON constructor runs the no-argument constructor first, so the flag defaults
 * are in place before parsing. fromJSON leaves local-only fields as they were, so calling it on an
 * instance read from a cursor keeps its local ids.
 */
package com.ralderio.evh.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A lead ("visitor"), stored in the visitor table and exchanged with the server. The list name
 * and the stage name come from joins and are never written back.
 */
public class Visitor implements DataModel<Visitor> {

    /**
     * The table name; the strings below are column names, and most are also the server's JSON
     * keys, so changing one value renames both the column fromCursor reads and the key toJSON
     * writes.
     */
    public static final String _TABLE_NAME = "visitor";
    public static final String _ID = "id";
    public static final String _SERVER_VISITOR_ID = "serverVisitorId";
    /**
     * Column for the server event id; in JSON the same value travels under
     * _JSON_SERVER_VISITOR_EVENT_ID, the only key among those toJSON sends that differs from its
     * column.
     */
    public static final String _SERVER_VISITOR_EVENT_ID = "serverVisitorEventId";
    public static final String _JSON_SERVER_VISITOR_EVENT_ID = "serverEventId";
    public static final String _EVENT_ID = "eventId";
    public static final String _VISITOR_GLOBAL_ID = "visitorGlobalId";
    public static final String _STATUS = "status";
    public static final String _MODIFIED = "modified";
    public static final String _FIRST_NAME = "firstName";
    public static final String _LAST_NAME = "lastName";
    public static final String _VISITOR_ORGANIZATION_NAME = "visitorOrganizationName";
    public static final String _DESIGNATION = "designation";
    public static final String _EMAIL = "email";
    public static final String _ALTERNATE_EMAIL = "alternateEmail";
    public static final String _MOBILE = "mobile";
    public static final String _MOBILE_CODE = "mobile_code";
    public static final String _PHONE = "phone";
    public static final String _ALTERNATE_PHONE = "alternatePhone";
    public static final String _WEBSITE = "website";
    public static final String _ALTERNATE_WEBSITE = "alternateWebsite";
    public static final String _ADDRESS1 = "address1";
    public static final String _ADDRESS2 = "address2";
    public static final String _CITY = "city";
    public static final String _STATE = "state";
    public static final String _ZIP = "zip";
    public static final String _COUNTRY = "country";
    public static final String _POTENTIAL = "potential";
    public static final String _STAGE_ID = "stageId";
    public static final String _DEAL_SIZE = "dealSize";
    public static final String _VISITOR_SERVICES = "visitorServices";
    public static final String _VISITOR_CATEGORY = "visitorCategory";
    public static final String _VISITOR_TAGS = "visitorTags";
    public static final String _NOTES = "notes";
    public static final String _LEAD_NOTES = "leadNotes";
    public static final String _ORG_NOTES = "orgNotes";
    public static final String _OTHER_NOTES = "otherNotes";
    public static final String _LEAD_SCORE = "lead_score";
    public static final String _LEAD_SOURCE = "lead_source";
    public static final String _CAPTURED_USER_NAME = "capturedUserName";
    public static final String _PHOTO_URL = "photoUrl";
    public static final String _VISITOR_PHOTO_URI = "visitorPhotoUri";
    public static final String _G_ASSIGN_TO = "gAssignTo";
    public static final String _G_ASSIGN_TO_PRE = "gAssignToPre";
    public static final String _G_ASSIGNE = "gAssigne";
    public static final String _DONT_FOLLOW = "dontFollow";
    public static final String _DONT_FOLLOW_RES = "dontFollowRes";
    public static final String _NEXT_FOLLOW = "nextFollow";
    public static final String _FOLLOW_DESC = "followDesc";
    public static final String _VISITOR_GREETING = "visitorGreeting";
    public static final String _LEAD_SHARE = "lead_share";
    public static final String _LEAD_LOCK_STATUS = "leadLockStatus";
    public static final String _FAVOURITE = "favourite";
    public static final String _WHATS_APP_NO = "whatsAppNo";
    public static final String _LEAD_ALARM_ID = "Lead_Alarm_Id";
    public static final String _CURRENT_LAT = "current_lat";
    public static final String _CURRENT_LONG = "current_long";
    public static final String _VISI_LAT = "visi_lat";
    public static final String _VISI_LNG = "visi_lng";
    public static final String _LIV_CREATED_AT = "Liv_createdAt";
    public static final String _CREATED_AT = "createdAt";
    public static final String _EVENT_NAME = "eventName";
    public static final String _STAGE = "stage";

    /**
     * Null until fromCursor or setId sets it; fromJSON never touches it, and neither does toJSON.
     */
    @SerializedName(_ID)
    private Integer id;

    @SerializedName(_SERVER_VISITOR_ID)
    private Integer serverVisitorId;

    /**
     * Annotated with the JSON key rather than the column name, so Gson and toJSON use
     * serverEventId while fromCursor and getContentValues use serverVisitorEventId.
     */
    @SerializedName(_JSON_SERVER_VISITOR_EVENT_ID)
    private Integer serverEventId;

    @SerializedName(_EVENT_ID)
    private Integer eventId;

    @SerializedName(_VISITOR_GLOBAL_ID)
    private String globalId;

    /**
     * Primitive, so a missing status in JSON reads as 0 through optInt, while fromCursor throws if
     * the query leaves the column out.
     */
    @SerializedName(_STATUS)
    private int status;

    /**
     * Written to and read from the database only: toJSON does not send it and fromJSON does not
     * read it, so a lead built from JSON keeps 0.
     */
    @SerializedName(_MODIFIED)
    private int modified;

    @SerializedName(_FIRST_NAME)
    private String firstName;

    @SerializedName(_LAST_NAME)
    private String lastName;

    @SerializedName(_VISITOR_ORGANIZATION_NAME)
    private String organizationName;

    @SerializedName(_DESIGNATION)
    private String designation;

    @SerializedName(_EMAIL)
    private String email;

    @SerializedName(_ALTERNATE_EMAIL)
    private String alternateEmail;

    @SerializedName(_MOBILE)
    private String mobile;

    @SerializedName(_MOBILE_CODE)
    private String mobileCode;

    @SerializedName(_PHONE)
    private String phone;

    @SerializedName(_ALTERNATE_PHONE)
    private String alternatePhone;

    @SerializedName(_WEBSITE)
    private String website;

    @SerializedName(_ALTERNATE_WEBSITE)
    private String alternateWebsite;

    @SerializedName(_ADDRESS1)
    private String address1;

    @SerializedName(_ADDRESS2)
    private String address2;

    @SerializedName(_CITY)
    private String city;

    @SerializedName(_STATE)
    private String state;

    @SerializedName(_ZIP)
    private String zip;

    @SerializedName(_COUNTRY)
    private String country;

    @SerializedName(_POTENTIAL)
    private String potential;

    /**
     * Stage id as an int; fromJSON gives 0 when stageId is missing or not a number, and a numeric
     * string such as "7" becomes 7 through optInt.
     */
    @SerializedName(_STAGE_ID)
    private int leadStageId;

    @SerializedName(_DEAL_SIZE)
    private String dealSize;

    @SerializedName(_VISITOR_SERVICES)
    private String productGroup;

    @SerializedName(_VISITOR_CATEGORY)
    private String customerGroup;

    @SerializedName(_VISITOR_TAGS)
    private String tags;

    @SerializedName(_NOTES)
    private String notes;

    @SerializedName(_LEAD_NOTES)
    private String leadNotes;

    @SerializedName(_ORG_NOTES)
    private String orgNotes;

    @SerializedName(_OTHER_NOTES)
    private String otherNotes;

    /**
     * Sent as a JSON number; org.json rejects NaN or infinity in put, which would cut toJSON
     * short.
     */
    @SerializedName(_LEAD_SCORE)
    private double leadScore;

    @SerializedName(_LEAD_SOURCE)
    private String leadSource;

    @SerializedName(_CAPTURED_USER_NAME)
    private String capturedUserName;

    @SerializedName(_PHOTO_URL)
    private String photoURL;

    @SerializedName(_VISITOR_PHOTO_URI)
    private String photoUri;

    /**
     * Nullable so SQL NULL read through getInteger can come back out as an omitted column;
     * fromJSON, by contrast, stores a boxed 0 here when the key is missing.
     */
    @SerializedName(_G_ASSIGN_TO)
    private Integer assignTo;

    @SerializedName(_G_ASSIGN_TO_PRE)
    private Integer assignToPre;

    @SerializedName(_G_ASSIGNE)
    private int assignBy;

    @SerializedName(_DONT_FOLLOW)
    private int dontFollow;

    @SerializedName(_DONT_FOLLOW_RES)
    private String dontFollowRes;

    @SerializedName(_NEXT_FOLLOW)
    private String nextFollowDate;

    @SerializedName(_FOLLOW_DESC)
    private String followTitle;

    /**
     * This flag, leadShare and leadLockStatus start at 1 in the constructor and fall back to 1 in
     * fromJSON, unlike the other int flags, which fall back to 0.
     */
    @SerializedName(_VISITOR_GREETING)
    private int greeting;

    @SerializedName(_LEAD_SHARE)
    private int leadShare;

    @SerializedName(_LEAD_LOCK_STATUS)
    private int leadLockStatus;

    @SerializedName(_FAVOURITE)
    private int favourite;

    /**
     * Kept only locally: fromJSON does not read it and toJSON does not write it, and the same
     * holds for leadAlarmId and photoUri.
     */
    @SerializedName(_WHATS_APP_NO)
    private int whatsAppNo;

    @SerializedName(_LEAD_ALARM_ID)
    private int leadAlarmId;

    /**
     * The four coordinates fall back to 0 in fromJSON, so a missing coordinate and a real 0 read
     * the same.
     */
    @SerializedName(_CURRENT_LAT)
    private double currentLatitude;

    @SerializedName(_CURRENT_LONG)
    private double currentLongitude;

    @SerializedName(_VISI_LAT)
    private double leadLatitude;

    @SerializedName(_VISI_LNG)
    private double leadLongitude;

    @SerializedName(_LIV_CREATED_AT)
    private String liveCreatedDate;

    /**
     * Stays null after fromJSON when the key is missing or JSON null, and getContentValues then
     * leaves the column out.
     */
    @SerializedName(_CREATED_AT)
    private String createdDate;
    /**
     * Has no SerializedName, so Gson uses the field name, which matches _EVENT_NAME.
     */
    private String eventName;

    /**
     * Gson would map this under leadStage, while fromCursor reads it from the column named by
     * _STAGE.
     */
    private String leadStage;

    /**
     * A new lead has no ids yet; the flags whose columns default to 1 start at 1.
     */
    public Visitor() {
        // fromJSON uses the same 1 as its fallback for these keys, so a parsed lead without them
        // keeps 1.
        greeting = 1;
        leadShare = 1;
        leadLockStatus = 1;
    }

    public Visitor(JSONObject jsonObject) {
        // this() must run first so the three flags hold 1; fromJSON catches every Exception,
        // including a null argument, so this constructor does not throw on bad JSON.
        this();
        fromJSON(jsonObject);
    }

    /**
     * Reads every visitor column; the joined list and stage names are read only when the query
     * has them. SQL NULL, or a column the query lacks, reads as null.
     */
    @Override
    public Visitor fromCursor(Cursor cursor) {
        // The nullable ids go through getInteger so SQL NULL stays null; the primitive columns
        // below use getInt instead.
        id = getInteger(cursor, _ID);
        serverVisitorId = getInteger(cursor, _SERVER_VISITOR_ID);
        serverEventId = getInteger(cursor, _SERVER_VISITOR_EVENT_ID);
        eventId = getInteger(cursor, _EVENT_ID);
        globalId = getString(cursor, _VISITOR_GLOBAL_ID);
        // getColumnIndexOrThrow makes every primitive column required: a query that omits status,
        // modified, stageId, lead_score, any int flag, the alarm id or a coordinate throws
        // IllegalArgumentException rather than reading a default.
        status = cursor.getInt(cursor.getColumnIndexOrThrow(_STATUS));
        modified = cursor.getInt(cursor.getColumnIndexOrThrow(_MODIFIED));
        firstName = getString(cursor, _FIRST_NAME);
        lastName = getString(cursor, _LAST_NAME);
        organizationName = getString(cursor, _VISITOR_ORGANIZATION_NAME);
        designation = getString(cursor, _DESIGNATION);
        email = getString(cursor, _EMAIL);
        alternateEmail = getString(cursor, _ALTERNATE_EMAIL);
        mobile = getString(cursor, _MOBILE);
        mobileCode = getString(cursor, _MOBILE_CODE);
        phone = getString(cursor, _PHONE);
        alternatePhone = getString(cursor, _ALTERNATE_PHONE);
        website = getString(cursor, _WEBSITE);
        alternateWebsite = getString(cursor, _ALTERNATE_WEBSITE);
        address1 = getString(cursor, _ADDRESS1);
        address2 = getString(cursor, _ADDRESS2);
        city = getString(cursor, _CITY);
        state = getString(cursor, _STATE);
        zip = getString(cursor, _ZIP);
        country = getString(cursor, _COUNTRY);
        potential = getString(cursor, _POTENTIAL);
        leadStageId = cursor.getInt(cursor.getColumnIndexOrThrow(_STAGE_ID));
        dealSize = getString(cursor, _DEAL_SIZE);
        productGroup = getString(cursor, _VISITOR_SERVICES);
        customerGroup = getString(cursor, _VISITOR_CATEGORY);
        tags = getString(cursor, _VISITOR_TAGS);
        notes = getString(cursor, _NOTES);
        leadNotes = getString(cursor, _LEAD_NOTES);
        orgNotes = getString(cursor, _ORG_NOTES);
        otherNotes = getString(cursor, _OTHER_NOTES);
        leadScore = cursor.getDouble(cursor.getColumnIndexOrThrow(_LEAD_SCORE));
        leadSource = getString(cursor, _LEAD_SOURCE);
        capturedUserName = getString(cursor, _CAPTURED_USER_NAME);
        photoURL = getString(cursor, _PHOTO_URL);
        photoUri = getString(cursor, _VISITOR_PHOTO_URI);
        assignTo = getInteger(cursor, _G_ASSIGN_TO);
        assignToPre = getInteger(cursor, _G_ASSIGN_TO_PRE);
        assignBy = cursor.getInt(cursor.getColumnIndexOrThrow(_G_ASSIGNE));
        dontFollow = cursor.getInt(cursor.getColumnIndexOrThrow(_DONT_FOLLOW));
        dontFollowRes = getString(cursor, _DONT_FOLLOW_RES);
        nextFollowDate = getString(cursor, _NEXT_FOLLOW);
        followTitle = getString(cursor, _FOLLOW_DESC);
        greeting = cursor.getInt(cursor.getColumnIndexOrThrow(_VISITOR_GREETING));
        leadShare = cursor.getInt(cursor.getColumnIndexOrThrow(_LEAD_SHARE));
        leadLockStatus = cursor.getInt(cursor.getColumnIndexOrThrow(_LEAD_LOCK_STATUS));
        favourite = cursor.getInt(cursor.getColumnIndexOrThrow(_FAVOURITE));
        whatsAppNo = cursor.getInt(cursor.getColumnIndexOrThrow(_WHATS_APP_NO));
        leadAlarmId = cursor.getInt(cursor.getColumnIndexOrThrow(_LEAD_ALARM_ID));
        currentLatitude = cursor.getDouble(cursor.getColumnIndexOrThrow(_CURRENT_LAT));
        currentLongitude = cursor.getDouble(cursor.getColumnIndexOrThrow(_CURRENT_LONG));
        leadLatitude = cursor.getDouble(cursor.getColumnIndexOrThrow(_VISI_LAT));
        leadLongitude = cursor.getDouble(cursor.getColumnIndexOrThrow(_VISI_LNG));
        liveCreatedDate = getString(cursor, _LIV_CREATED_AT);
        createdDate = getString(cursor, _CREATED_AT);
        eventName = getString(cursor, _EVENT_NAME);
        leadStage = getString(cursor, _STAGE);
        // Returns this so a caller can fill and use a new instance in one expression.
        return this;
    }

    /**
     * A null id or list id is left out, and so are null values of columns that are NOT NULL with
     * a default (mobile code, assignees, created time, lead source).
     */
    @Override
    public ContentValues getContentValues() {
        // Built fresh on each call; every primitive field is put unconditionally, so writing these
        // values overwrites every flag, score and coordinate in the row with this object's values.
        ContentValues values = new ContentValues();
        // A non-null id puts the row key into the values, so they can address an existing row; a
        // Visitor built from JSON has a null id and leaves the column out.
        if (id != null) values.put(_ID, id);
        // Unlike the guarded puts, the server ids are put even when null, and ContentValues
        // carries that as SQL NULL.
        values.put(_SERVER_VISITOR_ID, serverVisitorId);
        values.put(_SERVER_VISITOR_EVENT_ID, serverEventId);
        if (eventId != null) values.put(_EVENT_ID, eventId);
        values.put(_VISITOR_GLOBAL_ID, globalId);
        values.put(_STATUS, status);
        values.put(_MODIFIED, modified);
        values.put(_FIRST_NAME, firstName);
        values.put(_LAST_NAME, lastName);
        values.put(_VISITOR_ORGANIZATION_NAME, organizationName);
        values.put(_DESIGNATION, designation);
        values.put(_EMAIL, email);
        values.put(_ALTERNATE_EMAIL, alternateEmail);
        values.put(_MOBILE, mobile);
        if (mobileCode != null) values.put(_MOBILE_CODE, mobileCode);
        values.put(_PHONE, phone);
        values.put(_ALTERNATE_PHONE, alternatePhone);
        values.put(_WEBSITE, website);
        values.put(_ALTERNATE_WEBSITE, alternateWebsite);
        values.put(_ADDRESS1, address1);
        values.put(_ADDRESS2, address2);
        values.put(_CITY, city);
        values.put(_STATE, state);
        values.put(_ZIP, zip);
        values.put(_COUNTRY, country);
        values.put(_POTENTIAL, potential);
        values.put(_STAGE_ID, leadStageId);
        values.put(_DEAL_SIZE, dealSize);
        values.put(_VISITOR_SERVICES, productGroup);
        values.put(_VISITOR_CATEGORY, customerGroup);
        values.put(_VISITOR_TAGS, tags);
        values.put(_NOTES, notes);
        values.put(_LEAD_NOTES, leadNotes);
        values.put(_ORG_NOTES, orgNotes);
        values.put(_OTHER_NOTES, otherNotes);
        values.put(_LEAD_SCORE, leadScore);
        if (leadSource != null) values.put(_LEAD_SOURCE, leadSource);
        values.put(_CAPTURED_USER_NAME, capturedUserName);
        values.put(_PHOTO_URL, photoURL);
        values.put(_VISITOR_PHOTO_URI, photoUri);
        // Skipped only when null, which does not happen after fromJSON, since optInt stores a
        // boxed 0 for a missing key; then 0 is written.
        if (assignTo != null) values.put(_G_ASSIGN_TO, assignTo);
        if (assignToPre != null) values.put(_G_ASSIGN_TO_PRE, assignToPre);
        values.put(_G_ASSIGNE, assignBy);
        values.put(_DONT_FOLLOW, dontFollow);
        values.put(_DONT_FOLLOW_RES, dontFollowRes);
        values.put(_NEXT_FOLLOW, nextFollowDate);
        values.put(_FOLLOW_DESC, followTitle);
        values.put(_VISITOR_GREETING, greeting);
        values.put(_LEAD_SHARE, leadShare);
        values.put(_LEAD_LOCK_STATUS, leadLockStatus);
        values.put(_FAVOURITE, favourite);
        values.put(_WHATS_APP_NO, whatsAppNo);
        values.put(_LEAD_ALARM_ID, leadAlarmId);
        values.put(_CURRENT_LAT, currentLatitude);
        values.put(_CURRENT_LONG, currentLongitude);
        values.put(_VISI_LAT, leadLatitude);
        values.put(_VISI_LNG, leadLongitude);
        // Unguarded, so the EMPTY value fromJSON gives for a missing key is written as is.
        values.put(_LIV_CREATED_AT, liveCreatedDate);
        if (createdDate != null) values.put(_CREATED_AT, createdDate);
        return values;
    }

    /**
     * Local-only values (ids, WhatsApp flag, alarm, photo file) are not sent.
     */
    @Override
    public JSONObject toJSON() {
        // org.json's put removes the key when the value is null, so a lead with no server id goes
        // out without serverVisitorId rather than with a JSON null.
        JSONObject jsonObject = new JSONObject();
        // A NaN or infinite double makes put throw JSONException; the catch prints it and the
        // returned object keeps only the keys put before that point.
        try {
            jsonObject.put(_SERVER_VISITOR_ID, serverVisitorId);
            jsonObject.put(_JSON_SERVER_VISITOR_EVENT_ID, serverEventId);
            jsonObject.put(_VISITOR_GLOBAL_ID, globalId);
            jsonObject.put(_STATUS, status);
            jsonObject.put(_FIRST_NAME, firstName);
            jsonObject.put(_LAST_NAME, lastName);
            jsonObject.put(_VISITOR_ORGANIZATION_NAME, organizationName);
            jsonObject.put(_DESIGNATION, designation);
            jsonObject.put(_EMAIL, email);
            jsonObject.put(_ALTERNATE_EMAIL, alternateEmail);
            jsonObject.put(_MOBILE, mobile);
            jsonObject.put(_MOBILE_CODE, mobileCode);
            jsonObject.put(_PHONE, phone);
            jsonObject.put(_ALTERNATE_PHONE, alternatePhone);
            jsonObject.put(_WEBSITE, website);
            jsonObject.put(_ALTERNATE_WEBSITE, alternateWebsite);
            jsonObject.put(_ADDRESS1, address1);
            jsonObject.put(_ADDRESS2, address2);
            jsonObject.put(_CITY, city);
            jsonObject.put(_STATE, state);
            jsonObject.put(_ZIP, zip);
            jsonObject.put(_COUNTRY, country);
            jsonObject.put(_POTENTIAL, potential);
            jsonObject.put(_STAGE_ID, leadStageId);
            jsonObject.put(_DEAL_SIZE, dealSize);
            jsonObject.put(_VISITOR_SERVICES, productGroup);
            jsonObject.put(_VISITOR_CATEGORY, customerGroup);
            jsonObject.put(_VISITOR_TAGS, tags);
            jsonObject.put(_NOTES, notes);
            jsonObject.put(_LEAD_NOTES, leadNotes);
            jsonObject.put(_ORG_NOTES, orgNotes);
            jsonObject.put(_OTHER_NOTES, otherNotes);
            jsonObject.put(_LEAD_SCORE, leadScore);
            jsonObject.put(_LEAD_SOURCE, leadSource);
            jsonObject.put(_CAPTURED_USER_NAME, capturedUserName);
            jsonObject.put(_PHOTO_URL, photoURL);
            // Boxed Integers go through put(String, Object), so a null assignee is dropped from
            // the object, just as the null strings are.
            jsonObject.put(_G_ASSIGN_TO, assignTo);
            jsonObject.put(_G_ASSIGN_TO_PRE, assignToPre);
            jsonObject.put(_G_ASSIGNE, assignBy);
            jsonObject.put(_DONT_FOLLOW, dontFollow);
            jsonObject.put(_DONT_FOLLOW_RES, dontFollowRes);
            jsonObject.put(_NEXT_FOLLOW, nextFollowDate);
            jsonObject.put(_FOLLOW_DESC, followTitle);
            jsonObject.put(_VISITOR_GREETING, greeting);
            jsonObject.put(_LEAD_SHARE, leadShare);
            jsonObject.put(_LEAD_LOCK_STATUS, leadLockStatus);
            jsonObject.put(_FAVOURITE, favourite);
            jsonObject.put(_CURRENT_LAT, currentLatitude);
            jsonObject.put(_CURRENT_LONG, currentLongitude);
            jsonObject.put(_VISI_LAT, leadLatitude);
            jsonObject.put(_VISI_LNG, leadLongitude);
            jsonObject.put(_LIV_CREATED_AT, liveCreatedDate);
            jsonObject.put(_CREATED_AT, createdDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Reads a server lead. The local ids stay null, so sync resolves them; a missing or null
     * string becomes empty, which keeps the global id non-null, and a missing created time stays
     * null so the column default applies.
     */
    @Override
    public Visitor fromJSON(JSONObject jsonObject) {
        // isNull is true both for a missing key and for JSON null, so each guarded string becomes
        // EMPTY in either case; plain optString would turn a JSON null into the text "null".
        try {
            // optInt alone would give 0 for a missing key; the isNull test is what keeps a missing
            // server id null.
            serverVisitorId = jsonObject.isNull(_SERVER_VISITOR_ID) ? null : jsonObject.optInt(_SERVER_VISITOR_ID);
            serverEventId = jsonObject.isNull(_JSON_SERVER_VISITOR_EVENT_ID) ? null : jsonObject.optInt(_JSON_SERVER_VISITOR_EVENT_ID);
            globalId = jsonObject.isNull(_VISITOR_GLOBAL_ID) ? EMPTY : jsonObject.optString(_VISITOR_GLOBAL_ID);
            // Unguarded int reads give 0 for a missing or non-numeric value, and a numeric string
            // is converted, so "3" becomes 3.
            status = jsonObject.optInt(_STATUS);
            firstName = jsonObject.isNull(_FIRST_NAME) ? EMPTY : jsonObject.optString(_FIRST_NAME);
            lastName = jsonObject.isNull(_LAST_NAME) ? EMPTY : jsonObject.optString(_LAST_NAME);
            organizationName = jsonObject.isNull(_VISITOR_ORGANIZATION_NAME) ? EMPTY : jsonObject.optString(_VISITOR_ORGANIZATION_NAME);
            designation = jsonObject.isNull(_DESIGNATION) ? EMPTY : jsonObject.optString(_DESIGNATION);
            email = jsonObject.isNull(_EMAIL) ? EMPTY : jsonObject.optString(_EMAIL);
            alternateEmail = jsonObject.isNull(_ALTERNATE_EMAIL) ? EMPTY : jsonObject.optString(_ALTERNATE_EMAIL);
            mobile = jsonObject.isNull(_MOBILE) ? EMPTY : jsonObject.optString(_MOBILE);
            mobileCode = jsonObject.isNull(_MOBILE_CODE) ? EMPTY : jsonObject.optString(_MOBILE_CODE);
            phone = jsonObject.isNull(_PHONE) ? EMPTY : jsonObject.optString(_PHONE);
            alternatePhone = jsonObject.isNull(_ALTERNATE_PHONE) ? EMPTY : jsonObject.optString(_ALTERNATE_PHONE);
            website = jsonObject.isNull(_WEBSITE) ? EMPTY : jsonObject.optString(_WEBSITE);
            alternateWebsite = jsonObject.isNull(_ALTERNATE_WEBSITE) ? EMPTY : jsonObject.optString(_ALTERNATE_WEBSITE);
            address1 = jsonObject.isNull(_ADDRESS1) ? EMPTY : jsonObject.optString(_ADDRESS1);
            address2 = jsonObject.isNull(_ADDRESS2) ? EMPTY : jsonObject.optString(_ADDRESS2);
            city = jsonObject.isNull(_CITY) ? EMPTY : jsonObject.optString(_CITY);
            state = jsonObject.isNull(_STATE) ? EMPTY : jsonObject.optString(_STATE);
            zip = jsonObject.isNull(_ZIP) ? EMPTY : jsonObject.optString(_ZIP);
            country = jsonObject.isNull(_COUNTRY) ? EMPTY : jsonObject.optString(_COUNTRY);
            potential = jsonObject.isNull(_POTENTIAL) ? EMPTY : jsonObject.optString(_POTENTIAL);
            leadStageId = jsonObject.optInt(_STAGE_ID);
            dealSize = jsonObject.isNull(_DEAL_SIZE) ? EMPTY : jsonObject.optString(_DEAL_SIZE);
            productGroup = jsonObject.isNull(_VISITOR_SERVICES) ? EMPTY : jsonObject.optString(_VISITOR_SERVICES);
            customerGroup = jsonObject.isNull(_VISITOR_CATEGORY) ? EMPTY : jsonObject.optString(_VISITOR_CATEGORY);
            tags = jsonObject.isNull(_VISITOR_TAGS) ? EMPTY : jsonObject.optString(_VISITOR_TAGS);
            notes = jsonObject.isNull(_NOTES) ? EMPTY : jsonObject.optString(_NOTES);
            leadNotes = jsonObject.isNull(_LEAD_NOTES) ? EMPTY : jsonObject.optString(_LEAD_NOTES);
            orgNotes = jsonObject.isNull(_ORG_NOTES) ? EMPTY : jsonObject.optString(_ORG_NOTES);
            otherNotes = jsonObject.isNull(_OTHER_NOTES) ? EMPTY : jsonObject.optString(_OTHER_NOTES);
            // The fallback 0 covers missing keys and values that are not numbers; a numeric string
            // such as "4.5" parses to 4.5.
            leadScore = jsonObject.optDouble(_LEAD_SCORE, 0);
            leadSource = jsonObject.isNull(_LEAD_SOURCE) ? EMPTY : jsonObject.optString(_LEAD_SOURCE);
            capturedUserName = jsonObject.isNull(_CAPTURED_USER_NAME) ? EMPTY : jsonObject.optString(_CAPTURED_USER_NAME);
            photoURL = jsonObject.isNull(_PHOTO_URL) ? EMPTY : jsonObject.optString(_PHOTO_URL);
            // No isNull test here, so a missing assignee becomes 0, not null, and getContentValues
            // will write it.
            assignTo = jsonObject.optInt(_G_ASSIGN_TO);
            assignToPre = jsonObject.optInt(_G_ASSIGN_TO_PRE);
            assignBy = jsonObject.optInt(_G_ASSIGNE);
            dontFollow = jsonObject.optInt(_DONT_FOLLOW);
            dontFollowRes = jsonObject.isNull(_DONT_FOLLOW_RES) ? EMPTY : jsonObject.optString(_DONT_FOLLOW_RES);
            nextFollowDate = jsonObject.isNull(_NEXT_FOLLOW) ? EMPTY : jsonObject.optString(_NEXT_FOLLOW);
            followTitle = jsonObject.isNull(_FOLLOW_DESC) ? EMPTY : jsonObject.optString(_FOLLOW_DESC);
            // The fallback 1 matches the constructor default and also applies when the value is
            // JSON null or not a number.
            greeting = jsonObject.optInt(_VISITOR_GREETING, 1);
            leadShare = jsonObject.optInt(_LEAD_SHARE, 1);
            leadLockStatus = jsonObject.optInt(_LEAD_LOCK_STATUS, 1);
            favourite = jsonObject.optInt(_FAVOURITE);
            currentLatitude = jsonObject.optDouble(_CURRENT_LAT, 0);
            currentLongitude = jsonObject.optDouble(_CURRENT_LONG, 0);
            leadLatitude = jsonObject.optDouble(_VISI_LAT, 0);
            leadLongitude = jsonObject.optDouble(_VISI_LNG, 0);
            liveCreatedDate = jsonObject.isNull(_LIV_CREATED_AT) ? EMPTY : jsonObject.optString(_LIV_CREATED_AT);
            createdDate = jsonObject.isNull(_CREATED_AT) ? null : jsonObject.optString(_CREATED_AT);
        } catch (Exception e) {
            // Fields set before a failure keep their new values and the rest keep their old ones,
            // so the object may be partly filled.
            e.printStackTrace();
        }
        return this;
    }

    public Integer getId() {
        return id;
    }

    /**
     * A non-null id is written by getContentValues; setting null drops the column from the values.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getServerVisitorId() {
        return serverVisitorId;
    }

    public void setServerVisitorId(Integer serverVisitorId) {
        this.serverVisitorId = serverVisitorId;
    }

    public Integer getServerEventId() {
        return serverEventId;
    }

    public void setServerEventId(Integer serverEventId) {
        this.serverEventId = serverEventId;
    }

    public Integer getEventId() {
        return eventId;
    }

    /**
     * Same rule as setId: null leaves eventId out of getContentValues.
     */
    public void setEventId(Integer eventId) {
        this.eventId = eventId;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * No setter exists; modified changes only through fromCursor and is written back as read.
     */
    public int getModified() {
        return modified;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getDesignation() {
        return designation;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAlternateEmail() {
        return alternateEmail;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileCode() {
        return mobileCode;
    }

    public void setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAlternatePhone() {
        return alternatePhone;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getAlternateWebsite() {
        return alternateWebsite;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPotential() {
        return potential;
    }

    public void setPotential(String potential) {
        this.potential = potential;
    }

    public void setLeadStageId(int leadStageId) {
        this.leadStageId = leadStageId;
    }

    public String getDealSize() {
        return dealSize;
    }

    public String getProductGroup() {
        return productGroup;
    }

    public void setProductGroup(String productGroup) {
        this.productGroup = productGroup;
    }

    public String getCustomerGroup() {
        return customerGroup;
    }

    public void setCustomerGroup(String customerGroup) {
        this.customerGroup = customerGroup;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getLeadNotes() {
        return leadNotes;
    }

    public String getOrgNotes() {
        return orgNotes;
    }

    public String getOtherNotes() {
        return otherNotes;
    }

    public double getLeadScore() {
        return leadScore;
    }

    /**
     * Passing null makes getContentValues omit lead_source and toJSON omit the key; fromJSON
     * itself never yields null here.
     */
    public void setLeadSource(String leadSource) {
        this.leadSource = leadSource;
    }

    public String getCapturedUserName() {
        return capturedUserName;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public Integer getAssignTo() {
        return assignTo;
    }

    /**
     * Null leaves the column out of getContentValues and the key out of toJSON.
     */
    public void setAssignTo(Integer assignTo) {
        this.assignTo = assignTo;
    }

    public void setAssignToPre(Integer assignToPre) {
        this.assignToPre = assignToPre;
    }

    public void setAssignBy(int assignBy) {
        this.assignBy = assignBy;
    }

    public int getDontFollow() {
        return dontFollow;
    }

    public void setDontFollow(int dontFollow) {
        this.dontFollow = dontFollow;
    }

    public String getDontFollowRes() {
        return dontFollowRes;
    }

    public void setDontFollowRes(String dontFollowRes) {
        this.dontFollowRes = dontFollowRes;
    }

    public String getNextFollowDate() {
        return nextFollowDate;
    }

    public void setNextFollowDate(String nextFollowDate) {
        this.nextFollowDate = nextFollowDate;
    }

    public String getFollowTitle() {
        return followTitle;
    }

    public void setGreeting(int greeting) {
        this.greeting = greeting;
    }

    public void setLeadShare(int leadShare) {
        this.leadShare = leadShare;
    }

    public int getLeadLockStatus() {
        return leadLockStatus;
    }

    public int getFavourite() {
        return favourite;
    }

    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }

    public int getWhatsAppNo() {
        return whatsAppNo;
    }

    /**
     * Affects only the local row, since toJSON does not send this value.
     */
    public void setWhatsAppNo(int whatsAppNo) {
        this.whatsAppNo = whatsAppNo;
    }

    public int getLeadAlarmId() {
        return leadAlarmId;
    }

    /**
     * Stored in the Lead_Alarm_Id column only; neither JSON method uses it.
     */
    public void setLeadAlarmId(int leadAlarmId) {
        this.leadAlarmId = leadAlarmId;
    }

    public void setCurrentLatitude(double currentLatitude) {
        this.currentLatitude = currentLatitude;
    }

    public void setCurrentLongitude(double currentLongitude) {
        this.currentLongitude = currentLongitude;
    }

    public void setLeadLatitude(double leadLatitude) {
        this.leadLatitude = leadLatitude;
    }

    public void setLeadLongitude(double leadLongitude) {
        this.leadLongitude = leadLongitude;
    }

    public String getLiveCreatedDate() {
        return liveCreatedDate;
    }

    /**
     * Null leaves the created time out of both getContentValues and toJSON.
     */
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
    public String getEventName() {
        return eventName;
    }

    /**
     * Held only in memory; the next fromCursor call replaces it with the joined value or null.
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getLeadStage() {
        return leadStage;
    }

    /**
     * Like eventName, kept in memory only and replaced on the next fromCursor call.
     */
    public void setLeadStage(String leadStage) {
        this.leadStage = leadStage;
    }

    /**
     * First and last name joined by a space; a missing part is skipped.
     */
    public String getFullName() {
        // Example: first "Ann" and last "" give "Ann ", which trim turns into "Ann"; trim only
        // touches the outer ends, so a trailing space on the first name leaves two spaces before
        // the last name.
        return (nullToEmpty(firstName) + " " + nullToEmpty(lastName)).trim();
    }

    /**
     * The postal address on one line: the non-empty parts joined by commas.
     */
    public String getAddress() {
        // Parts are taken in this fixed order, address1, address2, city, state, zip, country, and
        // the result is empty when none has text.
        StringBuilder address = new StringBuilder();
        for (String part : new String[]{address1, address2, city, state, zip, country}) {
            // The test is on the untrimmed text, so a part of only spaces passes and adds an empty
            // segment: "1 High St", then "  ", then "Leeds" gives "1 High St, , Leeds".
            if (nullToEmpty(part).isEmpty()) continue;
            // The separator goes only between written parts, so no comma leads or trails: only
            // city "Leeds" and country "UK" set gives "Leeds, UK".
            if (address.length() > 0) address.append(", ");
            address.append(part.trim());
        }
        return address.toString();
    }
}
