/*
 * Builds one row per showing of a single date from the list passed to the constructor, reusing
 * convertView when one is given.
 */
package com.dorsaza.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.bean.ticket.Showing;

import java.util.List;

/**
 * Showings of one date: start time, type (IMAX, digital, 2D/3D), hall and price.
 */
public class FilmSessionAdapter extends AbsAdapter<Showing.ShowingDateItem> {

	public FilmSessionAdapter(Context context, List<Showing.ShowingDateItem> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_film_session, null);
		}
		TextView tvTime = findView(convertView, R.id.tvTime);
		TextView tvLanguage = findView(convertView, R.id.tvLanguage);
		TextView tvHallNum = findView(convertView, R.id.tvHallNum);
		TextView tvPrice = findView(convertView, R.id.tvPrice);

		// Reads the list directly; this is the same item getItem would return.
		Showing.ShowingDateItem item = datas.get(position);
		tvTime.setText(item.time_str);
		// Written as the seat screen writes the type, e.g. "IMAX数字3D".
		tvLanguage.setText((item.is_imax == 1 ? "IMAX" : "") + (item.is_digital == 1 ? "数字" : "") + item.dimensional);
		tvHallNum.setText(item.hall_name);
		// The price is shown as it comes, with no formatting.
		tvPrice.setText("￥" + item.price);
		return convertView;
	}
}
