/*
 * Builds the content of one calendar cell: a vertical column, centered in the cell, that holds a
 * themed day-number TextView above a small prompt TextView. Both views are then handed to the
 * cell, which writes the date and the prompt into them later.
 */
package com.obradex.android.calendar.mucalendar;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obradex.android.calendar.R;

/**
 * Fills a cell with the day number over the prompt line (今天, 班, 休).
 */
public class MUDayViewAdapter implements DayViewAdapter {

    @Override
    public void makeCellView(CalendarCellView cellView) {
        Context context = cellView.getContext();
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        // The column and both TextViews copy the cell's drawable state (pressed, selected and so
        // on), so state selectors in their styles react to the cell.
        column.setDuplicateParentStateEnabled(true);
        // A TextView built in code takes its look from its context's theme, so the wrapper applies
        // the cell date style to this view only.
        TextView dayOfMonthTextView = new TextView(new ContextThemeWrapper(context,
                R.style.com_obradex_android_calendar_CalendarCell_CalendarDate));
        dayOfMonthTextView.setDuplicateParentStateEnabled(true);
        TextView propmt = new TextView(context);
        propmt.setGravity(Gravity.CENTER);
        // The size is in scaled pixels, the default unit of setTextSize(float).
        propmt.setTextSize(9);
        propmt.setTextColor(Color.parseColor("#333333"));
        propmt.setDuplicateParentStateEnabled(true);
        column.addView(dayOfMonthTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        column.addView(propmt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The column fills the cell's width and wraps its height, so the FrameLayout gravity
        // centers the two lines vertically.
        cellView.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The cell keeps these references; without them it has no views to write the date and
        // prompt into.
        cellView.setDayOfMonthTextView(dayOfMonthTextView);
        cellView.setDayOfMonthTextViewPropmt(propmt);
    }
}
