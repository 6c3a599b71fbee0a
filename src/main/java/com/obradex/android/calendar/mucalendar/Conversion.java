/*
 * Converts between yyyy-MM-dd strings, millisecond timestamps and Date objects, and builds a map
 * of special-date beans keyed by parsed Date. listConvertedToMap parses each bean's date string
 * through LocalToGTM, so every key is midnight in the default time zone. judge then looks up a
 * Date in that map. Because Date equality compares milliseconds, a lookup only matches when its
 * Date is also exactly midnight local time.
 */
package com.obradex.android.calendar.mucalendar;

import android.text.TextUtils;

import com.obradex.android.calendar.component.model.GsonModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class Conversion {
	/**
	 * Parses a yyyy-MM-dd string in the default time zone.
	 *
	 * @return Date, or null if the string is empty or cannot be parsed
	 */
	public static Date  LocalToGTM(String LocalDate) {
	   // Empty or null input returns null before any formatter is built.
	   if (TextUtils.isEmpty(LocalDate)){
		   return null;
	   }
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		if (LocalDate == null)
			return null;
		else
			try {
				sdf.setTimeZone(TimeZone.getDefault());
				Date date = sdf.parse(LocalDate);
				sdf.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
				return date;
			} catch (Exception e) {
				e.printStackTrace();
			}

		return null;
	}

	/**
	 * @param time timestamp in milliseconds
	 * @return 	String (yyyy-MM-dd)
	 *
	 */
	public	 static  String greenTimeConversionyyyymmdd(String time){
		// A non-numeric string throws NumberFormatException, which is not caught here. Only a
		// ParseException leads to the null result.
		Long timeLong =Long.parseLong(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		String result=null;
		try {
			// Formatting and then re-parsing drops the time of day, so the result is the local
			// calendar date of the timestamp.
			date = sdf.parse(sdf.format(timeLong));
			result = sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static HashMap<Date, GsonModel.SpecialDatesBean> listConvertedToMap(GsonModel specialDates) {
		try {
			if (specialDates == null || specialDates.getSpecialDates() == null)
				return null;
			HashMap<Date, GsonModel.SpecialDatesBean> specialDatesMap = new HashMap<>();
			specialDatesMap.clear();
			// If two beans share a date, the later one overwrites the earlier. An unparseable date
			// becomes the single null key.
			for (int i = 0; i < specialDates.getSpecialDates().size(); i++)
				specialDatesMap.put(LocalToGTM(specialDates.getSpecialDates().get(i).getDate()), specialDates.getSpecialDates().get(i));
			return specialDatesMap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * 获取上一年第一天
	 * @param enDate
	 * @return Date, or enDate if the result cannot be parsed
	 */
	public static Date getPreviousYearFirst(Date enDate) {
		SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
		String years = yearFormat.format(enDate);
		// For example, a date in 2024 gives 2023, and the result is 2023-01-01 00:00 in the
		// default zone.
		int years_value = Integer.parseInt(years);
		years_value--;
		String fristStr = years_value + "-01-01";
		Date dateFrom = enDate;
		try {
			dateFrom = new SimpleDateFormat("yyyy-MM-dd").parse(fristStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateFrom;
	}
	/**
	 * 获取下一年最后一天
	 */
	public static Date getNextYearEnd(Date enDate){
		Calendar curr = Calendar.getInstance();
		curr.setTime(enDate);
		curr.set(Calendar.YEAR, curr.get(Calendar.YEAR) + 1); // 当前日期加一年
		GregorianCalendar gc = (GregorianCalendar) Calendar.getInstance();
     	gc.setTime(curr.getTime());
     	int year=gc.get(Calendar.YEAR);
        // The time of day from enDate is kept, so 2024-03-15 10:30 gives 2025-12-31 10:30.
        gc.set(year, Calendar.DECEMBER, 31);
     	return gc.getTime();
	}
	public static Date  stampToDate(){
		long lt = System.currentTimeMillis();
		Date date = new Date(lt);
		return  date;
	}

	// 判断字符串是否全部由数字组成
	public static boolean  isNumericZidai(String str){
		for(int i = 0; i <str.length(); i++){
			System.out.println(str.charAt(i));
			if(!Character.isDigit(str.charAt(i))){
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the bean's isWork value when the date is a key, and an empty string when the map is
	 * null or the date is absent.
	 */
	public static String judge(HashMap<Date, GsonModel.SpecialDatesBean> specialDatesHashMap, Date date){
		if(specialDatesHashMap!=null)
		{
			if (specialDatesHashMap.containsKey(date)) {
				return specialDatesHashMap.get(date).isWork();
			}
		}
		return "";
	}
}
