/*
 * Counts pages from the list, uses each page's view as its own key object and removes that view on
 * destroy. It also reports the page that becomes current to a single listener, while subclasses
 * create the pages in instantiateItem.
 */
package com.dorsaza.sns.widget.galleryviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a list of image resources (one page each) that tells its listener when
 * another page becomes the current one.
 */
public class BasePagerAdapter extends PagerAdapter {

	protected final Context mContext;
	protected final List<String> mResources;
	/**
	 * Starts at -1, which is no real position, so the first setPrimaryItem call is reported even
	 * for page 0.
	 */
	protected int mCurrentPosition = -1;
	protected OnItemChangeListener mOnItemChangeListener;

	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}

	public BasePagerAdapter(Context context, List<String> resources) {
		this.mContext = context;
		this.mResources = resources;
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// ViewPager calls setPrimaryItem on many passes for the same page; this check sends one
		// notification per actual page change.
		if (mCurrentPosition == position) {
			return;
		}
		mCurrentPosition = position;
		if (mOnItemChangeListener != null) {
			mOnItemChangeListener.onItemChange(position);
		}
	}

	@Override
	public int getCount() {
		return mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This matches because instantiateItem, as in UrlPagerAdapter, returns the page view
		// itself.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
