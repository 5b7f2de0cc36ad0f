package com.dorsaza.sns.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Sideways scrolling list of the home page's recommendations: a two-way grid of one row, whose
 * item taps go to AdapterView's OnItemClickListener.
 */
public class HorizontalListView extends TwoWayGridView {

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
