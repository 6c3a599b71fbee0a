/*
 * Makes this row the click listener of each day cell as the cell is added, and forwards the tap
 * with the cell's tag to the MonthView.OnDayClickListener. Header TextViews are not
 * CalendarCellViews, so they get no listener.
 */
package com.obradex.android.calendar.mucalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * One row of a month grid: the weekday names or seven day cells in equal columns. A tap on a day
 * cell goes to the listener with the cell's MonthCellDescriptor, which MonthView keeps in the tag.
 */
public class CalendarRowView extends LinearLayout implements View.OnClickListener {
    private MonthView.OnDayClickListener listener;

    public CalendarRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof CalendarCellView) {
            child.setOnClickListener(this);
        }
        super.addView(child, index, params);
    }

    @Override
    public void onClick(View v) {
        // Taps before setListener is called are dropped.
        if (listener != null) {
            // The tag must already hold a MonthCellDescriptor; any other tag type fails the cast.
            listener.onDayClick((MonthCellDescriptor) v.getTag(), v);
        }
    }

    public void setListener(MonthView.OnDayClickListener listener) {
        this.listener = listener;
    }
}
