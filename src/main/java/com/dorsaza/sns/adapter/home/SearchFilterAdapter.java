/*
 * Shows each SearchFilter option as one row with its name. The option's value is kept in the item
 * and is not displayed; callers read it through getItem.
 */
package com.dorsaza.sns.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.bean.home.SearchFilter;

/**
 * Options of one search filter (category, distance or sort); each row shows the option's name.
 */
public class SearchFilterAdapter extends ArrayAdapter<SearchFilter> {

	public SearchFilterAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates a row only when none is recycled, so the name must be set on every call.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_search_filter, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(getItem(position).getName());
		return convertView;
	}
}
