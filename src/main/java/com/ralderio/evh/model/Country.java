/*
 * Holds one country entry parsed from the countries string array resource and finds entries in a
 * list of them. getAllCountries splits each resource string into iso, code, name and display name,
 * and gives every entry the showCode flag that toString later reads.
 */
package com.ralderio.evh.model;

import android.content.Context;

import io.cytalor.dialer.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Country implements Serializable {
    private String iso;
    private String code;
    private String name;
    private String displayName;
    /**
     * Set only by getAllCountries; a Country built directly keeps false and prints without its
     * code.
     */
    private boolean canShowCode;

    public Country(String iso, String code, String name, String displayName) {
        this.iso = iso;
        this.code = code;
        this.name = name;
        this.displayName = displayName;
    }

    /**
     * Matches key case-insensitively against code, iso, name or display name and returns the first
     * matching index. No match, a null list or a null key returns 0, the same result as a match on
     * the first entry.
     */
    public static int findPosition(List<Country> list, String key) {
        if (list != null && key != null) {
            for (int i = 0; i < list.size(); i++) {
                Country country = list.get(i);
                if (country.getCode().equalsIgnoreCase(key) || country.getIso().equalsIgnoreCase(key) ||
                        country.getName().equalsIgnoreCase(key) || country.getDisplayName().equalsIgnoreCase(key)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public static List<Country> getAllCountries(Context context) {
        return getAllCountries(context, true);
    }

    public static List<Country> getAllCountries(Context context, boolean showCode) {
        List<Country> list = new ArrayList<>();
        if (context != null) {
            for (String source : context.getResources().getStringArray(R.array.countries)) {
                try {
                    // Limit 4 keeps later commas in the display name: "a , b,c, d, e" gives "a",
                    // "b", "c" and "d, e". A string with fewer than four parts throws on arr[3],
                    // and the entry is skipped.
                    String[] arr = source.split("\\s*,\\s*", 4);
                    Country country = new Country(arr[0], arr[1], arr[2], arr[3]);
                    country.canShowCode = showCode;
                    list.add(country);
                } catch (Exception ignore) {
                    // Skip malformed entries
                }
            }
        }
        return list;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    @Override
    public String toString() {
        // With code "12", display name "X" and showCode on, this prints "X ( 12 )"; an empty code
        // prints the display name alone.
        if (!code.isEmpty() && canShowCode) {
            return displayName + " ( " + code + " )";
        }
        return displayName;
    }
}
