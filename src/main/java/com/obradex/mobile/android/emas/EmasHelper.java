/*
 * Names the asset file aliyun-emas-services.json and provides an instance helper that reads its
 * whole content as UTF-8 text.
 */
package com.obradex.mobile.android.emas;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * the emas helper class
 */

public class EmasHelper {

    private static final String TAG = "EmasHelper";
    private static final String EMAS_CONFIG_FILENAME = "aliyun-emas-services.json";

    public static void loadConfiguration(Context context) {
    }

    /**
     * Joins lines with no separator because readLine strips line endings, so a file with lines "{"
     * and "}" yields "{}"; on any exception it logs and returns null, since inputContent is set
     * only after the loop ends.
     */
    private String readContentFromAssets(Context context) {
        BufferedReader bufferedReader = null;
        String inputContent = null;
        try {
            StringBuilder sb = new StringBuilder();
            InputStreamReader streamReader = new InputStreamReader(context.getResources().getAssets()
                    .open(EMAS_CONFIG_FILENAME), "UTF-8");
            bufferedReader = new BufferedReader(streamReader);

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            inputContent = sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "readContentFromAssets", e);
        } finally {
            // The reader is closed in finally on success and failure alike; an error while closing
            // only logs a warning and does not change the result.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    Log.w(TAG, "readContentFromAssets", e);
                }
            }
        }
        return inputContent;
    }
}
