/*
 * Pins the plain arithmetic in LunaManager: the Julian day of a Calendar, the moon age for a
 * Julian day, the phase name for an age, and the waxing or waning word. These are ordinary JUnit
 * tests that need no Android runtime.
 */
package it.dace.luna;

import static org.junit.Assert.assertEquals;

import it.dace.luna.utility.LunaManager;

import java.util.Calendar;

import org.junit.Test;

/** The moon arithmetic that every screen rests on. */
public class LunaManagerTest {

	static int jd(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// At 23:59 a late hour must not push the number to the next day. clear zeroes the fields
		// that set does not assign.
		c.set(year, month, day, 23, 59);
		return LunaManager.JulianDay(c);
	}

	@Test
	public void julianDayCountsJanuaryAndFebruaryInThePreviousYearAndSwitchesToGregorian() {
		assertEquals(2451545, jd(2000, Calendar.JANUARY, 1));
		// The leap day and 1 March get consecutive numbers, 2451604 and 2451605.
		assertEquals(2451604, jd(2000, Calendar.FEBRUARY, 29));
		assertEquals(2451605, jd(2000, Calendar.MARCH, 1));
		assertEquals(2440588, jd(1970, Calendar.JANUARY, 1));
		assertEquals(2461392, jd(2026, Calendar.DECEMBER, 17));
		// 4 and 15 October 1582 are consecutive days, so the count switches from the Julian to the
		// Gregorian calendar.
		assertEquals(2299160, jd(1582, Calendar.OCTOBER, 4));
		assertEquals(2299161, jd(1582, Calendar.OCTOBER, 15));
	}

	@Test
	public void moonAgeWrapsAtTheReferenceNewMoon() {
		// One day on from an age of 29.43 gives 0.90, because 29.43 + 1 − 0.90 = 29.53 days, the
		// cycle length at which the age wraps.
		assertEquals(29.43, LunaManager.EtaDellaLuna(2451550), 0.005);
		assertEquals(0.90, LunaManager.EtaDellaLuna(2451551), 0.005);
		assertEquals(23.28, LunaManager.EtaDellaLuna(2440588), 0.005);
		assertEquals(14.90, LunaManager.EtaDellaLuna(2451565), 0.005);
	}

	@Test
	public void phaseNamesFollowTheWholeDaysOfTheAge() {
		// Names follow the whole days of the age. 13 is Crescente again between the two quarters,
		// and an age of 30 gets an empty name.
		double[] ages = { 0, 0.99, 1, 6.99, 7, 12.99, 13, 14, 14.99, 15, 21.99, 22, 23, 28.99, 29, 29.5, 30 };
		String[] names = { "Luna Nuova", "Luna Nuova", "Crescente", "Crescente", "Primo Quarto", "Primo Quarto",
				"Crescente", "Luna Piena", "Luna Piena", "Calante", "Calante", "Ultimo Quarto", "Calante", "Calante",
				"Luna Nuova", "Luna Nuova", "" };
		for (int i = 0; i < ages.length; i++) {
			assertEquals("age " + ages[i], names[i], LunaManager.FasiLunari(ages[i]));
		}
	}

	@Test
	public void waxingUpToAgeFourteenThenWaning() {
		// 14.0 still counts as waxing and 14.01 as waning.
		assertEquals("crescente", LunaManager.CalanteCrescente(0));
		assertEquals("crescente", LunaManager.CalanteCrescente(14.0));
		assertEquals("calante", LunaManager.CalanteCrescente(14.01));
		assertEquals("calante", LunaManager.CalanteCrescente(29.5));
	}
}
