/*
 * First-run guide: three inflated pages in a ViewPager, with a start button on the third. Leaving
 * the guide, by that button or by a leftward fling on the last page, calls redirect when no "from"
 * extra was given; with a "from" extra the activity simply finishes. Touches on the pager pass
 * first through a GestureDetector that only watches for that fling. Umeng analytics is told of
 * each pause and resume.
 */
package com.dorsaza.sns.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.adapter.NewGuidelinesPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LogoNewGuidelinesPage extends Activity {

	private List<View> listViews; // Tab页面列表
	private ViewPager viewPager; // 页卡内容
	private NewGuidelinesPagerAdapter adapter; // Tab页面适配器
	private SharedPreferences settings;
	private Intent intent;

	/**
	 * Null when the screen opened without a "from" extra; this decides between redirect and a
	 * plain finish.
	 */
	private String from = null;

	private View view1, view2, view3; // 各个页面
	private Button btnStart;
	private ImageView ivGuide;

	private AlphaAnimation animationAsc;
	private AlphaAnimation animationDesc;

	private final int Duration = 150;

	private GestureDetector detector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		from = getIntent().getStringExtra("from");
		setContentView(R.layout.logo_new_guidelines_view);
		settings = getSharedPreferences("newUserRecord", MODE_PRIVATE);

		initViewPager();
		detector = new GestureDetector(this, new GestureListener());
		viewPager.setOnTouchListener(new TouchListener());
		viewPager.setLongClickable(true);
	}

	/**
	 * Records newUser as false in "newUserRecord", then opens MainActivityGroup with from set to
	 * "other" and closes the guide.
	 */
	private void redirect() {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("newUser", false);
		editor.commit();
		intent = new Intent(this, MainActivityGroup.class);
		intent.putExtra("from", "other");
		startActivity(intent);
		finish();
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		ivGuide = (ImageView) findViewById(R.id.ivGuide);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		view1 = mInflater.inflate(R.layout.new_guidelines_view1, null);
		view2 = mInflater.inflate(R.layout.new_guidelines_view2, null);
		view3 = mInflater.inflate(R.layout.new_guidelines_view3, null);

		listViews.add(view1);
		listViews.add(view2);
		listViews.add(view3);
		adapter = new NewGuidelinesPagerAdapter(listViews);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);

		// The start button lives inside the third page's layout, so it is looked up in view3
		// rather than in the activity.
		btnStart = (Button) view3.findViewById(R.id.btnStart);

		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (from == null) {
					redirect();
				} else {
					finish();
				}
			}
		});
	}

	private class GestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		/**
		 * 当手指滑动时的影响*
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Only the last page, index 2, reacts, and only when the finger moves left by more
			// than 200 pixels; a fling from x 600 to x 350 covers 250 and leaves the guide.
			if (viewPager.getCurrentItem() == 2) {
				if ((e1.getX() - e2.getX()) > 200) {
					if (from == null) {
						redirect();
					} else {
						finish();
					}
				}
			}
			// Returning false leaves the fling unconsumed, so the ViewPager still handles it.
			return false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		listViews.clear();
		adapter = null;
		listViews = null;
		detector = null;

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private class TouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// GestureListener's boolean callbacks all return false, so the detector does not
			// consume touches and the ViewPager still pages normally.
			return detector.onTouchEvent(event);
		}

	}

}
