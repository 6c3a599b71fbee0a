/*
 * Builds and fills one month grid of the calendar picker. create inflates the layout, adds a title
 * row above it, forwards colors and the day adapter to the CalendarGridView, and decides which
 * weekday header stays visible. bindMonth then walks up to six week rows, writes each cell's day
 * number, and calls decorateCell and styleCell for holiday labels, selection colors and
 * backgrounds, before range greying, holiday greying, state flags and CellDecorators are applied
 * in that order. Each later step can override colors set by an earlier one, so this order decides
 * what a cell finally shows.
 */
package com.obradex.android.calendar.mucalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obradex.android.calendar.R;
import com.obradex.android.calendar.common.bean.HolidayData;
import com.obradex.android.calendar.common.bean.HolidayInfo;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Renders one month's worth of dates into a grid.
 * 月视图的绘制
 */
public class MonthView extends LinearLayout {

    /**
     * The listener to invoke upon cell clicks.
     */
    private OnDayClickListener cellListener;

    /**
     * When true, bindMonth formats day numbers with US digits instead of the view locale's digits.
     */
    private boolean showOtherMonths;

    /**
     * Run on every cell after bindMonth's own styling, so a decorator can override colors; only
     * the final clearing of out-of-month text runs after them.
     */
    private List<CellDecorator> decorators;

    /**
     * Used for day number formatting when showOtherMonths is false.
     */
    private Locale locale;

    /**
     * The title of the month.
     */
    TextView monthTitle;

    /**
     * The grid view of all the dates.
     */
    CalendarGridView gridView;

    /**
     * The title row of the week display.
     */
    View dayNamesHeader;

    /**
     * Whether the given locale is written right to left.
     */
    private boolean rtl;

    /**
     * Inflates with attachToRoot false, so the caller must add the returned view to a parent
     * itself. The today Calendar passed in is read and written back when the grid header is
     * hidden.
     */
    public static MonthView create(ViewGroup parent,
                                   LayoutInflater inflater,
                                   DateFormat weekdayNameFormat,
                                   OnDayClickListener listener,
                                   Calendar today,
                                   int dividerColor,
                                   int dayBackgroundResId,
                                   int dayTextColorResId,
                                   int titleTextColor,
                                   boolean displayHeader,
                                   int headerTextColor,
                                   boolean hideGridHeader,
                                   boolean showOtherMonths,
                                   List<CellDecorator> decorators,
                                   Locale locale,
                                   DayViewAdapter dayViewAdapter) {

        final MonthView view = (MonthView) inflater.inflate(R.layout.com_obradex_android_calendar_month, parent, false);
        view.monthTitle = new TextView(view.getContext());
        // The setters further down all forward to gridView, so it has to be looked up before they
        // are called.
        view.gridView = (CalendarGridView) view.findViewById(R.id.calendar_grid);
        view.dayNamesHeader = view.findViewById(R.id.day_names_header_row);
        // The title row is built in code rather than inflated: a full-width layout of fixed height
        // holding the centred month title with a left margin.
        LinearLayout titleLayout = new LinearLayout(view.getContext());
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                140);
        titleParams.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams titleTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleTextViewParams.gravity = Gravity.CENTER;
        titleTextViewParams.leftMargin = 60;
        view.monthTitle.setTextSize(14);
        view.monthTitle.setTextColor(Color.parseColor("#333333"));
        titleLayout.addView(view.monthTitle, 0,
                titleTextViewParams);
        // Inserting at index 0 puts the title row above the inflated content.
        view.addView(titleLayout, 0, titleParams);

        titleLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));

        view.setDayViewAdapter(dayViewAdapter);
        view.setDividerColor(dividerColor);
        view.setDayTextColor(dayTextColorResId);
        view.setDisplayHeader(displayHeader);
        view.setHeaderTextColor(headerTextColor);

        // Zero leaves the grid's own day background as it is.
        if (dayBackgroundResId != 0) {
            view.setDayBackground(dayBackgroundResId);
        }
        // bindMonth reads rtl to mirror the order of days within each week row.
        view.rtl = isRtl(locale);
        view.locale = locale;
        view.showOtherMonths = showOtherMonths;

        // Child 0 of the grid is its weekday header row; week rows start at child 1.
        CalendarRowView header = (CalendarRowView) view.gridView.getChildAt(0);
        // Exactly one header stays visible: hiding the grid's header leaves the separate
        // dayNamesHeader shown, and otherwise that separate row is hidden.
        if (hideGridHeader) {
            int weekDay = today.get(Calendar.DAY_OF_WEEK);
            header.setVisibility(View.GONE);
            today.set(Calendar.DAY_OF_WEEK, weekDay);

        } else {
            view.dayNamesHeader.setVisibility(View.GONE);
        }

        view.cellListener = listener;
        view.decorators = decorators;
        return view;
    }

    /**
     * Judges direction from the first character of the locale's name written in that locale, so a
     * name starting with a Hebrew or Arabic letter counts as right to left.
     */
    private static boolean isRtl(Locale locale) {
        final byte directionality =
                Character.getDirectionality(locale.getDisplayName(locale).charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    /**
     * Used by the layout inflater; create fills in the remaining fields afterwards.
     */
    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the list used by the next bindMonth; cells already bound keep their look until
     * then.
     */
    public void setDecorators(List<CellDecorator> decorators) {
        this.decorators = decorators;
    }

    /**
     * 类似绘制月视图的adapter代码
     */
    public void bindMonth(MonthDescriptor month, List<List<MonthCellDescriptor>> cells,
                          boolean displayOnly, Typeface titleTypeface, Typeface dateTypeface,
                          List<MonthCellDescriptor> selectedDateCells, CalendarPickerView.SelectionMode mode,
                          HashMap<Date, HolidayData.DayItem> dateDataBackupMap,
                          Date dataStartDate, Date dataEndDate, MonthView monthView, int dayBackgroundResId, HolidayInfo holiday) {
        //绘制月标题
        monthTitle.setText(month.getLabel());
        // cells holds one list per week; its size becomes the grid's row count and decides which
        // of the six week rows stay visible.
        final int numRows = cells.size();
        gridView.setNumRows(numRows);

        NumberFormat numberFormat = null;
        // With showOtherMonths the digits always use US formatting; otherwise they follow the view
        // locale, which may render non-Latin digits.
        if (showOtherMonths) {
            numberFormat = NumberFormat.getInstance(Locale.US);
        } else {
            numberFormat = NumberFormat.getInstance(locale);
        }
        // All six week rows are visited whatever numRows is, so rows left over from a longer month
        // are hidden instead of keeping old cells; i + 1 skips the header at child 0.
        for (int i = 0; i < 6; i++) {
            CalendarRowView weekRow = (CalendarRowView) gridView.getChildAt(i + 1);
            weekRow.setListener(cellListener);
            //根据总行数显示
            if (i < numRows) {
                weekRow.setVisibility(VISIBLE);
                List<MonthCellDescriptor> week = cells.get(i);
                for (int c = 0; c < week.size(); c++) {
                    //在每一个月中循环每周的每一天
                    MonthCellDescriptor cell = week.get(rtl ? 6 - c : c);
                    CalendarCellView cellView = (CalendarCellView) weekRow.getChildAt(c);
                    // cellDate is the formatted day number, compared below with the text the view
                    // already shows.
                    String cellDate = numberFormat.format(cell.getValue());

                    String textViewDate = cellView.getDayOfMonthTextView()
                            .getText()
                            .toString();

                    // The today label and blue color set here can be changed again by styleCell
                    // and the greying steps after it.
                    if (cell.isToday()) {
                        cellView.getDayOfMonthTextViewPropmt().setText("今天");
                        cellView.getDayOfMonthTextViewPropmt().setTextColor(Color.parseColor("#437ACF"));
                        cellView.getDayOfMonthTextView().setTextColor(Color.parseColor("#437ACF"));
                    }

                    //设置默认显示日期
                    if (!textViewDate.equals(cellDate)) {
                        // Days from neighbouring months get empty text and an empty label.
                        if (!cell.isCurrentMonth()) {
                            cellView.getDayOfMonthTextView().setText("");

                            //设置label内容
                            if (cellView.getDayOfMonthTextViewPropmt() != null) {
                                cellView.getDayOfMonthTextViewPropmt().setText("");
                            }
                        } else {
                            // Current-month cells get their number in the default size and color
                            // before decorateCell adds the label.
                            cellView.getDayOfMonthTextView().setText(cellDate);
                            cellView.getDayOfMonthTextView().setTextSize(14);
                            //默认颜色
                            cellView.getDayOfMonthTextView().setTextColor(Color.parseColor("#333333"));
                            decorateCell(dateDataBackupMap, holiday, cell, cellView, cellDate, dayBackgroundResId);

                        }
                    }

                    //样式处理
                    styleCell(
                            c,
                            selectedDateCells,
                            mode,
                            cell,
                            cellView,
                            monthView,
                            dayBackgroundResId,
                            dateDataBackupMap,
                            holiday, cellDate
                    );
                    // Dates outside dataStartDate to dataEndDate are greyed after styleCell,
                    // overriding its colors; both bounds null means every date stays in range.
                    if (!isInRange(cell.getDate(), dataStartDate, dataEndDate)) {
                        cellView.getDayOfMonthTextView().setTextColor(Color.parseColor("#dddddd"));
                        cellView.getDayOfMonthTextViewPropmt().setTextColor(Color.parseColor("#dddddd"));
                    }

                    // holiday must be non-null here, and so must each listed day's date; matching
                    // uses equals, so a listed Date must carry the same millisecond value as the
                    // cell's date to grey it.
                    if (holiday.getDays() != null && holiday.getDays().size() > 0) {
                        for(int h=0;h<holiday.getDays().size();h++){
                            if(holiday.getDays().get(h).getDate().equals(cell.getDate())){
                                cellView.getDayOfMonthTextView().setTextColor(Color.parseColor("#dddddd"));
                                cellView.getDayOfMonthTextViewPropmt().setTextColor(Color.parseColor("#dddddd"));
                            }
                        }
                    }

                    // State flags are set after all coloring, and the tag stores the descriptor on
                    // the view for later lookup.
                    cellView.setEnabled(cell.isCurrentMonth());
                    cellView.setClickable(!displayOnly);
                    cellView.setSelectable(cell.isSelectable());
                    cellView.setSelected(cell.isSelected());
                    cellView.setCurrentMonth(cell.isCurrentMonth());
                    cellView.setRangeState(cell.getRangeState());
                    cellView.setHighlighted(cell.isHighlighted());
                    cellView.setTag(cell);
                    // A null decorator list is allowed and skips this step.
                    if (decorators != null) {
                        for (CellDecorator decorator : decorators) {
                            decorator.decorate(cellView, cell.getDate());
                        }
                    }

                    // Out-of-month text is cleared again after the decorators, so neither
                    // styleCell nor a decorator leaves text on those cells.
                    if (!cell.isCurrentMonth()) {
                        cellView.getDayOfMonthTextView().setText("");
                        if (cellView.getDayOfMonthTextViewPropmt() != null) {
                            cellView.getDayOfMonthTextViewPropmt().setText("");
                        }
                    }
                }
            } else {
                weekRow.setVisibility(GONE);
            }
        }
        // Null typefaces keep the current fonts.
        if (titleTypeface != null) {
            monthTitle.setTypeface(titleTypeface);
        }
        if (dateTypeface != null) {
            gridView.setTypeface(dateTypeface);
        }
    }

    /**
     * Sets the label under the day number from the holiday map. A cell gets "班" or "休" only when
     * the map is non-null, the start label is not "false", the map holds the cell's date, the
     * item's date string equals the cell's date formatted as yyyy-MM-dd, and the item's status is
     * non-empty; status "true" gives "班", anything else "休". Every other path shows "今天" for today
     * and an empty label otherwise. Neither cellDate nor dayBackgroundResId is read.
     */
    public static void decorateCell(HashMap<Date, HolidayData.DayItem> dateDataBackupMap,
                                    HolidayInfo holidays, MonthCellDescriptor cell,
                                    CalendarCellView cellView, String cellDate, int dayBackgroundResId) {
        // Nothing is changed when the cell view or its label view is missing.
        if (cellView != null && cellView.getDayOfMonthTextViewPropmt() != null) {
            // holidays is dereferenced only when the map is non-null, so a null HolidayInfo is
            // tolerated only together with a null map.
            if (dateDataBackupMap != null && !"false".equals(holidays.getStartLabel())) {
                if (dateDataBackupMap.containsKey(cell.getDate())) {
                    // formatMillis turns the cell's epoch milliseconds into a yyyy-MM-dd string in
                    // the default time zone, which must equal the item's stored date string
                    // exactly.
                    if (CalendarDateUtils.formatMillis(cell.getDate().getTime() + "").equals(dateDataBackupMap.get(cell.getDate()).getDate())) {
                        if (!TextUtils.isEmpty(dateDataBackupMap.get(cell.getDate()).getStatus())) {
                            if ("true".equals(dateDataBackupMap.get(cell.getDate()).getStatus())) {
                                cellView.getDayOfMonthTextViewPropmt().setText("班");
                                cellView.getDayOfMonthTextViewPropmt().setTextColor(Color.parseColor("#FF3B00"));
                                cellView.getDayOfMonthTextView().setTextSize(13);
                            } else {
                                cellView.getDayOfMonthTextViewPropmt().setText("休");
                                cellView.getDayOfMonthTextView().setTextSize(13);
                                cellView.getDayOfMonthTextViewPropmt().setTextColor(Color.parseColor("#74C881"));
                            }
                            // Non-empty item text replaces the day number itself; on selected
                            // cells styleCell later shrinks such non-digit text.
                            if(!TextUtils.isEmpty(dateDataBackupMap.get(cell.getDate()).getText())){
                                //这里将日期的位置setText为text内容
                                cellView.getDayOfMonthTextView().setText(dateDataBackupMap.get(cell.getDate()).getText());
                                cellView.getDayOfMonthTextView().setTextSize(13);
                            }
                        } else if (cell.isToday()) {
                            cellView.getDayOfMonthTextViewPropmt().setText("今天");
                        } else {
                            cellView.getDayOfMonthTextViewPropmt().setText("");
                        }
                    } else if (cell.isToday()) {
                        cellView.getDayOfMonthTextViewPropmt().setText("今天");
                    } else {
                        cellView.getDayOfMonthTextViewPropmt().setText("");
                    }
                } else if (cell.isToday()) {
                    cellView.getDayOfMonthTextViewPropmt().setText("今天");
                } else {
                    cellView.getDayOfMonthTextViewPropmt().setText("");
                }
            } else {
                if (cell.isToday()) {
                    cellView.getDayOfMonthTextViewPropmt().setText("今天");
                } else {
                    cellView.getDayOfMonthTextViewPropmt().setText("");
                }
            }
        }
    }

    /**
     * Applies selection styling to one cell, then restores labels, today and weekend colors on the
     * others. Range styling needs RANGE mode and at least two selections and reads only the first
     * two as start and end; otherwise exactly one selection takes the single path and anything
     * else the plain path. selectedDateCells must be non-null. c is the view column, so weekend
     * grey follows columns 0 and 6 even when rtl mirrors the days.
     */
    public static void styleCell(int c,
                                 List<MonthCellDescriptor> selectedDateCells, CalendarPickerView.SelectionMode mode,
                                 MonthCellDescriptor cell, CalendarCellView cellView, MonthView monthView, int dayBackgroundResId,
                                 HashMap<Date, HolidayData.DayItem> dateDataBackupMap, HolidayInfo holidays, String cellDate) {
        if (mode == CalendarPickerView.SelectionMode.RANGE && selectedDateCells.size() > 1) {
            //当页面显示范围选择日期得时候
            Date startDate = selectedDateCells.get(0).getDate();
            Date endDate = selectedDateCells.get(1).getDate();
            // == compares Date object identity, so only a cell whose descriptor shares the very
            // Date instance of the first selection is styled as the start.
            if (cell.getDate() == startDate) {
                cellView.setBackgroundResource(R.drawable.com_obradex_android_calendar_background_date_selected_start);
                cellView.getDayOfMonthTextView().setTextColor(Color.parseColor("#ffffff"));
                cellView.getDayOfMonthTextViewPropmt().setTextColor(Color.parseColor("#ffffff"));

                // Text that is not all digits, such as item text put in by decorateCell, is shrunk
                // on the selected background; empty text counts as digits and keeps its size.
                if (!CalendarDateUtils.isDigitsOnly(cellView.getDayOfMonthTextView().getText().toString())) {
                    cellView.getDayOfMonthTextView().setTextSize(10);
                }
                cellView.getDayOfMonthTextViewPropmt().setTextSize(9);
            } else if (cell.getDate() == endDate) {
                cellView.setBackgroundResource(R.drawable.com_obradex_android_calendar_background_date_selected_end);
                cellView.getDayOfMonthTextView().setTextColor(Color.parseColor("#ffffff"));
                cellView.getDayOfMonthTextViewPropmt().setTextColor(Color.parseColor("#ffffff"));
                if (!CalendarDateUtils.isDigitsOnly(cellView.getDayOfMonthTextView().getText().toString())) {
                    cellView.getDayOfMonthTextView().setTextSize(10);

                }

                cellView.getDayOfMonthTextViewPropmt().setTextSize(9);
            } else {
                // Unselected cells inside range mode: colors are reset first, then decorateCell
                // reruns for current-month cells so labels follow the current data.
                cellView.getDayOfMonthTextView().setTextColor(Color.parseColor("#333333"));
                if (cellView.getDayOfMonthTextViewPropmt().getText().equals("休")) {
                    cellView.getDayOfMonthTextViewPropmt().setTextSize(9);
                    cellView.getDayOfMonthTextViewPropmt().setTextColor(Color.parseColor("#74C881"));
                } else if (cellView.getDayOfMonthTextViewPropmt().getText().equals("班")) {
                    cellView.getDayOfMonthTextViewPropmt().setTextColor(Color.parseColor("#FF3B00"));
                    cellView.getDayOfMonthTextViewPropmt().setTextSize(9);
                }

                if(cell.isCurrentMonth()){
                    decorateCell(dateDataBackupMap, holidays, cell,
                            cellView, cellDate, dayBackgroundResId);
                }

                // A map without the cell's date clears any label, including "今天", but the today
                // check below sets it again.
                if (dateDataBackupMap != null && !dateDataBackupMap.containsKey(cell.getDate())) {
                    cellView.getDayOfMonthTextViewPropmt().setText("");
                }

                // Today's blue comes after the label reset and before the weekend grey, so a today
                // cell in column 0 or 6 ends with a grey number and a blue label.
                if (cell.isToday()) {
                    cellView.getDayOfMonthTextViewPropmt().setTextColor(Color.parseColor("#437ACF"));
                    cellView.getDayOfMonthTextView().setTextColor(Color.parseColor("#437ACF"));
                    cellView.getDayOfMonthTextViewPropmt().setText("今天");
                }

                if (c == 0 || c == 6) {
                    cellView.getDayOfMonthTextView().setTextColor(Color.parseColor("#999999"));
                }
                cellView.getDayOfMonthTextView().setTextSize(13);
                // Resetting the background removes a start or end drawable left on this view by an
                // earlier binding.
                cellView.setBackgroundResource(dayBackgroundResId);
                cellView.getDayOfMonthTextViewPropmt().setTextSize(9);

            }
        } else {
            // The background is reset before either branch, so a former range start or end
            // drawable is cleared here too.
            cellView.setBackgroundResource(dayBackgroundResId);
            //当页面显示单日期得时候
            if (selectedDateCells.size() == 1) {
                Date sectedDate = selectedDateCells.get(0).getDate();
                // Identity comparison again; the matching cell gets white text and a smaller
                // label, while its background stays dayBackgroundResId.
                if (cell.getDate() == sectedDate) {
                    cellView.getDayOfMonthTextViewPropmt().setTextColor(Color.parseColor("#ffffff"));
                    cellView.getDayOfMonthTextView().setTextColor(Color.parseColor("#ffffff"));
                    if (!CalendarDateUtils.isDigitsOnly(cellView.getDayOfMonthTextView().getText().toString())) {
                        cellView.getDayOfMonthTextView().setTextSize(10);
                    }

                    cellView.getDayOfMonthTextViewPropmt().setTextSize(9);

                } else {
                    cellView.getDayOfMonthTextView().setTextColor(Color.parseColor("#333333"));
                    if (cellView.getDayOfMonthTextViewPropmt().getText().equals("休")) {
                        cellView.getDayOfMonthTextViewPropmt().setTextColor(Color.parseColor("#74C881"));
                    } else if (cellView.getDayOfMonthTextViewPropmt().getText().equals("班")) {
                        cellView.getDayOfMonthTextViewPropmt().setTextColor(Color.parseColor("#FF3B00"));
                    }

                    if(cell.isCurrentMonth()){
                        decorateCell(dateDataBackupMap, holidays, cell,
                                cellView, cellDate, dayBackgroundResId);
                    }


                    // Unlike the range and plain paths, the label is cleared here only for
                    // current-month cells.
                    if(dateDataBackupMap != null && !dateDataBackupMap.containsKey(cell.getDate())){
                        if(cell.isCurrentMonth()){
                            cellView.getDayOfMonthTextViewPropmt().setText("");
                        }
                    }

                    if (cell.isToday()) {
                        cellView.getDayOfMonthTextViewPropmt().setTextColor(Color.parseColor("#437ACF"));
                        cellView.getDayOfMonthTextView().setTextColor(Color.parseColor("#437ACF"));
                        cellView.getDayOfMonthTextViewPropmt().setText("今天");
                    }

                    if (c == 0 || c == 6) {
                        cellView.getDayOfMonthTextView().setTextColor(Color.parseColor("#999999"));
                    }

                    cellView.getDayOfMonthTextView().setTextSize(13);
                    cellView.getDayOfMonthTextViewPropmt().setTextSize(9);
                }
            } else {

                // Plain path, taken with no selection or with several selections outside RANGE
                // mode; it matches the unselected range styling, the background having been reset
                // above.
                cellView.getDayOfMonthTextView().setTextColor(Color.parseColor("#333333"));
                if (cellView.getDayOfMonthTextViewPropmt().getText().equals("休")) {
                    cellView.getDayOfMonthTextViewPropmt().setTextColor(Color.parseColor("#74C881"));

                } else if (cellView.getDayOfMonthTextViewPropmt().getText().equals("班")) {
                    cellView.getDayOfMonthTextViewPropmt().setTextColor(Color.parseColor("#FF3B00"));
                }

                if(cell.isCurrentMonth()){
                    decorateCell(dateDataBackupMap, holidays, cell,
                            cellView, cellDate, dayBackgroundResId);
                }

                if (dateDataBackupMap != null && !dateDataBackupMap.containsKey(cell.getDate())) {
                    cellView.getDayOfMonthTextViewPropmt().setText("");
                }

                if (cell.isToday()) {
                    cellView.getDayOfMonthTextViewPropmt().setTextColor(Color.parseColor("#437ACF"));
                    cellView.getDayOfMonthTextView().setTextColor(Color.parseColor("#437ACF"));
                    cellView.getDayOfMonthTextViewPropmt().setText("今天");
                }

                if (c == 0 || c == 6) {
                    cellView.getDayOfMonthTextView().setTextColor(Color.parseColor("#999999"));
                }

                cellView.getDayOfMonthTextView().setTextSize(13);
                cellView.getDayOfMonthTextViewPropmt().setTextSize(9);
            }
        }
    }

    /**
     * A null bound leaves that side open, and with both bounds null every date passes; date itself
     * must be non-null because equals is called on it.
     */
    static boolean isInRange(Date date, Date startDate, Date endDate) {
        boolean inRange = true;
        // A date equal to either bound is always in range, whatever the other bound is.
        if (date.equals(startDate) || date.equals(endDate)) {
            return true;
        }
        if (startDate == null && endDate != null) {
            inRange = date.before(endDate);
        } else if (startDate != null && endDate == null) {
            // after is strict; the start date itself was accepted above.
            inRange = date.after(startDate);
        } else if (startDate != null && endDate != null) {
            inRange = date.after(startDate) && date.before(endDate);
        }
        return inRange;
    }

    /**
     * These setters only forward to gridView, so they depend on create having looked up the grid
     * first.
     */
    public void setDividerColor(int color) {
        gridView.setDividerColor(color);
    }

    public void setDayBackground(int resId) {
        gridView.setDayBackground(resId);
    }

    public void setDayTextColor(int resId) {
        gridView.setDayTextColor(resId);
    }

    public void setDayViewAdapter(DayViewAdapter adapter) {
        gridView.setDayViewAdapter(adapter);
    }

    public void setDisplayHeader(boolean displayHeader) {
        gridView.setDisplayHeader(displayHeader);
    }

    public void setHeaderTextColor(int headerTextColor) {
        gridView.setHeaderTextColor(headerTextColor);
    }

    /**
     * Simple listener to receive callbacks from the cell grid.
     */
    public interface OnDayClickListener {
        /**
         * Callback when the given {@link MonthCellDescriptor} has been selected.
         */
        void onDayClick(MonthCellDescriptor cell, View cellView);
    }

}
