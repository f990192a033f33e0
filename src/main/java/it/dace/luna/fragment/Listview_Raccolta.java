/*
 * Fills the shared listview_layout with the products that DbManager.Query_Raccolta returns for one
 * day, and opens ProdottoActivity with the product's name, image name and details when a row is
 * tapped. The day comes from the "date_key" preference in onCreateView, or from DatePickerFragment
 * through getProdotti. It is turned into a lowercase month abbreviation plus the phase label of
 * LunaManager.CalanteCrescente, and these filter both queries together with the fixed region
 * "Campania".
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

public class Listview_Raccolta extends Fragment {

	private String[] months = {"Gen","Feb","Mar","Apr","Mag","Giu","Lug","Ago","Set","Ott","Nov","Dic"};
	private DbManager db = null;
	private ArrayList<String> lista_raccolta = new ArrayList<String>();
	private ArrayList<String> lista_caratteristiche_prodotto = new ArrayList<String>();
	private ArrayList<String> lista_nomi_img_R = new ArrayList<String>();
	private View rootView;
	private Intent intent = null;
	/**
	 * Set from the preference only in onCreateView; getProdotti uses its parameter instead.
	 */
	private Calendar c;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.listview_layout, container, false); // carichiamo una listview_layout
		long shareddate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getLong("date_key", 0);
		c = Calendar.getInstance();
		c.setTimeInMillis(shareddate);

		getProdotti(c);

		return rootView;
	}

	/**
	 * For example, a day in May whose moon age yields phase label p queries with ("Campania",
	 * "mag", p). Each call makes a new DbManager and keeps it in db for later taps.
	 */
	public void getProdotti(Calendar c){

		db = new DbManager(getActivity());

		String mese_semina = months[c.get(Calendar.MONTH)].toLowerCase(); 
		Log.d("prova mese", mese_semina);

		int JD = LunaManager.JulianDay(c);
		double etaLuna = LunaManager.EtaDellaLuna(JD);
		String faseluna = LunaManager.CalanteCrescente(etaLuna);

		// Image names and product names come from separate queries with the same arguments; the
		// adapter assumes they match in length and order.
		lista_nomi_img_R = db.QueryNomeImgR("Campania", mese_semina, faseluna); //devo richiamare la lista delle immagini relative a quella schedina
		lista_raccolta = db.Query_Raccolta("Campania", mese_semina, faseluna);

		String [] nomi_imgR = lista_nomi_img_R.toArray(new String[lista_nomi_img_R.size()]); //cast da lista a array
		String[] raccolta = lista_raccolta.toArray(new String[lista_raccolta.size()]);
		CustomGrid adapter3 = new CustomGrid(getActivity(), raccolta, nomi_imgR);
		ListView gridView3 = (ListView) rootView.findViewById(R.id.listview_prodotti);
		gridView3.setAdapter(adapter3);


		gridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {

				// A new Intent is built per tap, and the product's detail rows are looked up by
				// its name at that moment.
				intent = new Intent(getActivity(), ProdottoActivity.class);
				intent.putExtra("nome_img", nomi_imgR[pos]);
				intent.putExtra("nome_prodotto", raccolta[pos]);	
				lista_caratteristiche_prodotto = db.Query_scheda_prodotto(raccolta[pos]);
				String [] caratteristiche = lista_caratteristiche_prodotto.toArray(new String[lista_caratteristiche_prodotto.size()]);
				intent.putExtra("caratteristiche", caratteristiche);
				startActivity(intent);

			}
		});

	}



}
