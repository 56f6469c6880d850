/*
 * Moves a member of the organization between three shapes: a table_users row (fromCursor,
 * getContentValues) and the server's JSON (fromJSON, toJSON, getInstance). For id, first and last
 * name, phone code, user type and photo URL, the column name and the JSON key differ, so the row
 * methods use the column constants and the JSON methods use the _KEY constants. getInstance is the
 * JSON entry point that requires an id, and equals and hashCode compare that id alone. fromJSON
 * turns missing strings into empty ones, while fromCursor leaves them null.
 */
package com.ralderio.evh.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A member of the organization, stored in table_users. Most column constants double as JSON keys;
 * the _KEY constants name the JSON keys whose column is spelled differently.
 */
public class User implements DataModel<User> {
    public static final String _TABLE_NAME = "table_users";
    /**
     * The row stores the id in column "user_key", while JSON carries the same value under "id"
     * (_KEY_ID).
     */
    public static final String _ID = "user_key";
    public static final String _FIRST_NAME = "first_name";
    public static final String _LAST_NAME = "last_name";
    public static final String _EMAIL = "email";
    public static final String _ROLE_ID = "roleId";
    public static final String _STATUS = "status";
    public static final String _PHONE = "phone";
    public static final String _PHONE_CODE = "phone_code";
    public static final String _DESIGNATION = "designation";
    public static final String _PASSWORD_HASH = "password_hash";
    public static final String _ADDRESS1 = "address1";
    public static final String _ADDRESS2 = "address2";
    public static final String _CITY = "city";
    public static final String _STATE = "state";
    public static final String _ZIP = "zip";
    public static final String _COUNTRY = "country";
    public static final String _ACCESS_LEVEL = "access_level";
    /**
     * Column "role_id" holds the userType text, not roleId; roleId lives in column "roleId"
     * (_ROLE_ID), so queries must not swap the two.
     */
    public static final String _USER_TYPE = "role_id";
    public static final String _ORG_NAME = "organizationName";
    public static final String _WEBSITE = "userWebsite";
    public static final String _TELEPHONE_DIR = "telephoneDir";
    public static final String _TELEPHONE_OFFICE = "telephoneOffice";
    public static final String _FACEBOOK_URL = "facebookURL";
    public static final String _TWITTER_URL = "twitterURL";
    public static final String _LINKEDIN_URL = "linkedinURL";
    public static final String _INSTAGRAM_URL = "instagramURL";
    public static final String _OTHER_URL = "otherURL";
    public static final String _PHOTO_URL = "user_photoUrl";
    public static final String _PHOTO_URI = "photoUri";

    /**
     * Used only by toJSON and fromJSON; fromCursor and getContentValues use the column constants
     * above for the same fields.
     */
    public static final String _KEY_ID = "id";
    public static final String _KEY_FIRST_NAME = "firstName";
    public static final String _KEY_LAST_NAME = "lastName";
    public static final String _KEY_PHONE_CODE = "phoneCode";
    public static final String _KEY_USER_TYPE = "userType";
    public static final String _KEY_PHOTO_URL = "photoUrl";

    /**
     * Nullable: it is null after JSON without an id or a row whose user_key is NULL, and equality
     * and hashing rest on it alone.
     */
    @SerializedName(_KEY_ID)
    private Integer id;
    @SerializedName(_KEY_FIRST_NAME)
    private String firstName;
    @SerializedName(_KEY_LAST_NAME)
    private String lastName;
    @SerializedName(_EMAIL)
    private String email;
    @SerializedName(_ROLE_ID)
    private int roleId = 0;
    @SerializedName(_STATUS)
    private int status = 0;
    @SerializedName(_PHONE)
    private String phone;
    @SerializedName(_KEY_PHONE_CODE)
    private String phoneCode;
    @SerializedName(_DESIGNATION)
    private String designation;
    @SerializedName(_PASSWORD_HASH)
    private String passwordHash;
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
    @SerializedName(_ACCESS_LEVEL)
    private String accessLevel;
    @SerializedName(_KEY_USER_TYPE)
    private String userType;
    @SerializedName(_ORG_NAME)
    private String organizationName;
    @SerializedName(_WEBSITE)
    private String userWebsite;
    @SerializedName(_TELEPHONE_DIR)
    private String telephoneDir;
    @SerializedName(_TELEPHONE_OFFICE)
    private String telephoneOffice;
    @SerializedName(_FACEBOOK_URL)
    private String facebookURL;
    @SerializedName(_TWITTER_URL)
    private String twitterURL;
    @SerializedName(_LINKEDIN_URL)
    private String linkedinURL;
    @SerializedName(_INSTAGRAM_URL)
    private String instagramURL;
    @SerializedName(_OTHER_URL)
    private String otherURL;
    @SerializedName(_KEY_PHOTO_URL)
    private String photoUrl;
    @SerializedName(_PHOTO_URI)
    private String photoUri;

    public User() {
    }

    /**
     * Returns null for a null object. A missing or non-numeric id throws JSONException, so every
     * user returned has a non-null id.
     */
    public static User getInstance(JSONObject jsonObject) throws JSONException {
        // Null input gives null rather than an exception, so callers must check both outcomes.
        if (jsonObject == null) {
            return null;
        }

        User user = new User().fromJSON(jsonObject);
        // Reads the id a second time with the strict getter. For {"id":"abc"}, fromJSON's optInt
        // would leave id at 0, but getInt throws here, so that 0 never reaches the caller.
        user.id = jsonObject.getInt(_KEY_ID);
        return user;
    }

    @Override
    public User fromCursor(Cursor cursor) {
        // Columns missing from the cursor and SQL NULLs both read as null, or 0 for int fields.
        this.id = getInteger(cursor, _ID);
        this.firstName = getString(cursor, _FIRST_NAME);
        this.lastName = getString(cursor, _LAST_NAME);
        this.email = getString(cursor, _EMAIL);
        // roleId and status are plain ints, so a NULL or missing column reads as 0, not null.
        this.roleId = getInt(cursor, _ROLE_ID);
        this.status = getInt(cursor, _STATUS);
        this.phone = getString(cursor, _PHONE);
        this.phoneCode = getString(cursor, _PHONE_CODE);
        this.designation = getString(cursor, _DESIGNATION);
        this.passwordHash = getString(cursor, _PASSWORD_HASH);
        this.address1 = getString(cursor, _ADDRESS1);
        this.address2 = getString(cursor, _ADDRESS2);
        this.city = getString(cursor, _CITY);
        this.state = getString(cursor, _STATE);
        this.zip = getString(cursor, _ZIP);
        this.country = getString(cursor, _COUNTRY);
        this.accessLevel = getString(cursor, _ACCESS_LEVEL);
        // userType comes from column "role_id" (_USER_TYPE), the counterpart of the "userType"
        // JSON key.
        this.userType = getString(cursor, _USER_TYPE);
        this.organizationName = getString(cursor, _ORG_NAME);
        this.userWebsite = getString(cursor, _WEBSITE);
        this.telephoneDir = getString(cursor, _TELEPHONE_DIR);
        this.telephoneOffice = getString(cursor, _TELEPHONE_OFFICE);
        this.facebookURL = getString(cursor, _FACEBOOK_URL);
        this.twitterURL = getString(cursor, _TWITTER_URL);
        this.linkedinURL = getString(cursor, _LINKEDIN_URL);
        this.instagramURL = getString(cursor, _INSTAGRAM_URL);
        this.otherURL = getString(cursor, _OTHER_URL);
        // The photo URL column is "user_photoUrl", while JSON uses "photoUrl".
        this.photoUrl = getString(cursor, _PHOTO_URL);
        this.photoUri = getString(cursor, _PHOTO_URI);
        return this;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // Every field is put, nulls included, so an update built from these values overwrites each
        // column; a null field stores NULL rather than keeping the old value.
        values.put(_ID, id);
        values.put(_FIRST_NAME, firstName);
        values.put(_LAST_NAME, lastName);
        values.put(_EMAIL, email);
        values.put(_ROLE_ID, roleId);
        values.put(_STATUS, status);
        values.put(_PHONE, phone);
        values.put(_PHONE_CODE, phoneCode);
        values.put(_DESIGNATION, designation);
        values.put(_PASSWORD_HASH, passwordHash);
        values.put(_ADDRESS1, address1);
        values.put(_ADDRESS2, address2);
        values.put(_CITY, city);
        values.put(_STATE, state);
        values.put(_ZIP, zip);
        values.put(_COUNTRY, country);
        values.put(_ACCESS_LEVEL, accessLevel);
        // userType goes into column "role_id"; roleId was written to "roleId" above.
        values.put(_USER_TYPE, userType);
        values.put(_ORG_NAME, organizationName);
        values.put(_WEBSITE, userWebsite);
        values.put(_TELEPHONE_DIR, telephoneDir);
        values.put(_TELEPHONE_OFFICE, telephoneOffice);
        values.put(_FACEBOOK_URL, facebookURL);
        values.put(_TWITTER_URL, twitterURL);
        values.put(_LINKEDIN_URL, linkedinURL);
        values.put(_INSTAGRAM_URL, instagramURL);
        values.put(_OTHER_URL, otherURL);
        values.put(_PHOTO_URL, photoUrl);
        values.put(_PHOTO_URI, photoUri);
        return values;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject map = new JSONObject();
        try {
            // org.json's put with a null value removes the key instead of writing JSON null, so a
            // null id or null string is left out of the output.
            map.put(_KEY_ID, id);
            map.put(_KEY_FIRST_NAME, firstName);
            map.put(_KEY_LAST_NAME, lastName);
            map.put(_EMAIL, email);
            // roleId and status are always written as numbers, 0 when unset.
            map.put(_ROLE_ID, roleId);
            map.put(_STATUS, status);
            map.put(_PHONE, phone);
            map.put(_KEY_PHONE_CODE, phoneCode);
            map.put(_DESIGNATION, designation);
            map.put(_PASSWORD_HASH, passwordHash);
            map.put(_ADDRESS1, address1);
            map.put(_ADDRESS2, address2);
            map.put(_CITY, city);
            map.put(_STATE, state);
            map.put(_ZIP, zip);
            map.put(_COUNTRY, country);
            map.put(_ACCESS_LEVEL, accessLevel);
            // The JSON key is "userType", while the row uses "role_id" for the same field.
            map.put(_KEY_USER_TYPE, userType);
            map.put(_ORG_NAME, organizationName);
            map.put(_WEBSITE, userWebsite);
            map.put(_TELEPHONE_DIR, telephoneDir);
            map.put(_TELEPHONE_OFFICE, telephoneOffice);
            map.put(_FACEBOOK_URL, facebookURL);
            map.put(_TWITTER_URL, twitterURL);
            map.put(_LINKEDIN_URL, linkedinURL);
            map.put(_INSTAGRAM_URL, instagramURL);
            map.put(_OTHER_URL, otherURL);
            // Written under "photoUrl", matching what fromJSON reads back.
            map.put(_KEY_PHOTO_URL, photoUrl);
            map.put(_PHOTO_URI, photoUri);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public User fromJSON(JSONObject jsonObject) {
        // A missing or null id stays null here; getInstance is the entry point that insists on
        // one. Missing or null strings become empty, and missing numbers become 0.
        try {
            // isNull is true for a missing key and for JSON null, and both leave id null; a
            // non-numeric id passes that test and optInt turns it into 0.
            this.id = jsonObject.isNull(_KEY_ID) ? null : jsonObject.optInt(_KEY_ID);
            this.firstName = optString(jsonObject, _KEY_FIRST_NAME);
            this.lastName = optString(jsonObject, _KEY_LAST_NAME);
            this.email = optString(jsonObject, _EMAIL);
            // optInt gives 0 for a missing, null or unparseable value, so roleId and status are
            // never left at an earlier value.
            this.roleId = jsonObject.optInt(_ROLE_ID);
            this.status = jsonObject.optInt(_STATUS);
            this.phone = optString(jsonObject, _PHONE);
            this.phoneCode = optString(jsonObject, _KEY_PHONE_CODE);
            this.designation = optString(jsonObject, _DESIGNATION);
            this.passwordHash = optString(jsonObject, _PASSWORD_HASH);
            this.address1 = optString(jsonObject, _ADDRESS1);
            this.address2 = optString(jsonObject, _ADDRESS2);
            this.city = optString(jsonObject, _CITY);
            this.state = optString(jsonObject, _STATE);
            this.zip = optString(jsonObject, _ZIP);
            this.country = optString(jsonObject, _COUNTRY);
            this.accessLevel = optString(jsonObject, _ACCESS_LEVEL);
            this.userType = optString(jsonObject, _KEY_USER_TYPE);
            this.organizationName = optString(jsonObject, _ORG_NAME);
            this.userWebsite = optString(jsonObject, _WEBSITE);
            this.telephoneDir = optString(jsonObject, _TELEPHONE_DIR);
            this.telephoneOffice = optString(jsonObject, _TELEPHONE_OFFICE);
            this.facebookURL = optString(jsonObject, _FACEBOOK_URL);
            this.twitterURL = optString(jsonObject, _TWITTER_URL);
            this.linkedinURL = optString(jsonObject, _LINKEDIN_URL);
            this.instagramURL = optString(jsonObject, _INSTAGRAM_URL);
            this.otherURL = optString(jsonObject, _OTHER_URL);
            this.photoUrl = optString(jsonObject, _KEY_PHOTO_URL);
            this.photoUri = optString(jsonObject, _PHOTO_URI);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    private String optString(JSONObject jsonObject, String key) {
        // A missing key and JSON null both become EMPTY; other values go through optString, which
        // turns a number into its text, so a zip of 12345 is read as "12345".
        return jsonObject.isNull(key) ? EMPTY : jsonObject.optString(key);
    }

    public Integer getId() {
        return id;
    }

    /**
     * First and last name joined by a space and trimmed; never null, and empty when both are
     * missing.
     */
    public String getName() {
        // With firstName "Ana" and lastName null, this builds "Ana " and trims it to "Ana"; with
        // both null it builds " " and returns "".
        return (nullToEmpty(firstName) + " " + nullToEmpty(lastName)).trim();
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public int getRoleId() {
        return roleId;
    }

    public int getStatus() {
        return status;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getDesignation() {
        return designation;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public String getCountry() {
        return country;
    }

    public String getAccessLevel() {
        return accessLevel;
    }

    public String getUserType() {
        return userType;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getUserWebsite() {
        return userWebsite;
    }

    public String getTelephoneDir() {
        return telephoneDir;
    }

    public String getTelephoneOffice() {
        return telephoneOffice;
    }

    public String getFacebookURL() {
        return facebookURL;
    }

    public String getTwitterURL() {
        return twitterURL;
    }

    public String getLinkedinURL() {
        return linkedinURL;
    }

    public String getInstagramURL() {
        return instagramURL;
    }

    public String getOtherURL() {
        return otherURL;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    /**
     * Users are equal when their ids are; DBHandler.getAllUsers relies on this to remove the
     * current user's row from a freshly loaded list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof User)) return false;
        // Objects.equals treats two null ids as equal, so two users that both lack an id compare
        // equal to each other.
        return Objects.equals(id, ((User) o).id);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0, so users without an id all fall into the same
        // bucket.
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        // The display name, which ArrayAdapter writes into the row before UserAdapter binds it.
        return getName();
    }
}
