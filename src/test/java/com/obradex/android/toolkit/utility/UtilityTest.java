/*
 * Pins down edge behaviour of StringUtil, MapUtil and DateUtil: blanks, null equality, typed map
 * reads with defaults, and which date patterns keep or drop seconds and milliseconds. The date
 * checks set the default time zone to UTC and restore the previous zone in finally, since the
 * formatted and parsed values below depend on it and other tests share the JVM.
 */
package com.obradex.android.toolkit.utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** StringUtil, MapUtil and DateUtil. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void stringUtil() {
        assertTrue(StringUtil.isEmpty(""));
        // A single space is not empty; only a zero-length string is.
        assertFalse(StringUtil.isEmpty(" "));
        assertEquals("-", StringUtil.nvl("", "-"));
        assertEquals("", StringUtil.nvl(null));
        assertEquals("12", StringUtil.nvl(12));
        // Two nulls do not count as equal.
        assertFalse(StringUtil.isEqual(null, null));
        assertTrue(StringUtil.isEqualIgnoreCase("Crew", "cREW"));
        assertTrue(StringUtil.isNumberic("0042"));
        // Only strings of digits count as numeric, so a minus sign fails.
        assertFalse(StringUtil.isNumberic("-1"));
        assertTrue(StringUtil.match("abc", "a.c"));
        // match tests the whole string against the regex, so b does not match even though abc
        // contains it.
        assertFalse(StringUtil.match("abc", "b"));
    }

    @Test
    public void mapUtil() {
        Map<String, Object> data = new HashMap<>();
        data.put("n", 5L);
        data.put("s", "x");
        data.put("null", null);
        Long n = MapUtil.getValue("n", data);
        assertEquals(Long.valueOf(5), n);
        assertEquals("x", MapUtil.getValue("s", data, "default"));
        // a Long value with an Integer default gives the default
        assertEquals(Integer.valueOf(1), MapUtil.getValue("n", data, 1));
        // A key present with a null value also gives the default.
        assertEquals("d", MapUtil.getValue("null", data, "d"));
        assertEquals("x", MapUtil.getValue("s", data, String.class));
        // a value is returned for its supertype or interface class, with or without a default
        assertEquals(Long.valueOf(5), MapUtil.getValue("n", data, Number.class));
        assertEquals(Long.valueOf(5), MapUtil.getValue("n", data, Number.class, (Number) 7));
        // A String is not a Number, so null comes back when no default is given.
        assertNull(MapUtil.getValue("s", data, Number.class));
        // With Integer requested, the Long 5 does not fit and the default 7 is returned.
        assertEquals(Integer.valueOf(7), MapUtil.getValue("n", data, Integer.class, 7));
        // A null map is accepted and gives null.
        assertNull(MapUtil.getValue("missing", null));
    }

    @Test
    public void dateUtil() {
        TimeZone zone = TimeZone.getDefault();
        // With a fixed zone the parsed epoch values and formatted times are the same on every
        // machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            checkDates();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private static void checkDates() {
        Date date = DateUtil.parseDate("2024-03-05", DateUtil.PATTERN_YYYYMMDD_HYPHEN);
        // The parsed day starts at midnight UTC, so the epoch value is a whole number of days in
        // milliseconds.
        assertEquals(1709596800000L, date.getTime());
        assertEquals("2024/03/05", DateUtil.format(date, DateUtil.PATTERN_YYYYMMDD_SLASH));
        // convertToCST shows the time eight hours after UTC, while convertToGMT with an explicit
        // locale shows it unchanged.
        assertEquals("08:00", DateUtil.convertToCST(date, DateUtil.PATTERN_HH24MM_COLON));
        assertEquals("00:00", DateUtil.convertToGMT(date, DateUtil.PATTERN_HH24MM_COLON, Locale.US));
        // The short pattern reads a one-digit month and day, and the eight-digit output pattern
        // pads them.
        assertEquals("20240305", DateUtil.convertFormat("2024/3/5", DateUtil.PATTERN_YMD_SLASH, DateUtil.PATTERN_YYYYMMDD));
        // 03:04:05.250: the time patterns show and read seconds, not milliseconds
        Date time = new Date(11045250L);
        // 11045250 ms is 3 h (10800000) plus 4 min (240000) plus 5 s (5000) plus 250 ms, so both
        // the 12-hour and 24-hour patterns print 03:04:05 and drop the 250 ms.
        assertEquals("03:04:05", DateUtil.format(time, DateUtil.PATTERN_HH12MMSS_COLON));
        assertEquals("03:04:05", DateUtil.format(time, DateUtil.PATTERN_HH24MMSS_COLON));
        // Parsing 3:4:5 gives the same sum without the 250 ms, which is 11045000.
        assertEquals(11045000L, DateUtil.parseDate("3:4:5", DateUtil.PATTERN_H12MS_COLON).getTime());
        assertEquals(11045000L, DateUtil.parseDate("3:4:5", DateUtil.PATTERN_H24MS_COLON).getTime());

        // Text that does not fit the pattern, a null date and bad input to convertFormat each give
        // null rather than throwing.
        assertNull(DateUtil.parseDate("5th March", DateUtil.PATTERN_YYYYMMDD));
        assertNull(DateUtil.format(null, DateUtil.PATTERN_YYYYMMDD));
        assertNull(DateUtil.convertFormat("bad", DateUtil.PATTERN_YMD, DateUtil.PATTERN_YYYYMMDD));
    }
}
