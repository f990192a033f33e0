/*
 * Runs the Cantina screen. On first creation it adds a list fragment and a moon-image fragment,
 * and it turns the action bar into a three-entry navigation spinner. Search intents swap in the
 * all-products fragment and store the query in the default shared preferences. While the activity
 * is resumed, location fixes go through updateGUI to an AddressSolver task, which reverse-geocodes
 * each fix and writes the locality into the title view and the "local" preference. onResume
 * registers for GPS updates and onPause removes them, so the listener is only active while the
 * screen is in the foreground.
 */
package it.dace.luna.activity;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import it.dace.luna.R;
import it.dace.luna.fragment.DatePickerFragment;
import it.dace.luna.fragment.Fragment_Tutti_Prodotti;
import it.dace.luna.fragment.Fragment_imgluna;
import it.dace.luna.fragment.Listview_Fragmentcantina;
import it.dace.luna.navmenu.SpinnerNavItem;
import it.dace.luna.navmenu.TitleNavigationAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

@SuppressLint("NewApi")
public class CantinaActivity extends ActionBarActivity implements
		ActionBar.OnNavigationListener {

	/**
	 * Used only for requestLocationUpdates; the last-known lookups in onResume name their
	 * providers directly.
	 */
	private String providerId = "gps";
	private Geocoder geo = null;
	/**
	 * Minimum time between GPS updates in milliseconds (30000 ms = 30 s); MIN_DIST is the minimum
	 * movement in metres before an update is delivered.
	 */
	private static final int MIN_PERIOD = 30000;
	private static final int MIN_DIST = 20;
	private LocationManager locationManager = null;
	/**
	 * Holds the last locality parsed by AddressSolver.
	 */
	private String City = "";
	/**
	 * Starts false for each new instance, so the simulated tap in onResume happens once per
	 * instance and not on every resume.
	 */
	private boolean isOnStart = false;
	private ArrayList<SpinnerNavItem> navSpinner;
	private TitleNavigationAdapter adapter;

	/**
	 * Registered in onResume and removed in onPause; only onLocationChanged does any work, handing
	 * each fix to updateGUI.
	 */
	private LocationListener locationlistener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {

			updateGUI(location);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor2 = preferences.edit();
		// Overwritten with the current time each time onCreate runs, including when the activity
		// is recreated.
		editor2.putLong("date_key", Calendar.getInstance().getTimeInMillis());
		editor2.commit();

		// After recreation the fragment manager restores the earlier fragments itself, so adding
		// them again would stack duplicates in the containers.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.conteiner2, new Listview_Fragmentcantina(),
							"container2").commit();
		}

		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.containerimg, new Fragment_imgluna(),
							"containerimgluna").commit();
		}
		// >>>>>>IMPOSTO LA BARRA DELLA NAVIGAZIONE<<<<<<<<<<<<<<<<<<<
		final ActionBar mActionBar = getSupportActionBar();

		mActionBar.setBackgroundDrawable(getResources().getDrawable(
				R.color.bg_color_titlepannel));
		// List mode with the title hidden makes the spinner take the title's place.
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		mActionBar.setDisplayShowTitleEnabled(false);

		// The insertion order fixes the positions 0, 1 and 2 that onNavigationItemSelected
		// switches on and that onResume selects.
		navSpinner = new ArrayList<SpinnerNavItem>();
		navSpinner.add(new SpinnerNavItem("Orto", R.drawable.orto_logo));
		navSpinner.add(new SpinnerNavItem("Cantina", R.drawable.vino_logo));
		navSpinner.add(new SpinnerNavItem("Pesca", R.drawable.pesca_logo));
		
		
		adapter = new TitleNavigationAdapter(getApplicationContext(),
				navSpinner);
		mActionBar.setListNavigationCallbacks(adapter, this);
		// Lets a search intent that launched this activity be handled, not only one delivered
		// later through onNewIntent.
		handleIntent(getIntent());
	}

	@Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Recreated on every resume; AddressSolver reads this field from its background thread.
		geo = new Geocoder(this, Locale.getDefault());

		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// Prendo le ultime coordinate salvate dal GPS
		Location loc = locationManager.getLastKnownLocation("gps");
		// Se la prima funzione ritorna null, allora provo a prendere le ultime
		// coordinate salvate dalla rete
		if (loc == null) {
			// Falls back to the network provider's cached fix; if both are null, no geocoding runs
			// until the first GPS update arrives.
			loc = locationManager.getLastKnownLocation("network");
		}
		if (loc != null) {
			// Aggiorno la GUI con le nuove coordinate
			updateGUI(loc);
		}

		// Attivo il listener per un aggiornamento delle coordinate richieste
		// ogni "MIN_PERIOD" ms o ad ogni "MIN_DIST" di spostamento dalla
		// posizione attuale
		locationManager.requestLocationUpdates(providerId, MIN_PERIOD,
				MIN_DIST, locationlistener);
		// Simulates a tap on button2, so its click handler runs as if the user had pressed it.
		if (!isOnStart) {
			findViewById(R.id.button2).performClick();
			isOnStart = true;
		}
		// >>>>LOCALITA DALLA SHAREDPREF<<<<<<<<<<
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		TextView titlebar = (TextView) findViewById(R.id.tvLocalita);
		titlebar.setText(preferences.getString("local", "Località\u00a0 N.D."));
		// >>>>LOCALITA DALLA SHAREDPREF<<<<<<<<<<-->FINE
		final ActionBar ab = getSupportActionBar();
		// Position 1 is "Cantina" in navSpinner, and that branch of onNavigationItemSelected only
		// shows a toast.
		ab.setSelectedNavigationItem(1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Guards the case where onResume never assigned the manager.
		if (locationManager != null) {
			locationManager.removeUpdates(locationlistener);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainbar, menu);
		// The search item is hidden here, but its searchable info is still wired, so search
		// intents still reach handleIntent through onNewIntent.
		menu.findItem(R.id.search).setVisible(false);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		SearchView searchView = (SearchView) menu.findItem(R.id.search)
				.getActionView();
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The Cantina case targets this class; with FLAG_ACTIVITY_SINGLE_TOP, an instance already
		// on top gets onNewIntent instead of a new copy. The method returns false in every case.
		switch (id) {
		case R.id.imageButton:
			showDatePickerDialog(getCurrentFocus());
			break;
		case R.id.Orto:
			Intent i = new Intent(this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(i);
			break;
		case R.id.Pesca:
			Intent j = new Intent(this, PescaActivity.class);
			j.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(j);
			break;
		case R.id.Cantina:
			Intent k = new Intent(this, CantinaActivity.class);
			k.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(k);
			break;
		}
		return false;
	}

	/**
	 * Aggiornamento dell'interfaccia
	 */
	public void updateGUI(final Location p) {
		// A new task is needed per fix because an AsyncTask instance can execute only once.
		AddressSolver rev = new AddressSolver();
		rev.execute(p);
	}

	/**
	 * Asynctask che prende la posizione(coord.) e la usa mediante l'uso
	 * dell'oggetto geo per determinare l'indirizzo dalle coordinate
	 */
	private class AddressSolver extends AsyncTask<Location, Void, String> {
		@Override
		protected String doInBackground(Location... pos) {
			// Only the first location passed in is used.
			Location p = pos[0];
			double lat = p.getLatitude();
			double lon = p.getLongitude();

			List<Address> addr = null;

			try {
				// Asks for at most one result; an IOException leaves addr null, so the task
				// returns null and the title is left unchanged.
				addr = geo.getFromLocation(lat, lon, 1);
			} catch (IOException e1) {
			}

			if (addr != null) {
				if (addr.isEmpty()) {
					return null;
				} else {
					Address obj = addr.get(0);
					// Takes the second address line (index 1); Address returns null if no such
					// line exists.
					return obj.getAddressLine(1);
				}
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				// Splits on spaces. For example, "20100 Milano MI" gives three tokens, so City
				// becomes "Milano".
				StringTokenizer tokens = new StringTokenizer(result,
						" ");
				// La localita' e' il secondo elemento della riga d'indirizzo
				if (tokens.countTokens() >= 2) {
					tokens.nextToken();
					City = tokens.nextToken();
					// Runs on the UI thread, so it can touch the title view directly.
					setLocalitaActionBar(City);
				}
			}
		}
	}

	/**
	 * Persists the locality under "local", which onResume reads back. MainActivity reads and
	 * writes the same key in the same default preferences.
	 */
	public void setLocalitaActionBar(String s) {
		TextView titlebar = (TextView) findViewById(R.id.tvLocalita);
		titlebar.setText(s);
		// >>>>LOCALITA NELLA SHARED PREF<<<<<<<<<<
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("local", s);
		Log.d("LOCALITA' IN MAIN", s);
		editor.commit();
		// >>>>LOCALITA NELLA SHARED PREF<<<<<<<<<<<-->FINE
	}

	public void showDatePickerDialog(View view) {
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}

	/**
	 * The View parameter matches the signature a layout onClick handler requires.
	 */
	public void dettagli_luna(View view) {
		Intent i = new Intent(this, Dettagli_Luna_Activity.class);
		startActivity(i);
	}

	/**
	 * Replaces whatever list is in conteiner2 with a fresh one tagged "cantina", and highlights
	 * button2 without clearing the other tabs.
	 */
	public void replacefragment_semina(View view) {
		Listview_Fragmentcantina m = new Listview_Fragmentcantina();

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.conteiner2, m, "cantina");
		fragmentTransaction.commit();
		findViewById(R.id.button2).setBackgroundResource(R.drawable.scheda_tab2);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent is not called, so getIntent() still returns the intent that first started the
		// activity.
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// Only ACTION_SEARCH intents are acted on; any other intent is ignored.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			Fragment_Tutti_Prodotti m = new Fragment_Tutti_Prodotti();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.conteiner2, m, "tuttiprodotti");
			fragmentTransaction.commit();
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = preferences.edit();
			// The fragment transaction above is only scheduled, while this preference commit is
			// synchronous, so the query is stored before the new fragment is attached.
			editor.putString("search_query", query);
			editor.commit();

			// Highlights button5 and sets the other tab buttons to colour 0, which is fully
			// transparent.
			findViewById(R.id.button5).setBackgroundResource(
					R.drawable.scheda_tab2);
			findViewById(R.id.button3).setBackgroundColor(0);
			findViewById(R.id.button4).setBackgroundColor(0);
			findViewById(R.id.button2).setBackgroundColor(0);
			
		}
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Positions follow navSpinner's order. Position 1 only shows a toast because this screen
		// is already Cantina. The method returns false in every case.
		switch (itemPosition) {
		case 0:
			Intent intent = new Intent(this, MainActivity.class);
			Toast.makeText(getApplicationContext(), "Orto", Toast.LENGTH_LONG)
					.show();
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(intent);
			break;
		case 1:
			Toast.makeText(getApplicationContext(), "Cantina", Toast.LENGTH_LONG)
					.show();
			break;
		case 2:
			Intent j = new Intent(this, PescaActivity.class);
			Toast.makeText(getApplicationContext(), "Pesca", Toast.LENGTH_LONG)
					.show();
			j.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(j);
			break;
		}
		return false;
	}
	
}
