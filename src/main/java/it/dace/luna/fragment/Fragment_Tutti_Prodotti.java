/*
 * Lists products from DbManager in a ListView through a CustomGrid adapter: either every product,
 * or only those matching a search text stored under "search_query". When a row is tapped it opens
 * ProdottoActivity with the product's name, image name and detail rows. onCreateView must run
 * first, because both loaders find the ListView through rootView; getProdotti is also called from
 * DatePickerFragment to reload the unfiltered list.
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
import android.widget.Toast;

import it.dace.luna.R;
import it.dace.luna.activity.ProdottoActivity;
import it.dace.luna.adapter.CustomGrid;
import it.dace.luna.utility.DbManager;

import java.util.ArrayList;

public class Fragment_Tutti_Prodotti extends Fragment {

	private View rootView;
	private DbManager db = null;
	/**
	 * Names and image names are held as two lists that must stay in the same order, since one row
	 * position indexes both.
	 */
	private ArrayList<String> lista_prodotti = new ArrayList<String>();
	private ArrayList<String> lista_caratteristiche_prodotto = new ArrayList<String>();
	private ArrayList<String> lista_nomi_img_P = new ArrayList<String>();
	private String query = "";
	private Intent intent = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.listview_layout,
				container, false);

		// Retrieving the search query from the shared preferences
		query = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("search_query", "");

		// An empty stored query, which is also the default when none was saved, selects the
		// unfiltered list.
		if (!query.equals("")){

			getProdotti2(query);
			// Only the field is cleared here; the value in the shared preferences is left as it
			// is.
			query = "";

		} else {
			
			getProdotti();

		}

		return rootView;
	}

	public void getProdotti(){

		// A new DbManager is made on every load and kept in db, so the click listener can fetch
		// product details later.
		db = new DbManager(getActivity());
		lista_prodotti = db.getAllProducts();
		lista_nomi_img_P = db.getAllProductsImg();
		// The arrays give the adapter and the click handler the same fixed snapshot; a later
		// reload installs new arrays and a new listener.
		String[] prodotto = lista_prodotti.toArray(new String[lista_prodotti.size()]);
		String[] nomi_imgP = lista_nomi_img_P.toArray(new String[lista_nomi_img_P.size()]);
		CustomGrid adapter = new CustomGrid(getActivity(), prodotto, nomi_imgP);
		ListView gridView = (ListView) rootView.findViewById(R.id.listview_prodotti); 
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {

				intent = new Intent(getActivity(), ProdottoActivity.class);
				intent.putExtra("nome_img", nomi_imgP[pos]);
				intent.putExtra("nome_prodotto", prodotto[pos]);
				// Details are queried on each tap by product name and passed on as a String array
				// extra.
				lista_caratteristiche_prodotto = db.Query_scheda_prodotto(prodotto[pos]);
				String [] caratteristiche = lista_caratteristiche_prodotto.toArray(new String[lista_caratteristiche_prodotto.size()]);
				intent.putExtra("caratteristiche", caratteristiche);
				startActivity(intent);
			}
		});

	}

	/**
	 * Same flow as getProdotti, but both queries receive the search text, and a tap also shows a
	 * Toast with the chosen name before the product screen opens.
	 */
	public void getProdotti2(String query){
		
		Log.d("forrei filtrare per ", query);
		db = new DbManager(getActivity());
		lista_prodotti = db.getAllProducts(query); // prende solo i prodotti filtrati dalla ricerca
		lista_nomi_img_P = db.getAllProductsImg(query);

		String[] prodotto = lista_prodotti.toArray(new String[lista_prodotti.size()]);
		String[] nomi_imgP = lista_nomi_img_P.toArray(new String[lista_nomi_img_P.size()]);
		CustomGrid adapter = new CustomGrid(getActivity(), prodotto, nomi_imgP);
		final ListView gridView = (ListView) rootView.findViewById(R.id.listview_prodotti); 
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {

				Toast.makeText(getActivity(), "Selezionato " + prodotto[pos],
						Toast.LENGTH_LONG).show();
				intent = new Intent(getActivity(), ProdottoActivity.class);
				intent.putExtra("nome_img", nomi_imgP[pos]);
				intent.putExtra("nome_prodotto", prodotto[pos]);	
				lista_caratteristiche_prodotto = db.Query_scheda_prodotto(prodotto[pos]);
				String [] caratteristiche = lista_caratteristiche_prodotto.toArray(new String[lista_caratteristiche_prodotto.size()]);
				intent.putExtra("caratteristiche", caratteristiche);
				startActivity(intent);
			}
		});

	} 

}
