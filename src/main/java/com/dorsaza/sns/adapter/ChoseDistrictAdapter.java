package com.dorsaza.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.bean.home.District;

/**
 * One step of the province, city and district picker; each row shows the area's name.
 */
public class ChoseDistrictAdapter extends ArrayAdapter<District> {

	public ChoseDistrictAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return nameRow(getContext(), convertView, getItem(position).getName());
	}

	/** A row of listview_item_city showing the name; the city search list uses it too. */
	public static View nameRow(Context context, View convertView, String name) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_city, null);
		}
		TextView tvCityName = (TextView) convertView.findViewById(R.id.tvCityName);
		tvCityName.setText(name);
		return convertView;
	}
}
