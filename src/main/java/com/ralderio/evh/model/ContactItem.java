/*
 * Wraps a phone number and a display name as one row model. getAllContacts and
 * getContactDisplayName read the device contacts provider, while fromCursor and getContentValues
 * map the object to and from a local table that holds only the number and name columns. Each
 * provider read opens a cursor, copies values into ContactItem objects or a string, prints and
 * swallows any exception, and closes the cursor in a finally block.
 */
package com.ralderio.evh.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ContactItem implements DataModel<ContactItem>, Serializable {
    /**
     * Table and column names used by fromCursor and getContentValues; only these two columns are
     * stored, so contactId and emailAddress are not persisted.
     */
    public static final String _TABLE_NAME = "ignored_calls";
    public static final String _NUMBER = "number";
    public static final String _NAME = "name";

    private String contactName;
    private String phoneNumber;
    /**
     * Starts empty and changes only through setEmailAddress; no provider query here fills it.
     */
    private String emailAddress = EMPTY;
    /**
     * Provider CONTACT_ID, 0 until getAllContacts sets it; items from the constructors or from
     * fromCursor keep 0.
     */
    private long contactId = 0L;

    public ContactItem() {
        contactName = EMPTY;
        phoneNumber = EMPTY;
    }

    public ContactItem(String phoneNumber) {
        contactName = EMPTY;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Stores both values as given, without replacing null with EMPTY, so a missing display name
     * stays null.
     */
    public ContactItem(String phoneNumber, String displayName) {
        this.phoneNumber = phoneNumber;
        this.contactName = displayName;
    }

    /**
     * Builds the list of contacts that have a normalized phone number and belong to a local
     * account or a Google account, sorted by display name. If an exception occurs partway, the
     * rows read so far are returned; a failed query or no matches gives an empty list.
     */
    public static List<ContactItem> getAllContacts(Context ctx) {
        List<ContactItem> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] projection = {
                ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
            };
            
            Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            // Selection, sort and grouping travel in a query-args Bundle, the
            // ContentResolver.query form that takes a Bundle, so one call can also carry the
            // grouping request.
            Bundle queryArgs = new Bundle();
            // Only fetch Phone information
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION,
                    ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER + " IS NOT NULL AND (" +
                            ContactsContract.RawContacts.ACCOUNT_TYPE_AND_DATA_SET + " IS NULL OR " +
                            ContactsContract.RawContacts.ACCOUNT_TYPE_AND_DATA_SET + " LIKE ?)"
            );
            // Keep local contacts and Google account contacts only
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, new String[]{"com.google"});
            // Query sort by NAME ASC
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
            });
            queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_ASCENDING);
            // Collator.PRIMARY strength ignores case and accent differences, so names such as
            // "anna" and "Anna" sort together.
            queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_COLLATION, Collator.PRIMARY);
            // One row per contact
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Grouping by CONTACT_ID is requested only from Android R on; on older versions a
                // contact with two numbers yields two items.
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_GROUP_COLUMNS, new String[]{
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                });
            }
            
            // Query the phone numbers in the content provider
            ContentResolver cr = ctx.getContentResolver();
            cursor = cr.query(phoneUri, projection, queryArgs, null);
            
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String number = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER));
                        String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        long contactId = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                        
                        ContactItem contact = new ContactItem(number, name);
                        contact.setContactId(contactId);
                        list.add(contact);
                    } while (cursor.moveToNext());
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
        
        return list;
    }
    
    /**
     * Looks up the display name for a number through PhoneLookup and takes the first matching row.
     * Returns EMPTY for a null or empty number, for no match, and when the lookup throws.
     */
    public static String getContactDisplayName(Context ctx, String phoneNumber) {
        String contactName = EMPTY;
        Cursor cursor = null;
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            try {
                // The number is URI-encoded so characters such as + or # stay inside one path
                // segment.
                Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
                cursor = ctx.getContentResolver().query(uri, new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    contactName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        
        return contactName;
    }
    
    public long getContactId() {
        return contactId;
    }
    
    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    
    public String getEmailAddress() {
        return emailAddress;
    }
    
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    @Override
    public String toString() {
        // The text form is the name alone, so an item built from a number only prints as an empty
        // string.
        return contactName;
    }

    @Override
    public ContactItem fromCursor(Cursor cursor) {
        // The cursor must be on a row; if it lacks the number or name column,
        // getColumnIndexOrThrow throws IllegalArgumentException.
        setPhoneNumber(cursor.getString(cursor.getColumnIndexOrThrow(_NUMBER)));
        setContactName(cursor.getString(cursor.getColumnIndexOrThrow(_NAME)));
        return this;
    }

    @Override
    public ContentValues getContentValues() {
        // Holds only the two stored columns, matching what fromCursor reads back.
        ContentValues values = new ContentValues();
        values.put(_NUMBER, getPhoneNumber());
        values.put(_NAME, getContactName());
        return values;
    }

    @Override
    public JSONObject toJSON() {
        return new JSONObject();
    }

    @Override
    public ContactItem fromJSON(JSONObject jsonObject) {
        return this;
    }
}
