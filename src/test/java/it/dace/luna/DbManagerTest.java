/*
 * Robolectric tests of DbManager against the database built from the shipped SQL file. They cover
 * the month- and phase-filtered lists for sowing, transplanting and harvest, name search, the full
 * sorted product list, the fifteen-column product sheet and comuni lookups. Each image-name query
 * is checked against the lowercase form of the matching name list, built by images.
 */
package it.dace.luna;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.dace.luna.utility.DbManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DbManager's queries on the data the app ships. */
@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

	/**
	 * Built on the Robolectric application; JUnit makes a new test instance, and so a new
	 * DbManager, for each test.
	 */
	private final DbManager db = new DbManager(RuntimeEnvironment.getApplication());

	/**
	 * Lowercases each name in order, for example "Cavolfiore" to "cavolfiore", which is the form
	 * the image queries return.
	 */
	static List<String> images(List<String> names) {
		List<String> images = new ArrayList<String>();
		for (String name : names) {
			images.add(name.toLowerCase());
		}
		return images;
	}

	@Test
	public void listsFilterByMonthAnywhereInTheColumnAndByExactPhase() {
		// "mag" is matched anywhere in the month column, but the phase only exactly, which is why
		// "Crescente" finds nothing at the end.
		assertEquals(Arrays.asList("Zucchina", "Fagiolo"), db.Query1("Campania", "mag", "crescente"));
		assertEquals(Arrays.asList("Carota", "Ravanello", "Cavolfiore", "Bietola"), db.Query1("Campania", "mag", "calante"));
		assertEquals(images(db.Query1("Campania", "mag", "calante")), db.QueryNomeImgP("Campania", "mag", "calante"));
		assertEquals(Arrays.asList("Fava", "Pisello"), db.Query_Messa_a_dimora("Campania", "dic", "crescente"));
		assertEquals(images(db.Query_Messa_a_dimora("Campania", "dic", "crescente")),
				db.QueryNomeImgD("Campania", "dic", "crescente"));
		assertEquals(Arrays.asList("Finocchio", "Spinacio", "Cavolfiore", "Bietola"), db.Query_Raccolta("Campania", "dic", "calante"));
		assertEquals(images(db.Query_Raccolta("Campania", "dic", "calante")), db.QueryNomeImgR("Campania", "dic", "calante"));
		assertEquals(0, db.Query1("Campania", "mag", "Crescente").size());
	}

	@Test
	public void searchIsByPrefixOrSubstringAndTheFullListIsSorted() {
		// Read matches the start of the name, so "ci" finds only Cipolla; getAllProducts also
		// matches inside the name and adds Spinacio.
		assertEquals(Arrays.asList("Cipolla"), db.Read("ci"));
		assertEquals(Arrays.asList("Cipolla", "Spinacio"), db.getAllProducts("ci"));
		assertEquals(images(db.getAllProducts("ci")), db.getAllProductsImg("ci"));
		assertEquals(0, db.getAllProducts("xyz").size());
		List<String> all = db.getAllProducts();
		// Sixteen products, already in sorted order as returned, since they equal their own sorted
		// copy.
		assertEquals(16, all.size());
		List<String> sorted = new ArrayList<String>(all);
		java.util.Collections.sort(sorted);
		assertEquals(sorted, all);
		assertEquals(images(all), db.getAllProductsImg());
	}

	@Test
	public void productSheetHoldsTheFifteenColumnsInOrder() {
		// Same column order as the labels in ProdottoActivity.
		assertEquals(Arrays.asList("feb mar apr", "apr mag giu", "lug ago set", "crescente", "Pieno sole", "6.0-7.0",
				"80 cm", "50 cm", "0.5 cm", "0.2 g/mq", "120 giorni", "5 kg", "20-27 °C", "Sì",
				"Arrivò in Europa dalle Americhe nel Cinquecento."), db.Query_scheda_prodotto("Pomodoro"));
		// A product with no sheet gives an empty list.
		assertTrue(db.Query_scheda_prodotto("Patata").isEmpty());
	}

	@Test
	public void comuniComeWithTheirProvinceAndCoordinates() {
		assertEquals(1, db.getListaComuni("Amalfi").size());
		assertEquals("Salerno", db.getListaComuni("Amalfi").get(0).getProvincia());
		assertEquals("SA", db.getListaComuni("Amalfi").get(0).getAbbr());
		assertArrayEquals(new String[] { "40.634", "14.6027" }, db.getCoordinate("Amalfi"));
		// Only an exact name matches, so "Amalf" gives an array of two nulls rather than an empty
		// one.
		assertArrayEquals(new String[] { null, null }, db.getCoordinate("Amalf"));
	}
}
