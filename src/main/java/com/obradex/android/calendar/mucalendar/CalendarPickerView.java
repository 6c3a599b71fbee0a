/*
 * Turns the init dates into one MonthDescriptor per month plus a grid of MonthCellDescriptors per
 * month, and serves them to the ListView through MonthAdapter, which binds each MonthView with the
 * shared selection list, the mode and the holiday data. Taps come from MonthView through
 * CellClickedListener, change the cell descriptors in doSelectDate, and notifyDataSetChanged
 * redraws. init must run before any FluentInitializer call, because those look up the cells init
 * builds. accessingNetworkData fetches the work and rest metadata on a background thread and
 * applies it on the main thread.
 */
package com.obradex.android.calendar.mucalendar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obradex.android.calendar.R;
import com.obradex.android.calendar.common.bean.HolidayData;
import com.obradex.android.calendar.common.bean.HolidayInfo;
import com.obradex.android.calendar.component.Common;
import com.obradex.android.calendar.component.model.CalendarCallback;
import com.obradex.android.calendar.component.model.SetCalendarDisplayParam;
import com.obradex.android.calendar.component.model.Store;
import com.obradex.android.toolkit.utility.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Calendar;

import static java.util.Calendar.DATE;
import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.DAY_OF_WEEK;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;

/**
 * The scrolling list of months from the minimum to the maximum calendar date, with the selection:
 * one date in SINGLE mode, a start and an end date in RANGE mode. Days outside the picker dates,
 * outside the calendar dates and the disabled dates cannot be picked. All dates are local
 * midnight, as CalendarDateUtils.parseDate and Conversion.LocalToGTM give them.
 */
public class CalendarPickerView extends ListView {

    public enum SelectionMode {
        /**
         * One date; a tap replaces it.
         */
        SINGLE,
        /**
         * A start and an end date; the days between them are selected too.
         */
        RANGE
    }

    private final MonthAdapter adapter;
    private final List<MonthDescriptor> months = new ArrayList<>();
    /**
     * Parallel to months: cells.get(i) holds the week rows of months.get(i), seven descriptors per
     * week, including days of the neighbouring months.
     */
    private final List<List<List<MonthCellDescriptor>>> cells = new ArrayList<>();
    /**
     * The start cell, then the end cell, then the days between them.
     */
    private final List<MonthCellDescriptor> selectedCells = new ArrayList<>();
    /**
     * The tapped (or preselected) dates in order: start, then end.
     */
    private final List<Calendar> selectedCals = new ArrayList<>();
    private final Locale locale;
    private final DateFormat monthNameFormat;
    private final DateFormat weekdayNameFormat;
    private Calendar minCal;
    private Calendar maxCal;
    private Calendar today;
    private Date minPickerDate;
    private Date maxPickerDate;
    private SelectionMode selectionMode = SelectionMode.SINGLE;
    private boolean displayOnly;
    private SetCalendarDisplayParam display;
    /**
     * Replaced on every init; its days are the disabled dates isDisabled checks.
     */
    private HolidayInfo holidayInfo = new HolidayInfo();
    /**
     * Null until metadata arrives from the cache or the network, and passed to bindMonth as it is.
     */
    private HashMap<Date, HolidayData.DayItem> dateDataMap;
    private DayViewAdapter dayViewAdapter = new MUDayViewAdapter();
    private List<CellDecorator> decorators;
    private Common.RangeButtonTransformationCallback buttonTransformationCallback;
    private Common.SingleClose singleClose;
    /**
     * One listener shared by every MonthView the adapter creates.
     */
    private final MonthView.OnDayClickListener listener = new CellClickedListener();

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        locale = Locale.getDefault();
        // The month title pattern comes from a string resource, so it can differ per app language;
        // weekday names use the short EEE form.
        monthNameFormat = new SimpleDateFormat(context.getString(R.string.com_obradex_android_calendar_month_name_format), locale);
        weekdayNameFormat = new SimpleDateFormat("EEE", locale);
        // No list dividers between months; each grid draws its own row lines.
        setDivider(null);
        setDividerHeight(0);
        setBackgroundColor(Color.WHITE);
        // A cache colour hint matching the white background keeps the list from filling with
        // another colour while it scrolls.
        setCacheColorHint(Color.WHITE);
        adapter = new MonthAdapter();
        setAdapter(adapter);
    }

    /**
     * Builds the months from minDate to maxDate, both months included. Null picker dates leave
     * that side open. The disabled dates of display become the HolidayInfo days, and its
     * isHideWork (the showWork option) "false" turns the work and rest marks off.
     */
    public FluentInitializer init(Date minDate, Date maxDate, Date minPickerDate, Date maxPickerDate,
                                  SetCalendarDisplayParam display) {
        this.display = display;
        this.minPickerDate = minPickerDate;
        this.maxPickerDate = maxPickerDate;
        // Every init resets the mode to SINGLE, so inMode has to be called after init.
        selectionMode = SelectionMode.SINGLE;
        displayOnly = "display".equals(display.getModel());
        // The old selection points at descriptors of the previous months, so it is dropped
        // together with them.
        selectedCells.clear();
        selectedCals.clear();
        months.clear();
        cells.clear();

        holidayInfo = new HolidayInfo();
        holidayInfo.setStartLabel(display.getIsHideWork());
        List<HolidayInfo.HolidayDay> days = new ArrayList<>();
        if (display.getDisabledDates() != null) {
            for (SetCalendarDisplayParam.DateBean bean : display.getDisabledDates()) {
                HolidayInfo.HolidayDay day = new HolidayInfo.HolidayDay();
                // isDisabled matches these with Date.equals, so a disabled date only takes effect
                // if it parses to the same local midnight the cells use.
                day.setDate(CalendarDateUtils.parseDate(bean.getDate()));
                days.add(day);
            }
        }
        holidayInfo.setDays(days);

        // today keeps the current time of day; only its year, month and day are compared, through
        // sameDate.
        today = Calendar.getInstance(locale);
        minCal = Calendar.getInstance(locale);
        minCal.setTime(minDate);
        // Midnight matters for the inclusive checks in getMonthCells: a minDate of 09:00 on the
        // 5th would otherwise exclude the 5th, whose cell is at 00:00, before 09:00.
        setMidnight(minCal);
        maxCal = Calendar.getInstance(locale);
        maxCal.setTime(maxDate);
        setMidnight(maxCal);

        Calendar monthCounter = Calendar.getInstance(locale);
        monthCounter.setTime(minCal.getTime());
        // Counting from the 1st gives the title and getMonthCells the month's first day, and
        // add(MONTH, 1) never has to clamp a day such as the 31st.
        monthCounter.set(DAY_OF_MONTH, 1);
        // Loops while the counter's year and month are not after maxCal's: minDate 2024-11-20 and
        // maxDate 2025-02-03 give November, December, January and February, four months.
        while (monthCounter.get(YEAR) < maxCal.get(YEAR)
                || (monthCounter.get(YEAR) == maxCal.get(YEAR) && monthCounter.get(MONTH) <= maxCal.get(MONTH))) {
            Date date = monthCounter.getTime();
            MonthDescriptor month = new MonthDescriptor(monthCounter.get(MONTH), monthCounter.get(YEAR), date,
                    monthNameFormat.format(date));
            months.add(month);
            // getMonthCells copies the counter's time, so it does not move monthCounter.
            cells.add(getMonthCells(month, monthCounter));
            monthCounter.add(MONTH, 1);
        }
        adapter.notifyDataSetChanged();
        return new FluentInitializer();
    }

    public class FluentInitializer {
        /**
         * Selections made before this call are kept; call it before withSelectedDates, because
         * doSelectDate reads the mode.
         */
        public FluentInitializer inMode(SelectionMode mode) {
            selectionMode = mode;
            adapter.notifyDataSetChanged();
            return this;
        }

        public FluentInitializer withSelectedDate(Date selectedDate) {
            return withSelectedDates(Collections.singletonList(selectedDate));
        }

        /**
         * Dates that cannot be picked are left out. The list shows the month of the first
         * selected date, or else of today.
         */
        public FluentInitializer withSelectedDates(Collection<Date> selectedDates) {
            // Null entries are skipped because findCell returns null for them; in RANGE mode the
            // dates are applied in order, like taps, so a third date starts a new range.
            for (Date date : selectedDates) {
                MonthCellDescriptor cell = findCell(date);
                if (cell != null && cell.isSelectable()) {
                    doSelectDate(cell);
                }
            }
            // selectedCals.get(0) is the first date accepted, not the earliest; with none, today's
            // month is shown, and when today lies outside the built months scrollToMonth changes
            // nothing.
            scrollToMonth(selectedCals.isEmpty() ? today : selectedCals.get(0));
            return this;
        }
    }

    private List<List<MonthCellDescriptor>> getMonthCells(MonthDescriptor month, Calendar startCal) {
        Calendar cal = Calendar.getInstance(locale);
        cal.setTime(startCal.getTime());
        // From the 1st, the next step backs up to Sunday: a month that starts on a Wednesday
        // (DAY_OF_WEEK 4) moves back 3 days.
        cal.set(DAY_OF_MONTH, 1);
        // Weeks start on Sunday, as the weekday header does (日 … 六).
        cal.add(DATE, Calendar.SUNDAY - cal.get(DAY_OF_WEEK));
        List<List<MonthCellDescriptor>> weeks = new ArrayList<>();
        // Adds whole weeks while the week's first day is not past the month, so a month gets four
        // to six rows: a 28-day February starting on a Sunday gives 4, and a 30-day month starting
        // on a Saturday gives 6 (1, 2–8, 9–15, 16–22, 23–29, 30).
        while (cal.get(YEAR) < month.getYear()
                || (cal.get(YEAR) == month.getYear() && cal.get(MONTH) <= month.getMonth())) {
            List<MonthCellDescriptor> week = new ArrayList<>();
            for (int c = 0; c < 7; c++) {
                Date date = cal.getTime();
                // Days from neighbouring months are built but never selectable, and findCell skips
                // them, so each date has only one cell that can be selected.
                boolean isCurrentMonth = cal.get(MONTH) == month.getMonth();
                // Selectable needs all of these: inside the month, within minCal to maxCal
                // inclusive (both at midnight), inside the picker dates as MonthView.isInRange
                // judges them, and not a disabled date.
                boolean isSelectable = isCurrentMonth && !date.before(minCal.getTime()) && !date.after(maxCal.getTime())
                        && MonthView.isInRange(date, minPickerDate, maxPickerDate) && !isDisabled(date);
                week.add(new MonthCellDescriptor(date, isCurrentMonth, isSelectable, false,
                        sameDate(cal, today), false, cal.get(DAY_OF_MONTH), RangeState.NONE));
                cal.add(DATE, 1);
            }
            weeks.add(week);
        }
        return weeks;
    }

    /**
     * A linear scan of the disabled days for every built cell; Date.equals compares to the
     * millisecond.
     */
    private boolean isDisabled(Date date) {
        for (HolidayInfo.HolidayDay day : holidayInfo.getDays()) {
            if (date.equals(day.getDate())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares calendar fields rather than instants, so two times on the same day match.
     */
    private static boolean sameDate(Calendar cal, Calendar other) {
        return cal.get(YEAR) == other.get(YEAR) && cal.get(MONTH) == other.get(MONTH)
                && cal.get(DAY_OF_MONTH) == other.get(DAY_OF_MONTH);
    }

    private static void setMidnight(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Returns the current-month cell for the date's day, or null for null or for a day outside the
     * built months; the date need not be at midnight, because only year, month and day are
     * compared.
     */
    private MonthCellDescriptor findCell(Date date) {
        if (date == null) {
            return null;
        }
        Calendar cal = Calendar.getInstance(locale);
        cal.setTime(date);
        Calendar cellCal = Calendar.getInstance(locale);
        for (List<List<MonthCellDescriptor>> month : cells) {
            for (List<MonthCellDescriptor> week : month) {
                for (MonthCellDescriptor cell : week) {
                    cellCal.setTime(cell.getDate());
                    if (cell.isCurrentMonth() && sameDate(cellCal, cal)) {
                        return cell;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Does nothing when no built month matches, so the list keeps its position.
     */
    private void scrollToMonth(Calendar cal) {
        for (int i = 0; i < months.size(); i++) {
            if (months.get(i).getYear() == cal.get(YEAR) && months.get(i).getMonth() == cal.get(MONTH)) {
                setSelection(i);
                return;
            }
        }
    }

    /**
     * In RANGE mode a third tap, or a second one before the start, begins a new range; a second tap
     * on the start gives a range of that one day.
     */
    private void doSelectDate(MonthCellDescriptor cell) {
        Calendar newlySelectedCal = Calendar.getInstance(locale);
        newlySelectedCal.setTime(cell.getDate());
        // Clears first in SINGLE mode, when two picks already exist, or when the new date is
        // before the start; in RANGE mode with the start on the 10th, a tap on the 5th clears it,
        // and the 5th becomes the new start.
        if (selectionMode == SelectionMode.SINGLE || selectedCals.size() > 1
                || (selectedCals.size() == 1 && newlySelectedCal.before(selectedCals.get(0)))) {
            clearOldSelections();
        }
        // Keeps the start cell from being added twice when it is tapped again; selectedCals still
        // records the tap.
        if (selectedCells.isEmpty() || selectedCells.get(0) != cell) {
            cell.setSelected(true);
            selectedCells.add(cell);
        }
        selectedCals.add(newlySelectedCal);
        // The range is filled only once an end cell exists: every built month is walked, and each
        // selectable day strictly between start and end is added, so disabled days stay out; with
        // start 3rd, end 6th and the 5th disabled, only the 4th is added.
        if (selectionMode == SelectionMode.RANGE && selectedCells.size() > 1) {
            Date start = selectedCells.get(0).getDate();
            Date end = selectedCells.get(1).getDate();
            selectedCells.get(0).setRangeState(RangeState.FIRST);
            selectedCells.get(1).setRangeState(RangeState.LAST);
            for (List<List<MonthCellDescriptor>> month : cells) {
                for (List<MonthCellDescriptor> week : month) {
                    for (MonthCellDescriptor day : week) {
                        if (day.getDate().after(start) && day.getDate().before(end) && day.isSelectable()) {
                            day.setSelected(true);
                            day.setRangeState(RangeState.MIDDLE);
                            selectedCells.add(day);
                        }
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Resets each cell's flags before dropping the lists; otherwise those descriptors would still
     * draw as selected.
     */
    private void clearOldSelections() {
        for (MonthCellDescriptor selectedCell : selectedCells) {
            selectedCell.setSelected(false);
            selectedCell.setRangeState(RangeState.NONE);
        }
        selectedCells.clear();
        selectedCals.clear();
    }

    /**
     * All selected dates in order, the days inside a range included.
     */
    public List<Date> getSelectedDates() {
        List<Date> selectedDates = new ArrayList<>();
        for (MonthCellDescriptor cell : selectedCells) {
            selectedDates.add(cell.getDate());
        }
        // selectedCells holds the start, the end, then the middle days, so sorting puts the result
        // in date order.
        Collections.sort(selectedDates);
        return selectedDates;
    }

    /**
     * The picked dates in the order picked: the start, then the end of a range.
     */
    public List<Date> getPickedDates() {
        List<Date> selectedDates = new ArrayList<>();
        for (Calendar cal : selectedCals) {
            selectedDates.add(cal.getTime());
        }
        return selectedDates;
    }

    /**
     * Only MonthViews created afterwards get this adapter, because getView passes dayViewAdapter
     * only to MonthView.create.
     */
    public void setCustomDayView(DayViewAdapter dayViewAdapter) {
        this.dayViewAdapter = dayViewAdapter;
        adapter.notifyDataSetChanged();
    }

    /**
     * Recycled MonthViews get these through setDecorators in getView.
     */
    public void setDecorators(List<CellDecorator> decorators) {
        this.decorators = decorators;
        adapter.notifyDataSetChanged();
    }

    /**
     * Called with the live selectedCells list after every accepted tap in RANGE mode.
     */
    public void setButtonTransformationCallback(Common.RangeButtonTransformationCallback buttonTransformationCallback) {
        this.buttonTransformationCallback = buttonTransformationCallback;
    }

    public void setSingleClose(Common.SingleClose singleClose) {
        this.singleClose = singleClose;
    }

    /**
     * Shows the work and rest days from the metadata answer at url, fetched in the background and
     * cached with Store; with useCache the cached answer is shown until then. A failed fetch goes
     * to loadDataFailure with the disabled dates and the number of months.
     */
    public void accessingNetworkData(final String url, final Context context, boolean useCache,
                                     final CalendarCallback callback) {
        if (useCache) {
            // The cache is shown before the url check, so with an empty url and useCache the
            // cached answer still appears.
            showHolidayData(Store.getCacheNetworkData(context));
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Posting through this handler puts the cache write, the adapter refresh and the callback
        // on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer = null;
                String error = null;
                try {
                    // Any failure, a status other than 200 included, lands in error, and answer
                    // stays null.
                    answer = download(url);
                } catch (Exception e) {
                    error = e.toString();
                }
                // Copied into finals so that the posted Runnable can read them.
                final String json = answer;
                final String errmsg = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (json != null) {
                            Store.setCacheNetworkData(context, json);
                            showHolidayData(json);
                        } else {
                            // callback is used only here, on failure; months.size() is read when
                            // the answer arrives, after any init done in between.
                            callback.loadDataFailure(disabledDates(), months.size(), errmsg);
                        }
                    }
                });
            }
        }, "calendar-metadata").start();
    }

    /**
     * Blocking network I/O, so it is only run from the background thread above; each timeout is 15
     * 000 ms, for connecting and for each read.
     */
    private static String download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            // Any code other than 200, including other 2xx codes, is raised as an error with the
            // status in its message.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the server declares.
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Rebuilds the disabled dates as maps with one "date" key holding the raw string, as
     * loadDataFailure receives them; the list is empty when display or its disabled dates are
     * null.
     */
    private List<Map<String, Object>> disabledDates() {
        List<Map<String, Object>> list = new ArrayList<>();
        if (display != null && display.getDisabledDates() != null) {
            for (SetCalendarDisplayParam.DateBean bean : display.getDisabledDates()) {
                Map<String, Object> map = new HashMap<>();
                map.put("date", bean.getDate());
                list.add(map);
            }
        }
        return list;
    }

    private void showHolidayData(String json) {
        // Replaces the whole map, so a network answer overrides the cached one, and every bound
        // month is redrawn with it.
        dateDataMap = CalendarDateUtils.buildDateMap(JsonUtil.parseBean(json, HolidayData.class));
        adapter.notifyDataSetChanged();
    }

    private class CellClickedListener implements MonthView.OnDayClickListener {
        /**
         * Days that cannot be picked are refused: nothing changes and nobody is told.
         */
        @Override
        public void onDayClick(MonthCellDescriptor cell, View cellView) {
            if (!cell.isSelectable()) {
                return;
            }
            // After the selection changes, RANGE mode reports the cells to the button callback,
            // and SINGLE mode asks to close after each pick.
            doSelectDate(cell);
            if (selectionMode == SelectionMode.RANGE) {
                if (buttonTransformationCallback != null) {
                    buttonTransformationCallback.buttonTransformationCallback(selectedCells);
                }
            } else if (singleClose != null) {
                singleClose.singleclose();
            }
        }
    }

    private class MonthAdapter extends BaseAdapter {
        private final LayoutInflater inflater = LayoutInflater.from(getContext());

        @Override
        public boolean isEnabled(int position) {
            // Only the day cells take taps, not the month rows.
            return false;
        }

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled MonthView keeps the settings it was created with; only decorators and the
            // bound data change.
            MonthView monthView = (MonthView) convertView;
            if (monthView == null) {
                // The colours and drawables are fixed resources, so the month look is changed
                // through the resources rather than by calls on this class.
                monthView = MonthView.create(parent, inflater, weekdayNameFormat, listener, today,
                        getResources().getColor(R.color.com_obradex_android_calendar_divider, null),
                        R.drawable.com_obradex_android_calendar_day_background,
                        R.color.com_obradex_android_calendar_day_text,
                        getResources().getColor(R.color.com_obradex_android_calendar_title_text, null),
                        true,
                        getResources().getColor(R.color.com_obradex_android_calendar_header_text, null),
                        false, false, decorators, locale, dayViewAdapter);
            } else {
                monthView.setDecorators(decorators);
            }
            // Each bind passes the shared selectedCells list, mode, data map, picker dates and
            // holidayInfo, so notifyDataSetChanged alone shows any change to them.
            monthView.bindMonth(months.get(position), cells.get(position), displayOnly, null, null,
                    selectedCells, selectionMode, dateDataMap, minPickerDate, maxPickerDate, monthView,
                    R.drawable.com_obradex_android_calendar_day_background, holidayInfo);
            return monthView;
        }
    }
}
