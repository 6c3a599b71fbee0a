/*
 * Logging no-op: log ignores its message and format arguments entirely.
 */
package com.obradex.android.calendar.mucalendar;

final class DebugLog {
    public static void log(String msg, Object... args) {
        // Logging is disabled.
    }
}
