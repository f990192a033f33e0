/*
 * Replacement written for this app: the AstroLib astronomy library is not served by any registry.
 * It holds only what the app calls and hands the astronomy on to commons-suncalc.
 */
package com.mhuss.AstroLib;

import org.shredzone.commons.suncalc.MoonIllumination;
import org.shredzone.commons.suncalc.MoonPhase;

public class Lunar {

	/** Half a synodic month, in days. */
	private static final double HALF_LUNATION = 29.530588853 / 2;

	private Double julianDate;

	/** Fixes the moment, a Julian date, that the other values are computed for. */
	public void calcFundamentals(double julianDate) {
		this.julianDate = julianDate;
	}

	/** The illuminated fraction of the Moon's disk, 0 to 1, at the moment given to calcFundamentals. */
	public double illuminatedFraction() throws NoInitException {
		if (julianDate == null) {
			throw new NoInitException();
		}
		return MoonIllumination.compute().on(DateOps.toInstant(julianDate)).execute().getFraction();
	}

	/**
	 * The Julian date of the phase (0 new moon, 1 first quarter, 2 full moon, 3 last quarter)
	 * nearest to the day, within half a lunation before or after it.
	 */
	public static double getPhase(long day, int phase) {
		MoonPhase.Phase wanted = MoonPhase.Phase.values()[phase * 2];
		return DateOps.toJulian(MoonPhase.compute().on(DateOps.toInstant(day - HALF_LUNATION)).phase(wanted)
				.execute().getTime());
	}
}
