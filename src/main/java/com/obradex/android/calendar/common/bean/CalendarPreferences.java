package com.obradex.android.calendar.common.bean;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 从SharedPreferences中读取保存的日期
 */
public class CalendarPreferences {

    public static String loadSavedSelection(Context context) {
        // The same string names both the file and the key. Returns an empty string when nothing
        // is saved.
        SharedPreferences sp = context.getSharedPreferences(
                "com.obradex.mobile.androidmucalendar.calendarlibrary", Context.MODE_PRIVATE);
        String selectedDate = sp.getString(
                "com.obradex.mobile.androidmucalendar.calendarlibrary", "");
        return selectedDate;

    }
}
