/*
 * Drives MainActivity the way a user does: tab buttons, list taps, the product sheet, product
 * search, the date picker, the navigation spinner and the tracker's start and stop logs. Expected
 * lists and moon panels come from recomputing with LunaManager and DbManager at the same Calendar
 * the screen uses, so they track the data. Fixed counts and names are asserted only where they are
 * pinned down directly. idle, text and MONTHS are also used by DettagliLunaTest.
 */
package it.dace.luna;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import it.dace.luna.activity.CantinaActivity;
import it.dace.luna.activity.MainActivity;
import it.dace.luna.activity.PescaActivity;
import it.dace.luna.activity.ProdottoActivity;
import it.dace.luna.utility.DbManager;
import it.dace.luna.utility.LunaManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The garden screen's jobs, run from MainActivity as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class OrtoTest {

	/**
	 * Lowercase month keys passed to the DbManager queries, indexed by Calendar.MONTH.
	 */
	static final String[] MESI = { "gen", "feb", "mar", "apr", "mag", "giu", "lug", "ago", "set", "ott", "nov", "dic" };
	/**
	 * Indexed by DAY_OF_WEEK − 1, because Calendar.SUNDAY is 1.
	 */
	static final String[] GIORNI = { "Dom", "Lun", "Mar", "Mer", "Gio", "Ven", "Sab" };
	/**
	 * Capitalised months as the screens display them.
	 */
	static final String[] MONTHS = { "Gen", "Feb", "Mar", "Apr", "Mag", "Giu", "Lug", "Ago", "Set", "Ott", "Nov", "Dic" };

	/**
	 * Runs every task on the main looper that is due now. Delayed posts wait for idleFor.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Every adapter item must be a String, or the cast throws.
	 */
	static List<String> rows(View root, int listId) {
		ListAdapter adapter = ((ListView) root.findViewById(listId)).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add((String) adapter.getItem(i));
		}
		return rows;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The moon panel shows the image, Julian day, age, phase and date line of c. */
	static void assertMoonPanel(android.app.Activity a, Calendar c) {
		int jd = LunaManager.JulianDay(c);
		double age = LunaManager.EtaDellaLuna(jd);
		// The background is moon plus the whole days of the age: an age of 14.9 gives moon14.
		int moon = a.getResources().getIdentifier("moon" + (int) age, "drawable", a.getPackageName());
		assertEquals(moon, shadowOf(a.findViewById(R.id.fragment_imgluna).getBackground()).getCreatedFromResId());
		assertEquals("" + jd, text(a, R.id.julianday));
		assertEquals("" + Math.round(age * 100.0) / 100.0, text(a, R.id.etaluna));
		assertEquals(LunaManager.FasiLunari(age), text(a, R.id.faseluna));
		// The date line reads like "Lun 20 Gen 2027".
		assertEquals(GIORNI[c.get(Calendar.DAY_OF_WEEK) - 1] + " " + c.get(Calendar.DAY_OF_MONTH) + " "
				+ MONTHS[c.get(Calendar.MONTH)] + " " + c.get(Calendar.YEAR), text(a, R.id.viewData));
	}

	/** What the data gives for the tab's list at the date c. */
	static List<String> expected(DbManager db, int button, Calendar c) {
		// The month key and the phase word both come from c, and the region is fixed to Campania.
		String mese = MESI[c.get(Calendar.MONTH)];
		String fase = LunaManager.CalanteCrescente(LunaManager.EtaDellaLuna(LunaManager.JulianDay(c)));
		// button5, or any id not listed, maps to the whole product list.
		switch (button) {
		case R.id.button2: return db.Query1("Campania", mese, fase);
		case R.id.button3: return db.Query_Messa_a_dimora("Campania", mese, fase);
		case R.id.button4: return db.Query_Raccolta("Campania", mese, fase);
		default: return db.getAllProducts();
		}
	}

	/**
	 * TABS and TAGS pair by index: button TABS[i] shows the fragment tagged TAGS[i].
	 */
	static final int[] TABS = { R.id.button2, R.id.button3, R.id.button4, R.id.button5 };
	static final String[] TAGS = { "semina", "dimora", "raccolta", "tuttiprodotti" };

	/**
	 * The chosen tab's button has the scheda_tab2 background, and each other button has a
	 * ColorDrawable of color 0.
	 */
	static void assertTab(MainActivity a, int tab) {
		assertEquals(TAGS[tab], a.getSupportFragmentManager().findFragmentById(R.id.conteiner2).getTag());
		for (int i = 0; i < TABS.length; i++) {
			if (i == tab) {
				assertEquals(R.drawable.scheda_tab2, shadowOf(a.findViewById(TABS[i]).getBackground()).getCreatedFromResId());
			} else {
				assertEquals(0, ((ColorDrawable) a.findViewById(TABS[i]).getBackground()).getColor());
			}
		}
	}

	static MainActivity start() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return a;
	}

	/**
	 * The imageButton menu item shows a DialogFragment tagged datePicker. Its date is set before
	 * the positive button is clicked, and month is 0-based.
	 */
	static void pickDate(android.support.v4.app.FragmentActivity a, int year, int month, int day) {
		shadowOf(a).clickMenuItem(R.id.imageButton);
		idle();
		DatePickerDialog d = (DatePickerDialog) ((DialogFragment) a.getSupportFragmentManager()
				.findFragmentByTag("datePicker")).getDialog();
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void opensWithLocalityMoonPanelAndSowingList() {
		MainActivity a = start();
		assertEquals("Località\u00a0 N.D.", text(a, R.id.tvLocalita));
		assertMoonPanel(a, Calendar.getInstance());
		assertTab(a, 0);
		List<String> sowing = rows(a.findViewById(R.id.conteiner2), R.id.listview_prodotti);
		assertTrue(sowing.size() > 0);
		// The first tab lists sowing for the current month and phase.
		assertEquals(expected(new DbManager(a), R.id.button2, Calendar.getInstance()), sowing);
	}

	@Test
	public void eachTabListsItsProductsAndHighlightsItsButton() {
		MainActivity a = start();
		DbManager db = new DbManager(a);
		// Going from 3 down to 0 makes every click switch fragments, starting away from the
		// default tab 0.
		for (int tab = 3; tab >= 0; tab--) {
			a.findViewById(TABS[tab]).performClick();
			idle();
			assertTab(a, tab);
			assertEquals(expected(db, TABS[tab], Calendar.getInstance()),
					rows(a.findViewById(R.id.conteiner2), R.id.listview_prodotti));
		}
		a.findViewById(R.id.button5).performClick();
		idle();
		// The full product list holds 16 entries.
		assertEquals(16, rows(a.findViewById(R.id.conteiner2), R.id.listview_prodotti).size());
	}

	@Test
	public void tappingARowOfEachListOpensItsProductSheet() {
		MainActivity a = start();
		for (int tab = 0; tab < 4; tab++) {
			a.findViewById(TABS[tab]).performClick();
			idle();
			ListView list = (ListView) a.findViewById(R.id.listview_prodotti);
			String nome = (String) list.getAdapter().getItem(0);
			list.performItemClick(null, 0, 0);
			Intent started = shadowOf(a).getNextStartedActivity();
			assertEquals(ProdottoActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(nome, started.getStringExtra("nome_prodotto"));
			// The image name is the product name in lowercase.
			assertEquals(nome.toLowerCase(), started.getStringExtra("nome_img"));
			assertEquals(15, started.getStringArrayExtra("caratteristiche").length);
		}
	}

	@Test
	public void productSheetShowsNameImageAndCharacteristics() {
		MainActivity a = start();
		a.findViewById(R.id.button5).performClick();
		idle();
		ListView list = (ListView) a.findViewById(R.id.listview_prodotti);
		list.performItemClick(null, 0, 0);
		ProdottoActivity p = Robolectric.buildActivity(ProdottoActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		// Aglio is the first row of the full list.
		assertEquals("Aglio", text(p, R.id.tvNomeProdotto));
		assertEquals(R.drawable.aglio, shadowOf(((ImageView) p.findViewById(R.id.imgProdotto)).getDrawable())
				.getCreatedFromResId());
		ListAdapter sheet = ((ListView) p.findViewById(R.id.listview_scheda)).getAdapter();
		// The sheet has 15 rows, matching the 15 characteristics passed in the intent.
		assertEquals(15, sheet.getCount());
		View row = sheet.getView(3, null, null);
		assertEquals("Fase lunare: ", ((TextView) row.findViewById(R.id.tvLabel)).getText().toString());
		assertEquals("calante", ((TextView) row.findViewById(R.id.tvValore)).getText().toString());
		row = sheet.getView(0, null, null);
		assertEquals("Semenzaio: ", ((TextView) row.findViewById(R.id.tvLabel)).getText().toString());
		assertEquals("ott nov dic gen", ((TextView) row.findViewById(R.id.tvValore)).getText().toString());
	}

	@Test
	public void searchShowsMatchingProductsAndATapOpensTheSheet() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = controller.get();
		idle();
		Toolbar bar = (Toolbar) a.findViewById(R.id.action_bar);
		assertTrue(bar.getMenu().findItem(R.id.search).isVisible());
		assertEquals("Cerca prodotti...", ((SearchView) bar.getMenu().findItem(R.id.search).getActionView())
				.getQueryHint().toString());
		assertTrue(bar.getMenu().findItem(R.id.imageButton).isVisible());

		// newIntent hands the search to the running activity, which switches to the full-list tab
		// and filters it.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "ol"));
		idle();
		assertTab(a, 3);
		List<String> found = rows(a.findViewById(R.id.conteiner2), R.id.listview_prodotti);
		assertEquals(4, found.size());
		assertTrue(found.containsAll(java.util.Arrays.asList("Cipolla", "Cavolfiore", "Fagiolo", "Bietola")));
		ListView list = (ListView) a.findViewById(R.id.listview_prodotti);
		list.performItemClick(null, 1, 1);
		// Each match contains "ol". Tapping one shows a toast naming it and opens its sheet.
		assertEquals("Selezionato " + found.get(1), ShadowToast.getTextOfLatestToast());
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(ProdottoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(found.get(1), started.getStringExtra("nome_prodotto"));

		// A query with no match empties the list.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "xyz"));
		idle();
		assertEquals(0, rows(a.findViewById(R.id.conteiner2), R.id.listview_prodotti).size());
	}

	@Test
	public void pickedDateRefreshesListAndMoonPanelOnEachTab() {
		MainActivity a = start();
		DbManager db = new DbManager(a);
		// Dates use 0-based months, so {2027, 0, 20} is 20 January 2027, and each tab gets a
		// different date.
		int[][] dates = { { 2027, 0, 20 }, { 2027, 3, 5 }, { 2026, 7, 14 }, { 2025, 10, 30 } };
		for (int tab = 0; tab < 4; tab++) {
			a.findViewById(TABS[tab]).performClick();
			idle();
			pickDate(a, dates[tab][0], dates[tab][1], dates[tab][2]);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(PreferenceManager.getDefaultSharedPreferences(a).getLong("date_key", 0));
			assertArrayEquals(dates[tab], new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) });
			// Picking a date keeps the current tab.
			assertEquals(TAGS[tab], a.getSupportFragmentManager().findFragmentById(R.id.conteiner2).getTag());
			assertEquals(expected(db, TABS[tab], c), rows(a.findViewById(R.id.conteiner2), R.id.listview_prodotti));
			assertMoonPanel(a, c);
		}
	}

	@Test
	public void navigationListShowsTheScreensAndStartsTheChosenOne() {
		MainActivity a = start();
		// The navigation spinner sits inside the toolbar, so it is found by walking the views.
		SpinnerAdapter nav = ((android.widget.Spinner) findSpinner(a.findViewById(R.id.action_bar))).getAdapter();
		String[] titles = { "Orto", "Cantina", "Pesca" };
		int[] icons = { R.drawable.orto_logo, R.drawable.vino_logo, R.drawable.pesca_logo };
		assertEquals(3, nav.getCount());
		for (int i = 0; i < 3; i++) {
			View item = nav.getDropDownView(i, null, null);
			assertEquals(titles[i], ((TextView) item.findViewById(R.id.txtTitle)).getText().toString());
			assertEquals(icons[i], shadowOf(((ImageView) item.findViewById(R.id.imgIcon)).getDrawable()).getCreatedFromResId());
		}
		assertEquals(0, a.getSupportActionBar().getSelectedNavigationIndex());
		Class<?>[] screens = { CantinaActivity.class, PescaActivity.class };
		for (int i = 1; i <= 2; i++) {
			// Drains earlier starts so the next read returns only the one caused by the selection.
			while (shadowOf(a).getNextStartedActivity() != null) {
			}
			a.getSupportActionBar().setSelectedNavigationItem(i);
			// Advances the looper clock by a second so delayed posts run as well.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			assertEquals(screens[i - 1].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * Depth-first search that returns the first Spinner found, or null when there is none.
	 */
	static View findSpinner(View v) {
		if (v instanceof android.widget.Spinner) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View found = findSpinner(((android.view.ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void startAndStopReachTheTracker() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Pausing and then stopping reaches onStop, after setup has already passed onStart.
		controller.pause().stop();
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker")) {
			messages.add(item.msg);
		}
		// Exactly these two messages, in this order, are logged under the tag.
		assertEquals(java.util.Arrays.asList("activityStart MainActivity", "activityStop MainActivity"), messages);
	}
}
