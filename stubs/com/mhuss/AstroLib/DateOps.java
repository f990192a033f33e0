/*
 * Replacement written for this app: the AstroLib astronomy library is not served by any registry.
 * It holds only what the app calls.
 */
package com.mhuss.AstroLib;

import java.time.LocalDate;
import java.util.Calendar;

public class DateOps {

	/** Julian day number of 1 January 1970, the epoch of LocalDate.toEpochDay(). */
	static final long EPOCH_DAY = 2440588;

	/** The Julian day number of the calendar's date (its year, month and day in its time zone). */
	public static long calendarToDay(Calendar c) {
		return LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
				.toEpochDay() + EPOCH_DAY;
	}

	/** The instant of a Julian date, days counted from noon, as java.time.Instant. */
	static java.time.Instant toInstant(double julianDate) {
		return java.time.Instant.ofEpochMilli(Math.round((julianDate - EPOCH_DAY + 0.5) * 86400000.0));
	}

	/** The Julian date of an instant. */
	static double toJulian(java.time.ZonedDateTime time) {
		return time.toInstant().toEpochMilli() / 86400000.0 + EPOCH_DAY - 0.5;
	}
}
