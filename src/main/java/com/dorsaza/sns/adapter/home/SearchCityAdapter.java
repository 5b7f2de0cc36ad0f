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
 * Cities matching the text typed in the city picker, one name a row.
 */
public class SearchCityAdapter extends ArrayAdapter<City> {

	public SearchCityAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_city, null);
		}
		TextView tvCityName = (TextView) convertView.findViewById(R.id.tvCityName);
		tvCityName.setText(getItem(position).getName());
		return convertView;
	}
}
