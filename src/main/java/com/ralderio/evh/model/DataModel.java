/*
 * Defines the contract each model class implements to move between database cursors, ContentValues
 * and JSON, and supplies shared helpers for null handling. The default column readers tolerate
 * missing columns. getGson builds a Gson instance whose String adapter turns null into EMPTY in
 * both directions.
 */
package com.ralderio.evh.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;

public interface DataModel<T>  extends Serializable {

    String EMPTY = "";

    T fromCursor(Cursor cursor);

    ContentValues getContentValues();

    JSONObject toJSON();

    T fromJSON(JSONObject source);

    /**
     * Treats the literal text "null", in any case, as missing: null and "NULL" give EMPTY, while "
     * Ann " gives "Ann".
     */
    default String nullToEmpty(String value) {
        if (value == null || "null".equalsIgnoreCase(value)) {
            return EMPTY;
        }

        return value.trim();
    }

    /**
     * A new Gson is built on every call. serializeNulls keeps null non-string fields in the
     * output. The adapter writes null strings as "" and reads JSON null as EMPTY, and nextString
     * returns a JSON number as its text.
     */
    default Gson getGson() {
        return new GsonBuilder()
                .serializeNulls()
                .registerTypeAdapter(String.class, new TypeAdapter<String>() {
                    @Override
                    public void write(JsonWriter out, String value) throws IOException {
                        out.value(value == null ? EMPTY : value);
                    }

                    @Override
                    public String read(JsonReader in) throws IOException {
                        if (in.peek() == JsonToken.NULL) {
                            return EMPTY;
                        } else {
                            return in.nextString();
                        }
                    }
                })
                .create();
    }

    /**
     * The column's text, or null when the value is SQL NULL or the cursor lacks the column.
     */
    default String getString(Cursor cursor, String column) {
        // getColumnIndex returns -1 for an unknown column, so a missing column gives null here
        // instead of the exception that getColumnIndexOrThrow raises.
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * The column's number, or null when the value is SQL NULL or the cursor lacks the column.
     */
    default Integer getInteger(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getInt(index);
    }

    /**
     * As getInteger, with 0 in place of null.
     */
    default int getInt(Cursor cursor, String column) {
        Integer value = getInteger(cursor, column);
        // A SQL NULL, a missing column and a stored 0 all return 0.
        return value == null ? 0 : value;
    }
}
