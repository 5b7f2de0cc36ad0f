package com.dorsaza.sns.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorsaza.sns.R;

/**
 * Five stars for a score out of 10: each star stands for 2 points, and a remainder of at least 1
 * point shows a half star. For example, "7.5" gives three full stars, a half and an empty one.
 */
public class RatingbarView extends LinearLayout {

	private static final int STAR_COUNT = 5;

	public RatingbarView(Context context) {
		super(context);
		init();
	}

	public RatingbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		for (int i = 0; i < STAR_COUNT; i++) {
			ImageView star = new ImageView(getContext());
			star.setImageResource(R.drawable.star_empty);
			addView(star);
		}
	}

	public void setStar(String score) {
		float stars = Float.parseFloat(score) / 2;
		for (int i = 0; i < STAR_COUNT; i++) {
			ImageView star = (ImageView) getChildAt(i);
			if (stars >= i + 1) {
				star.setImageResource(R.drawable.star_full);
			} else if (stars >= i + 0.5f) {
				star.setImageResource(R.drawable.star_half);
			} else {
				star.setImageResource(R.drawable.star_empty);
			}
		}
	}
}
