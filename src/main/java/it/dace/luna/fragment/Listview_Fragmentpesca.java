/*
 * Builds a Fragment view whose only text is chosen from a fixed table of names, keyed by a
 * day-of-cycle value worked out from a saved date. onCreateView inflates pesci_layout, reads a
 * millisecond timestamp from the default shared preferences into a Calendar and hands it to pesci.
 * pesci turns that Calendar into an int through LunaManager.JulianDay, turns the int into a double
 * through LunaManager.EtaDellaLuna, and truncates the double to choose one aPesca entry. It then
 * prefixes a header and writes the result into tvPesci. The rootView field is the shared state:
 * onCreateView must assign it before pesci runs, or the TextView lookup has nothing to search.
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

//create Fragment

public class Listview_Fragmentpesca extends Fragment {
	
	/**
	 * Indexed by Calendar.MONTH, which runs 0 to 11, so index 0 is January and index 11 is
	 * December; the month chains in pesci compare against these exact literals.
	 */
	private  String[] months = { "Gen", "Feb", "Mar", "Apr", "Mag", "Giu", "Lug", "Ago", "Set", "Ott", "Nov", "Dic" };
	private DbManager db = null;
	private Intent intent = null;
	/**
	 * Filled by onCreateView from the saved date; pesci takes its own parameter of the same name,
	 * which shadows this field inside that method.
	 */
	private Calendar c;
	/**
	 * Set once per onCreateView and read by pesci to find tvPesci, so pesci depends on
	 * onCreateView having run first.
	 */
	private View rootView;
	/**
	 * Looked up again on every pesci call instead of being cached in onCreateView.
	 */
	private TextView tvPesci;
	
	/**
	 * Inflates without attaching, since the framework adds the returned view itself, then fills
	 * the text before returning so the first draw already shows it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    //inflate the layout pesci_layout.xml
		rootView = inflater.inflate(R.layout.pesci_layout, container,
				false);
		
		
		//get the date from the shared preferences
        long shareddate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getLong("date_key", 0L);
        // When "date_key" has never been stored, getLong returns the 0L default, so the Calendar
        // is set to the epoch instant in the device's default time zone.
        c = Calendar.getInstance();
        c.setTimeInMillis(shareddate);
        // Must come after rootView is assigned above, because pesci searches rootView for the
        // TextView.
        pesci(c);
		return rootView;
	}
	
	
	
	/**
	 * Chooses the text purely from the truncated value of AG; every month branch inside a case
	 * builds the same string, so in practice the month only matters for the November test under
	 * cases 0 and 29.
	 */
	public void pesci(Calendar c){
		
		
		// A NullPointerException follows here if rootView is still null, for example if this
		// method is called before onCreateView.
		tvPesci=(TextView) rootView.findViewById(R.id.tvPesci);
		
		/** Get the JuianDay ant EtaDellaLuna **/
        int JD=LunaManager.JulianDay(c);
        // AG keeps its fraction here; only the switch below truncates it.
        double AG = LunaManager.EtaDellaLuna(JD);
        
        /** arrays di risorse  **/
        String[] aMarea = {"Alta Marea", "Bassa Marea"};
        // Every branch that uses this header appends "." and two newlines, so the list always
        // starts on its own paragraph below the header.
        String sTitoloPesca = "In progress..\n\nIn questo periodo di puoi catturare";
        // Ten entries, indexed 0 to 9. Through the switch, index 0 serves values 0 and 29, 1
        // serves 1–6, 2 serves 7, 3 serves 8–14, 4 serves 15, 5 serves 16–21, 6 serves 22 and 7
        // serves 23–28; no case selects index 8 or 9.
        String[] aPesca = {"Aguglia, Leccia, Sarago Fasciato, Anguilla, Leccia Fasciata, Sarago Pizzuto, Bavosa, Leccia, Stella, Sarago Reale, Boga, Menola, Scorfano Nero, Castagnola, Mormora, Scorfano Rosso, Cefalo, Murena, Scorfanotto, Cernia, Occhiata, Scorfano, Bastardo, Cicerello, Ombrina, Sgombro, Corvina, Orata, Sparlotto, Dentice, Pagello Bastardo, Spigola, Donzella, Pagello, Fragolino, Sugarello, Ghiozzo, Palamita, Tonno, Ghiozzo Nero, Palamita Bianca, Tordo, Ghiozzo Paganello, Ricciola, Tracina, Ghiozzo Testone, Ricciola di Fondale, Triglia di Fango, Grongo,\tSalpa, Lampuga, Sarago Faraone, Triglia di Scoglio, Latterino",
        		"Saraghi, Pagelli, Pagelli Fragolino","Spigole o Branzini, Pagelli Pezzogna","Orate, Pagri, Cefali, Acciughe, Sardine", "Ricciole, Nasello o Merluzzi, Triglie","Calamari, Sgombri, Palamite","Polpi, Tonni, Pesci Spada", "Mormore, Passere, Cernie", "Sogliole, Anguille, Suro o Sugarello", "Anguille, Pesce Gatto"};
    	// Stays empty when no case matches, so the TextView is cleared rather than keeping stale
    	// text.
    	String sPesca = "";
 
		
        // The cast drops the fraction toward zero, so 14.9 selects case 14 and -0.5 selects case
        // 0; a value of 30 or more, or -1 or less, matches no case and leaves sPesca empty.
        switch ((int)AG) {
            // Values 0 and 29 share this branch and both read aPesca[0]; it is the only branch
            // that sets sMarea.
            case 0:
            case 29:
            	// Always "Alta Marea", because only index 0 of aMarea is ever read.
            	String sMarea = aMarea[0];
			// Each test compares references, not contents. It matches because months holds string
			// literals and Java interns equal literals, so a computed or translated month string
			// would stop these branches from matching.
			if (months[c.get(Calendar.MONTH)] == "Gen") {
 			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[0];
 		} else if (months[c.get(Calendar.MONTH)] == "Feb") {
 			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[0];
 		} else if (months[c.get(Calendar.MONTH)] == "Mar") {
 			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[0];
 		} else if (months[c.get(Calendar.MONTH)] == "Apr") {
 			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[0];
 		} else if (months[c.get(Calendar.MONTH)] == "Mag") {
 			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[0];
 		} else if (months[c.get(Calendar.MONTH)] == "Giu") {
 			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[0];
 		} else if (months[c.get(Calendar.MONTH)] == "Lug") {
 			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[0];
 		} else if (months[c.get(Calendar.MONTH)] == "Ago") {
 			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[0];
 		} else if (months[c.get(Calendar.MONTH)] == "Set") {
 			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[0];
 		} else if (months[c.get(Calendar.MONTH)] == "Ott") {
 			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[0];
 		} else if (months[c.get(Calendar.MONTH)] == "Nov" & sMarea== "Alta Marea") {
             sPesca = "In questo periodo di " + sMarea+ " puoi catturare."+"\n\n" + aPesca[0];
         } else if (months[c.get(Calendar.MONTH)] == "Dic") {
 			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[0];
 		}
            	
                break;
            // Worked example: AG of 3.6 truncates to 3 and lands here, so the text becomes the
            // header, ".", two newlines, then "Saraghi, Pagelli, Pagelli Fragolino".
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            	// This bare list is always overwritten below, because Calendar.MONTH yields 0 to
            	// 11 and every one of the twelve labels has a branch, so the header is always
            	// added.
            	sPesca = aPesca[1];
    			if (months[c.get(Calendar.MONTH)] == "Gen") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[1];
     		} else if (months[c.get(Calendar.MONTH)] == "Feb") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[1];
     		} else if (months[c.get(Calendar.MONTH)] == "Mar") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[1];
     		} else if (months[c.get(Calendar.MONTH)] == "Apr") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[1];
     		} else if (months[c.get(Calendar.MONTH)] == "Mag") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[1];
     		} else if (months[c.get(Calendar.MONTH)] == "Giu") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[1];
     		} else if (months[c.get(Calendar.MONTH)] == "Lug") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[1];
     		} else if (months[c.get(Calendar.MONTH)] == "Ago") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[1];
     		} else if (months[c.get(Calendar.MONTH)] == "Set") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[1];
     		} else if (months[c.get(Calendar.MONTH)] == "Ott") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[1];
     		} else if (months[c.get(Calendar.MONTH)] == "Nov") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[1];
     		} else if (months[c.get(Calendar.MONTH)] == "Dic") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[1];
     		}
                break;
            // Only the single value 7 reaches aPesca[2]; 6.99 truncates to 6 and stays in the
            // previous group.
            case 7:
            	sPesca = aPesca[2];
    			if (months[c.get(Calendar.MONTH)] == "Gen") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[2];
     		} else if (months[c.get(Calendar.MONTH)] == "Feb") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[2];
     		} else if (months[c.get(Calendar.MONTH)] == "Mar") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[2];
     		} else if (months[c.get(Calendar.MONTH)] == "Apr") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[2];
     		} else if (months[c.get(Calendar.MONTH)] == "Mag") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[2];
     		} else if (months[c.get(Calendar.MONTH)] == "Giu") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[2];
     		} else if (months[c.get(Calendar.MONTH)] == "Lug") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[2];
     		} else if (months[c.get(Calendar.MONTH)] == "Ago") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[2];
     		} else if (months[c.get(Calendar.MONTH)] == "Set") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[2];
     		} else if (months[c.get(Calendar.MONTH)] == "Ott") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[2];
     		} else if (months[c.get(Calendar.MONTH)] == "Nov") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[2];
     		} else if (months[c.get(Calendar.MONTH)] == "Dic") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[2];
     		}
                break;
            // Seven consecutive values share aPesca[3], the widest group in the switch.
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            	sPesca = aPesca[3];
    			if (months[c.get(Calendar.MONTH)] == "Gen") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[3];
     		} else if (months[c.get(Calendar.MONTH)] == "Feb") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[3];
     		} else if (months[c.get(Calendar.MONTH)] == "Mar") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[3];
     		} else if (months[c.get(Calendar.MONTH)] == "Apr") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[3];
     		} else if (months[c.get(Calendar.MONTH)] == "Mag") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[3];
     		} else if (months[c.get(Calendar.MONTH)] == "Giu") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[3];
     		} else if (months[c.get(Calendar.MONTH)] == "Lug") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[3];
     		} else if (months[c.get(Calendar.MONTH)] == "Ago") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[3];
     		} else if (months[c.get(Calendar.MONTH)] == "Set") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[3];
     		} else if (months[c.get(Calendar.MONTH)] == "Ott") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[3];
     		} else if (months[c.get(Calendar.MONTH)] == "Nov") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[3];
     		} else if (months[c.get(Calendar.MONTH)] == "Dic") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[3];
     		}
                break;
            // Like case 7, a single value owns its entry, aPesca[4].
            case 15:
            	sPesca = aPesca[4];
    			if (months[c.get(Calendar.MONTH)] == "Gen") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[4];
     		} else if (months[c.get(Calendar.MONTH)] == "Feb") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[4];
     		} else if (months[c.get(Calendar.MONTH)] == "Mar") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[4];
     		} else if (months[c.get(Calendar.MONTH)] == "Apr") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[4];
     		} else if (months[c.get(Calendar.MONTH)] == "Mag") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[4];
     		} else if (months[c.get(Calendar.MONTH)] == "Giu") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[4];
     		} else if (months[c.get(Calendar.MONTH)] == "Lug") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[4];
     		} else if (months[c.get(Calendar.MONTH)] == "Ago") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[4];
     		} else if (months[c.get(Calendar.MONTH)] == "Set") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[4];
     		} else if (months[c.get(Calendar.MONTH)] == "Ott") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[4];
     		} else if (months[c.get(Calendar.MONTH)] == "Nov") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[4];
     		} else if (months[c.get(Calendar.MONTH)] == "Dic") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[4];
     		}
                break;
            // Six values, 16 through 21, share aPesca[5].
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            	sPesca = aPesca[5];
    			if (months[c.get(Calendar.MONTH)] == "Gen") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[5];
     		} else if (months[c.get(Calendar.MONTH)] == "Feb") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[5];
     		} else if (months[c.get(Calendar.MONTH)] == "Mar") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[5];
     		} else if (months[c.get(Calendar.MONTH)] == "Apr") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[5];
     		} else if (months[c.get(Calendar.MONTH)] == "Mag") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[5];
     		} else if (months[c.get(Calendar.MONTH)] == "Giu") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[5];
     		} else if (months[c.get(Calendar.MONTH)] == "Lug") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[5];
     		} else if (months[c.get(Calendar.MONTH)] == "Ago") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[5];
     		} else if (months[c.get(Calendar.MONTH)] == "Set") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[5];
     		} else if (months[c.get(Calendar.MONTH)] == "Ott") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[5];
     		} else if (months[c.get(Calendar.MONTH)] == "Nov") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[5];
     		} else if (months[c.get(Calendar.MONTH)] == "Dic") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[5];
     		}
                break;
            // Only the value 22 reaches aPesca[6].
            case 22:
            	sPesca = aPesca[6];
    			if (months[c.get(Calendar.MONTH)] == "Gen") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[6];
     		} else if (months[c.get(Calendar.MONTH)] == "Feb") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[6];
     		} else if (months[c.get(Calendar.MONTH)] == "Mar") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[6];
     		} else if (months[c.get(Calendar.MONTH)] == "Apr") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[6];
     		} else if (months[c.get(Calendar.MONTH)] == "Mag") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[6];
     		} else if (months[c.get(Calendar.MONTH)] == "Giu") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[6];
     		} else if (months[c.get(Calendar.MONTH)] == "Lug") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[6];
     		} else if (months[c.get(Calendar.MONTH)] == "Ago") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[6];
     		} else if (months[c.get(Calendar.MONTH)] == "Set") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[6];
     		} else if (months[c.get(Calendar.MONTH)] == "Ott") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[6];
     		} else if (months[c.get(Calendar.MONTH)] == "Nov") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[6];
     		} else if (months[c.get(Calendar.MONTH)] == "Dic") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[6];
     		}
                break;
            // Six values, 23 through 28, share aPesca[7]; 29 wraps back to the branch that uses
            // aPesca[0].
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            	sPesca = aPesca[7];
    			if (months[c.get(Calendar.MONTH)] == "Gen") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[7];
     		} else if (months[c.get(Calendar.MONTH)] == "Feb") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[7];
     		} else if (months[c.get(Calendar.MONTH)] == "Mar") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[7];
     		} else if (months[c.get(Calendar.MONTH)] == "Apr") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[7];
     		} else if (months[c.get(Calendar.MONTH)] == "Mag") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[7];
     		} else if (months[c.get(Calendar.MONTH)] == "Giu") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[7];
     		} else if (months[c.get(Calendar.MONTH)] == "Lug") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[7];
     		} else if (months[c.get(Calendar.MONTH)] == "Ago") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[7];
     		} else if (months[c.get(Calendar.MONTH)] == "Set") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[7];
     		} else if (months[c.get(Calendar.MONTH)] == "Ott") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[7];
     		} else if (months[c.get(Calendar.MONTH)] == "Nov") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[7];
     		} else if (months[c.get(Calendar.MONTH)] == "Dic") {
     			sPesca = sTitoloPesca+"."+"\n\n" + aPesca[7];
     		}
                break;

        }  
        

        // Runs after the switch in every path, including the no-match path that writes the empty
        // string.
        tvPesci.setText(sPesca);
		

	}
	
	
	
}
