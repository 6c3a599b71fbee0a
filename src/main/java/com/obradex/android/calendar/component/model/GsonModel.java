/*
 * Holds a parsed metadata answer as plain fields with getters only, so it is filled by reflection
 * and read afterwards; each entry keeps its date and work flag as strings.
 */
package com.obradex.android.calendar.component.model;

import java.util.List;

/**
 * The cached metadataUrl answer: {"specialDates":[{"date":"yyyy-MM-dd","work":true|false,"text":"…"}]}.
 */
public class GsonModel {
    /**
     * Stays null unless the parser sets it, since nothing here gives it a value.
     */
    private List<SpecialDatesBean> specialDates;

    public List<SpecialDatesBean> getSpecialDates() {
        return specialDates;
    }

    public static class SpecialDatesBean {
        private String date;
        private String work;

        public String getDate() {
            return date;
        }

        /**
         * "true" or "false" as the server sent it.
         */
        public String isWork() {
            return work;
        }
    }
}
