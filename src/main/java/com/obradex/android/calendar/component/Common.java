/*
 * Builds and wires the calendar picker UI and turns the picked days into callback data. A caller
 * reaches the shared instance through getInstance and calls init, or calls initWXMUCalendar, which
 * inflates the layout and then calls init. init sets the year bounds, then initView wires the
 * close button and picks either range or single mode, then the caller's addView runs. Range mode
 * reports days when the done button is tapped, single mode when the picker fires its close
 * callback. In both cases each day becomes a map holding "date" and a "work" flag looked up in
 * cached network data. The stored root view is shared by every button helper, so one of those two
 * entry paths must run before any of them.
 */
package com.obradex.android.calendar.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.obradex.android.calendar.R;
import com.obradex.android.calendar.component.calibrationparameters.CalibrationParameterCallback;
import com.obradex.android.calendar.component.calibrationparameters.VerificationOfBiometricData;
import com.obradex.android.calendar.component.dialog.CalendarDialog;
import com.obradex.android.calendar.component.model.CalendarCallback;
import com.obradex.android.calendar.component.model.GsonModel;
import com.obradex.android.calendar.component.model.SetCalendarDisplayParam;
import com.obradex.android.calendar.component.model.Store;
import com.obradex.android.calendar.mucalendar.CalendarPickerView;
import com.obradex.android.calendar.mucalendar.Conversion;
import com.obradex.android.calendar.mucalendar.MonthCellDescriptor;
import com.obradex.android.calendar.mucalendar.MUDayViewAdapter;
import com.obradex.android.toolkit.utility.JsonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Common {
    /**
     * Picker found inside the root view by initView; the click handlers read its picked or
     * selected days when they fire.
     */
    public CalendarPickerView calendar;
    /**
     * Shared instance returned by getInstance.
     */
    public static Common common;
    /**
     * Set by initData to one year before and one year after the moment it runs.
     */
    private Calendar lastYear, nextYear;
    /**
     * Root view that the button helpers search by id; it is null until initView or
     * initWXMUCalendar assigns it.
     */
    private View view;
    public static final String TAG = "EUExMUCalendar";

    /**
     * Given to the picker in range mode; this class's implementation ignores the list and only
     * re-applies the done button style.
     */
    public interface RangeButtonTransformationCallback {
        void buttonTransformationCallback(List<MonthCellDescriptor> selectedDates);
    }

    /**
     * Given to the picker in single mode; its implementation closes the page and reports the
     * selected day.
     */
    public interface SingleClose {
        void singleclose();
    }

    /**
     * Returns the shared instance and creates it only when the static field is still null, so
     * every later call returns the same object.
     */
    public static Common getInstance() {
        Object object = new Object();
        synchronized (object) {
            if (common == null) {
                synchronized (object) {
                    common = new Common();
                }
            }
        }
        return common;
    }

    /**
     * 初始化数据和视图
     *
     * @param display
     */
    public void init(SetCalendarDisplayParam display, final CalendarCallback callback, Context mContext, View viewMain) {
        // Order matters: year bounds first, then views and listeners, and only then is the caller
        // asked to add the view for this display.
        initData();
        initView(display, callback, mContext, viewMain);
        callback.addView(display);
    }

    public void initData() {
        nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
    }

    /**
     * View must be assigned first, because buttonIsOrShow and the mode set-up methods look up the
     * done button through it.
     */
    public void initView(final SetCalendarDisplayParam display, final CalendarCallback callback, final Context mContext, final View viewMain) {
        this.view = viewMain;
        //setIsShowTop为"false"时不显示顶部栏，不填、""和其他字符串都显示
        view.findViewById(R.id.mu_main_image_close_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is closed before the close notice is sent with an empty string; an
                // exception in either step is only logged.
                try {
                    //关闭内置日历页面
                    callback.closeCalendar(null);
                    //回调通知关闭
                    callback.closeCallBack("");
                } catch (Exception e) {
                    Log.i("initView", "e" + e);
                }

            }
        });
        try {
            calendar = viewMain.findViewById(R.id.calendar_view);
            // A missing or empty url becomes "", so the picker is always given a non-null string.
            String url = "";
            if (!TextUtils.isEmpty(display.getUrl())) {
                url = display.getUrl();
            }
            //内置日历接受网络数据
            calendar.accessingNetworkData(url, mContext, true, callback);

            //判断是否显示收展栏
            if ("false".equals(display.getIsShowTop())) {
                ((RelativeLayout) viewMain.findViewById(R.id.mu_main_title_showhit)).setVisibility(View.GONE);
            } else {
                ((RelativeLayout) viewMain.findViewById(R.id.mu_main_title_showhit)).setVisibility(View.VISIBLE);
            }
            // Only the exact value "range" selects range mode and shows the done button; any other
            // mode, null included, uses single mode and hides it.
            if ("range".equals(display.getPickerMode())) {
                buttonIsOrShow(false);
                rangCommonPart(display, callback, mContext);
            } else {
                buttonIsOrShow(true);
                singleCommonPart(display, callback, mContext);
            }
            //内置日历开启上升效果
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display mDisplay = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            mDisplay.getMetrics(dm);
            int screenHeight = dm.heightPixels;
            // The slide-up runs only when the top bar is shown: it moves the view from one screen
            // height below into place over 300 ms, so a 1920-pixel screen starts 1920 pixels down.
            if (!"false".equals(display.getIsShowTop())) {
                TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0, screenHeight, 0);
                mHiddenAction.setDuration(300);
                viewMain.startAnimation(mHiddenAction);
            }
        } catch (Exception e) {
            // Any failure while setting up the picker is logged, and no error reaches the caller.
            Log.e(TAG, "addView", e);
        }
    }

    /**
     * 展示范围日历共同部分
     *
     * @param display
     * @param callback
     * @param mContext
     */
    public void rangCommonPart(final SetCalendarDisplayParam display, final CalendarCallback callback, final Context mContext) {
        try {
            // The done button is visible and styled before any range is picked; the callback keeps
            // re-applying the same style on each change.
            view.findViewById(R.id.done_button).setVisibility(View.VISIBLE);
            calendar.setButtonTransformationCallback(new Common.RangeButtonTransformationCallback() {
                @Override
                public void buttonTransformationCallback(List<MonthCellDescriptor> selectedDates) {
                    buttonVariableValue();
                }
            });
            buttonVariableValue();
            calendar.setCustomDayView(new MUDayViewAdapter());
            //some of the default selected date
            ArrayList<Date> dates = new ArrayList<>();
            // The preset days from dataArray are converted one by one with LocalToGTM and
            // pre-selected; a null or empty array leaves no days selected.
            calendar.setDecorators(Collections.emptyList());
            if (display.getDataArray() != null && display.getDataArray().size() > 0) {
                for (int i = 0; i < display.getDataArray().size(); i++) {
                    dates.add(Conversion.LocalToGTM(display.getDataArray().get(i).getDate()));
                }
            }
            String minCalendarDate = display.getMinCanlendarDate();
            String maxCalendarDate = display.getMaxCanlendarDate();
            // Empty min or max calendar bounds fall back to dates that Conversion derives from the
            // current time. The picker limits are always passed through LocalToGTM.
            calendar
                    .init(TextUtils.isEmpty(minCalendarDate) ? Conversion.getPreviousYearFirst(Conversion.stampToDate()) : Conversion.LocalToGTM(display.getMinCanlendarDate()),
                            TextUtils.isEmpty(maxCalendarDate) ? Conversion.getNextYearEnd(Conversion.stampToDate()) : Conversion.LocalToGTM(display.getMaxCanlendarDate()),
                            Conversion.LocalToGTM(display.getMinPickerDate()),
                            Conversion.LocalToGTM(display.getMaxPickerDate()), display)
                    .inMode(CalendarPickerView.SelectionMode.RANGE)
                    .withSelectedDates(dates);
            //callback the dates selected
            view.findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Work flags come from network data cached earlier by Store, parsed into
                        // GsonModel and keyed by Date, so judge can look up each picked day.
                        String json = Store.getCacheNetworkData(mContext);
                        GsonModel model = JsonUtil.parseBean(json, GsonModel.class);
                        HashMap<Date, GsonModel.SpecialDatesBean> stringSpecialDatesBeanHashMap = Conversion.listConvertedToMap(model);
                        List<Map<String, Object>> mapList = new ArrayList<>();
                        String startTime = "";
                        String endTime = "";
                        // Index 0 is read before the size check, so no picked day ends in the
                        // catch block, which only logs and sends no callback.
                        Date startDate = calendar.getPickedDates().get(0);
                        startTime = Conversion.greenTimeConversionyyyymmdd(startDate.getTime() + "");
                        Date endDate = null;
                        // With one picked day, the end is that same day. For 12 March alone the
                        // list gets two entries with date 12 March, each with its own lookup.
                        if (calendar != null && calendar.getPickedDates() != null && calendar.getPickedDates().size() == 1) {
                            endDate = calendar.getPickedDates().get(0);
                            endTime = Conversion.greenTimeConversionyyyymmdd(startDate.getTime() + "");
                        } else if (calendar.getPickedDates().size() > 1) {
                            endDate = calendar.getPickedDates().get(1);
                            endTime = Conversion.greenTimeConversionyyyymmdd(endDate.getTime() + "");
                        }
                        searchDate(mapList, startTime, endTime, Conversion.judge(stringSpecialDatesBeanHashMap, startDate), Conversion
                                .judge(stringSpecialDatesBeanHashMap, endDate));
                        Log.i("rangCommonPart", "============");
                        // The list holds one map per non-empty time, so usually two entries, and
                        // is sent with status 0 and an empty message.
                        callback.selected(mapList, 0, "");
                    } catch (Exception e) {
                        Log.w(TAG, "rangCommonPart" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "rangCommonPart" + e.getMessage());
        }
    }

    /**
     * 展示单选日历共同部分
     *
     * @param display
     * @param callback
     * @param mContext
     */
    public void singleCommonPart(final SetCalendarDisplayParam display, final CalendarCallback callback, final Context mContext) {
        // The close callback runs when the picker closes in single mode: the page is closed first,
        // then the first selected day is reported.
        calendar.setCustomDayView(new MUDayViewAdapter());
        calendar.setSingleClose(new SingleClose() {
            @Override
            public void singleclose() {
                try {
                    //关闭整个内置日历页面
                    callback.closeCalendar(null);
                    String json = Store.getCacheNetworkData(mContext);
                    GsonModel model = JsonUtil.parseBean(json, GsonModel.class);
                    HashMap<Date, GsonModel.SpecialDatesBean> stringSpecialDatesBeanHashMap = Conversion.listConvertedToMap(model);
                    Date startDate = calendar.getSelectedDates().get(0);
                    String startTime = Conversion.greenTimeConversionyyyymmdd(startDate.getTime() + "");
                    List<Map<String, Object>> mapList = new ArrayList<>();
                    // A single day yields a one-entry list, for example {date: start time, work:
                    // true} when the cached lookup gives "true".
                    searchDate(mapList, startTime, Conversion.judge(stringSpecialDatesBeanHashMap, startDate));
                    callback.selected(mapList, 0, "");
                } catch (Exception e) {
                    Log.w(TAG, "singleCommonPart" + e.getMessage());
                }
            }
        });
        String minCalendarDate = display.getMinCanlendarDate();
        String maxCalendarDate = display.getMaxCanlendarDate();
        // The bounds follow the same fallback as range mode. The preset day is used only when
        // dataArray holds exactly one entry; otherwise today is selected.
        calendar
                .init(TextUtils.isEmpty(minCalendarDate) ? Conversion.getPreviousYearFirst(Conversion.stampToDate()) : Conversion.LocalToGTM(minCalendarDate),
                        TextUtils.isEmpty(maxCalendarDate) ? Conversion.getNextYearEnd(Conversion.stampToDate()) : Conversion.LocalToGTM(maxCalendarDate),
                        Conversion.LocalToGTM(display.getMinPickerDate()),
                        Conversion.LocalToGTM(display.getMaxPickerDate()), display)
                .inMode(CalendarPickerView.SelectionMode.SINGLE)
                .withSelectedDate(display.getDataArray() != null && display.getDataArray().size() == 1 ? Conversion.LocalToGTM(display.getDataArray().get(0).getDate()) : new Date());
    }

    /**
     * 设置范围展示的确定按钮是否显示
     *
     * @param isOrShow true:隐藏  false:显示
     */
    public void buttonIsOrShow(boolean isOrShow) {
        // The parameter is inverted from its name: true hides the done button and false shows it.
        if (isOrShow) {
            view.findViewById(R.id.done_button).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.done_button).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the start entry and then the end entry, each only when its time string is non-empty, so
     * the list gains zero, one or two maps in that order.
     */
    public void searchDate(List<Map<String, Object>> mapList, String startTime, String endTime, String strStartWork, String strEndWork) {
        if (!TextUtils.isEmpty(startTime)) {
            stringRotationJSON(mapList, startTime, strStartWork);
        }
        if (!TextUtils.isEmpty(endTime)) {
            stringRotationJSON(mapList, endTime, strEndWork);
        }
    }

    /**
     * Single-day form of searchDate: it adds at most one map.
     */
    public void searchDate(List<Map<String, Object>> mapList, String startTime, String strWork) {
        if (!TextUtils.isEmpty(startTime)) {
            stringRotationJSON(mapList, startTime, strWork);
        }
    }

    /**
     * Appends one map with keys "date" and "work" to mapList, so the order of calls sets the order
     * of entries.
     */
    public void stringRotationJSON(List<Map<String, Object>> mapList, String Time, String strEndWork) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("date", Time);
            boolean work = false;
            // Boolean.parseBoolean is true only for "true" in any case. "TRUE" gives true, while
            // "yes", "1", "" or null give false.
            if (!TextUtils.isEmpty(strEndWork)) {//为""时按false处理
                work = Boolean.parseBoolean(strEndWork);
            }
            map.put("work", work);
            mapList.add(map);
        } catch (Exception e) {
            Log.i(TAG, "e" + e);
        }
    }

    /**
     * 改变"确认按钮的颜色"
     */
    public void buttonVariableValue() {
        ((Button) view.findViewById(R.id.done_button)).setBackgroundColor(Color.parseColor("#437ACF"));
        ((Button) view.findViewById(R.id.done_button)).setTextColor(Color.parseColor("#ffffff"));
        ((Button) view.findViewById(R.id.done_button)).setEnabled(true);
    }

    /**
     * Looks up the platform "status_bar_height" dimension by name and returns its size in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * Returns the platform "navigation_bar_height" in pixels whenever the
     * "config_showNavigationBar" resource exists, and 0 when it does not exist. The boolean value
     * itself is not read.
     */
    public static int getNavigationBarHeight(Context activity) {
        int resourceId = 0;
        int rid = activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (rid != 0) {
            resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return activity.getResources().getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }

    /**
     * 对第一步传的参数进行校验
     *
     * @param jsonObject H5第一步传过来的参数
     * @param mContext   上下文
     */
    public HashMap calibrationParameter(JSONObject jsonObject, Context mContext, CalibrationParameterCallback callback) {
        // WriteMapNullValue keeps keys whose values are null in the JSON, so the verifier still
        // sees those keys in the map.
        String json = JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue);
        HashMap map = JsonUtil.parseBean(json, HashMap.class);
        String check = VerificationOfBiometricData.verificationOfBiometricData(map);
        // A non-empty check result is a failure. The message goes to the callback with null data,
        // and null is returned instead of the map.
        if (!TextUtils.isEmpty(check)) {
            callback.calibrationParameterCallback(check, null);
            map = null;
        }
        return map;
    }

    /**
     * 生成MUCalendar
     *
     * @param param 用户传过来的参数
     */
    public CalendarDialog initWXMUCalendar(JSONObject param, Context mContext, CalendarCallback callback) {
        CalendarDialog calendarDialog = null;
        try {
            // The incoming field names are copied onto the ones the init path reads: calendar
            // bounds, mode, selected dates, work flag and url.
            SetCalendarDisplayParam display = JsonUtil.parseBean(param.toJSONString(), SetCalendarDisplayParam.class);
            display.setMaxCanlendarDate(display.getMaxCalendarDate());
            display.setMinCanlendarDate(display.getMinCalendarDate());
            display.setModel(display.getCalendarMode());
            display.setDataArray(display.getSelectedDates());
            display.setIsHideWork(display.getShowWork());
            display.setUrl(display.getMetadataUrl());
            view = LayoutInflater.from(mContext).inflate(R.layout.com_obradex_android_calendar_lib_calendar_picker, null, false);
            // Forcing "true" means the top bar is shown and the slide-up animation always runs on
            // this path.
            display.setIsShowTop("true");
            // init runs on the newly inflated view before the dialog is built, so the dialog opens
            // an already wired picker.
            init(display, callback, mContext, view);
            calendarDialog = new CalendarDialog(mContext);
            calendarDialog.openCalendarView(display, view);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a parse or init exception thrown here, returns null instead
            // of a dialog.
            calendarDialog = null;
        }
        return calendarDialog;
    }

}
