package it.dace.luna.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.dace.luna.R;
import it.dace.luna.adapter.CustomSchedaProd;

/**
 * The product sheet: name, image and the fifteen characteristics that the product lists pass in
 * the extras nome_prodotto, nome_img and caratteristiche.
 */
public class ProdottoActivity extends ActionBarActivity {

	// Same order as the columns of DbManager.Query_scheda_prodotto.
	private String[] label = { "Semenzaio: ", "Piena terra: ", "Raccolta: ", "Fase lunare: ",
			"Posizione sole: ", "pH: ", "Distanza tra file: ", "Distanza tra piante: ",
			"Profondit\u00e0 semina: ", "Quantit\u00e0 semi: ", "Durata media coltivazione: ",
			"Produzione al mq: ", "Temperatura ideale: ", "Coltivabile in vaso: ", "Curiosit\u00e0: " };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prodotto);

		Intent i = getIntent();
		((TextView) findViewById(R.id.tvNomeProdotto)).setText(i.getStringExtra("nome_prodotto"));
		((ImageView) findViewById(R.id.imgProdotto)).setImageResource(getResources().getIdentifier(
				i.getStringExtra("nome_img"), "drawable", getPackageName()));
		// The first fifteen values are the product's row; CustomSchedaProd shows one per label.
		((ListView) findViewById(R.id.listview_scheda)).setAdapter(new CustomSchedaProd(this, label,
				i.getStringArrayExtra("caratteristiche")));
	}
}
