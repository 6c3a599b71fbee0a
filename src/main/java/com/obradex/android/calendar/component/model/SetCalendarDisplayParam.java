/*
 * Carries the calendar open options as plain fields filled by a parser, in two groups: the names
 * as they arrive (minCalendarDate, pickerMode, showWork, selectedDates, disabledDates, metadataUrl
 * and the x, width, height geometry) and a second group with setters that the picker reads. Only
 * that second group and isShowTop can be changed after parsing; everything else is read-only.
 * CalendarPickerView reads getModel and getIsHideWork from the second group, and also
 * getDisabledDates from the first.
 */
package com.obradex.android.calendar.component.model;

import java.util.List;

/**
 * The open options as parsed from the JS object. The fields read by the picker (minCanlendarDate,
 * maxCanlendarDate, model, dataArray, isHideWork, url) are copied from the incoming ones by
 * Common.initWXMUCalendar.
 */
public class SetCalendarDisplayParam {
    private String minCalendarDate;
    private String maxCalendarDate;
    private String minPickerDate;
    private String maxPickerDate;
    private String pickerMode;
    private String calendarMode;
    private String isShowTop;
    private String showWork;
    /**
     * Each entry carries one date string; CalendarPickerView parses disabledDates with
     * CalendarDateUtils.parseDate, marks those days unpickable and hands the raw strings back in
     * loadDataFailure.
     */
    private List<DateBean> selectedDates;
    private List<DateBean> disabledDates;
    private String metadataUrl;
    /**
     * Primitive floats, so they read 0 when the parser leaves them unset.
     */
    private float x;
    private float width;
    private float height;

    /**
     * These copies and isShowTop are the only fields with setters, so they can be filled after
     * parsing.
     */
    private String minCanlendarDate;
    private String maxCanlendarDate;
    /**
     * CalendarPickerView.init treats exactly the value "display" as display-only and passes that
     * flag to every MonthView.bindMonth; any other value, null included, leaves picking on.
     */
    private String model;
    private List<DateBean> dataArray;
    /**
     * Holds the showWork value: "false" turns the work and rest marks off.
     */
    private String isHideWork;
    private String url;

    /**
     * One list entry; the date stays a raw string until the reader parses it.
     */
    public static class DateBean {
        private String date;

        public String getDate() {
            return date;
        }
    }

    public String getMinCalendarDate() {
        return minCalendarDate;
    }

    public String getMaxCalendarDate() {
        return maxCalendarDate;
    }

    public String getMinPickerDate() {
        return minPickerDate;
    }

    public String getMaxPickerDate() {
        return maxPickerDate;
    }

    public String getPickerMode() {
        return pickerMode;
    }

    public String getCalendarMode() {
        return calendarMode;
    }

    public String getIsShowTop() {
        return isShowTop;
    }

    public void setIsShowTop(String isShowTop) {
        this.isShowTop = isShowTop;
    }

    public String getShowWork() {
        return showWork;
    }

    public List<DateBean> getSelectedDates() {
        return selectedDates;
    }

    public List<DateBean> getDisabledDates() {
        return disabledDates;
    }

    public String getMetadataUrl() {
        return metadataUrl;
    }

    public float getX() {
        return x;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getMinCanlendarDate() {
        return minCanlendarDate;
    }

    public void setMinCanlendarDate(String minCanlendarDate) {
        this.minCanlendarDate = minCanlendarDate;
    }

    public String getMaxCanlendarDate() {
        return maxCanlendarDate;
    }

    public void setMaxCanlendarDate(String maxCanlendarDate) {
        this.maxCanlendarDate = maxCanlendarDate;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public List<DateBean> getDataArray() {
        return dataArray;
    }

    public void setDataArray(List<DateBean> dataArray) {
        this.dataArray = dataArray;
    }

    public String getIsHideWork() {
        return isHideWork;
    }

    public void setIsHideWork(String isHideWork) {
        this.isHideWork = isHideWork;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
