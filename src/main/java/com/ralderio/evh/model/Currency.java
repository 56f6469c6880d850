/*
 * Parses currency entries of the form code - name from the currency_type string array resource and
 * finds one in a list by exact name or code. build and toString use the same hyphen separator, so
 * a parsed entry prints back in code - name form unless its name and code are equal.
 */
package com.ralderio.evh.model;

import android.content.Context;

import io.cytalor.dialer.R;

import java.util.ArrayList;
import java.util.List;

public class Currency {
    private String code;
    private String name;

    public Currency(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public static List<Currency> getAllCurrencies(Context context) {
        List<Currency> list = new ArrayList<>();
        if (context != null) {
            for (String item : context.getResources().getStringArray(R.array.currency_type)) {
                Currency currency = build(item);
                if (currency != null) {
                    list.add(currency);
                }
            }
        }
        return list;
    }

    /**
     * Exact, case-sensitive match on name or code. No match or null input returns 0, so the first
     * entry is the fallback.
     */
    public static int findPosition(List<Currency> list, String key) {
        if (list != null && key != null) {
            for (int i = 0; i < list.size(); i++) {
                Currency currency = list.get(i);
                if (currency.getName().equals(key) || currency.getCode().equals(key)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public static Currency build(String source) {
        try {
            // Limit 2 splits only at the first hyphen: "ABC - Some - Name" gives code "ABC" and
            // name "Some - Name". A null source, or one without a hyphen, throws inside the try
            // and yields null.
            String[] arr = source.split("\\s*-\\s*", 2);
            return new Currency(arr[0].trim(), arr[1].trim());
        }
        catch (Exception ignore) {
            // Malformed entry
        }
        return null;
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

    @Override
    public String toString() {
        if (name.equalsIgnoreCase(code)) {
            return name;
        }
        return code + " - " + name;
    }
}
