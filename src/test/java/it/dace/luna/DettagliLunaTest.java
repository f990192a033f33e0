/*
 * Exercises the moon-details screen under Robolectric, plus the locality search and the GPS fixes
 * that feed it. Each test seeds the default shared preferences (date_key, local, lat, lng), opens
 * the screen through open or at, and reads its list through rows, where index 0 is the phase name,
 * 1 the age, 2 the Julian day, 3 to 6 the next-phase dates, 7 and 8 rise and set, and 9 the
 * illumination. Expected values are recomputed with LunaManager and the screen's own RiseSet, so
 * most checks compare against the same arithmetic rather than fixed tables. Location fixes go
 * through fix, which primes the shadow Geocoder before simulating a GPS location.
 */
package it.dace.luna;

import static it.dace.luna.OrtoTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import it.dace.luna.activity.CantinaActivity;
import it.dace.luna.activity.Cerca_Localita_Activity;
import it.dace.luna.activity.Dettagli_Luna_Activity;
import it.dace.luna.activity.MainActivity;
import it.dace.luna.activity.PescaActivity;
import it.dace.luna.animations.AlphaForegroundColorSpan;
import it.dace.luna.utility.LunaManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** Moon details, locality search and location fixes, and the rules of the rows. */
@RunWith(RobolectricTestRunner.class)
public class DettagliLunaTest {

	/**
	 * Text of the rise and set rows when no usable place is known. The last character is a
	 * no-break space, so an ordinary space would fail assertEquals.
	 */
	static final String ND = "Info N.D. Attivare GPS o Cerca Localit\u00e0\u00a0";
	private TimeZone zone;

	/**
	 * Every test runs in UTC so Calendar fields and the dates shown in the rows do not depend on
	 * the machine's zone. The zone saved here is put back in restore.
	 */
	@Before
	public void utc() {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// With a direct executor, AsyncTask background work runs on the calling thread, and idling
		// the main looper then delivers its result to the views.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void restore() {
		TimeZone.setDefault(zone);
		// Resetting drops the direct executor so it does not carry into other test classes.
		ShadowPausedAsyncTask.reset();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * setup drives create, start, resume and visible. idle then drains work the screen posted to
	 * the main looper, such as task results and the no-place dialog, before any assertion reads
	 * the views.
	 */
	static Dettagli_Luna_Activity open(Intent intent) {
		Dettagli_Luna_Activity a = Robolectric.buildActivity(Dettagli_Luna_Activity.class, intent).setup().get();
		idle();
		return a;
	}

	/**
	 * Adapter position 0 is not read, so row i here is adapter position i + 1. An adapter of 11
	 * items gives the 10 rows the tests index from 0 to 9.
	 */
	static String[] rows(Dettagli_Luna_Activity a) {
		ListAdapter adapter = ((ListView) a.findViewById(R.id.listview)).getAdapter();
		// The adapter must hold at least one item, or the array size goes negative and
		// construction throws.
		String[] rows = new String[adapter.getCount() - 1];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = ((TextView) adapter.getView(i + 1, null, null).findViewById(R.id.tvValore)).getText().toString();
		}
		return rows;
	}

	/**
	 * Primes the geocoder that the activity keeps in its field "geo" with one address whose second
	 * line is the given text. It then delivers a GPS location at lat and lng and idles so the
	 * activity's handling of the fix completes before the caller asserts.
	 */
	static void fix(FragmentActivity a, double lat, double lng, String line) {
		Address address = new Address(Locale.ITALY);
		address.setAddressLine(0, "Via Roma 1");
		address.setAddressLine(1, line);
		// The address is set before the location is simulated, so any lookup made while handling
		// the fix already returns it.
		shadowOf((Geocoder) ReflectionHelpers.getField(a, "geo")).setFromLocation(Arrays.asList(address));
		Location fix = new Location("gps");
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// The fix is stamped with the current elapsed-realtime clock, which moves forward when a
		// test advances ShadowSystemClock.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle();
	}

	/**
	 * Accepts one or two digits per field with no padding rule, so both "7:5:30" and "19:05:09"
	 * match.
	 */
	static boolean isTime(String s) {
		return s.matches("\\d{1,2}:\\d{1,2}:\\d{1,2}");
	}

	@Test
	public void moonImageOnEachScreenOpensTheDetailsForTheSavedDate() {
		for (Class<? extends FragmentActivity> screen : Arrays.asList(MainActivity.class, CantinaActivity.class, PescaActivity.class)) {
			FragmentActivity s = Robolectric.buildActivity(screen).setup().get();
			idle();
			// Drains every activity the screen started during setup, so the next read returns only
			// the start caused by the click.
			while (shadowOf(s).getNextStartedActivity() != null) {
			}
			s.findViewById(R.id.fragment_imgluna).performClick();
			assertEquals(Dettagli_Luna_Activity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		}
		Calendar c = Calendar.getInstance();
		// Reads the date the screens saved, falling back to 0, which is 1 January 1970 in UTC,
		// when nothing was stored.
		c.setTimeInMillis(prefs().getLong("date_key", 0));
		Dettagli_Luna_Activity a = open(new Intent());
		int jd = LunaManager.JulianDay(c);
		double age = LunaManager.EtaDellaLuna(jd);
		String[] rows = rows(a);
		assertEquals(10, rows.length);
		assertEquals(LunaManager.FasiLunari(age), rows[0]);
		// Rounding to hundredths and concatenating drops trailing zeros: 23.2800 becomes "23.28"
		// and 14.9 stays "14.9".
		assertEquals("" + Math.round(100.0 * age) / 100.0, rows[1]);
		assertEquals("" + jd, rows[2]);
		for (int i = 3; i <= 6; i++) {
			// Each next-phase row is like "19 Feb 2000 h:16 m:5", with an Italian three-letter
			// month and unpadded hour and minute.
			assertTrue(rows[i], rows[i].matches("\\d{1,2} [A-Z][a-z]{2} \\d{4} h:\\d{1,2} m:\\d{1,2}"));
		}
		assertEquals(ND, rows[7]);
		assertEquals(ND, rows[8]);
		// Illumination has one to three whole digits and one or two decimals, for example "97.4%".
		assertTrue(rows[9], rows[9].matches("\\d{1,3}\\.\\d{1,2}%"));
		// The header logo is chosen by the whole days of the age: an age of 23.28 selects
		// icon_moon23.
		assertEquals(a.getResources().getIdentifier("icon_moon" + (int) age, "drawable", a.getPackageName()),
				shadowOf(((ImageView) a.findViewById(R.id.header_logo)).getDrawable()).getCreatedFromResId());
		// With no saved place the subtitle opens with a space and the N.D. label, then the day,
		// the capitalised month and the year of the saved date.
		assertEquals(" Localit\u00e0\u00a0 N.D. " + c.get(Calendar.DAY_OF_MONTH) + " " + OrtoTest.MONTHS[c.get(Calendar.MONTH)]
				+ " " + c.get(Calendar.YEAR), a.getSupportActionBar().getSubtitle().toString());
	}

	/**
	 * Applies the title's first AlphaForegroundColorSpan to a fresh paint and returns the alpha
	 * byte of the resulting ARGB color, from 0 to 255. The unsigned shift keeps alphas of 128 and
	 * up from turning negative.
	 */
	static float titleAlpha(Dettagli_Luna_Activity a) {
		Spanned title = (Spanned) a.getSupportActionBar().getTitle();
		assertEquals("Dettagli Luna", title.toString());
		TextPaint paint = new TextPaint();
		title.getSpans(0, title.length(), AlphaForegroundColorSpan.class)[0].updateDrawState(paint);
		return paint.getColor() >>> 24;
	}

	@Test
	public void headerPicturesShowAndTheTitleFadesInAsTheListScrollsUp() {
		Dettagli_Luna_Activity a = open(new Intent());
		// Child 1 of the header picture group is the image view the test inspects.
		ImageView picture = (ImageView) ((android.view.ViewGroup) a.findViewById(R.id.header_picture)).getChildAt(1);
		assertEquals(R.drawable.picture0, shadowOf(picture.getDrawable()).getCreatedFromResId());
		assertEquals(0, titleAlpha(a), 0);
		ListView list = (ListView) a.findViewById(R.id.listview);
		// Scrolling to item 10 pushes the header up, giving a negative translation, and brings the
		// title to full opacity.
		list.setSelection(10);
		idle();
		assertTrue(a.findViewById(R.id.header).getTranslationY() < 0);
		assertEquals(255, titleAlpha(a), 0);
	}

	@Test
	public void withNoPlaceTheDialogOffersSettingsOrTheLocalitySearch() {
		Dettagli_Luna_Activity a = open(new Intent());
		// With no saved place and no fix, opening the screen shows a dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The positive button opens the system location settings.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

		// A second open gives a fresh dialog for the neutral-button check.
		a = open(new Intent());
		SearchView search = (SearchView) ((Toolbar) a.findViewById(R.id.action_bar)).getMenu().findItem(R.id.search).getActionView();
		assertEquals("Cerca localit\u00e0\u00a0...", search.getQueryHint().toString());
		assertTrue(search.isIconified());
		// The neutral button expands the toolbar search view, so it stops being iconified.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertFalse(search.isIconified());
	}

	@Test
	public void aChosenPlaceIsSavedAndNoDialogShows() {
		// commit writes the values synchronously, so they are in place before the screen reads
		// them on create.
		prefs().edit().putString("local", "Amalfi").putString("lat", "40.634").putString("lng", "14.6027").commit();
		// With GPS disabled, an enabled provider cannot be why no dialog shows, which leaves the
		// saved place.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		open(new Intent());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void localitySearchListsComuniAndATapOpensTheirDetails() {
		// A search intent for "ve", the same path a query from the toolbar search view takes.
		Intent search = new Intent(RuntimeEnvironment.getApplication(), Cerca_Localita_Activity.class)
				.setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "ve");
		Cerca_Localita_Activity s = Robolectric.buildActivity(Cerca_Localita_Activity.class, search).setup().get();
		ListView list = (ListView) s.findViewById(R.id.listview_prodotti);
		java.util.List<String> found = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, null);
			found.add(((TextView) row.findViewById(R.id.tvLabel)).getText() + " " + ((TextView) row.findViewById(R.id.tvValore)).getText());
		}
		// Sorting makes the check independent of the adapter's order. Each of the three names
		// contains "ve".
		java.util.Collections.sort(found);
		assertEquals(Arrays.asList("Avellino Avellino (AV)", "Aversa Caserta (CE)", "Benevento Benevento (BN)"), found);
		// Avellino is clicked wherever it sits in the unsorted adapter.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((TextView) list.getAdapter().getView(i, null, null).findViewById(R.id.tvLabel)).getText().toString().equals("Avellino")) {
				list.performItemClick(null, i, i);
			}
		}
		Intent details = shadowOf(s).getNextStartedActivity();
		// Coordinates travel as double extras, compared to within 1e-9.
		assertEquals(40.9146, details.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(14.7906, details.getDoubleExtra("lng", 0), 1e-9);
		assertEquals("Avellino", details.getStringExtra("comune"));

		// The saved date is set to now so the rise and set computed for Avellino use a known date.
		prefs().edit().putLong("date_key", Calendar.getInstance().getTimeInMillis()).commit();
		Dettagli_Luna_Activity a = open(details);
		// Opening with these extras stores the comune and the coordinates as strings in the
		// preferences.
		assertEquals("Avellino", prefs().getString("local", ""));
		assertEquals("40.9146", prefs().getString("lat", ""));
		assertEquals("14.7906", prefs().getString("lng", ""));
		String[] rows = rows(a);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(prefs().getLong("date_key", 0));
		// Rows 7 and 8 are the two strings RiseSet returns for the same place and date, in that
		// order.
		assertEquals(Arrays.asList(a.RiseSet(40.9146, 14.7906, c)), Arrays.asList(rows[7], rows[8]));
		assertTrue(isTime(rows[7]) && isTime(rows[8]));

		// The same intent is reused with its query replaced. "xyz" matches no comune, so the list
		// is empty.
		s = Robolectric.buildActivity(Cerca_Localita_Activity.class, search.putExtra(SearchManager.QUERY, "xyz")).setup().get();
		assertEquals(0, ((ListView) s.findViewById(R.id.listview_prodotti)).getAdapter().getCount());
	}

	@Test
	public void aFixIsSavedAndRecomputesTheDetails() {
		prefs().edit().putLong("date_key", Calendar.getInstance().getTimeInMillis()).commit();
		ActivityController<Dettagli_Luna_Activity> controller = Robolectric.buildActivity(Dettagli_Luna_Activity.class).setup();
		Dettagli_Luna_Activity a = controller.get();
		idle();
		// No fix has arrived yet, so rise is still N.D.
		assertEquals(ND, rows(a)[7]);
		// An address line of one word names no comune: nothing is saved or recomputed.
		fix(a, 41.9, 12.5, "Roma");
		assertEquals("", prefs().getString("local", ""));
		assertEquals(ND, rows(a)[7]);
		// The screen asks GPS for a fix at most every 10 minutes.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
		// From a line of postcode, name and province, the saved locality is the name.
		fix(a, 40.85, 14.27, "80100 Napoli NA");
		assertEquals("Napoli", prefs().getString("local", ""));
		// Coordinates are saved as the double's string form, so 40.85 stays "40.85".
		assertEquals("40.85", prefs().getString("lat", ""));
		assertEquals("14.27", prefs().getString("lng", ""));
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(prefs().getLong("date_key", 0));
		String[] rows = rows(a);
		assertEquals(Arrays.asList(a.RiseSet(40.85, 14.27, c)), Arrays.asList(rows[7], rows[8]));
		assertEquals(" Napoli " + c.get(Calendar.DAY_OF_MONTH) + " " + OrtoTest.MONTHS[c.get(Calendar.MONTH)] + " "
				+ c.get(Calendar.YEAR), a.getSupportActionBar().getSubtitle().toString());
		// Leaving the screen stops the GPS updates; coming back asks for them again.
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		// After pause no location listener remains, and after resume there is exactly one.
		controller.pause();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		controller.resume();
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
	}

	/**
	 * MainActivity also saves a fix at once, but its locality label only picks up the new value on
	 * the next resume.
	 */
	@Test
	public void ortoSavesTheFixAndShowsItOnItsNextResume() {
		ActivityController<MainActivity> controller = Robolectric
				.buildActivity(MainActivity.class).setup();
		fix(controller.get(), 40.68, 14.77, "84121 Salerno SA");
		assertEquals("Salerno", prefs().getString("local", ""));
		assertEquals("40.68", prefs().getString("lat", ""));
		assertEquals("14.77", prefs().getString("lng", ""));
		// Right after the fix the label still shows N.D.
		assertEquals("Località\u00a0 N.D.", OrtoTest.text(controller.get(), R.id.tvLocalita));
		controller.pause().resume();
		assertEquals("Salerno", OrtoTest.text(controller.get(), R.id.tvLocalita));
	}

	/**
	 * Stores a whole hour in UTC as the saved date and opens the details screen on it. For
	 * example, at(2000, 0, 22, 0) is 22 January 2000 00:00 UTC, because months are 0-based.
	 */
	static Dettagli_Luna_Activity at(int year, int month, int day, int hour) {
		Calendar c = Calendar.getInstance();
		// clear zeroes the minutes, seconds and milliseconds that set does not assign.
		c.clear();
		c.set(year, month, day, hour, 0);
		prefs().edit().putLong("date_key", c.getTimeInMillis()).commit();
		return open(new Intent());
	}

	@Test
	public void nextPhasesFollowTheSavedDateNotPrecedeIt() {
		// Full moon 21 Jan 2000 04:40 UTC, then last quarter 28 Jan, new moon 5 Feb, first quarter
		// 12 Feb and full moon 19 Feb.
		String[] rows = rows(at(2000, 0, 22, 0));
		// Rows 3 to 6 are the next full moon, new moon, first quarter and last quarter, each found
		// after the saved instant.
		assertTrue(rows[3], rows[3].startsWith("19 Feb 2000 h:16"));
		assertTrue(rows[4], rows[4].startsWith("5 Feb 2000 h:13"));
		assertTrue(rows[5], rows[5].startsWith("12 Feb 2000 h:23"));
		assertTrue(rows[6], rows[6].startsWith("28 Gen 2000 h:7"));
		// At 02:00 on 21 January the 04:40 full moon has not yet happened, so it still counts as
		// the next one.
		rows = rows(at(2000, 0, 21, 2));
		assertTrue(rows[3], rows[3].startsWith("21 Gen 2000 h:4"));
	}

	@Test
	public void riseAndSetAreComputedOnlyForAKnownPlace() {
		// Naples coordinates, so rise and set can be computed.
		prefs().edit().putString("lat", "40.85").putString("lng", "14.27").commit();
		String[] rows = rows(at(2000, 0, 22, 0));
		// At Naples, a day after the full moon, the Moon sets in the morning and rises in the evening.
		assertTrue(rows[7], isTime(rows[7]) && Integer.parseInt(rows[7].split(":")[0]) >= 16);
		assertTrue(rows[8], isTime(rows[8]) && Integer.parseInt(rows[8].split(":")[0]) <= 9);
		assertNotEquals(rows[7], rows[8]);
		// A day after full moon, illumination reads 97-something percent.
		assertEquals("97.", rows[9].substring(0, 3));

		// A longitude of exactly 0 is treated like an unknown place, and a latitude of 0 likewise.
		prefs().edit().putString("lng", "0").commit();
		rows = rows(at(2000, 0, 22, 0));
		assertEquals(ND, rows[7]);
		assertEquals(ND, rows[8]);
		// prefs is changed after the previous open, and the fresh screen from at reads the new
		// values.
		prefs().edit().putString("lat", "0").putString("lng", "14.27").commit();
		assertEquals(ND, rows(at(2000, 0, 22, 0))[7]);
	}

	@Test
	public void ageAndIlluminationAreRoundedToTwoDecimals() {
		// At noon UTC on 1 January 1970 the Julian day is 2440588 and the age rounds to 23.28.
		String[] rows = rows(at(1970, 0, 1, 12));
		assertEquals("23.28", rows[1]);
		assertEquals("2440588", rows[2]);
		assertTrue(rows[9], rows[9].matches("\\d{2}\\.\\d{1,2}%"));
	}
}
