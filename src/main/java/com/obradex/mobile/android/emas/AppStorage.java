/*
 * Saves and reads string values in the app-private SharedPreferences file "application_store";
 * exceptions are logged and swallowed, not thrown.
 */
package com.obradex.mobile.android.emas;

import android.content.Context;
import android.content.SharedPreferences;

import com.obradex.android.logger.LogUtil;
import com.obradex.android.toolkit.utility.StringUtil;

/**
 * 使用application sharePreference存储。
 */

public class AppStorage {

  private static final String TAG = "APPStorage";
  private static final String STORE_NAME = "application_store";

  public static final String KEY_USER_IDENTIFIER = "user_identifier";


  /**
   * A null context or empty key only logs a warning and execution goes on, so a null context makes
   * the next call throw, the catch logs it, and nothing is saved.
   */
  public static void save(Context context, String key, String value) {
    try {
      if (context == null) {
        LogUtil.warn(TAG, "save: context is null");
      }

      if (StringUtil.isEmpty(key)) {
        LogUtil.warn(TAG, "save: key is null");
      }

      SharedPreferences.Editor sharedPreferencesEditor = context
          .getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE).edit();
      sharedPreferencesEditor.putString(key, StringUtil.nvl(value));
      sharedPreferencesEditor.commit();
    } catch (Exception e) {
      LogUtil.error(TAG, "save", e);
    }
  }

  /**
   * Returns "" when the key is absent or when any caught exception occurs, including the one a
   * null context causes.
   */
  public static String read(Context context, String key) {
    String value = "";
    try {
      if (context == null) {
        LogUtil.warn(TAG, "read: context is null");
      }

      if (StringUtil.isEmpty(key)) {
        LogUtil.warn(TAG, "read: key is null");
      }
      value = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE)
          .getString(key, "");
    } catch (Exception e) {
      LogUtil.error(TAG, "read", e);
    }
    return value;
  }

}
