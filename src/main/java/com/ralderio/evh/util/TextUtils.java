/*
 * String helpers for input filtering, null and blank tests, joining, splitting, simple validation
 * and a random number. The null tests treat the literal text "null" in any case as empty,
 * alongside null and blank strings.
 */
package com.ralderio.evh.util;

import android.text.InputFilter;
import android.util.Patterns;

import java.util.Random;

public class TextUtils {
    private TextUtils() {

    }

    public static InputFilter[] getInputFilter() {
        // Every character of the changed range other than word characters, whitespace, and
        // - . ( ' ! ) is removed.
        // Returning the filtered text even when nothing was removed is still a valid replacement.
        InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> source.subSequence(start, end).toString().replaceAll("[^\\w\\s\\-\\.\\('!\\)]", "");
        return new InputFilter[]{inputFilter};
    }

    public static boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNull(String str) {
        // "NULL" and "   " both count as null here, but " null " does not, because the comparison
        // happens before trimming.
        return str == null || "null".equalsIgnoreCase(str) || str.trim().isEmpty();
    }

    public static String nullToEmpty(String str) {
        // Example: "NULL" becomes "" and "  a " becomes "a".
        if (str == null || "null".equalsIgnoreCase(str)) return "";
        return str.trim();
    }

    public static boolean isNotNull(String str) {
        return !isNull(str);
    }

    public static String join(CharSequence delimiter, Object[] tokens) {
        return android.text.TextUtils.join(delimiter, tokens);
    }

    public static String join(CharSequence delimiter, Iterable tokens) {
        return android.text.TextUtils.join(delimiter, tokens);
    }

    public static String[] split(String text, String expression) {
        return android.text.TextUtils.split(text, expression);
    }

    public static boolean validatePassword(String password) {
        // Length is counted after trimming, so "  abc   " fails and " abcdef" passes.
        return password != null && password.trim().length() >= 6;
    }

    public static boolean validateEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean validateMobile(String mobile) {
        return mobile != null && Patterns.PHONE.matcher(mobile).matches();
    }

    public static int getRandomNumber() {
        Random rand = new Random();
        // nextInt(100000) gives 0 to 99999, so the result runs from 1 to 100000 inclusive.
        return rand.nextInt(100000) + 1;
    }
}
