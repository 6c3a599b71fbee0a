package com.obradex.android.calendar.mucalendar;

/**
 * Adapter for calendar cells.
 */
public interface DayViewAdapter {

    /**
     *  Called every time when cell is created.
     * 创建view  ，用于改变样式，用于增加其他view，对每个cell所有view操作
     * @param cellView cell view of the calendar
     */
    void makeCellView(CalendarCellView cellView);

}
