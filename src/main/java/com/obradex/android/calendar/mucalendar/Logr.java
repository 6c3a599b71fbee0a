/*
 * Both d overloads have empty bodies, so every message is discarded.
 */
package com.obradex.android.calendar.mucalendar;

final class Logr {

  public static void d(String message) {
  }

  public static void d(String message, Object... args) {
  }
}
