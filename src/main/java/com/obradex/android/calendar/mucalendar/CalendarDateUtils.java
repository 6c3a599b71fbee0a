/*
 * Static date helpers for the calendar: parsing yyyy-MM-dd strings, formatting millisecond strings
 * back to that pattern, indexing holiday items by parsed date, finding the year end after next,
 * and testing a string for digits. MonthView uses formatMillis to match a cell's date against an
 * item's date string, and isDigitsOnly to decide whether a selected cell shows a plain number or
 * replacement text.
 */
package com.obradex.android.calendar.mucalendar;

import android.text.TextUtils;

import com.obradex.android.calendar.common.bean.HolidayData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarDateUtils {

    public static Date parseDate(String strDate) {

        Date result = null;
        // Null or empty input returns null without parsing; a string that fails to parse also
        // yields null, after the stack trace is printed.
        if (TextUtils.isEmpty(strDate)) {
            return result;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
                Locale.ENGLISH);
        if (strDate != null) {
            try {
                format.setTimeZone(TimeZone.getDefault());
                result = format.parse(strDate);
                format.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String formatMillis(String millis) {
        //毫秒转日期字符串
        Long millisValue = Long.parseLong(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = null;
        try {
            // Formats in the default time zone, and the parse-and-format round trip gives back the
            // same yyyy-MM-dd string. A non-numeric argument throws NumberFormatException from
            // parseLong, which is not caught.
            dateString = sdf.format(sdf.parse(sdf.format(millisValue)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * 以解析出的日期为key建立Map，出错时返回null
     */
    public static HashMap<Date, HolidayData.DayItem> buildDateMap(HolidayData list) {
        HashMap<Date, HolidayData.DayItem> hashMap = null;
        try {
            if (list != null && list.getItems() != null) {
                hashMap = new HashMap<>();
                hashMap.clear();
                for (int i = 0; i < list.getItems().size(); i++) {
                    // Each key is the parsed Date at local midnight; an item with the same date as
                    // an earlier one replaces it, and an unparsable date becomes a null key.
                    hashMap.put(parseDate(list.getItems().get(i).getDate()), list.getItems().get(i));
                }
                return hashMap;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前某一天所在年份的下一年的12月31
     */
    public static Date getLastDayOfNextYear(Date setdate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(setdate);
        int i = calendar.get(Calendar.YEAR) + 1;
        calendar.set(Calendar.YEAR, i);
        Date date2 = calendar.getTime();

        GregorianCalendar gcLast = (GregorianCalendar) Calendar.getInstance();
        gcLast.setTime(date2);
        int year = gcLast.get(Calendar.YEAR);
        // The time of day of setdate is kept and only year, month and day change, so any moment in
        // year Y yields December 31 of Y+1 at that same time.
        gcLast.set(year, Calendar.DECEMBER, 31);
        return gcLast.getTime();
    }


    public static Date getCurrentTime() {
        long millionSeconds = System.currentTimeMillis();
        Date date = new Date(millionSeconds);
        return date;
    }

    public static boolean isDigitsOnly(String s) {
        // An empty string returns true because the loop never runs; a null string throws.
        boolean digitsOnly = true;
        for (int i = 0; i < s.length(); i++) {
            System.out.println(s.charAt(i));
            if(!Character.isDigit(s.charAt(i))){
                digitsOnly = false;
                break;
            }else{
                digitsOnly = true;
            }
        }
        return digitsOnly;
    }
}
