/*
 * Sizes adapter views to their content so they can sit inside a ScrollView, and hides the soft
 * keyboard.
 */
package com.dorsaza.sns.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

/**
 * View 工具类
 */
public class ViewUtil {

	/**
	 * 按子项设置列表高度（嵌在 ScrollView 中时使用）。ListView 取各项高度与分隔线之和，
	 * 其他（横向）列表取最高一项的高度
	 */
	public static void setListViewHeightBasedOnChildren(AdapterView<?> listView) {
		Adapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// A ListView that has been laid out wraps rows at its own width; before layout, or for
		// other lists, the width is free.
		int widthSpec = listView.getWidth() > 0 && listView instanceof ListView
				? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int total = 0;
		int max = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// No convertView is passed, so every row is a fresh view built only for measuring.
			View item = adapter.getView(i, null, listView);
			// measure needs layout params on the row.
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, heightSpec);
			total += item.getMeasuredHeight();
			max = Math.max(max, item.getMeasuredHeight());
		}
		int height;
		if (listView instanceof ListView) {
			// Example: three rows of 40 px with a 1 px divider give 120 + 2 = 122; no rows give 0.
			height = total + ((ListView) listView).getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		} else {
			height = max;
		}
		// The view must already have layout params, or this throws NullPointerException.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
}
