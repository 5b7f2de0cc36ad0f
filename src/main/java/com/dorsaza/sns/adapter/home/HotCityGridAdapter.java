/*
 * Feeds the city picker's hot-city grid; cities are added through ArrayAdapter's own methods,
 * since the constructor passes no list.
 */
package com.dorsaza.sns.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.bean.location.City;

/**
 * Grid of hot cities in the city picker; each cell shows the city name.
 */
public class HotCityGridAdapter extends ArrayAdapter<City> {

	public HotCityGridAdapter(Context context) {
		// The resource 0 is never used, because getView inflates grid_item_hot_city itself.
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_hot_city, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(getItem(position).getName());
		return convertView;
	}
}
