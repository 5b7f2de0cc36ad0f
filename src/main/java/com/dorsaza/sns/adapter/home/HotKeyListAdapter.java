/*
 * Fills one list row per SearchKey with its keyword. Rows are inflated once and then reused
 * through convertView.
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
 * List of search suggestions for the text typed so far, one keyword a row.
 */
public class HotKeyListAdapter extends ArrayAdapter<SearchKey> {

	public HotKeyListAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Creates a row only when the list offers none to recycle. A reused row keeps its old
			// text until the next line overwrites it.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_hot_sugest, null);
		}
		TextView keyword = (TextView) convertView.findViewById(R.id.keyword);
		keyword.setText(getItem(position).getKeyword());
		return convertView;
	}
}
