/*
 * Stores one string in app-private SharedPreferences and reads it back. Both methods use the same
 * file name and key, so getCacheNetworkData returns the value that setCacheNetworkData last
 * stored, or "" when nothing has been stored.
 */
package com.obradex.android.calendar.component.model;

import android.content.Context;
import android.content.SharedPreferences;

public class Store {

    /**
     * set network data caches
     */
    public static void setCacheNetworkData(Context mContext, String data) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(
            "com.obradex.mobile.androidmucalendar.calendarlibrary", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("com.obradex.mobile.androidmucalendar.calendarlibrary", data);
        // commit writes synchronously, and each call replaces the previously stored value.
        editor.commit();
    }

    /**
     * GET the network data cache
     */
    public static String getCacheNetworkData(Context mContext) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(
            "com.obradex.mobile.androidmucalendar.calendarlibrary", Context.MODE_PRIVATE);
        String data = mSharedPreferences.getString("com.obradex.mobile.androidmucalendar.calendarlibrary",
            "");
        return data;
    }
}
