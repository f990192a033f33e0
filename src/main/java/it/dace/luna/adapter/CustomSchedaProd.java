/*
 * Adapter that pairs two parallel arrays by index: label[i] goes into tvLabel and valori[i] into
 * tvValore of a list_item_scheda row. The row count comes from label alone, so valori must hold at
 * least as many entries as label.
 */
package it.dace.luna.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.dace.luna.R;

/**
 * Rows of a sheet: each label beside the value at the same index.
 */
public class CustomSchedaProd extends BaseAdapter {

	private Context mContext;
	private final String[] label;
	private final String[] valori;

	public CustomSchedaProd(Context c, String[] label, String[] valori) {
		mContext = c;
		this.label = label;
		this.valori = valori;
	}

	@Override
	public int getCount() {
		// Counts labels, not values: fifteen labels show fifteen rows even if more values are
		// passed.
		return label.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the value, not the label.
		return valori[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is offered; a reused row has both texts
			// overwritten below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_scheda, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvLabel)).setText(label[position]);
		((TextView) convertView.findViewById(R.id.tvValore)).setText(valori[position]);
		return convertView;
	}
}
