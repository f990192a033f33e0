/*
 * Runs the fishing screen. On creation it stores the current time under "date_key" in the default
 * shared preferences, adds the moon image fragment and turns the action bar into a three-entry
 * navigation list. On the first resume it clicks button2, which puts the fishing list into the
 * lower container. Every resume reloads the locality title from preferences and selects the
 * "Pesca" entry again. Choosing either of the other entries starts the garden or the cellar
 * screen.
 */
package it.dace.luna.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import it.dace.luna.R;
import it.dace.luna.fragment.DatePickerFragment;
import it.dace.luna.fragment.Fragment_imgluna;
import it.dace.luna.fragment.Listview_Fragmentpesca;
import it.dace.luna.navmenu.SpinnerNavItem;
import it.dace.luna.navmenu.TitleNavigationAdapter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The fishing screen: the moon panel and what to fish for the moon age of the saved date.
 */
@SuppressLint("NewApi")
public class PescaActivity extends ActionBarActivity implements
		ActionBar.OnNavigationListener {

	/**
	 * Limits the programmatic button2 click to the first resume, so coming back to the screen does
	 * not replace the fishing fragment again.
	 */
	private boolean isOnStart = false;
	private ArrayList<SpinnerNavItem> navSpinner;
	private TitleNavigationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor2 = preferences.edit();
		// Overwrites any previously picked date with now each time the activity is created, so the
		// screen opens on today's moon; commit writes synchronously, before the fragments are
		// added.
		editor2.putLong("date_key", Calendar.getInstance().getTimeInMillis());
		editor2.commit();

		// conteiner2 gets the fishing list from the button2 click in onResume.
		if (savedInstanceState == null) {
			// Only on a fresh start: after recreation the fragment manager restores the moon
			// fragment, and adding it here would stack a second copy.
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.containerimg, new Fragment_imgluna(),
							"containerimgluna").commit();
		}
		// >>>>>>IMPOSTO LA BARRA DELLA NAVIGAZIONE<<<<<<<<<<<<<<<<<<<
		final ActionBar mActionBar = getSupportActionBar();

		mActionBar.setBackgroundDrawable(getResources().getDrawable(
				R.color.bg_color_titlepannel));
		// List navigation takes the place of the title, which is therefore hidden on the next
		// line.
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		mActionBar.setDisplayShowTitleEnabled(false);

		// The order of the entries fixes the positions handled in onNavigationItemSelected: 0
		// Orto, 1 Cantina, 2 Pesca.
		navSpinner = new ArrayList<SpinnerNavItem>();
		navSpinner.add(new SpinnerNavItem("Orto", R.drawable.orto_logo));
		navSpinner.add(new SpinnerNavItem("Cantina", R.drawable.vino_logo));
		navSpinner.add(new SpinnerNavItem("Pesca", R.drawable.pesca_logo));
		adapter = new TitleNavigationAdapter(getApplicationContext(),
				navSpinner);
		mActionBar.setListNavigationCallbacks(adapter, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// EasyTracker's start and stop are paired in onStart and onStop, so the analytics session
		// spans the time the screen is visible.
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
		// Shows the fishing list once, on the first resume of this instance.
		if (!isOnStart) {
			findViewById(R.id.button2).performClick();
			isOnStart = true;
		}
		// >>>>LOCALITA DALLA SHAREDPREF<<<<<<<<<<
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		TextView titlebar = (TextView) findViewById(R.id.tvLocalita);
		titlebar.setText(preferences.getString("local", "Località\u00a0 N.D."));
		// Position 2 is "Pesca"; selecting it only shows a toast, so this activity stays in front.
		getSupportActionBar().setSelectedNavigationItem(2);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainbar, menu);
		// Search is hidden on this screen, though the shared menu resource declares it.
		menu.findItem(R.id.search).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.imageButton) {
			// showDatePickerDialog ignores its argument, so a null from getCurrentFocus makes no
			// difference.
			showDatePickerDialog(getCurrentFocus());
		}
		return false;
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
	 * Replaces whatever is in conteiner2 with a new fishing list tagged "pesca", the tag tests use
	 * to find it, and gives button2 the selected-tab background.
	 */
	public void replacefragment_semina(View view) {
		Listview_Fragmentpesca m = new Listview_Fragmentpesca();

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.conteiner2, m, "pesca");
		fragmentTransaction.commit();
		findViewById(R.id.button2).setBackgroundResource(R.drawable.scheda_tab2);
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		switch (itemPosition) {
		case 0:
			Intent intent = new Intent(this, MainActivity.class);
			Toast.makeText(getApplicationContext(), "Orto", Toast.LENGTH_LONG)
					.show();
			// SINGLE_TOP reuses the target if it is already on top of the task instead of stacking
			// another copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(intent);
			break;
		case 1:
			Intent j = new Intent(this, CantinaActivity.class);
			Toast.makeText(getApplicationContext(), "Cantina", Toast.LENGTH_LONG)
					.show();
			j.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(j);
			break;
		case 2:
			Toast.makeText(getApplicationContext(), "Pesca", Toast.LENGTH_LONG)
					.show();
			break;
		}
		return false;
	}
}
