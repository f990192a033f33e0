/*
 * Shows moon ephemerides for one date and one place, as ten label/value rows under a collapsing
 * picture header. The date is the millisecond value saved under "date_key" in the default shared
 * preferences. The place comes from intent extras, or else from preferences, and ends up in the
 * lat/lng fields that calcolo_effemeridi reads. onCreate computes the rows, sets the action bar
 * and list, and picks the header icon. While the activity is resumed, each location fix goes to
 * AddressSolver, which geocodes it in the background and then calls setLocalitaActionBar. That
 * method saves the city, rewrites the adapter's row array in place and refreshes the subtitle.
 * Scrolling the list slides the header up, moves the logo toward the action bar icon and fades in
 * the title.
 */
package it.dace.luna.activity;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.mhuss.AstroLib.DateOps;
import com.mhuss.AstroLib.Latitude;
import com.mhuss.AstroLib.Longitude;
import com.mhuss.AstroLib.Lunar;
import com.mhuss.AstroLib.NoInitException;
import com.mhuss.AstroLib.ObsInfo;
import com.mhuss.AstroLib.RiseSet;
import com.mhuss.AstroLib.TimePair;

import it.dace.luna.R;
import it.dace.luna.adapter.CustomSchedaProd;
import it.dace.luna.animations.AlphaForegroundColorSpan;
import it.dace.luna.animations.KenBurnsView;
import it.dace.luna.utility.LunaManager;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.joda.time.DateTimeUtils;

public class Dettagli_Luna_Activity extends ActionBarActivity {
	private static final String TAG = "NoBoringActionBarActivity";
	/**
	 * Cache for getActionBarHeight; zero means the theme attribute has not been resolved yet.
	 */
	private int mActionBarHeight;
	private int mHeaderHeight;
	private TypedValue mTypedValue = new TypedValue();
	private SpannableString mSpannableString;
	private AlphaForegroundColorSpan mAlphaForegroundColorSpan;
	private SearchView searchView;
	private View mHeader;
	private View mPlaceHolderView;
	private CustomSchedaProd adapter;
	/**
	 * Reset to the saved date by both changeMoon_icon and calcolo_effemeridi; RiseSet changes its
	 * time zone in place.
	 */
	private Calendar c;
	private AccelerateDecelerateInterpolator mSmoothInterpolator;
	private KenBurnsView mHeaderPicture;
	private ImageView mHeaderLogo;
	private int mActionBarTitleColor;
	private int mMinHeaderTranslation;
	private ListView mListView;
	private RectF mRect1 = new RectF();
	private RectF mRect2 = new RectF();
	/**
	 * Set by setupActionBar and read again by setLocalitaActionBar, so setupActionBar must run
	 * first.
	 */
	private Calendar cal;
	/**
	 * The ten labels line up by index with the ten strings calcolo_effemeridi returns, e.g. index
	 * 7 "Sorge" pairs with the rise time.
	 */
	private String[] effemeridi, label = { "Fase Lunare: ", "Et\u00e0\u00a0 della luna:", "Julian Day: ",
			"Prossima luna piena: ", "Prossima luna nuova : ", "Prossimo Primo quarto: ", "Prossimo ultimo quarto: ",
			"Sorge: ", "Tramonta: ", "Luminosit\u00e0\u00a0 : " };
	/**
	 * Indexed by Calendar.MONTH, which is zero-based, so 0 gives "Gen".
	 */
	private String[] months = { "Gen", "Feb", "Mar", "Apr", "Mag", "Giu", "Lug", "Ago", "Set", "Ott", "Nov", "Dic" };

	/* variabili GPS */
	private double lat = 0.00, lng = 0.00;
	/**
	 * Empty or "Località N.D." means no place chosen, which is what askDialog tests; it is set
	 * only in onCreate.
	 */
	private String comune = "";
	private static final int MIN_DIST = 100; // minimum distance to be updated in m
	private static final int MIN_PERIOD = 1000 * 60 * 10; // 10 minutes in milliseconds
	/**
	 * Live updates come only from GPS, while onResume's last-known lookup also falls back to the
	 * network provider.
	 */
	private String providerId = LocationManager.GPS_PROVIDER;
	private Geocoder geo = null;
	private LocationManager locationManager = null;
	private String City = "";
	private boolean isOnStart = false;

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

		// AddressSolver uses this Geocoder from its background thread, so it must exist before the
		// first updateGUI call below.
		geo = new Geocoder(this, Locale.getDefault());
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// A cached GPS fix is preferred; the network fix is used only when GPS has none, and with
		// neither no lookup runs until the listener fires.
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		if (location != null) {
			updateGUI(location);
		}
		// Paired with removeUpdates in onPause, so fixes are delivered only while the activity is
		// in the foreground.
		locationManager.requestLocationUpdates(providerId, MIN_PERIOD, MIN_DIST, locationlistener);

	}

	@Override
	protected void onPause() {
		super.onPause();
		locationManager.removeUpdates(locationlistener);
	}

	/**
	 * Only onLocationChanged acts; provider and status changes are ignored.
	 */
	private LocationListener locationlistener = new LocationListener() {
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}

		public void onLocationChanged(Location location) {
			updateGUI(location);
		}
	};

	/* fine GPS */

	/* set comune in activity_bar */
	public void setLocalitaActionBar(String titolo) {

		// Stores the new place name under "local", where onCreate and setupActionBar look for it
		// on later launches.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("local", titolo); // Storing string
		Log.d("LOCALITA IN MAIN", titolo);
		editor.commit(); // commit changes
		// Copied into the array the adapter holds, so notifyDataSetChanged shows the new rows.
		System.arraycopy(calcolo_effemeridi(), 0, effemeridi, 0, effemeridi.length);

		adapter.notifyDataSetChanged();

		// The date part comes from cal, so the subtitle keeps the saved date and changes only the
		// place name.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setSubtitle(" " + titolo + " " + cal.get(Calendar.DAY_OF_MONTH) + " "
				+ months[cal.get(Calendar.MONTH)] + " " + cal.get(Calendar.YEAR));
	}

	/* ricevi indirizzo GPS */
	public void updateGUI(Location loc) {
		// Each call starts a new task, so several lookups can be in flight at once.
		new AddressSolver().execute(loc);
	}

	/**
	 * Turns a Location into the second address line in doInBackground, then saves the place and
	 * refreshes the screen in onPostExecute on the main thread.
	 */
	private class AddressSolver extends AsyncTask<Location, Void, String> {
		// The fix of this lookup, so a later lookup cannot change what onPostExecute saves.
		private double gpsLat = 0.00, gpsLng = 0.00;

		@Override
		protected String doInBackground(Location... params) {

			Location pos = params[0];
			List<Address> addresses = null;
			gpsLat = pos.getLatitude();
			gpsLng = pos.getLongitude();

			// The activity's lat/lng are overwritten here, before geocoding, so they keep the new
			// fix even when no address is found; the rows are recomputed only if onPostExecute
			// reaches setLocalitaActionBar.
			lat = gpsLat;
			lng = gpsLng;

			try {
				// At most one result is asked for; an IOException, for example with no network,
				// leaves addresses null and the task returns null.
				addresses = geo.getFromLocation(gpsLat, gpsLng, 1);
			} catch (IOException ioe) {

			}

			if (addresses != null) {
				if (!addresses.isEmpty()) {

					Address tmp = addresses.get(0);

					// la seconda riga dell'indirizzo contiene il comune
					String line = tmp.getAddressLine(1);
					// getAddressLine returns null when the address has no line at index 1, and
					// onPostExecute then does nothing.
					return line;
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				// The city is taken as the second space-separated word of the address line. A line of
				// one word names none, and nothing is saved.
				StringTokenizer st = new StringTokenizer(result, " ");
				// For example "00100 Roma RM" yields "Roma"; the first token is skipped.
				if (st.countTokens() < 2) {
					return;
				}
				st.nextToken();
				City = st.nextToken();

				SharedPreferences pref1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor2 = pref1.edit();
				// Saved as strings because onCreate reads them back with Double.parseDouble.
				editor2.putString("lat", "" + gpsLat); // Storing string
				editor2.commit();

				SharedPreferences pref2 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor3 = pref2.edit();
				editor3.putString("lng", "" + gpsLng); // Storing string
				editor3.commit();

				// setta il comune
				setLocalitaActionBar(City);

			}
		}

	}

	/* fine ricevi indirizzo GPS */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSmoothInterpolator = new AccelerateDecelerateInterpolator();
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
		// For a 300px header and a 56px action bar this is -244, so the header can move up until
		// only the action bar's height of it still shows. getActionBarHeight reads the theme, so
		// it works before setContentView.
		mMinHeaderTranslation = -mHeaderHeight + getActionBarHeight();
		setContentView(R.layout.activity_noboringactionbar);

		mListView = (ListView) findViewById(R.id.listview);
		mHeader = findViewById(R.id.header);
		mHeaderPicture = (KenBurnsView) findViewById(R.id.header_picture);
		mHeaderPicture.setResourceIds(R.drawable.picture0, R.drawable.picture1);
		mHeaderLogo = (ImageView) findViewById(R.id.header_logo);
		mActionBarTitleColor = getResources().getColor(R.color.bg_color_titlepannel);
		mSpannableString = new SpannableString(getString(R.string.noboringactionbar_title));
		mAlphaForegroundColorSpan = new AlphaForegroundColorSpan(mActionBarTitleColor);

		Intent i = getIntent();
		// se l'intent trasmette i 3 parametri lat,lng,comune
		// prendo le coordinate e il nome del comune da visualizzare in actionbar
		if (i.hasExtra("lat") && i.hasExtra("lng") && i.hasExtra("comune")) {
			lat = i.getDoubleExtra("lat", 0.0);
			lng = i.getDoubleExtra("lng", 0.0);
			comune = i.getStringExtra("comune");

			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor1 = pref.edit();
			// Saving the extras lets a later launch without extras reuse the same place and
			// coordinates.
			editor1.putString("local", comune); // Storing string
			editor1.commit(); // commit changes

			SharedPreferences pref1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor2 = pref1.edit();
			editor2.putString("lat", "" + lat); // Storing string
			editor2.commit();

			SharedPreferences pref2 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor3 = pref2.edit();
			editor3.putString("lng", "" + lng); // Storing string
			editor3.commit();

			Log.d("IntentLATITIDUNE", "" + lat);
			Log.d("IntentLONGITUDINE", "" + lng);
			Log.d("IntentCOMUNE", "" + comune);
		}
		else {

			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

			comune = pref.getString("local", "Localit\u00e0\u00a0 N.D."); // getting String
			// With nothing stored, the default "0" parses to 0.0, which calcolo_effemeridi treats
			// as no location.
			lat = Double.parseDouble(pref.getString("lat", "0")); // getting String
			lng = Double.parseDouble(pref.getString("lng", "0")); // getting String

			Log.d("LATITIDUNE", "" + lat);
			Log.d("LONGITUDINE", "" + lng);
			Log.d("COMUNE", "" + comune);
		}

		// Must run after lat/lng are set, since the rise and set rows depend on them; this same
		// array is handed to the adapter and later overwritten in place.
		effemeridi = calcolo_effemeridi();

		setupActionBar();
		setupListView(effemeridi);// string effemeridi
		changeMoon_icon();
	}

	/**
	 * Picks the header logo from the integer part of etaluna for the saved date. For example 14.7
	 * selects icon_moon14, and a value outside 0 to 29 leaves the logo unchanged. With no saved
	 * date the default 0 is the epoch instant.
	 */
	private void changeMoon_icon() {

		long shareddate;

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		shareddate = pref.getLong("date_key", 0);
		// create an empty Calendar Object and set
		// it with our saved state
		c = Calendar.getInstance();
		c.setTimeInMillis(shareddate);
		/* calcolo dell'eta della luna */
		int JD = LunaManager.JulianDay(c);
		double etaluna = LunaManager.EtaDellaLuna(JD);

		// mHeaderLogo
		switch ((int) etaluna) {
			case 0:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon0));
				break;
			case 1:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon1));
				break;
			case 2:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon2));
				break;
			case 3:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon3));
				break;
			case 4:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon4));
				break;
			case 5:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon5));
				break;
			case 6:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon6));
				break;
			case 7:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon7));
				break;
			case 8:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon8));
				break;
			case 9:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon9));
				break;
			case 10:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon10));
				break;
			case 11:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon11));
				break;
			case 12:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon12));
				break;
			case 13:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon13));
				break;
			case 14:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon14));
				break;
			case 15:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon15));
				break;
			case 16:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon16));
				break;
			case 17:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon17));
				break;
			case 18:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon18));
				break;
			case 19:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon19));
				break;
			case 20:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon20));
				break;
			case 21:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon21));
				break;
			case 22:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon22));
				break;
			case 23:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon23));
				break;
			case 24:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon24));
				break;
			case 25:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon25));
				break;
			case 26:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon26));
				break;
			case 27:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon27));
				break;
			case 28:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon28));
				break;
			case 29:
				mHeaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_moon29));
				break;
		}

	}

	/**
	 * The placeholder header reserves the space behind the overlaid header, so the first row
	 * starts below the picture. It is added before setAdapter, which older platform versions
	 * require.
	 */
	private void setupListView(String[] effemeridi) {

		mPlaceHolderView = getLayoutInflater().inflate(R.layout.view_header_placeholder, mListView, false);
		mListView.addHeaderView(mPlaceHolderView);
		adapter = new CustomSchedaProd(this, label, effemeridi);

		// Looks up the same view as mListView.
		ListView gridView = (ListView) findViewById(R.id.listview);
		gridView.setAdapter(adapter);

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, final int scrollState) {
			}

			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
					final int totalItemCount) {
				int scrollY = getScrollY();
				// Both values are negative, so Math.max stops the header at mMinHeaderTranslation.
				// With -244, a scroll of 100 gives -100 and a scroll of 400 gives -244.
				mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));

				// 0 when the header is at rest and 1 when fully collapsed; at -122 of -244 it is
				// 0.5.
				float ratio = clamp(mHeader.getTranslationY() / mMinHeaderTranslation, 0.0f, 1.0f);
				// On a Toolbar action bar there is no home icon view for the logo to move into.
				ImageView icon = getActionBarIconView();
				if (icon != null) {
					interpolate(mHeaderLogo, icon, mSmoothInterpolator.getInterpolation(ratio));
				}
				// The title stays invisible until the header is 80% collapsed. A ratio of 0.9
				// gives alpha 0.5, and 1 gives full opacity.
				setTitleAlpha(clamp(5.0F * ratio - 4.0F, 0.0F, 1.0F));
			}
		});
	}

	/**
	 * The span is set again and the title reassigned so that the action bar redraws with the new
	 * alpha.
	 */
	private void setTitleAlpha(float alpha) {
		mAlphaForegroundColorSpan.setAlpha(alpha);
		mSpannableString.setSpan(mAlphaForegroundColorSpan, 0, mSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(mSpannableString);

	}

	/**
	 * For example clamp(1.3f, 0, 1) returns 1 and clamp(-0.2f, 0, 1) returns 0.
	 */
	public static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(value, max));
	}

	/**
	 * Scales and shifts view1 toward view2's bounds. At 0 it is unchanged, and at 1 it has view2's
	 * size and centre. For a 100px logo and a 50px icon, scaleX is 0.75 at 0.5. The half-sum
	 * differences are the distance between the two centres. The bounds ignore translation, so the
	 * header's current shift is taken out of the Y offset.
	 */
	private void interpolate(View view1, View view2, float interpolation) {
		getOnScreenRect(mRect1, view1);
		getOnScreenRect(mRect2, view2);

		float scaleX = 1.0F + interpolation * (mRect2.width() / mRect1.width() - 1.0F);
		float scaleY = 1.0F + interpolation * (mRect2.height() / mRect1.height() - 1.0F);
		float translationX = 0.5F * (interpolation * (mRect2.left + mRect2.right - mRect1.left - mRect1.right));
		float translationY = 0.5F * (interpolation * (mRect2.top + mRect2.bottom - mRect1.top - mRect1.bottom));

		view1.setTranslationX(translationX);
		view1.setTranslationY(translationY - mHeader.getTranslationY());
		view1.setScaleX(scaleX);
		view1.setScaleY(scaleY);
	}

	/**
	 * Fills the given rect with the view's layout bounds in its parent, without translation or
	 * scale, and returns that same rect.
	 */
	private RectF getOnScreenRect(RectF rect, View view) {
		rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		return rect;
	}

	/**
	 * Builds a scroll offset from the first visible child and returns 0 for an empty list. At
	 * position 0 with top -50 it returns 50. At position 3, with top -20, child height 80 and
	 * placeholder height 300, it returns 20 + 240 + 300 = 560.
	 */
	public int getScrollY() {
		View c = mListView.getChildAt(0);
		if (c == null) {
			return 0;
		}

		int firstVisiblePosition = mListView.getFirstVisiblePosition();
		int top = c.getTop();

		int headerHeight = 0;
		if (firstVisiblePosition >= 1) {
			headerHeight = mPlaceHolderView.getHeight();
		}

		return -top + firstVisiblePosition * c.getHeight() + headerHeight;
	}

	private void setupActionBar() {
		long shareddate;

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		shareddate = pref.getLong("date_key", 0);
		String local;

		// The place name from onCreate wins; preferences are read only when it is empty.
		if (comune.equals("")) {
			local = pref.getString("local", "Localit\u00e0\u00a0 N.D."); // getting String

		}
		else {
			local = comune;
		}
		// create an empty Calendar Object and set
		// it with our saved state
		cal = Calendar.getInstance();
		cal.setTimeInMillis(shareddate);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setIcon(R.drawable.ic_launcher);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.bg_color_titlepannel));
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setSubtitle(" " + local + " " + cal.get(Calendar.DAY_OF_MONTH) + " "
				+ months[cal.get(Calendar.MONTH)] + " " + cal.get(Calendar.YEAR));
	}

	private ImageView getActionBarIconView() {
		// Returns null when the action bar has no view with the home id, and callers must check
		// for that.
		return (ImageView) findViewById(android.R.id.home);
	}

	public int getActionBarHeight() {
		if (mActionBarHeight != 0) {
			return mActionBarHeight;
		}
		getTheme().resolveAttribute(android.R.attr.actionBarSize, mTypedValue, true);
		// Converts the theme's complex dimension to pixels for this display and caches it.
		mActionBarHeight = TypedValue.complexToDimensionPixelSize(mTypedValue.data, getResources().getDisplayMetrics());
		return mActionBarHeight;

	}

	/**
	 * Returns a new array of ten strings in the order of label, all for the saved date, and also
	 * resets the field c. If illuminatedFraction throws, the brightness row shows "0.0%".
	 */
	public String[] calcolo_effemeridi() {
		String[] effemeridi = new String[10];
		long shareddate;

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		shareddate = pref.getLong("date_key", 0);
		// create an empty Calendar Object and set
		// it with our saved state
		c = Calendar.getInstance();
		c.setTimeInMillis(shareddate);
		int JD = LunaManager.JulianDay(c);
		double etaluna = LunaManager.EtaDellaLuna(JD);

		Lunar luna = new Lunar();
		luna.calcFundamentals(JD);
		double frazioneill = 0;
		try {
			frazioneill = luna.illuminatedFraction();
		}
		catch (NoInitException e) {
			e.printStackTrace();
		}
		String faselunare = LunaManager.FasiLunari(etaluna);
		String nextfullmoon = ProssimaFase(c, 2);
		String nextnewmoon = ProssimaFase(c, 0);
		String nextq1 = ProssimaFase(c, 1);
		String nextq3 = ProssimaFase(c, 3);
		String[] rise_set = new String[2];
		// A coordinate exactly 0.0 counts as no location, and both rise and set rows then show the
		// prompt text.
		if (lat == 0.0 || lng == 0.0) {
			rise_set[0] = "Info N.D. Attivare GPS o Cerca Localit\u00e0\u00a0";
			rise_set[1] = "Info N.D. Attivare GPS o Cerca Localit\u00e0\u00a0";
		}
		else {
			// RiseSet changes c's time zone in place; the phase calls above work on copies.
			rise_set = RiseSet(lat, lng, c);
		}
		effemeridi[0] = faselunare;
		// Rounded to two decimals: 12.3456 becomes round(1234.56) = 1235, then 12.35.
		effemeridi[1] = "" + Math.round(100.0 * etaluna) / 100.0;
		effemeridi[2] = JD + "";
		effemeridi[3] = nextfullmoon;
		effemeridi[4] = nextnewmoon;
		effemeridi[5] = nextq1;
		effemeridi[6] = nextq3;
		effemeridi[7] = rise_set[0];
		effemeridi[8] = rise_set[1];
		// The fraction is turned into a percentage with two decimals: 0.45678 gives round(4567.8)
		// = 4568, then "45.68%".
		effemeridi[9] = Math.round(100.0 * frazioneill * 100.0) / 100.0 + "%";
		return (effemeridi);

	}

	/**
	 * Called here with fase 2, 0, 1 and 3 for the full moon, new moon, first quarter and last
	 * quarter rows. Lunar.getPhase gives a Julian day, which Joda's fromJulianDay turns into
	 * milliseconds. The string holds day, month, year, then hour and minute unpadded, so 9:07
	 * shows as "h:9 m:7".
	 */
	public String ProssimaFase(Calendar c, int fase) {
		c = (Calendar) c.clone();
		Calendar calresult;
		TimeZone tz = TimeZone.getDefault();
		c.setTimeZone(tz);
		long JD;
		JD = DateOps.calendarToDay(c);
		double JD_of_fase = Lunar.getPhase(JD, fase);
		calresult = Calendar.getInstance();
		calresult.clear();
		calresult.setTimeZone(tz);
		calresult.setTimeInMillis(DateTimeUtils.fromJulianDay(JD_of_fase));
		String result = calresult.get(Calendar.DAY_OF_MONTH) + " " + months[calresult.get(Calendar.MONTH)] + " "
				+ calresult.get(Calendar.YEAR) + " h:" + calresult.get(Calendar.HOUR_OF_DAY) + " m:"
				+ calresult.get(Calendar.MINUTE);
		// Works on a copy, so the caller's Calendar is not advanced for its later phase and
		// rise/set calls.
		if (calresult.compareTo(c) < 0) {
			// fase gia passata: aggiungo 29 giorni 12 ore e 44 minuti
			c.add(Calendar.DAY_OF_MONTH, 29);
			// A single step forward of 29 days 12 hours 44 minutes before asking for the phase
			// again; the result is not compared a second time.
			c.add(Calendar.HOUR, 12);
			c.add(Calendar.MINUTE, 44);

			JD_of_fase = Lunar.getPhase(DateOps.calendarToDay(c), fase);
			calresult.setTimeInMillis(DateTimeUtils.fromJulianDay(JD_of_fase));
			result = calresult.get(Calendar.DAY_OF_MONTH) + " " + months[calresult.get(Calendar.MONTH)] + " "
					+ calresult.get(Calendar.YEAR) + " h:" + calresult.get(Calendar.HOUR_OF_DAY) + " m:"
					+ calresult.get(Calendar.MINUTE);
		}
		return result;
	}

	/**
	 * Returns rise and set as hour:minute:second strings without padding, in the local default
	 * time zone. TP.a and TP.b are added to the day number to get each Julian day, and index 0 and
	 * 1 match the "Sorge" and "Tramonta" rows.
	 */
	public String[] RiseSet(double lat, double lon, Calendar c) {
		Calendar calresult;
		TimeZone tz = TimeZone.getDefault();
		String[] result = new String[2];
		c.setTimeZone(tz);
		long JD;
		JD = DateOps.calendarToDay(c);
		ObsInfo oi = new ObsInfo(new Latitude(lat), new Longitude(lon));
		TimePair TP = RiseSet.getTimes(1, JD, oi);
		calresult = Calendar.getInstance();
		calresult.clear();
		calresult.setTimeZone(tz);
		calresult.setTimeInMillis(DateTimeUtils.fromJulianDay(TP.a + JD));
		result[0] = calresult.get(Calendar.HOUR_OF_DAY) + ":" + calresult.get(Calendar.MINUTE) + ":"
				+ calresult.get(Calendar.SECOND);
		calresult.setTimeInMillis(DateTimeUtils.fromJulianDay(TP.b + JD));
		result[1] = calresult.get(Calendar.HOUR_OF_DAY) + ":" + calresult.get(Calendar.MINUTE) + ":"
				+ calresult.get(Calendar.SECOND);
		return result;
	}

	public static void chan(double val, View v) {
	}

	/* search view */
	public boolean onCreateOptionsMenu(Menu menu) {

		// The imageButton item is hidden in this activity. askDialog is called here because its
		// neutral button needs searchView, which exists only after this inflation.
		getMenuInflater().inflate(R.menu.mainbar, menu);
		MenuItem item = menu.findItem(R.id.imageButton);
		item.setVisible(false);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView = (SearchView) menu.findItem(R.id.search).getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setQueryHint("Cerca localit\u00e0\u00a0...");
		askDialog();
		return true;
	}

	/* ask Dialog */
	private void askDialog() {
		// The dialog appears when either provider is off and no place was given, as comune holds
		// it from onCreate. With both providers on, or a place chosen, nothing is shown.
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		if ((!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) // Sta disattivato
				|| !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) // Sta disattivato
				&& (comune.equals("Localit\u00e0\u00a0 N.D.") || comune.equals(""))) // senza comune selezionato
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Servizio di localizzazione non attivo!");
			builder.setMessage("Attiva localizzazione o scegli localit\u00e0\u00a0 manualmente.");
			builder.setPositiveButton("Attiva Loc.", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialogInterface, int i) {
					// Show location settings when the user acknowledges the alert dialog
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
				}
			});

			builder.setNeutralButton("Scegli Man.", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Expands the search view and gives it focus, so the user can type a place
					// straight away.
					searchView.setFocusable(true);
					searchView.setIconified(false);
					searchView.requestFocusFromTouch();
				}
			});

			AlertDialog alertDialog = builder.create();
			// Tapping outside dismisses the dialog with no action taken.
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();
		}

	}

}
