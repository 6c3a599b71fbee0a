/*
 * Groups two single-method listeners: one receives a loaded list of MonthCellDescriptor cells, the
 * other signals completion without data.
 */
package com.obradex.android.calendar.common;

import com.obradex.android.calendar.mucalendar.MonthCellDescriptor;

import java.util.List;

public class CalendarCallbacks {
    public interface OnDataLoadedListener {

        void onDataLoaded(List<MonthCellDescriptor> list);
    }

    public interface OnFinishedListener {

        void onFinished();
    }
}
