/*
 * Keeps four view flags (selectable, current month, highlighted, range position) and turns them
 * into custom drawable states, so a state-list background can react to them. Each setter refreshes
 * the drawable state only when the value changes, and onCreateDrawableState then merges the
 * matching attribute arrays onto the standard states. The two TextViews are not looked up by the
 * cell but handed in through the setters.
 */
package com.obradex.android.calendar.mucalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obradex.android.calendar.R;

/**
 * One day of a month grid: the day number, a prompt line below it (今天, 班, 休) and drawable
 * states for the cell background.
 */
public class CalendarCellView extends FrameLayout {
    /**
     * Single-attribute arrays in the shape mergeDrawableStates expects; a state list matches them
     * by these attribute ids.
     */
    private static final int[] STATE_SELECTABLE = {R.attr.calendar_state_selectable};
    private static final int[] STATE_CURRENT_MONTH = {R.attr.calendar_state_current_month};
    private static final int[] STATE_HIGHLIGHTED = {R.attr.calendar_state_highlighted};
    private static final int[] STATE_RANGE_FIRST = {R.attr.calendar_state_range_first};
    private static final int[] STATE_RANGE_MIDDLE = {R.attr.calendar_state_range_middle};
    private static final int[] STATE_RANGE_LAST = {R.attr.calendar_state_range_last};

    private boolean isSelectable = false;
    private boolean isCurrentMonth = false;
    private boolean isHighlighted = false;
    /**
     * Only one of FIRST, MIDDLE and LAST is merged at a time; NONE adds no state.
     */
    private RangeState rangeState = RangeState.NONE;
    private TextView dayOfMonthTextView;
    private TextView dayOfMonthTextViewPropmt;

    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectable(boolean isSelectable) {
        // An equal value returns early, so rebinding a month with unchanged flags does not rebuild
        // the state array.
        if (this.isSelectable != isSelectable) {
            this.isSelectable = isSelectable;
            refreshDrawableState();
        }
    }

    public void setCurrentMonth(boolean isCurrentMonth) {
        if (this.isCurrentMonth != isCurrentMonth) {
            this.isCurrentMonth = isCurrentMonth;
            refreshDrawableState();
        }
    }

    public void setHighlighted(boolean isHighlighted) {
        if (this.isHighlighted != isHighlighted) {
            this.isHighlighted = isHighlighted;
            refreshDrawableState();
        }
    }

    public void setRangeState(RangeState rangeState) {
        if (this.rangeState != rangeState) {
            this.rangeState = rangeState;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // At most four states are merged below (three flags plus one range state), so five extra
        // slots leave room; too few would make mergeDrawableStates write past the end of the
        // array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 5);
        if (isSelectable) {
            mergeDrawableStates(drawableState, STATE_SELECTABLE);
        }
        if (isCurrentMonth) {
            mergeDrawableStates(drawableState, STATE_CURRENT_MONTH);
        }
        if (isHighlighted) {
            mergeDrawableStates(drawableState, STATE_HIGHLIGHTED);
        }
        // The else-if chain keeps the three range states exclusive.
        if (rangeState == RangeState.FIRST) {
            mergeDrawableStates(drawableState, STATE_RANGE_FIRST);
        } else if (rangeState == RangeState.MIDDLE) {
            mergeDrawableStates(drawableState, STATE_RANGE_MIDDLE);
        } else if (rangeState == RangeState.LAST) {
            mergeDrawableStates(drawableState, STATE_RANGE_LAST);
        }
        return drawableState;
    }

    public void setDayOfMonthTextView(TextView textView) {
        // Must be set before CalendarGridView.setDayTextColor or setTypeface run, because they
        // call methods on it without a null check.
        dayOfMonthTextView = textView;
    }

    public TextView getDayOfMonthTextView() {
        return dayOfMonthTextView;
    }

    public void setDayOfMonthTextViewPropmt(TextView textView) {
        dayOfMonthTextViewPropmt = textView;
    }

    /**
     * The prompt line below the day number; null when the DayViewAdapter made none.
     */
    public TextView getDayOfMonthTextViewPropmt() {
        return dayOfMonthTextViewPropmt;
    }
}
