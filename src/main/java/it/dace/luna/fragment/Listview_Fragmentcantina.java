/*
 * Shows one line of wine advice for the moon age on a given day. onCreateView loads the day from
 * the "date_key" preference and calls vino, which DatePickerFragment also calls directly after a
 * new date is picked. vino turns the calendar into a Julian day, gets the moon age from
 * LunaManager, truncates it to a whole day and maps that day to a message, adding an extra note in
 * January, February and March for the later ages.
 */
package it.dace.luna.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.dace.luna.R;
import it.dace.luna.utility.DbManager;
import it.dace.luna.utility.LunaManager;

import java.util.Calendar;

public class Listview_Fragmentcantina extends Fragment {

	/**
	 * Indexed by the zero-based Calendar.MONTH, so index 0 is "Gen"; vino compares the looked-up
	 * entry to decide which extra note to add.
	 */
	private String[] months = {"Gen","Feb","Mar","Apr","Mag","Giu","Lug","Ago","Set","Ott","Nov","Dic"};
	private DbManager db = null;
	private TextView tvVino;
	private View rootView;
	private Intent intent = null;
	/**
	 * Holds only the day read from preferences; vino works on its own parameter, which shadows
	 * this field.
	 */
	private Calendar c;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.vino_layout, container, false);

		// A missing date falls back to 0 millis, the epoch.
		long shareddate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getLong("date_key", 0);
		c = Calendar.getInstance();
		c.setTimeInMillis(shareddate);

		vino(c);

		return rootView;
	}

	public void vino(Calendar c){
		// Looked up on every call, so rootView must already be inflated by onCreateView.
		tvVino = (TextView) rootView.findViewById(R.id.tvVino);

		int JD = LunaManager.JulianDay(c);
		// Moon age in days; only its whole part is used below.
		double AG = LunaManager.EtaDellaLuna(JD);

		// Entries 1–3 share one text and so do entries 5–7, so which of those indexes a case uses
		// makes no difference to what is shown.
		String [] aVino = {
				"Puoi imbottigliare qualsiasi tipo di vino",
				"Imbottiglia adesso per ottenere vino frizzante",
				"Imbottiglia adesso per ottenere vino frizzante",
				"Imbottiglia adesso per ottenere vino frizzante",
				"Puoi imbottigliare qualsiasi tipo di vino",
				"Puoi imbottigliare vino per lungo invecchiamento",
				"Puoi imbottigliare vino per lungo invecchiamento",
				"Puoi imbottigliare vino per lungo invecchiamento",

		};

		String sVino = "";
		// The cast drops the fraction, so an age of 16.8 falls in case 16. Ages 0 and 29 give the
		// general message, 1–14 the first repeated text, 15 the general message again and 16–28
		// the other repeated text. Any value outside 0–29 matches no case and leaves the text
		// empty.
		switch((int)AG)
		{
		case 0 : sVino=aVino[0];break;
		case 1 : sVino=aVino[1];break;
		case 2 : sVino=aVino[1];break;
		case 3 : sVino=aVino[1];break;
		case 4 : sVino=aVino[1];break;
		case 5 : sVino=aVino[1];break;
		case 6 : sVino=aVino[1];break;
		case 7 : sVino=aVino[2];break;
		case 8 : sVino=aVino[3];break;
		case 9 : sVino=aVino[3];break;
		case 10 : sVino=aVino[3];break;
		case 11 : sVino=aVino[3];break;
		case 12 : sVino=aVino[3];break;
		case 13 : sVino=aVino[3];break;
		case 14 : sVino=aVino[3];break;
		case 15 : sVino=aVino[4];break;
		case 16 : sVino=aVino[5];
		// For the later ages the month can replace the text: January, February and March each put
		// their own note before aVino[5], while other months keep the text set above. For example,
		// age 17.3 in February (MONTH 1, "Feb") gives the second note followed by aVino[5].
		if(months[c.get(Calendar.MONTH)]=="Gen"){
			sVino="Questo è il primo mese che puoi cominciare a potare la Vite.\n\n"+aVino[5];
		}
		else if(months[c.get(Calendar.MONTH)]=="Feb"){
			sVino="Questo è il secondo mese che puoi potare la Vite.\n\n"+aVino[5];	
		}
		else if(months[c.get(Calendar.MONTH)]=="Mar"){
			sVino="Questo l'ultimo mese che puoi potare la Vite.\n\n"+aVino[5];
		}
		break;
		// Cases 17 to 28 repeat the same month check as case 16.
		case 17 : sVino=aVino[5];
		if(months[c.get(Calendar.MONTH)]=="Gen"){
			sVino="Questo è il primo mese che puoi cominciare a potare la Vite.\n\n"+aVino[5];
		}
		else if(months[c.get(Calendar.MONTH)]=="Feb"){
			sVino="Questo è il secondo mese che puoi potare la Vite.\n\n"+aVino[5];	
		}
		else if(months[c.get(Calendar.MONTH)]=="Mar"){
			sVino="Questo l'ultimo mese che puoi potare la Vite.\n\n"+aVino[5];
		}
		break;
		case 18 : sVino=aVino[5];
		if(months[c.get(Calendar.MONTH)]=="Gen"){
			sVino="Questo è il primo mese che puoi cominciare a potare la Vite.\n\n"+aVino[5];
		}
		else if(months[c.get(Calendar.MONTH)]=="Feb"){
			sVino="Questo è il secondo mese che puoi potare la Vite.\n\n"+aVino[5];	
		}
		else if(months[c.get(Calendar.MONTH)]=="Mar"){
			sVino="Questo l'ultimo mese che puoi potare la Vite.\n\n"+aVino[5];
		}
		break;
		case 19 : sVino=aVino[5];
		if(months[c.get(Calendar.MONTH)]=="Gen"){
			sVino="Questo è il primo mese che puoi cominciare a potare la Vite.\n\n"+aVino[5];
		}
		else if(months[c.get(Calendar.MONTH)]=="Feb"){
			sVino="Questo è il secondo mese che puoi potare la Vite.\n\n"+aVino[5];	
		}
		else if(months[c.get(Calendar.MONTH)]=="Mar"){
			sVino="Questo l'ultimo mese che puoi potare la Vite.\n\n"+aVino[5];
		}
		break;
		case 20 : sVino=aVino[5];
		if(months[c.get(Calendar.MONTH)]=="Gen"){
			sVino="Questo è il primo mese che puoi cominciare a potare la Vite.\n\n"+aVino[5];
		}
		else if(months[c.get(Calendar.MONTH)]=="Feb"){
			sVino="Questo è il secondo mese che puoi potare la Vite.\n\n"+aVino[5];	
		}
		else if(months[c.get(Calendar.MONTH)]=="Mar"){
			sVino="Questo l'ultimo mese che puoi potare la Vite.\n\n"+aVino[5];
		}
		break;
		case 21 : sVino=aVino[5];
		if(months[c.get(Calendar.MONTH)]=="Gen"){
			sVino="Questo è il primo mese che puoi cominciare a potare la Vite.\n\n"+aVino[5];
		}
		else if(months[c.get(Calendar.MONTH)]=="Feb"){
			sVino="Questo è il secondo mese che puoi potare la Vite.\n\n"+aVino[5];	
		}
		else if(months[c.get(Calendar.MONTH)]=="Mar"){
			sVino="Questo l'ultimo mese che puoi potare la Vite.\n\n"+aVino[5];
		}
		break;
		// The base text here is aVino[6], but a January–March note is still followed by aVino[5],
		// which reads the same.
		case 22 : sVino=aVino[6];
		if(months[c.get(Calendar.MONTH)]=="Gen"){
			sVino="Questo è il primo mese che puoi cominciare a potare la Vite.\n\n"+aVino[5];
		}
		else if(months[c.get(Calendar.MONTH)]=="Feb"){
			sVino="Questo è il secondo mese che puoi potare la Vite.\n\n"+aVino[5];	
		}
		else if(months[c.get(Calendar.MONTH)]=="Mar"){
			sVino="Questo l'ultimo mese che puoi potare la Vite.\n\n"+aVino[5];
		}
		break;
		case 23 : sVino=aVino[7];
		if(months[c.get(Calendar.MONTH)]=="Gen"){
			sVino="Questo è il primo mese che puoi cominciare a potare la Vite.\n\n"+aVino[5];
		}
		else if(months[c.get(Calendar.MONTH)]=="Feb"){
			sVino="Questo è il secondo mese che puoi potare la Vite.\n\n"+aVino[5];	
		}
		else if(months[c.get(Calendar.MONTH)]=="Mar"){
			sVino="Questo l'ultimo mese che puoi potare la Vite.\n\n"+aVino[5];
		}
		break;
		case 24 : sVino=aVino[7];
		if(months[c.get(Calendar.MONTH)]=="Gen"){
			sVino="Questo è il primo mese che puoi cominciare a potare la Vite.\n\n"+aVino[5];
		}
		else if(months[c.get(Calendar.MONTH)]=="Feb"){
			sVino="Questo è il secondo mese che puoi potare la Vite.\n\n"+aVino[5];	
		}
		else if(months[c.get(Calendar.MONTH)]=="Mar"){
			sVino="Questo l'ultimo mese che puoi potare la Vite.\n\n"+aVino[5];
		}
		break;
		case 25 : sVino=aVino[7];
		if(months[c.get(Calendar.MONTH)]=="Gen"){
			sVino="Questo è il primo mese che puoi cominciare a potare la Vite.\n\n"+aVino[5];
		}
		else if(months[c.get(Calendar.MONTH)]=="Feb"){
			sVino="Questo è il secondo mese che puoi potare la Vite.\n\n"+aVino[5];	
		}
		else if(months[c.get(Calendar.MONTH)]=="Mar"){
			sVino="Questo l'ultimo mese che puoi potare la Vite.\n\n"+aVino[5];
		}
		break;
		case 26 : sVino=aVino[7];
		if(months[c.get(Calendar.MONTH)]=="Gen"){
			sVino="Questo è il primo mese che puoi cominciare a potare la Vite.\n\n"+aVino[5];
		}
		else if(months[c.get(Calendar.MONTH)]=="Feb"){
			sVino="Questo è il secondo mese che puoi potare la Vite.\n\n"+aVino[5];	
		}
		else if(months[c.get(Calendar.MONTH)]=="Mar"){
			sVino="Questo l'ultimo mese che puoi potare la Vite.\n\n"+aVino[5];
		}
		break;
		case 27 : sVino=aVino[7];
		if(months[c.get(Calendar.MONTH)]=="Gen"){
			sVino="Questo è il primo mese che puoi cominciare a potare la Vite.\n\n"+aVino[5];
		}
		else if(months[c.get(Calendar.MONTH)]=="Feb"){
			sVino="Questo è il secondo mese che puoi potare la Vite.\n\n"+aVino[5];	
		}
		else if(months[c.get(Calendar.MONTH)]=="Mar"){
			sVino="Questo l'ultimo mese che puoi potare la Vite.\n\n"+aVino[5];
		}
		break;
		case 28 : sVino=aVino[7];
		if(months[c.get(Calendar.MONTH)]=="Gen"){
			sVino="Questo è il primo mese che puoi cominciare a potare la Vite.\n\n"+aVino[5];
		}
		else if(months[c.get(Calendar.MONTH)]=="Feb"){
			sVino="Questo è il secondo mese che puoi potare la Vite.\n\n"+aVino[5];	
		}
		else if(months[c.get(Calendar.MONTH)]=="Mar"){
			sVino="Questo l'ultimo mese che puoi potare la Vite.\n\n"+aVino[5];
		}
		break;
		// Age 29, the last whole day, returns to the general message shown for age 0.
		case 29 : sVino=aVino[0];break;

		}

		// Set once after the switch, so an unmatched age clears any earlier text.
		tvVino.setText(sVino);

	}
}
