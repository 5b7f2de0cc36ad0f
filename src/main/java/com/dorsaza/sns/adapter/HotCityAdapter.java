package com.dorsaza.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.bean.CityObj;
import com.dorsaza.sns.widget.PinnedHeaderListView;

import java.util.LinkedList;
import java.util.List;

/**
 * City list grouped by first code, one row a city. codes holds the section codes and positions
 * the row where each section starts (same order). The first row of a section shows the code
 * above the name, and the list's pinned header shows the code of the section at the top.
 */
public class HotCityAdapter extends AbsAdapter<CityObj> implements AbsListView.OnScrollListener,
		PinnedHeaderListView.PinnedHeaderAdapter {

	private List<String> codes;
	private List<Integer> positions;

	public HotCityAdapter(Context context, LinkedList<CityObj> list, List<String> codes, List<Integer> positions) {
		super(context, list);
		this.codes = codes;
		this.positions = positions;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_city, null);
		}
		TextView tvHeaderCode = (TextView) convertView.findViewById(R.id.tvHeaderCode);
		TextView tvCityName = (TextView) convertView.findViewById(R.id.tvCityName);
		int section = getSectionForPosition(position);
		if (positions.get(section) == position) {
			tvHeaderCode.setVisibility(View.VISIBLE);
			tvHeaderCode.setText(codes.get(section));
		} else {
			tvHeaderCode.setVisibility(View.GONE);
		}
		tvCityName.setText(getItem(position).getCityName());
		return convertView;
	}

	/**
	 * The section whose start is the last one at or before position.
	 */
	private int getSectionForPosition(int position) {
		int section = 0;
		for (int i = 0; i < positions.size(); i++) {
			if (positions.get(i) <= position) {
				section = i;
			}
		}
		return section;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0 || getCount() == 0) {
			return PINNED_HEADER_GONE;
		}
		// The last row of a section pushes the header up, as the next section's row follows.
		int next = getSectionForPosition(position) + 1;
		if (next < positions.size() && positions.get(next) == position + 1) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		TextView tvHeaderCode = (TextView) header.findViewById(R.id.tvHeaderCode);
		tvHeaderCode.setText(codes.get(getSectionForPosition(position)));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}
}
