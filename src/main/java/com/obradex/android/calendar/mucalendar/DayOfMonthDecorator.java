/*
 * Decorates a calendar cell with a day-number TextView styled by the calendar-date theme, centered
 * vertically across the cell's width, and hands it to the cell.
 */
package com.obradex.android.calendar.mucalendar;

import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obradex.android.calendar.R;

public class DayOfMonthDecorator implements CellViewDecorator {

    @Override
    public void decorate(CalendarCellView cellView) {
        TextView dayOfMonthTextView = new TextView(new ContextThemeWrapper(cellView.getContext(),
                R.style.com_obradex_android_calendar_CalendarCell_CalendarDate));
        // The text view takes its drawable state from the cell, so state-based styling follows the
        // cell.
        dayOfMonthTextView.setDuplicateParentStateEnabled(true);
        cellView.addView(dayOfMonthTextView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        cellView.setDayOfMonthTextView(dayOfMonthTextView);
    }
}
