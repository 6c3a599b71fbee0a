/*
 * Implements the SDK's key-value storage on StoragePreferences. The synchronous methods commit and
 * return the outcome directly. The Async variants check input on the caller's thread, then run the
 * commit on AsyncTask's default executor and report to an optional listener from that background
 * thread. Results carry the key and, for reads only, the stored value.
 */
package com.alibaba.dynamicconfigadapter.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.dynamic.action.adapter.StorageAdapter;
import com.alibaba.dynamic.data.StorageResultData;
import com.alibaba.dynamicconfigadapter.storage.StoragePreferences;

public class DefaultStorageAdapter implements StorageAdapter {
    private static final String TAG = "DefaultStorageAdapterImpl";
    private final StoragePreferences sharedPrefsWrapper;

    public DefaultStorageAdapter(Context context) {
        this.sharedPrefsWrapper = new StoragePreferences(context);
    }

    @Override
    public boolean setItem(String key, String data) {
        // A null key or null data is refused with false, but an empty string is accepted here,
        // unlike setItemAsync, which also rejects empty values.
        if (key == null || data == null) {
            return false;
        }
        return sharedPrefsWrapper.edit().putString(key, data).commit();
    }

    @Override
    public void setItemAsync(final String key, final String value, final OnResultReceivedListener listener) {
        // The value goes through the key check, so a null or empty value fails at once. Because a
        // failing key check short-circuits, the listener hears only one failure.
        if (!this.checkKeyValid(key, listener) || !this.checkKeyValid(value, listener))
            return;

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = sharedPrefsWrapper.edit().putString(key, value).commit();
                if (null != listener) {
                    // The result holds only the key; the written value is not echoed back.
                    listener.onReceived(success, buildResultByKey(key));
                }
            }
        });
    }

    @Override
    public String getItem(String key) {
        return sharedPrefsWrapper.getString(key, null);
    }

    @Override
    public void getItemAsync(final String key, final OnResultReceivedListener listener) {
        if (!checkKeyValid(key, listener))
            return;

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Run in background thread, got value
                String value = sharedPrefsWrapper.getString(key, null);
                if (null != listener) {
                    // Here success means the key exists, so an absent key gives false with null
                    // data rather than an error.
                    listener.onReceived(null != value, buildResultData(key, value));
                }
            }
        });
    }

    @Override
    public boolean removeItem(String key) {
        return sharedPrefsWrapper.edit().remove(key).commit();
    }

    @Override
    public void removeItemAsync(final String key, final OnResultReceivedListener listener) {
        if (!checkKeyValid(key, listener))
            return;

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = sharedPrefsWrapper.edit().remove(key).commit();
                if (null != listener) {
                    listener.onReceived(success, buildResultByKey(key));
                }
            }
        });
    }

    @Override
    public void removeAll(final OnResultReceivedListener listener) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Clears every entry, and the listener receives a null result, so it must not read
                // key or data from it.
                boolean success = sharedPrefsWrapper.edit().clear().commit();
                if (null != listener) {
                    listener.onReceived(success, null);
                }
            }
        });
    }

    @Override
    public boolean contains(String key) {
        return sharedPrefsWrapper.contains(key);
    }


    /**
     * Ensure the key is valid
     *
     * @return true when valid, false when invalid.
     */
    private boolean checkKeyValid(String key, OnResultReceivedListener listener) {
        boolean valid = false;
        // Null and empty keys both fail, and the listener is called synchronously on the caller's
        // thread before this returns false.
        if (TextUtils.isEmpty(key)) {
            if (null != listener) {
                listener.onReceived(false, null);
            }
        } else {
            valid = true;
        }
        return valid;
    }

    private StorageResultData buildResultByKey(String key) {
        return buildResultData(key, null);
    }

    private StorageResultData buildResultData(String key, String data) {
        StorageResultData result = new StorageResultData();
        result.key = key;
        result.data = data;
        return result;
    }

}
