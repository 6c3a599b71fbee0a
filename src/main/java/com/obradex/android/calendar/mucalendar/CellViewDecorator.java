package com.obradex.android.calendar.mucalendar;

/**
 * Hook that adds child views to a calendar cell or adjusts its attributes.
 */
public interface CellViewDecorator {
    /** Set/adjust any attributes of the cell. */
    void decorate(CalendarCellView cellView);
}
