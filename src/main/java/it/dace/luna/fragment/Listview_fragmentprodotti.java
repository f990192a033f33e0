/*
 * Shows the produce to sow for the month and moon phase of a stored date, and opens a detail
 * screen for a tapped entry. onCreateView reads the date from the default shared preferences.
 * getProdotti then turns that date into a lowercase month abbreviation and a waxing/waning label
 * through LunaManager. It asks DbManager for the matching product names and image names and binds
 * both arrays to the list. The two arrays are paired by position, so a click passes the name,
 * image and characteristics at that position to ProdottoActivity.
 */
package it.dace.luna.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import it.dace.luna.R;
import it.dace.luna.activity.ProdottoActivity;
import it.dace.luna.adapter.CustomGrid;
import it.dace.luna.utility.DbManager;
import it.dace.luna.utility.LunaManager;

import java.util.ArrayList;
import java.util.Calendar;

public class Listview_fragmentprodotti extends Fragment {

	/**
	 * Indexed by Calendar.MONTH, which is zero-based: March gives index 2, "Mar", lowercased to
	 * "mar" for the LIKE match in the queries.
	 */
	private String[] months = { "Gen", "Feb", "Mar", "Apr", "Mag", "Giu",
	"Lug", "Ago", "Set", "Ott", "Nov", "Dic" };
	private DbManager db = null;
	private ArrayList<String> lista_prodotti = new ArrayList<String>();
	private ArrayList<String> lista_caratteristiche_prodotto = new ArrayList<String>();
	private ArrayList<String> lista_nomi_img_P = new ArrayList<String>();
	private Intent intent = null;
	private View rootView;
	private Calendar c;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.listview_layout, container, false);

		// With no stored value the date is 0 ms, the epoch, so the list then reflects that day's
		// month and phase.
		long shareddate = PreferenceManager.getDefaultSharedPreferences(
				getActivity()).getLong("date_key", 0);
		
		c = Calendar.getInstance();
		c.setTimeInMillis(shareddate);
		
		getProdotti(c);
		return rootView;
	}
	
	public void getProdotti(Calendar c){
		
		db = new DbManager(getActivity());
		
		String mese_semina = months[c.get(Calendar.MONTH)].toLowerCase();
		Log.d("Sono passato per", "SEMINA PRODOTTI");
		
		// The moon age in days decides the phase label: CalanteCrescente returns "crescente" for
		// ages up to 14 and "calante" above, and the queries compare that label exactly.
		int JD = LunaManager.JulianDay(c);
		double etaluna = LunaManager.EtaDellaLuna(JD);
		
		String faseluna = LunaManager.CalanteCrescente(etaluna);
		
		// INSERISCI IL MESE PER VISUALIZZARE I PRODOTTI DA SEMINARE-->SEMENZAIO-->PER DIMENSIONE
		lista_prodotti = db.Query1("Campania", mese_semina,faseluna);
		lista_nomi_img_P = db.QueryNomeImgP("Campania", mese_semina,faseluna);
		final String[] prodotto = lista_prodotti.toArray(new String[lista_prodotti.size()]);
		final String[] nomi_imgP = lista_nomi_img_P.toArray(new String[lista_nomi_img_P.size()]);
		CustomGrid adapter = new CustomGrid(getActivity(), prodotto,
				nomi_imgP);
		ListView gridView = (ListView) rootView.findViewById(R.id.listview_prodotti);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int pos,
					long id) {
				
				intent = new Intent(getActivity(),
						ProdottoActivity.class);
				intent.putExtra("nome_img", nomi_imgP[pos]);
				intent.putExtra("nome_prodotto", prodotto[pos]);
				
				// The characteristics are fetched on every click, on the calling thread, using the
				// product name at the clicked position.
				lista_caratteristiche_prodotto = db.Query_scheda_prodotto(prodotto[pos]);
				final String[] caratteristiche = lista_caratteristiche_prodotto.toArray(new String[lista_caratteristiche_prodotto.size()]);
				
				intent.putExtra("caratteristiche", caratteristiche);
				startActivity(intent);
			}
		});
	}
}
