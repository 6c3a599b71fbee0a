package com.obradex.android.calendar.mucalendar;

import java.util.Date;

/**
 * Allows styling and adding views inside calendar cells.
 */
public interface CalendarCellDecorator {

    /**
     * Called for each date cell to decorate its view
     *
     * @param cellView view for given date
     * @param date     date object
     */
    void decorate(CalendarCellView cellView, Date date);

}
