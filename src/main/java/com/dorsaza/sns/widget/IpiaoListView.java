package com.dorsaza.sns.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Pull-to-refresh list of the app's screens, with a text shown while the list is empty. The pull
 * header is a row of the list, so tapped positions are one ahead of the adapter's.
 */
public class IpiaoListView extends PullToRefreshListView {

	private EmptyView emptyView;

	public IpiaoListView(Context context) {
		super(context);
	}

	public IpiaoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEmptyText(String text) {
		if (emptyView == null) {
			emptyView = new EmptyView(getContext(), text);
			setEmptyView(emptyView);
		} else {
			emptyView.setTipsText(text);
		}
	}
}
