/*
 * Holds one calendar month as month and year numbers, a Date for it, and a display label; only the
 * label can change, through the package-private setLabel.
 */
package com.obradex.android.calendar.mucalendar;

import java.util.Date;

/** Simple data structure to represent a month on the calendar. */
class MonthDescriptor {
	private final int month;
	private final int year;
	private final Date date;
	private String label;

	MonthDescriptor(int month, int year, Date date, String label) {
		this.month = month;
		this.year = year;
		this.date = date;
		this.label = label;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	public Date getDate() {
		return date;
	}

	public String getLabel() {
		return label;
	}

	void setLabel(String label) {
		this.label = label;
	}

	/**
	 * The debug text lists label, month and year but leaves out the date.
	 */
	@Override
	public String toString() {
		return "MonthDescriptor{"
				+ "label='" + label + '\''
				+ ", month=" + month
				+ ", year=" + year
				+ '}';
	}
}
