package com.dorsaza.sns.callback;

import android.view.View;

/**
 * A click on a view inside a row, with the row's item and position.
 */
public interface OnViewClickListener<T> {
	void onViewClick(View view, T item, int position);
}
