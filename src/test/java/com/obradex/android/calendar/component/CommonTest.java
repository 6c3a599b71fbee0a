/*
 * Drives the calendar the way the Weex module does. Options go first through
 * Common.calibrationParameter, which reports a bad key through a listener. Then initWXMUCalendar
 * builds and shows a CalendarDialog that reports back through a CalendarCallback. Days are found
 * by walking the dialog's view tree for CalendarCellView nodes whose MonthCellDescriptor tag
 * matches a date. Taps, colours, prompt texts and the callbacks recorded in events and picked show
 * what the dialog did. The last test serves metadata from a local HTTP server to check the work
 * and rest marks.
 */
package com.obradex.android.calendar.component;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obradex.android.calendar.R;
import com.obradex.android.calendar.component.dialog.CalendarDialog;
import com.obradex.android.calendar.component.model.CalendarCallback;
import com.obradex.android.calendar.component.model.SetCalendarDisplayParam;
import com.obradex.android.calendar.mucalendar.CalendarCellView;
import com.obradex.android.calendar.mucalendar.MonthCellDescriptor;
import com.sun.net.httpserver.HttpServer;

import cn.org.bjca.anysign.BoardTouch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The calendar as the Weex module opens it: Common.calibrationParameter, then initWXMUCalendar,
 * then taps on the day cells of the dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp-xhdpi")
public class CommonTest {

    /**
     * Records the callbacks that report failures and closing, in call order, so a test can check
     * both which ones fired and in what sequence.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The last list passed to selected. It stays null when no pick was reported.
     */
    private List<Map<String, Object>> picked;
    private Activity activity;
    private CalendarDialog dialog;

    private final CalendarCallback callback = new CalendarCallback() {
        @Override
        public void loadDataFailure(List<Map<String, Object>> disabledDate, int monthRange, String errmsg) {
            events.add("loadDataFailure " + errmsg);
        }

        @Override
        public void selected(List<Map<String, Object>> dataArray, int dataLength, String type) {
            picked = dataArray;
        }

        @Override
        public void openCallBack(String code) {
        }

        @Override
        public void closeCallBack(String code) {
            events.add("closeCallBack " + code);
        }

        @Override
        public void addView(SetCalendarDisplayParam setCalendarDisplayParam) {
        }

        // The callback dismisses the dialog itself. The tests that find the dialog closed after a
        // single pick or the close button depend on this call.
        @Override
        public void closeCalendar(String errorCode) {
            events.add("closeCalendar");
            dialog.dismissDialog();
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Returns the error message, or null when the options pass and the calendar opened. */
    private String open(String options) {
        JSONObject json = JSON.parseObject(options);
        // A one-element array, because the lambda cannot assign a local variable but can write
        // into an array.
        final String[] error = new String[1];
        // A null result means the options were refused. The listener has then received the message
        // as its first argument.
        if (Common.getInstance().calibrationParameter(json, activity, (code, data) -> error[0] = code) == null) {
            return error[0];
        }
        dialog = Common.getInstance().initWXMUCalendar(json, activity, callback);
        // Lets the dialog's posted layout and show work run before any cell is looked up.
        settle();
        return null;
    }

    private static void settle() {
        // Idles the main looper ten times, so tasks posted while earlier tasks run are also
        // executed.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private CalendarCellView cell(String date) throws Exception {
        // Parses to local midnight, which is matched exactly against each descriptor's date in
        // find.
        long time = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date).getTime();
        CalendarCellView found = find(dialog.getWindow().getDecorView(), time);
        assertTrue("no cell on screen for " + date, found != null);
        return found;
    }

    private static CalendarCellView find(View view, long time) {
        if (view instanceof CalendarCellView && view.getTag() instanceof MonthCellDescriptor) {
            MonthCellDescriptor cell = (MonthCellDescriptor) view.getTag();
            // Only current-month cells match, so the same date shown as a spill-over day in a
            // neighbouring month's grid is not returned. A non-matching cell ends that branch of
            // the search.
            return cell.isCurrentMonth() && cell.getDate().getTime() == time ? (CalendarCellView) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CalendarCellView found = find(((ViewGroup) view).getChildAt(i), time);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void tap(String date) throws Exception {
        cell(date).performClick();
        settle();
    }

    private String day(String date) throws Exception {
        return cell(date).getDayOfMonthTextView().getText().toString();
    }

    private String prompt(String date) throws Exception {
        return cell(date).getDayOfMonthTextViewPropmt().getText().toString();
    }

    private int color(String date) throws Exception {
        return cell(date).getDayOfMonthTextView().getCurrentTextColor();
    }

    private void shot(String name) throws Exception {
        // Saves an image of the dialog's window under target/screens. GraphicsMode NATIVE makes
        // the drawing real.
        BoardTouch.savePng(dialog.getWindow().getDecorView(), "target/screens/" + name + ".png");
    }

    @Test
    public void singlePickShowsTodayAndReturnsTheTappedDateAndCloses() throws Exception {
        assertNull(open("{\"pickerMode\":\"single\"}"));
        assertTrue(dialog.isShowing());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        // The cell for today carries the prompt 今天.
        assertEquals("今天", prompt(today));
        // Keeps the "yyyy-MM-" prefix of today, the first 8 characters, and appends the day:
        // 2024-05-07 gives 2024-05-15.
        String fifteenth = today.substring(0, 8) + "15";

        tap(fifteenth);

        // Each picked day is reported as a map of its date and a work flag, which is false when no
        // metadata marks it.
        assertEquals("[{date=" + fifteenth + ", work=false}]", picked.toString());
        // In single mode the tap closes the calendar straight away through closeCalendar.
        // closeCallBack is not called.
        assertEquals("[closeCalendar]", events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rangePickReturnsStartAndEndOnDoneAndGreysDaysOutsideThePickerDates() throws Exception {
        // The calendar shows May and June 2024, but only 05-03 to 06-28 can be picked.
        assertNull(open("{\"pickerMode\":\"range\",\"minCalendarDate\":\"2024-05-01\",\"maxCalendarDate\":\"2024-06-30\","
                + "\"minPickerDate\":\"2024-05-03\",\"maxPickerDate\":\"2024-06-28\"}"));
        // Three levels above a cell is the month's view, whose first child holds the header text
        // as its first child.
        assertEquals("2024年5月", ((android.widget.TextView) ((ViewGroup) ((ViewGroup) cell("2024-05-06")
                .getParent().getParent().getParent()).getChildAt(0)).getChildAt(0)).getText().toString());
        shot("calendar_month");
        // 05-02 is before minPickerDate, so it is drawn in the grey #dddddd.
        assertEquals(Color.parseColor("#dddddd"), color("2024-05-02"));

        tap("2024-05-02");
        // Tapping a day outside the picker dates selects nothing.
        assertNull(picked);
        tap("2024-05-06");
        tap("2024-05-10");
        // After start 05-06 and end 05-10, the days between are marked selected and the end day's
        // text turns white.
        assertTrue(cell("2024-05-08").isSelected());
        assertEquals(Color.WHITE, color("2024-05-10"));
        shot("calendar_range");
        // Done reports only the two ends, not the days between.
        dialog.findViewById(R.id.done_button).performClick();

        assertEquals("[{date=2024-05-06, work=false}, {date=2024-05-10, work=false}]", picked.toString());
        dialog.findViewById(R.id.mu_main_image_close_id).performClick();
        // The close button produces closeCalendar first and then closeCallBack.
        assertEquals("[closeCalendar, closeCallBack ]", events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void disabledDateIsGreyAndRefused() throws Exception {
        // selectedDates preselects 05-15, and disabledDates greys out 05-20.
        assertNull(open("{\"pickerMode\":\"single\",\"minCalendarDate\":\"2024-05-01\",\"maxCalendarDate\":\"2024-05-31\","
                + "\"selectedDates\":[{\"date\":\"2024-05-15\"}],\"disabledDates\":[{\"date\":\"2024-05-20\"}]}"));
        assertEquals(Color.parseColor("#dddddd"), color("2024-05-20"));

        tap("2024-05-20");

        // The disabled day is refused: nothing is reported, the dialog stays open and the
        // preselected day remains selected.
        assertNull(picked);
        assertTrue(dialog.isShowing());
        assertTrue(cell("2024-05-15").isSelected());
    }

    @Test
    public void badOptionsAnswerWithTheirMessage() throws Exception {
        // Each bad key yields its own message: an unknown pickerMode, an impossible date such as
        // February 30, a range given one selected date, and an x that is not a number.
        assertEquals("pickerMode参数错误", open("{\"pickerMode\":\"week\"}"));
        assertEquals("minPickerDate参数错误", open("{\"minPickerDate\":\"2024-02-30\"}"));
        assertEquals("selectedDates区间选择dateArray只能传两个日期",
                open("{\"pickerMode\":\"range\",\"selectedDates\":[{\"date\":\"2024-05-01\"}]}"));
        assertEquals("x参数错误", open("{\"x\":\"left\"}"));
        // Dates that are not date objects fail their key, not pass unchecked.
        assertEquals("disabledDates参数错误", open("{\"disabledDates\":[\"2024-05-20\"]}"));
        // Numeric position and size options pass, and the calendar opens.
        assertNull(open("{\"x\":0,\"y\":10,\"width\":300,\"height\":500}"));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void dialogMadeWithAThemeOpensItsView() {
        // A dialog built directly with the theme constructor must still show the view it is given.
        CalendarDialog themed = new CalendarDialog(activity, R.style.com_obradex_android_calendar_dialog_calendar_style);
        themed.openCalendarView(new SetCalendarDisplayParam(), new View(activity));
        assertTrue(themed.isShowing());
    }

    @Test
    public void workAndRestMarksComeFromTheMetadataAnswer() throws Exception {
        byte[] answer = ("{\"specialDates\":[{\"date\":\"2024-05-01\",\"work\":false,\"text\":\"劳动节\"},"
                + "{\"date\":\"2024-05-11\",\"work\":true}]}").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back to build metadataUrl.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request to /metadata gets the same JSON: 05-01 as a rest day titled 劳动节 and 05-11
        // as a work day.
        server.createContext("/metadata", exchange -> {
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            assertNull(open("{\"pickerMode\":\"single\",\"minCalendarDate\":\"2024-05-01\",\"maxCalendarDate\":\"2024-05-31\","
                    + "\"selectedDates\":[{\"date\":\"2024-05-15\"}],\"metadataUrl\":\"http://127.0.0.1:"
                    + server.getAddress().getPort() + "/metadata\"}"));
            // The metadata arrives asynchronously, so this polls up to 100 times 50 ms, five
            // seconds, until the 05-01 mark appears.
            for (int i = 0; i < 100 && !"休".equals(prompt("2024-05-01")); i++) {
                Thread.sleep(50);
                settle();
            }
            // work false shows 休 as the prompt and puts the text in place of the day number, work
            // true shows 班, and days without an entry get no prompt.
            assertEquals("休", prompt("2024-05-01"));
            assertEquals("劳动节", day("2024-05-01"));
            assertEquals("班", prompt("2024-05-11"));
            assertEquals("", prompt("2024-05-12"));

            tap("2024-05-11");

            // The work flag from the metadata is carried into the picked result.
            assertEquals("[{date=2024-05-11, work=true}]", picked.toString());
        } finally {
            server.stop(0);
        }
        // A single pick closes the calendar, so closeCalendar is the only event recorded.
        assertEquals("[closeCalendar]", events.toString());
    }
}
