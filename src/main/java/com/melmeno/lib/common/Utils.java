/*
 * Reads a text file from the app's assets as UTF-8 and returns its whole content as one string.
 */
package com.melmeno.lib.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Utils {

    /** 获取assets目录下的文本内容
     * @param fileName 文件名
     * @param context android 上下文
     * @return 文件的文本内容
     */
    protected static String getFromAssets(String fileName, Context context){
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;

        String result = "";
        try {
            inputReader = new InputStreamReader(
                    context.getResources().getAssets().open(fileName), "UTF-8");
            bufReader = new BufferedReader(inputReader);
            String line = "";
            // Lines are appended without their line breaks, so a file holding "a", a newline and
            // "b" comes back as "ab".
            while ((line = bufReader.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }finally{
            // Closing the BufferedReader also closes the reader and asset stream it wraps.
            try {
                if(bufReader!=null){
                    bufReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
