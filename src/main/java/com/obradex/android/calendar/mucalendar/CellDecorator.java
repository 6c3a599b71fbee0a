package com.obradex.android.calendar.mucalendar;

import java.util.Date;

/**
 * Called by MonthView for each bound cell after its own styling.
 */
public interface CellDecorator {
    /**
     * Decorate a day cell that was just set to the given {@link CalendarCellView}.
     *
     * @param date     The date that the {@link CalendarCellView} represents.
     */
    void decorate(CalendarCellView cellView, Date date);
}
