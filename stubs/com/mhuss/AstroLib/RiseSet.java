/*
 * Replacement written for this app: the AstroLib astronomy library is not served by any registry.
 * It holds only what the app calls and hands the astronomy on to commons-suncalc.
 */
package com.mhuss.AstroLib;

import java.time.LocalDate;
import java.util.TimeZone;

import org.shredzone.commons.suncalc.MoonTimes;

public class RiseSet {

	/**
	 * Moonrise (a) and moonset (b) next after the start of the day, in the default time zone, at
	 * the observer's place, as offsets in days from the day number. body is 1, the Moon, the only
	 * body the app asks for.
	 */
	public static TimePair getTimes(int body, long day, ObsInfo obsInfo) {
		MoonTimes times = MoonTimes.compute().on(LocalDate.ofEpochDay(day - DateOps.EPOCH_DAY))
				.timezone(TimeZone.getDefault()).at(obsInfo.latitude.degrees, obsInfo.longitude.degrees).execute();
		return new TimePair(DateOps.toJulian(times.getRise()) - day, DateOps.toJulian(times.getSet()) - day);
	}
}
