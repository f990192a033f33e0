package it.dace.luna.utility;

import android.view.View;

import it.dace.luna.R;

import java.util.Calendar;

/**
 * Date and Moon arithmetic: Julian Day, Moon age in days, and mappings from that age to a phase
 * name, to waxing or waning, and to one of thirty drawables.
 */
public class LunaManager {

    /**
     * Calcola il Giorno Giuliano della data indicata
     * 
     * @param c data di riferimento
     * @return il Giorno Giuliano
     */
    public static int JulianDay(Calendar c) {

	// Only the date fields are read, so the hour never changes the result; the calendar's time
	// zone decides which date that is. Worked example: 1 Jan 2000 gives YY 1999 and MM 10, then K1
	// 2451192 and K2 306. The sum is 2451192 + 306 + 1 + 59 = 2451558, and minus K3 13 this gives
	// 2451545.
	int YY;
	int MM;
	int iMese;
	int K1, K2, K3;
	int iJulianDay;

	// Ottengo l'anno, il mese ed il giorno selezionati
	int iAnno = c.get(Calendar.YEAR);
	iMese = c.get(Calendar.MONTH) + 1; // First month is 0
	int iGiorno = c.get(Calendar.DAY_OF_MONTH);

	// (12 - iMese) / 10 is 1 for January (11/10) and February (10/10) and 0 from March on (9/10),
	// so those two months count as the end of the previous year.
	YY = iAnno - (12 - iMese) / 10; // Calcolo necessario per aggiustare bug
	// dovuto al conteggio della JD a partire da
	// Marzo e non da Gennaio
	MM = iMese + 9; // I mesi di Gennaio (1) e Febbraio (2) devono essere
	// semplicemente aggiunti a 12 per avere il conteggio dal 1
	// Marzo...
	if (MM >= 12) // Se MM è maggiore o uguale a 12, ovvero il mese selezionato
	// è Marzo o successivo,
	MM = MM - 12; // devo sottrargli 12 per riportarlo ad un conteggio che
	// cominci da Marzo

	K1 = (int) (365.25 * (YY + 4712)); // formula di conteggio relativa al
	// 365,25 giorni in un anno nel
	// canendario Giuliano
	K2 = (int) (30.6001 * MM + 0.5); // conteggio necessario a stabilire il
	// numero di giorni in un mese
	K3 = (int) ((YY / 100 + 49) * 0.75) - 38; // Aggiustamento per
	// correggere ad una
	// determinata data la
	// discrepanza nei calendari Giuliani e
	// Gregoriano
	// (4 ottobre, 15 ottobre 1582)
	iJulianDay = K1 + K2 + iGiorno + 59; // Il +59 aggiusta il conteggio
	// della JD partendo dal 1 Marzo

	if (iJulianDay > 2299160) // formula di controllo se il calendario
	// utilizzato è quello Gregoriano post -
	// 1582
	iJulianDay -= K3; // Correzione di aggiustamento applicata per
	// congruere i due calendari

	return iJulianDay;
    }

    /**
     * Calcola l'età della Luna in giorni
     * 
     * @param iJulianDay Giorno Giuliano
     * @return età della Luna in giorni
     */
    public static double EtaDellaLuna(int iJulianDay) {

	double V;
	double AG;
	double IP;
	double DP;
	double NP;
	double RP;

	// Calcolo l'età della luna
	V = (iJulianDay - 2451550.09765) / 29.530588853;
	// Keeps only the fractional part. The cast truncates toward zero, so a date before the
	// reference gives a negative fraction, which the next step shifts into [0, 1).
	V = V - (int) (V);

	if (V < 0) {
	    V = V + 1;
	}

	IP = V;
	// AG lies in [0, 29.53) days. Example: JD 2451545 gives V -0.1726, which is shifted to 0.8274,
	// so AG is about 24.43 and CalanteCrescente reports "calante".
	AG = IP * 29.530588853;

	// Impianto delle costanti di riferimento, valide per il calcolo di tutte
	// le altre fasi della Luna
	IP = IP * 2 * Math.PI;
	V = (iJulianDay - 2451562.2) / 27.55454988;
	V = V - (int) (V);

	if (V < 0) {
	    V = V + 1;
	}

	DP = V;
	DP = DP * 2 * Math.PI;
	V = (iJulianDay - 2451565.2) / 27.212220817;
	V = V - (int) (V);

	if (V < 0) {
	    V = V + 1;
	}

	NP = V;

	NP = NP * 2 * Math.PI;
	V = (iJulianDay - 2451555.8) / 27.321582241;
	V = V - (int) (V);

	if (V < 0) {
	    V = V + 1;
	}

	RP = V;
	V = 360 * RP + 6.3 * Math.sin(DP) + 1.3 * Math.sin(2 * IP - DP)
		+ 0.7 * Math.sin(2 * IP);

	return AG;

    }

    /**
     * Return la Fase attuale della Luna
     * 
     * @param AG età della Luna in giorni
     * @return nome della fase
     */
    public static String FasiLunari(double AG) {
	// Truncates the age to a whole day. Ages 0–29 each map to a name and any other value returns
	// "". Day 29 wraps back to "Luna Nuova", and day 14 alone is "Luna Piena".
	String sFase = "";

	// Indexes 1 and 3 both read "Crescente" and 5 and 7 both read "Calante", so day 13 prints the
	// same word as days 1–6.
	String[] aFasi = { "Luna Nuova", "Crescente", "Primo Quarto",
		"Crescente", "Luna Piena", "Calante", "Ultimo Quarto",
		"Calante" };

	/**
	 * Stabilisco la traduzione del valore numerico dell'eta della Luna a
	 * seconda che essa sia Calante o Crescente utilizzando un valore
	 * differenziato a seconda del corrispettivo del valore delle lunazioni
	 */
	switch ((int) (AG)) {
	case 0:
	    sFase = aFasi[0];
	    break;

	case 1:
	    sFase = aFasi[1];
	    break;

	case 2:
	    sFase = aFasi[1];
	    break;

	case 3:
	    sFase = aFasi[1];
	    break;

	case 4:
	    sFase = aFasi[1];
	    break;

	case 5:
	    sFase = aFasi[1];
	    break;

	case 6:
	    sFase = aFasi[1];
	    break;

	case 7:
	    sFase = aFasi[2];
	    break;

	case 8:
	    sFase = aFasi[2];
	    break;

	case 9:
	    sFase = aFasi[2];
	    break;

	case 10:
	    sFase = aFasi[2];
	    break;

	case 11:
	    sFase = aFasi[2];
	    break;

	case 12:
	    sFase = aFasi[2];
	    break;

	case 13:
	    sFase = aFasi[3];
	    break;

	case 14:
	    sFase = aFasi[4];
	    break;

	case 15:
	    sFase = aFasi[5];
	    break;

	case 16:
	    sFase = aFasi[5];
	    break;

	case 17:
	    sFase = aFasi[5];
	    break;

	case 18:
	    sFase = aFasi[5];
	    break;

	case 19:
	    sFase = aFasi[5];
	    break;

	case 20:
	    sFase = aFasi[5];
	    break;

	case 21:
	    sFase = aFasi[5];
	    break;

	case 22:
	    sFase = aFasi[6];
	    break;

	case 23:
	    sFase = aFasi[7];
	    break;

	case 24:
	    sFase = aFasi[7];
	    break;

	case 25:
	    sFase = aFasi[7];
	    break;

	case 26:
	    sFase = aFasi[7];
	    break;

	case 27:
	    sFase = aFasi[7];
	    break;

	case 28:
	    sFase = aFasi[7];
	    break;

	case 29:
	    sFase = aFasi[0];
	    break;
	}

	return sFase;

    }

    /**
     * Return se la Luna è Calante o Crescente
     * 
     * @param AG età della Luna in giorni
     * @return "crescente" o "calante"
     */
    public static String CalanteCrescente(double AG) {
	String risultato;
	// The comparison uses the unrounded age: 14.0 is still "crescente" and 14.01 is "calante",
	// although FasiLunari calls all of day 14 "Luna Piena". These lowercase results are the values
	// that DbManager's faselunare filters compare against.
	if (AG <= 14) {

	    risultato = "crescente";

	} else {
	    risultato = "calante";
	}

	return risultato;
    }
    
    /** 
     * Seleziona la giusta immagine 
     * @param AG età della Luna in giorni
     * @param rootView vista che contiene l'immagine della Luna
     */
    public static void imgLuna(double AG, View rootView) {
	
	/**
	 * Modifico l'immagine della Luna con quella relativa all'età
	 */
	switch ((int) AG) {
	// (int) AG picks moon0 to moon29. An age outside 0–29 leaves the current background unchanged.
	// rootView must contain fragment_imgluna, or findViewById yields null and the call throws.
	case 0:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon0);
	    break;

	case 1:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon1);
	    break;

	case 2:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon2);
	    break;

	case 3:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon3);
	    break;

	case 4:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon4);
	    break;

	case 5:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon5);
	    break;

	case 6:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon6);
	    break;

	case 7:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon7);
	    break;

	case 8:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon8);
	    break;

	case 9:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon9);
	    break;

	case 10:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon10);
	    break;

	case 11:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon11);
	    break;

	case 12:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon12);
	    break;

	case 13:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon13);
	    break;

	case 14:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon14);
	    break;

	case 15:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon15);
	    break;

	case 16:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon16);
	    break;

	case 17:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon17);
	    break;

	case 18:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon18);
	    break;

	case 19:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon19);
	    break;

	case 20:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon20);
	    break;

	case 21:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon21);
	    break;

	case 22:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon22);
	    break;

	case 23:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon23);
	    break;

	case 24:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon24);
	    break;

	case 25:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon25);
	    break;

	case 26:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon26);
	    break;

	case 27:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon27);
	    break;

	case 28:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon28);
	    break;

	case 29:
	    rootView.findViewById(R.id.fragment_imgluna).setBackgroundResource(
		    R.drawable.moon29);
	    break;
	}

    }

}
