/*
 * Binds each SearchKey to one grid cell whose single TextView shows the keyword. A cell passed in
 * as convertView is reused and simply rebound.
 */
package com.dorsaza.sns.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.bean.home.SearchKey;

/**
 * Grid of hot search keywords; each cell shows one keyword.
 */
public class HotKeyGridAdapter extends ArrayAdapter<SearchKey> {

	public HotKeyGridAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled cell is offered, so the keyword text must be set
			// again on every call.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_hot_key, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(getItem(position).getKeyword());
		return convertView;
	}
}
