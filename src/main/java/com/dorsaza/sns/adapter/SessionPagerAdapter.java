package com.dorsaza.sns.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dorsaza.sns.bean.ticket.Showing;

import java.util.List;

/**
 * One page a date of a film's showings; the date is the page title shown in the tab strip. The
 * page list is the caller's, so after it is cleared notifyDataSetChanged drops every page.
 */
public class SessionPagerAdapter extends PagerAdapter {

	private List<View> views;
	private List<Showing.ShowingDate> dates;

	public SessionPagerAdapter(List<View> views, List<Showing.ShowingDate> dates) {
		this.views = views;
		this.dates = dates;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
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
