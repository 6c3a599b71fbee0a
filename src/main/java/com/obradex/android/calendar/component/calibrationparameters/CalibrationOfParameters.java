/*
 * Static validators for configuration values. Each returns false instead of throwing, and null
 * never passes.
 */
package com.obradex.android.calendar.component.calibrationparameters;

import android.util.Patterns;
import android.webkit.URLUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The value checks behind VerificationOfBiometricData.
 */
public class CalibrationOfParameters {

    public static boolean detectWhetherTheStringIsSingleOrRange(String value) {
        return "single".equals(value) || "range".equals(value);
    }

    public static boolean detectWhetherTheStringIsPickerOrDisplay(String value) {
        return "picker".equals(value) || "display".equals(value);
    }

    /**
     * An http or https address.
     */
    public static boolean checkURLFormat(String url) {
        return URLUtil.isNetworkUrl(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * A real day written yyyy-MM-dd; null is no date.
     */
    public static boolean checkWhetherItIsADate(String date) {
        // The pattern enforces the exact shape first, so forms with single-digit months or days
        // fail before parsing.
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return false;
        }
        // A new formatter on each call, because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Strict parsing rejects days that do not exist, such as month 13 or day 30 of February,
        // instead of rolling them over.
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
