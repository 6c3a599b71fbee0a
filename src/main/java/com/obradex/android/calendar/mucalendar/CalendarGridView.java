/*
 * Applies styling to every cell of a month by walking rows 1 onward and their children, while the
 * header row 0 has its own setters; setTypeface alone walks every row and tells cells from header
 * text by type. numRows limits how many divider lines dispatchDraw draws after the children, so
 * rows past it get no line.
 */
package com.obradex.android.calendar.mucalendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The grid of one month: child 0 is the weekday header row, children 1 to 6 are the week rows of
 * seven CalendarCellViews. A line of the divider colour is drawn under the header and under each
 * of the rows in use.
 */
public class CalendarGridView extends LinearLayout {
    private final Paint dividerPaint = new Paint();
    /**
     * Six is the most week rows a month can need.
     */
    private int numRows = 6;

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One pixel wide, matching the row.getBottom() - 1 offset in dispatchDraw so the line sits
        // on the row's last pixel row.
        dividerPaint.setStrokeWidth(1);
    }

    public void setNumRows(int numRows) {
        if (this.numRows != numRows) {
            this.numRows = numRows;
            // invalidate redraws so the divider count follows the new row count.
            requestLayout();
            invalidate();
        }
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setDayViewAdapter(DayViewAdapter adapter) {
        // Starting at 1 skips the header row, whose children are plain TextViews; the casts need
        // every later child to be a CalendarRowView of CalendarCellViews.
        for (int i = 1; i < getChildCount(); i++) {
            CalendarRowView row = (CalendarRowView) getChildAt(i);
            for (int c = 0; c < row.getChildCount(); c++) {
                adapter.makeCellView((CalendarCellView) row.getChildAt(c));
            }
        }
    }

    public void setDayBackground(int resId) {
        for (int i = 1; i < getChildCount(); i++) {
            CalendarRowView row = (CalendarRowView) getChildAt(i);
            for (int c = 0; c < row.getChildCount(); c++) {
                row.getChildAt(c).setBackgroundResource(resId);
            }
        }
    }

    public void setDayTextColor(int resId) {
        // Resolved once against the current theme and shared by every day text view.
        ColorStateList colors = getResources().getColorStateList(resId, getContext().getTheme());
        for (int i = 1; i < getChildCount(); i++) {
            CalendarRowView row = (CalendarRowView) getChildAt(i);
            for (int c = 0; c < row.getChildCount(); c++) {
                ((CalendarCellView) row.getChildAt(c)).getDayOfMonthTextView().setTextColor(colors);
            }
        }
    }

    public void setDisplayHeader(boolean displayHeader) {
        // GONE also drops the header's divider, since dispatchDraw draws only under VISIBLE rows.
        getChildAt(0).setVisibility(displayHeader ? VISIBLE : GONE);
    }

    public void setHeaderTextColor(int color) {
        CalendarRowView header = (CalendarRowView) getChildAt(0);
        for (int c = 0; c < header.getChildCount(); c++) {
            ((TextView) header.getChildAt(c)).setTextColor(color);
        }
    }

    public void setTypeface(Typeface typeface) {
        for (int i = 0; i < getChildCount(); i++) {
            CalendarRowView row = (CalendarRowView) getChildAt(i);
            for (int c = 0; c < row.getChildCount(); c++) {
                View cell = row.getChildAt(c);
                // Row 0 holds TextViews and the week rows hold CalendarCellViews, so the type test
                // picks which view takes the typeface.
                if (cell instanceof CalendarCellView) {
                    ((CalendarCellView) cell).getDayOfMonthTextView().setTypeface(typeface);
                } else {
                    ((TextView) cell).setTypeface(typeface);
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // i runs from 0 (header) to numRows, so the header and numRows week rows are lined: with
        // numRows 5, children 0 to 5 get a line and child 6 does not. The getChildCount bound
        // stops a grid with fewer children from being read past its end.
        for (int i = 0; i <= numRows && i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (row.getVisibility() == VISIBLE) {
                // Drawn after super.dispatchDraw, so the lines are painted over the cell
                // backgrounds.
                canvas.drawLine(0, row.getBottom() - 1, getWidth(), row.getBottom() - 1, dividerPaint);
            }
        }
    }
}
