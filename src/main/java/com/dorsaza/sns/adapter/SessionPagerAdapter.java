package com.dorsaza.sns.adapter;

import android.view.View;

import com.dorsaza.sns.bean.ticket.Showing;

import java.util.List;

/**
 * One page a date of a film's showings; the date is the page title shown in the tab strip. The
 * page list is the caller's, so after it is cleared notifyDataSetChanged drops every page.
 */
public class SessionPagerAdapter extends NewGuidelinesPagerAdapter {

	private List<Showing.ShowingDate> dates;

	public SessionPagerAdapter(List<View> views, List<Showing.ShowingDate> dates) {
		super(views);
		this.dates = dates;
	}

	@Override
	public int getItemPosition(Object object) {
		int index = views.indexOf(object);
		return index < 0 ? POSITION_NONE : index;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return dates.get(position).getDate_str();
	}
}
