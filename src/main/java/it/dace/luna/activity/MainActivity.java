/*
 * Runs the Orto screen. It shares CantinaActivity's structure: first-creation fragments, a
 * three-entry navigation spinner, search intents routed to the all-products fragment, and GPS
 * updates registered in onResume and removed in onPause. Each fix goes through updateGUI to an
 * AddressSolver task, which stores the parsed locality together with that fix's latitude and
 * longitude in the default shared preferences. Four tab handlers swap list fragments into
 * conteiner2 and move the scheda_tab2 highlight among button2 to button5. The "local" value stored
 * here is what both activities show in tvLocalita on resume.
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

import com.google.analytics.tracking.android.EasyTracker;

import it.dace.luna.R;
import it.dace.luna.fragment.DatePickerFragment;
import it.dace.luna.fragment.Fragment_Tutti_Prodotti;
import it.dace.luna.fragment.Fragment_imgluna;
import it.dace.luna.fragment.Listview_Messa_Dimora;
import it.dace.luna.fragment.Listview_Raccolta;
import it.dace.luna.fragment.Listview_fragmentprodotti;
import it.dace.luna.navmenu.SpinnerNavItem;
import it.dace.luna.navmenu.TitleNavigationAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

@SuppressLint("NewApi")
public class MainActivity extends ActionBarActivity implements ActionBar.OnNavigationListener{

	private String providerId = "gps";
	private Geocoder geo = null;
	/**
	 * 600000 ms is 10 minutes and MIN_DIST is 100 metres, so updates are far sparser than on the
	 * Cantina screen.
	 */
	private static final int MIN_PERIOD = 600000;
	private static final int MIN_DIST = 100;
	private LocationManager locationManager = null;
	private String City = "";
	/**
	 * Starts false for each new instance, so the tap simulated in onResume happens only once per
	 * instance.
	 */
	private boolean isOnStart = false;
	private ArrayList<SpinnerNavItem> navSpinner;
	private TitleNavigationAdapter adapter;
	
	/**
	 * Active only between onResume and onPause; each fix is passed to updateGUI.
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
		// Overwritten with the current time each time onCreate runs.
		editor2.putLong("date_key", Calendar.getInstance().getTimeInMillis());
		editor2.commit();
		
		// Skipped on recreation because the fragment manager restores the earlier fragments
		// itself; adding them again would duplicate them.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.conteiner2, new Listview_fragmentprodotti(),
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
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		mActionBar.setDisplayShowTitleEnabled(false);

		// The order fixes the spinner positions: 0 Orto, 1 Cantina, 2 Pesca.
		navSpinner = new ArrayList<SpinnerNavItem>();
		navSpinner.add(new SpinnerNavItem("Orto", R.drawable.orto_logo));
		navSpinner.add(new SpinnerNavItem("Cantina", R.drawable.vino_logo));
		navSpinner.add(new SpinnerNavItem("Pesca", R.drawable.pesca_logo));
		adapter = new TitleNavigationAdapter(getApplicationContext(),navSpinner);
		mActionBar.setListNavigationCallbacks(adapter, this);
		// Handles a search intent that launched this activity; later ones arrive through
		// onNewIntent.
		handleIntent(getIntent());
	}


	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Recreated on each resume; AddressSolver reads this field off the UI thread.
		geo = new Geocoder(this, Locale.getDefault());

		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// Prendo le ultime coordinate salvate dal GPS
		Location loc = locationManager.getLastKnownLocation("gps");
		// Se la prima funzione ritorna null, allora provo a prendere le ultime
		// coordinate salvate dalla rete
		if (loc == null) {
			// Falls back to the network provider's cached fix when GPS has none; if both are null,
			// geocoding waits for the first GPS update.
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
		if (!isOnStart) {
			// Simulates a tap on button2 so its click handler runs once for this instance.
			findViewById(R.id.button2).performClick();
			isOnStart = true;
		}
		// >>>>LOCALITA DALLA SHAREDPREF<<<<<<<<<<
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		TextView titlebar = (TextView) findViewById(R.id.tvLocalita);
		// Shows the last stored locality straight away; AddressSolver only refreshes the stored
		// value, and the view picks it up on a later resume.
		titlebar.setText(preferences.getString("local", "Località\u00a0 N.D."));
		// >>>>LOCALITA DALLA SHAREDPREF<<<<<<<<<<-->FINE
		getSupportActionBar().setSelectedNavigationItem(0);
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
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainbar, menu);
		
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		
		SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
		// The search item stays visible here, unlike on the Cantina screen; a submitted query
		// comes back as an ACTION_SEARCH intent.
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setQueryHint("Cerca prodotti...");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case R.id.imageButton:
			showDatePickerDialog(getCurrentFocus());
			break;
		}
		// Returns false even when the date picker was shown.
		return false;
	}

	/**
	 * Aggiornamento dell'interfaccia
	 */
	public void updateGUI(final Location p) {
		// A fresh task is needed for each fix because an AsyncTask executes only once.
		AddressSolver rev = new AddressSolver();
		rev.execute(p);
	}

	/**
	 * Asynctask che prende la posizione(coord.) e la usa mediante l'uso
	 * dell'oggetto geo per determinare l'indirizzo dalle coordinate
	 */
	private class AddressSolver extends AsyncTask<Location, Void, String> {
		/**
		 * Both start at 0 and are set in doInBackground before onPostExecute reads them.
		 */
		private double lat=0;
		private double lng=0;

		@Override
		protected String doInBackground(Location... pos) {
			Location p = pos[0];
			// The coordinates are kept in this task's fields so onPostExecute passes those of its
			// own fix along with the locality, whichever lookup ends first.
			lat = p.getLatitude();
			lng = p.getLongitude();

			List<Address> addr = null;

			try {
				// Requests at most one address; an IOException leaves addr null, so nothing is
				// stored.
				addr = geo.getFromLocation(lat, lng, 1);
			} catch (IOException e1) {
			}

			if (addr != null) {
				if (addr.isEmpty()) {
					return null;
				} else {
					Address obj = addr.get(0);
					// The second address line (index 1); Address returns null when the line does
					// not exist, and onPostExecute then skips it.
					return obj.getAddressLine(1);
				}
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				// Splits on spaces and keeps the second token. For example, "20100 Milano MI"
				// stores "Milano".
				StringTokenizer tokens = new StringTokenizer(result,
						" ");
				// La localita' e' il secondo elemento della riga d'indirizzo
				if (tokens.countTokens() >= 2) {
					tokens.nextToken();
					City = tokens.nextToken();
					// Converts the coordinates to text by concatenation, e.g. 45.46 becomes
					// "45.46", because they are stored as strings.
					setInfoLocalita(City,lat+"",lng+"");
				}
			}
		}
	}

	/**
	 * Only persists: tvLocalita is not updated here, so the new locality appears the next time
	 * onResume reads "local". The three values go in one commit.
	 */
	public void setInfoLocalita(String s,String lat, String lng) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("local", s);
		editor.putString("lat", lat);
		editor.putString("lng", lng);
		Log.d("LOCALITA' IN MAIN", s);
		editor.commit();
	}

	public void showDatePickerDialog(View view) {
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}

	public void dettagli_luna(View view) {
		Intent i = new Intent(this, Dettagli_Luna_Activity.class);
		startActivity(i);
	}

	/**
	 * Like the other tab handlers, it replaces conteiner2 with a new fragment and highlights only
	 * its own button. The other buttons are set to colour 0 (transparent).
	 */
	public void replacefragment_raccolta(View view) {
		Listview_Raccolta original = new Listview_Raccolta();

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.conteiner2, original, "raccolta");
		fragmentTransaction.commit();
		findViewById(R.id.button2).setBackgroundColor(0);
		findViewById(R.id.button3).setBackgroundColor(0);
		findViewById(R.id.button4).setBackgroundResource(R.drawable.scheda_tab2);
		findViewById(R.id.button5).setBackgroundColor(0);
	}

	public void replacefragment_dimora(View view) {
		Listview_Messa_Dimora l = new Listview_Messa_Dimora();

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.conteiner2, l, "dimora");
		fragmentTransaction.commit();
		findViewById(R.id.button2).setBackgroundColor(0);
		findViewById(R.id.button3).setBackgroundResource(R.drawable.scheda_tab2);
		findViewById(R.id.button4).setBackgroundColor(0);
		findViewById(R.id.button5).setBackgroundColor(0);
	}

	public void replacefragment_semina(View view) {
		Listview_fragmentprodotti m = new Listview_fragmentprodotti();

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.conteiner2, m, "semina");
		fragmentTransaction.commit();
		findViewById(R.id.button2).setBackgroundResource(R.drawable.scheda_tab2);
		findViewById(R.id.button3).setBackgroundColor(0);
		findViewById(R.id.button4).setBackgroundColor(0);
		findViewById(R.id.button5).setBackgroundColor(0);
	}
	
	/**
	 * Stores an empty string under "search_query", replacing any query saved earlier by
	 * handleIntent.
	 */
	public void replacefragment_AllProducts(View view) {
		Fragment_Tutti_Prodotti m = new Fragment_Tutti_Prodotti();

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.conteiner2, m, "tuttiprodotti");
		fragmentTransaction.commit();
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("search_query", "");
		editor.commit();
		findViewById(R.id.button5).setBackgroundResource(R.drawable.scheda_tab2);
		findViewById(R.id.button3).setBackgroundColor(0);
		findViewById(R.id.button4).setBackgroundColor(0);
		findViewById(R.id.button2).setBackgroundColor(0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Without setIntent, getIntent() keeps returning the launching intent.
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// Ignores any intent that is not ACTION_SEARCH.
		if(Intent.ACTION_SEARCH.equals(intent.getAction())) {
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
			// Written synchronously, while the fragment transaction above is only scheduled, so
			// the query is stored before the fragment is attached.
			editor.putString("search_query", query);
			editor.commit();

			findViewById(R.id.button5).setBackgroundResource(
					R.drawable.scheda_tab2);
			findViewById(R.id.button3).setBackgroundColor(0);
			findViewById(R.id.button4).setBackgroundColor(0);
			findViewById(R.id.button2).setBackgroundColor(0);
		}
	}


	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Position 0 starts this class again; with FLAG_ACTIVITY_SINGLE_TOP, an instance already
		// on top gets onNewIntent. Positions 1 and 2 start the Cantina and Pesca screens. The
		// method returns false in every case.
		switch (itemPosition) {
		case 0:
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(intent);
			break;
		case 1:
			Intent j = new Intent(this, CantinaActivity.class);
			j.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_FORWARD_RESULT
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(j);
			break;
		case 2:
			Intent k = new Intent(this, PescaActivity.class);
			k.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_FORWARD_RESULT
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(k);
			break;
		}
		return false;
	}
}
