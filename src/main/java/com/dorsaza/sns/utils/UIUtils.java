/*
 * Measures a view before layout, for code that needs its size early.
 */
package com.dorsaza.sns.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * 界面工具类
 */
public class UIUtils {

	/**
	 * 在布局之前测量 view，之后 getMeasuredWidth/Height 可用
	 */
	public static void MeasureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is unspecified: a fixed width is measured exactly, and any other
		// width is unconstrained.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		// Only a fixed height is exact; otherwise the content decides.
		int heightSpec = p.height > 0
				? View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}
}
