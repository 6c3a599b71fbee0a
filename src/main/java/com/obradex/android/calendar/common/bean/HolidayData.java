/*
 * Gson target for the holiday answer: @SerializedName maps the JSON keys specialDates and work
 * onto items and status, while date and text keep their own names.
 */
package com.obradex.android.calendar.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The metadataUrl answer as the month views read it: one item per special day. It is read from
 * the same JSON as GsonModel, {"specialDates":[{"date":"yyyy-MM-dd","work":true|false,"text":"…"}]}.
 */
public class HolidayData {
    @SerializedName("specialDates")
    private List<DayItem> items;

    public List<DayItem> getItems() {
        // Null when the key is absent from the JSON.
        return items;
    }

    public static class DayItem {
        private String date;
        /**
         * "true" for a working day (班), any other non-empty value for a rest day (休).
         */
        @SerializedName("work")
        private String status;
        private String text;

        public String getDate() {
            return date;
        }

        public String getStatus() {
            return status;
        }

        public String getText() {
            return text;
        }
    }
}
