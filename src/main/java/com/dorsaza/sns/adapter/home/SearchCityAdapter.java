package com.dorsaza.sns.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dorsaza.sns.adapter.ChoseDistrictAdapter;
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
		return ChoseDistrictAdapter.nameRow(getContext(), convertView, getItem(position).getName());
	}
}
