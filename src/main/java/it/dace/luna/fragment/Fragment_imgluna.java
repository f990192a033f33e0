package it.dace.luna.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import it.dace.luna.R;
import it.dace.luna.activity.CantinaActivity;
import it.dace.luna.activity.PescaActivity;
import it.dace.luna.utility.LunaManager;

import java.util.Calendar;

/**
 * Shows the moon image, Julian day, moon age, phase and a date line; on creation these all use
 * today.
 */
public class Fragment_imgluna extends Fragment {

	private String[] week = {"Dom", "Lun", "Mar", "Mer", "Gio", "Ven", "Sab"};
	private String[] months = {"Gen", "Feb", "Mar", "Apr", "Mag", "Giu", "Lug", "Ago", "Set", "Ott", "Nov", "Dic"};
	/**
	 * Set in onCreateView. The public update methods read views from it, so they only work once
	 * the view exists.
	 */
	private View rootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_imgluna,container, false);

		Calendar c = Calendar.getInstance();
		int JD = LunaManager.JulianDay(c);
		double etaLuna = LunaManager.EtaDellaLuna(JD);

		todayData();
		changeImgluna(etaLuna);
		updateLunaInfo(JD, etaLuna);

		// Cambio i nomi e nascondo i bottoni nelle activity della Cantina e della Pesca...
		if(getActivity() instanceof CantinaActivity){

			// INVISIBLE, not GONE, keeps the hidden buttons' space, so the remaining buttons do
			// not move.
			rootView.findViewById(R.id.button3).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.button4).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.button5).setVisibility(View.INVISIBLE);
			((Button) rootView.findViewById(R.id.button2)).setText("Vini");

		}
		else if (getActivity() instanceof PescaActivity){

			rootView.findViewById(R.id.button3).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.button4).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.button5).setVisibility(View.INVISIBLE);
			((Button) rootView.findViewById(R.id.button2)).setText("Pesci");

		}

		return rootView;
	}

	// Cambia l'immagine della luna in base all'età della luna
	public void changeImgluna(double eta){

		LunaManager.imgLuna(eta, rootView);

	}

	// Aggiorna i riquadri dei dati sul giorno giuliano, l'età e la fase della luna
	public void updateLunaInfo(int JD, double etaluna){

		String faseluna = LunaManager.FasiLunari(etaluna);

		TextView viewdata =  (TextView) rootView.findViewById(R.id.julianday);
		viewdata.setText("" + JD);

		TextView viewdata1 =  (TextView) rootView.findViewById(R.id.etaluna);
		// Rounds to two decimals: 12.3456 → 1234.56 → 1235 → 12.35. A whole age prints with ".0",
		// as in "12.0".
		viewdata1.setText("" +  Math.round(etaluna * 100.0) / 100.0); 
		// metto 2 cifre decimali -> x100 -> arrotondo -> /100

		TextView viewdata2 = (TextView) rootView.findViewById(R.id.faseluna);
		viewdata2.setText(faseluna);

	}

	// Modifica il testo relativo al riquadro della data corrente
	public void updateTextData(int dd, int mm, int yyyy, int week_day) {

		// mm must be 0-based and week_day a Calendar.DAY_OF_WEEK value, which is what todayData
		// and the date picker pass.
		String completedate = getStringDayofWeek(week_day) + " " + dd + " " + getStringMonths(mm) + " " + yyyy;
		TextView viewdata =  (TextView) rootView.findViewById(R.id.viewData);
		viewdata.setTypeface(null, Typeface.BOLD); //lo mette in grassetto
		viewdata.setText(completedate);


	}

	// Fornisce una stringa con la descrizione del giorno della settimana
	private String getStringDayofWeek(int dow) {

		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so Sunday maps to "Dom" at index 0.
		return week[dow-1];

	}
	// Fornisce una stringa con la descrizione del mese
	private String getStringMonths(int m) {

		// m is 0-based, as Calendar.MONTH is: 0 gives "Gen" and 11 gives "Dic".
		return months[m];
	}

	// Mostra la data di oggi
	private void todayData() {

		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		int dayofWeek = c.get(Calendar.DAY_OF_WEEK);

		updateTextData(day, month, year, dayofWeek);

	}

}
