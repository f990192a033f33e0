/*
 * Robolectric tests of the cellar and fishing screens. They open the activities, drive the action
 * bar navigation, the date picker and a simulated GPS fix, and compare the shown texts with
 * expected values built here. vino and pesci compute the expected text from the whole moon age
 * given by LunaManager. dayWithAge finds a day from 2027 on with a chosen age and month, so each
 * rule branch can be reached. idle, text, start, pickDate and assertMoonPanel come from OrtoTest.
 */
package it.dace.luna;

import static it.dace.luna.OrtoTest.idle;
import static it.dace.luna.OrtoTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import it.dace.luna.activity.CantinaActivity;
import it.dace.luna.activity.MainActivity;
import it.dace.luna.activity.PescaActivity;
import it.dace.luna.fragment.Listview_Fragmentcantina;
import it.dace.luna.fragment.Listview_Fragmentpesca;
import it.dace.luna.utility.LunaManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The cellar and fishing screens' jobs, and the rules of their texts. */
@RunWith(RobolectricTestRunner.class)
public class CantinaPescaTest {

	static final String OGNI = "Puoi imbottigliare qualsiasi tipo di vino";
	static final String FRIZZANTE = "Imbottiglia adesso per ottenere vino frizzante";
	static final String INVECCHIAMENTO = "Puoi imbottigliare vino per lungo invecchiamento";
	static final String[] POTATURA = { "Questo è il primo mese che puoi cominciare a potare la Vite.\n\n",
			"Questo è il secondo mese che puoi potare la Vite.\n\n", "Questo l'ultimo mese che puoi potare la Vite.\n\n" };
	static final String TITOLO = "In progress..\n\nIn questo periodo di puoi catturare.\n\n";

	/**
	 * Undoes the direct-run AsyncTask executor that one test installs, so later tests get the
	 * default executor.
	 */
	@After
	public void restoreExecutor() {
		ShadowPausedAsyncTask.reset();
	}

	/** The bottling hint for a moon age, with the pruning line for ages 16-28 from January to March. */
	static String vino(Calendar c) {
		int age = (int) LunaManager.EtaDellaLuna(LunaManager.JulianDay(c));
		// Ages 0, 15 and 29 give OGNI, ages below 15 give FRIZZANTE and the rest INVECCHIAMENTO;
		// for example 7 gives FRIZZANTE and 20 gives INVECCHIAMENTO.
		String hint = age == 0 || age == 15 || age == 29 ? OGNI : age < 15 ? FRIZZANTE : INVECCHIAMENTO;
		int month = c.get(Calendar.MONTH);
		// Calendar.MONTH counts from 0, so month <= 2 means January to March and also indexes
		// POTATURA. February at age 20 gives POTATURA[1] + INVECCHIAMENTO, while age 15 in January
		// gets no pruning line.
		return age >= 16 && age <= 28 && month <= 2 ? POTATURA[month] + hint : hint;
	}

	static final String TUTTI = "Aguglia, Leccia, Sarago Fasciato";

	/** The start of the fishing list for a whole moon age. */
	static String pesci(int age) {
		String[] lists = { TUTTI, "Saraghi, Pagelli, Pagelli Fragolino", "Spigole o Branzini, Pagelli Pezzogna",
				"Orate, Pagri, Cefali, Acciughe, Sardine", "Ricciole, Nasello o Merluzzi, Triglie",
				"Calamari, Sgombri, Palamite", "Polpi, Tonni, Pesci Spada", "Mormore, Passere, Cernie" };
		// The start age of each group: 0 gives list 0, 1-6 list 1, 7 list 2, 8-14 list 3, 15 list
		// 4, 16-21 list 5, 22 list 6, 23-28 list 7. Age 29 reaches group 8, which % 8 maps back to
		// TUTTI. For example, age 7 stops at group 2, the Spigole list.
		int[] firstAges = { 0, 1, 7, 8, 15, 16, 22, 23, 29 };
		int group = 0;
		while (group < 8 && age >= firstAges[group + 1]) {
			group++;
		}
		return lists[group % 8];
	}

	/** The first day from January 2027 on whose whole moon age is age, in month (or any month: -1). */
	static Calendar dayWithAge(int month, int age) {
		Calendar c = Calendar.getInstance();
		// Starts at noon, so every candidate day's age is taken at the same hour.
		c.set(2027, 0, 1, 12, 0);
		while ((int) LunaManager.EtaDellaLuna(LunaManager.JulianDay(c)) != age
				|| (month >= 0 && c.get(Calendar.MONTH) != month)) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return c;
	}

	static <T extends FragmentActivity> T open(Class<T> screen) {
		// setup runs create, start and resume, so PescaActivity's first resume has already clicked
		// button2; idle then runs the posted work.
		T a = Robolectric.buildActivity(screen).setup().get();
		idle();
		return a;
	}

	/**
	 * Checks the button2 label, that the other three buttons are invisible, the tag of the
	 * fragment in conteiner2, and the moon panel for today.
	 */
	static void assertPanel(FragmentActivity a, String button2, String tag) {
		assertEquals(button2, ((Button) a.findViewById(R.id.button2)).getText().toString());
		for (int id : new int[] { R.id.button3, R.id.button4, R.id.button5 }) {
			assertEquals(View.INVISIBLE, a.findViewById(id).getVisibility());
		}
		assertEquals(tag, a.getSupportFragmentManager().findFragmentById(R.id.conteiner2).getTag());
		OrtoTest.assertMoonPanel(a, Calendar.getInstance());
	}

	@Test
	public void cantinaOpensFromOrtoWithTheHintForTodaysMoon() {
		MainActivity orto = OrtoTest.start();
		orto.getSupportActionBar().setSelectedNavigationItem(1);
		// The selection posts the activity start; idling for a second lets it run. The loop then
		// skips the activities started earlier until it reaches the cellar.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent started;
		do {
			started = shadowOf(orto).getNextStartedActivity();
		} while (!started.getComponent().getClassName().equals(CantinaActivity.class.getName()));
		// Saved before the cellar is built, so its resume reads "Salerno".
		PreferenceManager.getDefaultSharedPreferences(orto).edit().putString("local", "Salerno").commit();
		CantinaActivity a = Robolectric.buildActivity(CantinaActivity.class, started).setup().get();
		idle();
		assertPanel(a, "Vini", "cantina");
		assertEquals(vino(Calendar.getInstance()), text(a, R.id.tvVino));
		assertEquals("Salerno", text(a, R.id.tvLocalita));
	}

	@Test
	public void cantinaShowsAndSavesTheLocalityOfAFix() {
		// AsyncTasks then run at once on the calling thread, so the geocoding result arrives
		// before the assertions.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<CantinaActivity> controller = Robolectric.buildActivity(CantinaActivity.class).setup();
		CantinaActivity a = controller.get();
		idle();
		Address address = new Address(Locale.ITALY);
		address.setAddressLine(0, "Via Roma 1");
		address.setAddressLine(1, "84121 Salerno SA");
		// Makes the activity's private Geocoder field "geo" return a single address whose second
		// line ends in "Salerno SA".
		shadowOf((Geocoder) ReflectionHelpers.getField(a, "geo")).setFromLocation(Arrays.asList(address));
		Location fix = new Location("gps");
		fix.setLatitude(40.68);
		fix.setLongitude(14.77);
		ShadowLocationManager gps = shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE));
		gps.simulateLocation(fix);
		idle();
		assertEquals("Salerno", text(a, R.id.tvLocalita));
		assertEquals("Salerno", PreferenceManager.getDefaultSharedPreferences(a).getString("local", ""));
		// GPS switched off while the screen is open: leaving the screen still releases the listener.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		controller.pause();
		assertTrue(gps.getLocationUpdateListeners().isEmpty());
		controller.resume();
		assertEquals(1, gps.getLocationUpdateListeners().size());
	}

	@Test
	public void pescaOpensWithTheFishingListForTodaysMoon() {
		PescaActivity a = open(PescaActivity.class);
		assertPanel(a, "Pesci", "pesca");
		// Truncated to a whole age, as the helpers do.
		int age = (int) LunaManager.EtaDellaLuna(LunaManager.JulianDay(Calendar.getInstance()));
		assertTrue(text(a, R.id.tvPesci).startsWith(TITOLO + pesci(age)));
		// No locality has been saved in this test, so the fallback text shows.
		assertEquals("Località\u00a0 N.D.", text(a, R.id.tvLocalita));
	}

	@Test
	public void pickedDateRefreshesTextAndMoonPanelOnBothScreens() {
		CantinaActivity cantina = open(CantinaActivity.class);
		// February at age 20 gives POTATURA[1] + INVECCHIAMENTO.
		Calendar c = dayWithAge(1, 20);
		OrtoTest.pickDate(cantina, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		assertEquals(POTATURA[1] + INVECCHIAMENTO, text(cantina, R.id.tvVino));
		OrtoTest.assertMoonPanel(cantina, c);

		PescaActivity pesca = open(PescaActivity.class);
		// May (month 4) at age 7 falls in group 2, the Spigole list.
		c = dayWithAge(4, 7);
		OrtoTest.pickDate(pesca, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		assertEquals(TITOLO + "Spigole o Branzini, Pagelli Pezzogna", text(pesca, R.id.tvPesci));
		OrtoTest.assertMoonPanel(pesca, c);
	}

	@Test
	public void navigationSelectsTheOwnEntryAndStartsTheOthers() {
		Class<?>[] screens = { CantinaActivity.class, PescaActivity.class };
		// own is 1 for Cantina and 2 for Pesca, the same as their navigation positions.
		for (int own = 1; own <= 2; own++) {
			FragmentActivity a = open((Class<? extends FragmentActivity>) screens[own - 1]);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(own, ((android.support.v7.app.AppCompatActivity) a).getSupportActionBar().getSelectedNavigationIndex());
			// Selecting its own entry on resume only shows a toast and starts nothing.
			assertEquals(own == 1 ? "Cantina" : "Pesca", ShadowToast.getTextOfLatestToast());
			// Drains the activities started so far, so the check below sees only the one started
			// by that selection.
			while (shadowOf(a).getNextStartedActivity() != null) {
			}
			for (int other = 0; other <= 2; other++) {
				if (other == own) {
					continue;
				}
				((android.support.v7.app.AppCompatActivity) a).getSupportActionBar().setSelectedNavigationItem(other);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				// Position 0 is the garden (MainActivity); the others map to screens[other - 1].
				Class<?> expected = other == 0 ? MainActivity.class : screens[other - 1];
				assertEquals(expected.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	@Test
	public void vinoGivesEachAgeGroupItsHintAndPruningOnlyFromJanuaryToMarch() {
		CantinaActivity a = open(CantinaActivity.class);
		Listview_Fragmentcantina f = (Listview_Fragmentcantina) a.getSupportFragmentManager().findFragmentByTag("cantina");
		// Pairs of {month, age}. June covers every hint branch without pruning; -1 lets age 29
		// take any month. January to March with ages 16, 22 and 28 add a pruning line; April at 20
		// and January at 15 add none.
		int[][] cases = { { 5, 0 }, { 5, 1 }, { 5, 7 }, { 5, 14 }, { 5, 15 }, { 5, 16 }, { 5, 22 }, { 5, 28 }, { -1, 29 },
				{ 0, 16 }, { 1, 22 }, { 2, 28 }, { 3, 20 }, { 0, 15 } };
		for (int[] k : cases) {
			Calendar c = dayWithAge(k[0], k[1]);
			f.vino(c);
			assertEquals(vino(c), text(a, R.id.tvVino));
		}
		// March at age 23 gets the last pruning line; April at the same age gets none.
		f.vino(dayWithAge(2, 23));
		assertEquals(POTATURA[2] + INVECCHIAMENTO, text(a, R.id.tvVino));
		f.vino(dayWithAge(3, 23));
		assertEquals(INVECCHIAMENTO, text(a, R.id.tvVino));
	}

	@Test
	public void pesciGivesEachAgeGroupItsListAndNovemberItsHighTide() {
		PescaActivity a = open(PescaActivity.class);
		Listview_Fragmentpesca f = (Listview_Fragmentpesca) a.getSupportFragmentManager().findFragmentByTag("pesca");
		for (int age = 0; age <= 29; age++) {
			// July is used for ages 0-28, apart from November's alternate title; age 29 takes the
			// first day in any month.
			f.pesci(dayWithAge(age == 29 ? -1 : 6, age));
			assertTrue(age + ": " + text(a, R.id.tvPesci), text(a, R.id.tvPesci).startsWith(TITOLO + pesci(age)));
		}
		// November (month 10) at age 0 opens with the high-tide title; at age 8 the same month
		// keeps the usual title.
		f.pesci(dayWithAge(10, 0));
		assertTrue(text(a, R.id.tvPesci).startsWith("In questo periodo di Alta Marea puoi catturare.\n\n" + TUTTI));
		f.pesci(dayWithAge(10, 8));
		assertEquals(TITOLO + "Orate, Pagri, Cefali, Acciughe, Sardine", text(a, R.id.tvPesci));
	}
}
