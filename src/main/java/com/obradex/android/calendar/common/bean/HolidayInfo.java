/*
 * Carries holiday data for the month grid: start and end label strings plus a list of HolidayDay
 * entries, each a name and a Date. MonthView greys any cell whose date equals a listed day, and a
 * start label of "false" turns off the work and rest labels in decorateCell.
 */
package com.obradex.android.calendar.common.bean;

import java.util.Date;
import java.util.List;

public class HolidayInfo {
    private String endLabel ;
    private String startLabel ;
    private List<HolidayDay> days;

    public String getStartLabel() {
        return startLabel;
    }

    public void setStartLabel(String startLabel) {
        this.startLabel = startLabel;
    }

    public String getEndLabel() {
        return endLabel;
    }


    /**
     * 节假日的List
     */
    public List<HolidayDay> getDays() {
        return days;
    }

    public void setDays(List<HolidayDay> days) {
        this.days = days;
    }

    public static class HolidayDay {
        private String name ;
        private Date date ;

        public Date getDate() {
            return date;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public String getName() {
            return name;
        }
    }

}
