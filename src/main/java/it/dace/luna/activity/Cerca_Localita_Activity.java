/*
 * Answers a search intent by asking DbManager for the comuni that match the query text, and lists
 * each name above its province and abbreviation. Tapping a row looks up that comune's coordinates
 * by name and starts the moon details screen with them. The first launch and later searches
 * delivered to the running instance both go through handleIntent, so each new query rebuilds the
 * list.
 */
package it.dace.luna.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import it.dace.luna.R;
import it.dace.luna.adapter.CustomSchedaProd;
import it.dace.luna.utility.DbManager;
import it.dace.luna.utility.DettagliComune;

import java.util.ArrayList;

/**
 * Searchable activity of the moon details' search view: lists the comuni matching the query with
 * their province; a tap opens the moon details for that place.
 */
public class Cerca_Localita_Activity extends ActionBarActivity {

	/**
	 * Set on each search, and used later by the row click listener to fetch coordinates.
	 */
	private DbManager db = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_layout);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A search that reaches the running activity replaces the list without recreating the
		// screen.
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			db = new DbManager(this);
			ArrayList<DettagliComune> lista = db.getListaComuni(intent.getStringExtra(SearchManager.QUERY));
			// comuni is final because the click listener reads it by row position; both arrays
			// share their indices with lista.
			final String[] comuni = new String[lista.size()];
			String[] province = new String[lista.size()];
			for (int i = 0; i < comuni.length; i++) {
				comuni[i] = lista.get(i).getNome();
				// For example, province "Salerno" with abbreviation "SA" shows as "Salerno (SA)".
				province[i] = lista.get(i).getProvincia() + " (" + lista.get(i).getAbbr() + ")";
			}
			ListView listView = (ListView) findViewById(R.id.listview_prodotti);
			listView.setAdapter(new CustomSchedaProd(this, comuni, province));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
					// getCoordinate gives latitude then longitude as strings, for example
					// {"40.634", "14.6027"} for Amalfi, and these are parsed into the double
					// extras.
					String[] coordinate = db.getCoordinate(comuni[pos]);
					Intent i = new Intent(Cerca_Localita_Activity.this, Dettagli_Luna_Activity.class);
					i.putExtra("lat", Double.parseDouble(coordinate[0]));
					i.putExtra("lng", Double.parseDouble(coordinate[1]));
					i.putExtra("comune", comuni[pos]);
					startActivity(i);
				}
			});
		}
	}
}
