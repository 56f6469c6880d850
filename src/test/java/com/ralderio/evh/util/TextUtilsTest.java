/*
 * Checks each TextUtils rule with a passing case and its edge cases: null input, blank or padded
 * text, and the word null in any letter case.
 */
package com.ralderio.evh.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sign-in and sign-up forms rest on these rules. */
@RunWith(RobolectricTestRunner.class)
public class TextUtilsTest {

    @Test
    public void emailMustBeAnAddress() {
        assertTrue(TextUtils.validateEmail("sales.lead@example.com"));
        assertFalse(TextUtils.validateEmail("sales.lead@"));
        // Null is rejected rather than throwing.
        assertFalse(TextUtils.validateEmail(null));
    }

    @Test
    public void passwordNeedsSixCharactersAfterTrimming() {
        assertTrue(TextUtils.validatePassword("secret"));
        // "  abc  " trims to three characters, so padding cannot make up the six.
        assertFalse(TextUtils.validatePassword("  abc  "));
        assertFalse(TextUtils.validatePassword("      "));
        assertFalse(TextUtils.validatePassword(null));
    }

    @Test
    public void inputFilterKeepsTheAllowedCharactersOfTheChangedRangeAlone() {
        SpannableStringBuilder name = new SpannableStringBuilder("Ann ");
        name.setFilters(TextUtils.getInputFilter());
        // replace inserts only source indices 1 up to 9, "O'Neil#!", so the outer x and y never
        // reach the filter; the filter then drops "#" and keeps "!".
        name.replace(4, 4, "xO'Neil#!y", 1, 9);
        assertEquals("Ann O'Neil!", name.toString());
    }

    @Test
    public void theTextNullCountsAsEmpty() {
        assertTrue(TextUtils.isNull("NULL"));
        assertTrue(TextUtils.isNull("   "));
        // Only the whole word counts; a longer word that starts with Null is real text.
        assertFalse(TextUtils.isNull("Nullarbor"));
        assertTrue(TextUtils.nullToEmpty("null").isEmpty());
    }
}
