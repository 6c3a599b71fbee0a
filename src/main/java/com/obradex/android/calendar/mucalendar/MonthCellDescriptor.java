/*
 * Describes one day cell of a month grid: its date, whether it lies in the displayed month,
 * whether it is selectable or today, an int value, and its place in a selected range. Date, month
 * membership, selectability, today and value are fixed at construction, while selection and range
 * state can be changed later through setters.
 */
package com.obradex.android.calendar.mucalendar;

import java.util.Date;

public class MonthCellDescriptor {
    private final Date date;
    private final boolean currentMonth;
    private final boolean selectable;
    private boolean selected;
    private boolean highlighted;
    private final boolean today;
    private final int value;
    private RangeState rangeState;

    /**
     * Argument order differs from field order: selected comes before today and highlighted after
     * it, so swapped booleans still compile.
     */
    MonthCellDescriptor(Date date, boolean currentMonth, boolean selectable, boolean selected,
                        boolean today, boolean highlighted, int value, RangeState rangeState) {
        this.date = date;
        this.currentMonth = currentMonth;
        this.selectable = selectable;
        this.highlighted = highlighted;
        this.selected = selected;
        this.today = today;
        this.value = value;
        this.rangeState = rangeState;
    }

    public Date getDate() {
        return date;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    boolean isHighlighted() {
        return highlighted;
    }

    public boolean isToday() {
        return today;
    }

    public RangeState getRangeState() {
        return rangeState;
    }

    /**
     * Range state is a separate field from selected, so a cell can carry FIRST, MIDDLE or LAST
     * either way.
     */
    public void setRangeState(RangeState rangeState) {
        this.rangeState = rangeState;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "MonthCellDescriptor{"
                + "date=" + date
                + ", value=" + value
                + ", isCurrentMonth=" + currentMonth
                + ", isSelected=" + selected
                + ", isToday=" + today
                + ", isSelectable=" + selectable
                + ", isHighlighted=" + highlighted
                + ", rangeState=" + rangeState
                + '}';
    }
}
