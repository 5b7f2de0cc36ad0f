package com.dorsaza.sns.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * Pull-to-refresh scroll view of the app's screens; the views it holds in a layout go into its
 * scroll view.
 */
public class IpiaoScrollView extends PullToRefreshScrollView {

	public IpiaoScrollView(Context context) {
		super(context);
	}

	public IpiaoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
