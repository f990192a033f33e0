/*
 * Fills a ListView with the products returned by DbManager.Query_Messa_a_dimora, for the day
 * stored under "date_key" or a day passed in by DatePickerFragment, and opens ProdottoActivity for
 * a tapped row. The day is reduced to two filters: a lowercase month abbreviation and the phase
 * label from LunaManager.CalanteCrescente. Both are applied, with the fixed region "Campania", to
 * the name query and to the image query.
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

public class Listview_Messa_Dimora extends Fragment {

	/**
	 * Lowercased before use, so index 2 ("Mar") becomes the filter "mar".
	 */
	private String[] months = {"Gen","Feb","Mar","Apr","Mag","Giu","Lug","Ago","Set","Ott","Nov","Dic"};
	private DbManager db = null;
	private ArrayList<String> lista_dimora = new ArrayList<String>();
	private ArrayList<String> lista_caratteristiche_prodotto = new ArrayList<String>();
	private ArrayList<String> lista_nomi_img_D = new ArrayList<String>();
	private View rootView;
	private Intent intent = null;
	private Calendar c;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.listview_layout, container, false); // carichiamo una listview_layout
		long shareddate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getLong("date_key", 0);
		c = Calendar.getInstance();
		c.setTimeInMillis(shareddate);

		Log.d("sono passato per", "messa a dimora");
		getProdotti(c);

		return rootView;
	}

	/**
	 * Requires rootView from onCreateView; each call rebuilds the adapter and the click listener
	 * for the new date.
	 */
	public void getProdotti(Calendar c){

		db = new DbManager(getActivity());

		String mese_semina = months[c.get(Calendar.MONTH)].toLowerCase(); 
		Log.d("prova mese", mese_semina);

		int JD = LunaManager.JulianDay(c);
		double etaLuna = LunaManager.EtaDellaLuna(JD);
		String faseluna = LunaManager.CalanteCrescente(etaLuna);

		// Both queries use identical arguments, and the adapter and click handler pair names and
		// images by position, so the two queries must return rows in the same order.
		lista_nomi_img_D = db.QueryNomeImgD("Campania", mese_semina, faseluna); //devo richiamare la lista delle immagini relative a quella schedina
		lista_dimora = db.Query_Messa_a_dimora("Campania", mese_semina, faseluna);

		String [] nomi_imgD = lista_nomi_img_D.toArray(new String[lista_nomi_img_D.size()]); //cast da lista a array
		String[] dimora = lista_dimora.toArray(new String[lista_dimora.size()]);
		CustomGrid adapter2 = new CustomGrid(getActivity(), dimora, nomi_imgD);
		ListView gridView2 = (ListView) rootView.findViewById(R.id.listview_prodotti);
		gridView2.setAdapter(adapter2);


		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {

				// Detail rows are fetched on the tap, not up front, and passed on as a String
				// array extra.
				intent = new Intent(getActivity(), ProdottoActivity.class);
				intent.putExtra("nome_img", nomi_imgD[pos]);
				intent.putExtra("nome_prodotto", dimora[pos]);	
				lista_caratteristiche_prodotto = db.Query_scheda_prodotto(dimora[pos]);
				String [] caratteristiche = lista_caratteristiche_prodotto.toArray(new String[lista_caratteristiche_prodotto.size()]);
				intent.putExtra("caratteristiche", caratteristiche);
				startActivity(intent);

			}
		});


	}

}
