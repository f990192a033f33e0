package it.dace.luna.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.dace.luna.R;

/**
 * Rows of the product lists: each product's name beside the drawable named by its image name.
 */
public class CustomGrid extends BaseAdapter {

	private Context mContext;
	private final String[] prodotti;
	private final String[] nomi_img;

	public CustomGrid(Context c, String[] prodotti, String[] nomi_img) {
		mContext = c;
		this.prodotti = prodotti;
		this.nomi_img = nomi_img;
	}

	@Override
	public int getCount() {
		return prodotti.length;
	}

	@Override
	public Object getItem(int position) {
		return prodotti[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_icon_text, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txtTitle)).setText(prodotti[position]);
		// The image name is a drawable's name; 0 (no such drawable) leaves the row without a picture.
		((ImageView) convertView.findViewById(R.id.imgIcon)).setImageResource(mContext.getResources()
				.getIdentifier(nomi_img[position], "drawable", mContext.getPackageName()));
		return convertView;
	}
}
