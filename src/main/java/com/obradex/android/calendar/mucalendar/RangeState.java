package com.obradex.android.calendar.mucalendar;

/** Represent the state of a range cell. */
public enum RangeState {
	/**
	 * A cell's position within a selected range; NONE means the cell is not in one.
	 */
	NONE, FIRST, MIDDLE, LAST
}
