/*
 * Checks a parameter map for the calendar component and returns the first error message found, or
 * an empty string when every entry passes. traversalJudgmentData walks the map's keys and hands
 * each key, its value and the whole map to judgingDataType. That method sorts the key by
 * case-insensitive name into a date, string, number, boolean, date-list or URL group and applies
 * that group's check. Keys outside these groups are errors. Most messages are the key followed by
 * PARAMERER_ERROR, while selectedDates count mismatches carry their own text; date and URL formats
 * are judged by CalibrationOfParameters.
 */
package com.obradex.android.calendar.component.calibrationparameters;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VerificationOfBiometricData {

    /**
     * Suffix appended to the failing key to build most error messages, e.g. "width" followed by
     * this text.
     */
    private static final String PARAMERER_ERROR = "参数错误";

    public static String verificationOfBiometricData(HashMap data) {
        // Entry point with the same result as traversalJudgmentData.
        return traversalJudgmentData(data);
    }

    /**
     * 遍历参数并逐个校验键值,返回第一个错误提示
     */
    public static String traversalJudgmentData(HashMap data) {
        // Stays "" for an empty map, so a map with no entries reports no error.
        String judgingResult = "";
        Set<String> keys = data.keySet();
        // HashMap iteration order is unspecified, so when several entries are invalid, which one's
        // error is returned depends on that order.
        for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
            String key = it.next();
            judgingResult = judgingDataType(key, data.get(key), data);
            // Stop at the first non-empty message; the remaining keys are not checked.
            if (!TextUtils.isEmpty(judgingResult)) {
                break;
            }
        }
        return judgingResult;
    }

    /**
     * 判断类型是否传递正确
     */
    public static String judgingDataType(String key, Object typeData, HashMap data) {
        // Any exception thrown by the checks below, such as a failing cast, is caught at the end
        // and reported as an error for this key.
        try {
            // 如果存在日期key
            if (doesItContainTheCurrentKey(key)) {
                // The null test runs before the value's toString is used, since toString on null
                // would throw.
                String whetherContainNullOBjects = checkWhetherHashHasNullObjects(key, typeData);
                if (!TextUtils.isEmpty(whetherContainNullOBjects)) {
                    return key + PARAMERER_ERROR;
                }
                // 判断传值是否为合法日期
                boolean isItAdate = determineWhetherItIsADateType(key, typeData);
                if (!isItAdate) {
                    return key + PARAMERER_ERROR;
                }

            } else if (stringType(key)) {
                // 判断字符串类型的传值是否为约定的取值
                String whetherContainNullOBjects = checkWhetherHashHasNullObjects(key, typeData);
                if (!TextUtils.isEmpty(whetherContainNullOBjects)) {
                    return key + PARAMERER_ERROR;
                }
                // pickerMode and calendarMode are the only string keys; each goes to a different
                // CalibrationOfParameters check on its string form.
                if ("pickerMode".equalsIgnoreCase(key)) {
                    boolean valid = CalibrationOfParameters.detectWhetherTheStringIsSingleOrRange(
                        typeData.toString());
                    if (!valid) {
                        return key + PARAMERER_ERROR;
                    }
                } else {
                    boolean valid = CalibrationOfParameters.detectWhetherTheStringIsPickerOrDisplay(
                        typeData.toString());
                    if (!valid) {
                        return key + PARAMERER_ERROR;
                    }
                }

            } else if (numberType(key)) {
                String whetherContainNullOBjects = checkWhetherHashHasNullObjects(key, typeData);
                if (!TextUtils.isEmpty(whetherContainNullOBjects)) {
                    return key + PARAMERER_ERROR;
                }
                // Any Number subclass passes, e.g. Integer 10 or Double 1.5, while the string "10"
                // fails.
                if (!(typeData instanceof Number)) {
                    return key + PARAMERER_ERROR;
                }
            } else if (booleanType(key)) {
                String whetherContainNullOBjects = checkWhetherHashHasNullObjects(key, typeData);
                if (!TextUtils.isEmpty(whetherContainNullOBjects)) {
                    return key + PARAMERER_ERROR;
                }
                // Only an actual Boolean passes; the string "true" fails.
                if (!(typeData instanceof Boolean)) {
                    return key + PARAMERER_ERROR;
                }
            } else if (objectType(key)) {
                // Both list keys reject null and inspect the value's string form before casting it
                // to a list of maps.
                if ("selectedDates".equalsIgnoreCase(key)) {
                    if (typeData == null) {
                        return key + PARAMERER_ERROR;
                    }
                    String whetherContainNullOBjects = checkWhetherHashHasNullObjects(key, typeData);
                    if (!TextUtils.isEmpty(whetherContainNullOBjects)) {
                        return key + PARAMERER_ERROR;
                    }
                    if (!(typeData.toString().contains("["))
                        && !(typeData.toString().contains("date"))
                        && !(typeData.toString().contains("]"))) {
                        return key + PARAMERER_ERROR;
                    }
                    List<Map<String, String>> selectedDates;
                    try {
                        selectedDates = (List<Map<String, String>>) typeData;
                    } catch (Exception e) {
                        return key + PARAMERER_ERROR;
                    }
                    // The key is matched in any letter case, as the key checks do.
                    Object pickerMode = null;
                    // Scanning the whole map finds pickerMode even when the outer loop has not
                    // reached its entry yet.
                    for (Object dataKey : data.keySet()) {
                        if ("pickerMode".equalsIgnoreCase(String.valueOf(dataKey))) {
                            pickerMode = data.get(dataKey);
                        }
                    }
                    // Examples: 0 or 3 entries give the generic error; pickerMode "single" with 2
                    // gives the single-date message; "range" with 1 gives the range message; no
                    // pickerMode with 2 gives the range message; no pickerMode with 1 goes on to
                    // the date check. Mode values are compared case-sensitively.
                    int selectDatesLength = selectedDates.size();
                    if (selectDatesLength < 0 || selectDatesLength > 2) {
                        return key + PARAMERER_ERROR;
                    } else if (selectedDates.size() == 0) {
                        return key + PARAMERER_ERROR;
                    } else if (pickerMode != null && "single".equals(pickerMode.toString())
                        && selectDatesLength != 1) {
                        return key + "单个日期选择dateArray只能传单个日期";
                    } else if (pickerMode != null && "range".equals(pickerMode.toString())
                        && selectDatesLength != 2) {
                        return key + "区间选择dateArray只能传两个日期";
                    } else if (pickerMode == null && selectDatesLength == 2) {
                        return key + "区间选择dateArray只能传两个日期";
                    }
                    // Each entry's date string is validated only after the count rules pass; false
                    // marks the list as selectedDates.
                    String judgeDatesError = judgeDisabledDatesAndDateArray(key, typeData, false);
                    if(!TextUtils.isEmpty(judgeDatesError)){
                        return judgeDatesError;
                    }
                } else if ("disabledDates".equalsIgnoreCase(key)) {
                    if (typeData == null) {
                        return key + PARAMERER_ERROR;
                    }
                    String whetherContainNullOBjects = checkWhetherHashHasNullObjects(key, typeData);
                    if (!TextUtils.isEmpty(whetherContainNullOBjects)) {
                        return key + PARAMERER_ERROR;
                    }
                    if (!(typeData.toString().contains("["))
                        && !(typeData.toString().contains("date"))
                        && !(typeData.toString().contains("]"))) {
                        return key + PARAMERER_ERROR;
                    }
                    // This cast has no local catch. A non-List value throws and reaches the outer
                    // catch, which reports the key as an error.
                    List<Map<String, String>> disabledDates = (List<Map<String, String>>) typeData;
                    // An empty disabledDates list is an error; no upper bound applies to its
                    // length.
                    if (disabledDates.size() == 0) {
                        return key + PARAMERER_ERROR;
                    }
                    String judgeDatesError = judgeDisabledDatesAndDateArray(key, typeData, true);
                    if(!TextUtils.isEmpty(judgeDatesError)){
                        return judgeDatesError;
                    }
                }
            } else if (key.equalsIgnoreCase("metadataUrl")) {
                // 当传值类型是字符串url路径时
                String whetherContainNullOBjects = checkWhetherHashHasNullObjects(key, typeData);
                if (!TextUtils.isEmpty(whetherContainNullOBjects)) {
                    return key + PARAMERER_ERROR;
                }
                // The URL check runs on the string form, after the null test has ruled out a null
                // value.
                boolean isItUrl = CalibrationOfParameters.checkURLFormat(typeData.toString());
                if (!isItUrl) {
                    return key + PARAMERER_ERROR;
                }
            } else {
                // A key in none of the groups above makes the whole map fail.
                return key + PARAMERER_ERROR;
            }
        } catch (Exception e) {
            // The exception is printed and logged before being turned into an error message for
            // this key.
            e.printStackTrace();
            Log.i("judgingDataType", "e" + e.getMessage());
            return key + PARAMERER_ERROR;
        }
        return "";
    }

    /**
     * 判断数组里面的日期是否规范
     */
    public static String judgeDisabledDatesAndDateArray(String key, Object typeData, boolean isDisabledDate) {
        ArrayList<HashMap<String, String>> dateArray;
        try {
            dateArray = (ArrayList<HashMap<String, String>>) typeData;
        } catch (Exception e) {
            return key + PARAMERER_ERROR;
        }
        String errorData = "";
        // Reads each element's "date" entry and validates it, stopping at the first invalid one;
        // an empty list returns "", though both callers reject empty lists first.
        for (int i = 0; i < dateArray.size(); i++) {
            String dateString = ((Map<String, String>) dateArray.get(i)).get("date");
            boolean whetherItIsADate = CalibrationOfParameters.checkWhetherItIsADate(dateString);
            if (!whetherItIsADate) {
                if (isDisabledDate) {
                    errorData = key + PARAMERER_ERROR;
                    break;
                } else {
                    errorData = key + PARAMERER_ERROR;
                    break;
                }
            }
        }
        return errorData;
    }

    /**
     * 判断日期是否合法
     */
    public static boolean determineWhetherItIsADateType(String key, Object typeData) {
        // Judges the value through its toString, so a non-String value is checked by its string
        // form.
        boolean isItAdate = CalibrationOfParameters.checkWhetherItIsADate(typeData.toString());
        return isItAdate;
    }

    /**
     * 判断是不是日期类型
     */
    public static boolean doesItContainTheCurrentKey(String key) {
        // Every key-group test uses equalsIgnoreCase, so "MINPICKERDATE" and "minPickerDate" fall
        // in the same group.
        return "minCalendarDate".equalsIgnoreCase(key)
            || "maxCalendarDate".equalsIgnoreCase(key)
            || "minPickerDate".equalsIgnoreCase(key)
            || "maxPickerDate".equalsIgnoreCase(key);
    }

    /**
     * 判断是不是数字
     */
    public static boolean numberType(String key) {
        return "x".equalsIgnoreCase(key)
            || "y".equalsIgnoreCase(key)
            || "width".equalsIgnoreCase(key)
            || "height".equalsIgnoreCase(key);
    }

    /**
     * 判断是不是字符串
     */
    public static boolean stringType(String key) {
        return "pickerMode".equalsIgnoreCase(key) || "calendarMode".equalsIgnoreCase(key);
    }

    /**
     * 判断是不是布尔值
     */
    public static boolean booleanType(String key) {
        return "isShowTop".equalsIgnoreCase(key) || "showWork".equalsIgnoreCase(key);
    }

    /**
     * 判断是不是数组
     */
    public static boolean objectType(String key) {
        return "selectedDates".equalsIgnoreCase(key) || "disabledDates".equalsIgnoreCase(key);
    }

    /**
     * 判断对像里面是否有空的对像
     */
    public static String checkWhetherHashHasNullObjects(String key, Object typeData) {
        // Fails for a null key, a key spelled "null" in any case, or a null value; otherwise ""
        // signals a pass.
        if (key == null
            || "null".equalsIgnoreCase(key)
            || (typeData == null)) {
            return key + PARAMERER_ERROR;
        }
        return "";
    }
}
