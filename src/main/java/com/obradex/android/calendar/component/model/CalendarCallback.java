/*
 * Callbacks for calendar events: a load failure with disabled dates, month range and message; a
 * selection with its date list, count and type; open and close codes; the added view's display
 * parameters; and a close result code.
 */
package com.obradex.android.calendar.component.model;

import java.util.List;
import java.util.Map;

public interface CalendarCallback {

    // 加载数据失败
    void loadDataFailure(List<Map<String, Object>> disabledDate, int monthRange, String errmsg);

    // 选择日期的回调方法
    void selected(List<Map<String, Object>> dataArray, int dataLength, String type);

    //日历弹窗打开的回调
    void openCallBack(String code);

    //日历弹窗关闭的回调
    void closeCallBack(String code);

    //addCalendarView的回调 返回控件的坐标以及宽高
    void addView(SetCalendarDisplayParam setCalendarDisplayParam);

    //调用closeCalendar方法成功的回调
    void closeCalendar(String errorCode);
}
