/*
 * Shows a date picker seeded from the day stored under "date_key". When the user confirms a day,
 * it writes that day back to the same preference and refreshes the two fragments on screen: the
 * list in R.id.conteiner2, chosen by its tag, and the moon panel in R.id.containerimg. The
 * preference is the shared state: the list fragments read it again in onCreateView, so saving it
 * first keeps a fragment created later on the chosen day.
 */
package it.dace.luna.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.DatePicker;

import it.dace.luna.R;
import it.dace.luna.utility.LunaManager;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Use the date saved in the shared preferences as the default date in the date picker
		long shareddate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getLong("date_key", 0);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(shareddate);
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January is 0), the same form DatePickerDialog takes, so no
		// conversion is needed.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		// Create a new instance of DatePickerDialog and return it
		return new DatePickerDialog(getActivity(), this, year, month, day);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {

		// getInstance starts from the current moment and set(year, month, day) changes only the
		// date fields, so the stored millis keep the current time of day.
		Calendar c = Calendar.getInstance(); 
		Log.d("Mese passato al datapicker",Integer.toString(month)); // il mese parte da 0
		c.set(year, month, day);

		int DayOfWeek = c.get(Calendar.DAY_OF_WEEK);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("date_key", c.getTimeInMillis());
		// commit writes synchronously, so the new date is in the preferences before any fragment
		// reads it.
		editor.commit(); 

		// Aggiorno il fragment visualizzato nel contenitore in base al suo tag
		Fragment which_fragment =  getFragmentManager().findFragmentById(R.id.conteiner2); 	
		String tag = which_fragment.getTag();

		if (tag.equals("dimora")){

			Listview_Messa_Dimora fragmentdimora = (Listview_Messa_Dimora) getFragmentManager().findFragmentById(R.id.conteiner2);
			fragmentdimora.getProdotti(c);

		}
		else if (tag.equals("semina")){

			Listview_fragmentprodotti fragmentprodotti = (Listview_fragmentprodotti) getFragmentManager().findFragmentById(R.id.conteiner2);
			fragmentprodotti.getProdotti(c);

		}
		else if (tag.equals("raccolta")){

			Listview_Raccolta fragmentraccolta = (Listview_Raccolta) getFragmentManager().findFragmentById(R.id.conteiner2);
			fragmentraccolta.getProdotti(c);

		}
		else if (tag.equals("cantina")) {

			Listview_Fragmentcantina fragment_cantina = (Listview_Fragmentcantina) getFragmentManager().findFragmentById(R.id.conteiner2);
			fragment_cantina.vino(c);
		}
		else if (tag.equals("pesca")) {

			Listview_Fragmentpesca fragment_pesca = (Listview_Fragmentpesca) getFragmentManager().findFragmentById(R.id.conteiner2);
			fragment_pesca.pesci(c);
		}
		else {

			// Any tag not matched above is treated as the full product list, which reloads without
			// using the date.
			Fragment_Tutti_Prodotti fragment_tutti_prod = (Fragment_Tutti_Prodotti) getFragmentManager().findFragmentById(R.id.conteiner2);
			fragment_tutti_prod.getProdotti();

		}

		// The moon panel is refreshed for every tag. updateTextData uses the zero-based month and
		// the DAY_OF_WEEK value 1–7 (Sunday is 1) as array indexes, so month 2 shows "Mar".
		int JD = LunaManager.JulianDay(c);
		double etaLuna = LunaManager.EtaDellaLuna(JD);

		Fragment_imgluna fragmentImgluna = (Fragment_imgluna) getFragmentManager().findFragmentById(R.id.containerimg);
		fragmentImgluna.changeImgluna(etaLuna);
		fragmentImgluna.updateLunaInfo(JD, etaLuna);
		fragmentImgluna.updateTextData(day, month, year, DayOfWeek);

	}
}
