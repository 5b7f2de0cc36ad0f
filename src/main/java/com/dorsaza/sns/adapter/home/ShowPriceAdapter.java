/*
 * Shows a show's ticket tiers, one row per Price with the tier name and the amount.
 */
package com.dorsaza.sns.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.bean.show.Price;

/**
 * Ticket prices of a show; each row shows the tier name and its price.
 */
public class ShowPriceAdapter extends ArrayAdapter<Price> {

	public ShowPriceAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only without a recycled row; both texts are set on every call.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_show_price, null);
		}
		TextView priceName = (TextView) convertView.findViewById(R.id.priceName);
		TextView price = (TextView) convertView.findViewById(R.id.price);

		Price item = getItem(position);
		priceName.setText(item.getPrice_name());
		// Puts the yuan sign before the amount by string concatenation. For example, a price of
		// 180 is shown as "￥180".
		price.setText("￥" + item.getPrice());
		return convertView;
	}
}
