/*
 * Binds each Show to a list row with picture, title, venue, time and price. The venue and time get
 * Chinese labels in front of them.
 */
package com.dorsaza.sns.adapter.show;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.bean.show.Show;
import com.dorsaza.sns.others.ImgLoader;

/**
 * List of shows: picture, title, venue, time and price, as on the show's detail page.
 */
public class ShowAdapter extends ArrayAdapter<Show> {

	public ShowAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row exists; every view is rebound below.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_show, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView addr = (TextView) convertView.findViewById(R.id.addr);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		TextView price = (TextView) convertView.findViewById(R.id.price);

		Show show = getItem(position);
		// Gives ImgLoader the item's picture path together with this row's ImageView.
		ImgLoader.showImg(show.getLitpic(), img);
		title.setText(show.getTitle());
		// Puts a fixed label before the venue. For example, a venue V is shown as "地点：V".
		addr.setText("地点：" + show.getVenue());
		// Same labelling for the show time, giving "时间：" followed by the time text.
		time.setText("时间：" + show.getShow_time());
		// Shows the price text exactly as received, with no currency sign added.
		price.setText(show.getPrice());
		return convertView;
	}
}
