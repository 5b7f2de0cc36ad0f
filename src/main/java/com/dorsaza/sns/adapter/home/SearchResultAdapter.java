/*
 * Builds one result row per SearchData. Each row shows the picture, title, description, price and
 * price suffix. Every view is looked up again on each call.
 */
package com.dorsaza.sns.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.bean.home.SearchData;
import com.dorsaza.sns.others.ImgLoader;

/**
 * Search results: picture, title, description, and the price with its suffix.
 */
public class SearchResultAdapter extends ArrayAdapter<SearchData> {

	public SearchResultAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only without a recycled row. Every field below is rewritten, so nothing
			// from the row's previous item stays visible.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_search_result, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView desc = (TextView) convertView.findViewById(R.id.desc);
		TextView price = (TextView) convertView.findViewById(R.id.price);
		TextView priceText = (TextView) convertView.findViewById(R.id.price_text);

		SearchData data = getItem(position);
		// Passes this row's own ImageView with the item's picture path to ImgLoader, so a reused
		// row is pointed at the new item's picture.
		ImgLoader.showImg(data.getLitpic(), img);
		title.setText(data.getTitle());
		desc.setText(data.getDesc());
		// Price and suffix go to two separate TextViews and are never joined into one string here.
		price.setText(data.getPrice());
		priceText.setText(data.getPrice_suffix());
		return convertView;
	}
}
