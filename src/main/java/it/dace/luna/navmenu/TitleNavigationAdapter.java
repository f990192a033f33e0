/*
 * Binds a list of SpinnerNavItem to list_item_icon_text rows, each an icon and a title. The action
 * bar uses getView for the selected entry and getDropDownView for the open list, and both build
 * the same row. Positions follow the order of the caller's list, which in PescaActivity is Orto,
 * Cantina, Pesca.
 */
package it.dace.luna.navmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.dace.luna.R;

import java.util.ArrayList;

/**
 * Adapter of the action bar's navigation list: icon and title per entry, in the bar and in its
 * drop-down.
 */
public class TitleNavigationAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so positions and contents are whatever the caller's list holds.
	 */
	private ArrayList<SpinnerNavItem> spinnerNavItem;

	public TitleNavigationAdapter(Context context, ArrayList<SpinnerNavItem> spinnerNavItem) {
		this.context = context;
		this.spinnerNavItem = spinnerNavItem;
	}

	@Override
	public int getCount() {
		return spinnerNavItem.size();
	}

	@Override
	public Object getItem(int index) {
		return spinnerNavItem.get(index);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_icon_text, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.imgIcon)).setImageResource(spinnerNavItem.get(position).getIcon());
		((TextView) convertView.findViewById(R.id.txtTitle)).setText(spinnerNavItem.get(position).getTitle());
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The drop-down rows look exactly like the bar's own entry.
		return getView(position, convertView, parent);
	}
}
