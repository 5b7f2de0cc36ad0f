/*
 * Shows images by URL in a swipeable full-screen pager with a row of dot indicators. The static
 * browse helpers turn a single URL, a comma-separated string, an array or a list into an
 * ArrayList. They pack it with a start position into the launch intent and do nothing for empty
 * input. initView reads those extras back, builds one dot per image and attaches an adapter that
 * creates an ImageDetailFragment for each URL. Page changes highlight the matching dot.
 */
package com.dorsaza.sns.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.AppActivity;
import com.dorsaza.sns.fragment.ImageDetailFragment;
import com.dorsaza.sns.widget.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends AppActivity {

	public static void browseSingleImage(Context context, String url) {
		if (!TextUtils.isEmpty(url)) {
			ArrayList<String> images = new ArrayList<>();
			images.add(url);
			browseArrayListImages(context, images, 0);
		}
	}

	public static void browseSplitImages(Context context, String splitImages, int currentItem) {
		if (!TextUtils.isEmpty(splitImages)) {
			// A string such as "a,b,c" becomes three URLs; currentItem is passed on unchanged.
			String[] images = splitImages.split(",");
			browseStringArrayImages(context, images, currentItem);
		}
	}

	public static void browseStringArrayImages(Context context, String[] imageUrls, int currentItem) {
		if (imageUrls != null && imageUrls.length != 0) {
			ArrayList<String> images = new ArrayList<>(imageUrls.length);
			for (String imageUrl : imageUrls) {
				images.add(imageUrl);
			}
			browseArrayListImages(context, images, currentItem);
		}
	}

	public static void browseArrayListImages(Context context, ArrayList<String> images, int currentItem) {
		if (images != null && !images.isEmpty()) {
			Bundle bundle = new Bundle();
			// These keys are the same constants initView reads the extras back with.
			bundle.putStringArrayList(KEY_IMAGE_URLS, images);
			bundle.putInt(KEY_POSITION, currentItem);
			Intent intent = new Intent(context, ImagePagerActivity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	private static final String KEY_POSITION = "KEY_POSITION";
	private static final String KEY_IMAGE_URLS = "KEY_IMAGE_URLS";

	private LinearLayout llIndicator;

	private HackyViewPager hvpImages;

	private List<ImageView> indicators;
	private int[] page_indicatorId = { R.drawable.sign_page_grey, R.drawable.sign_page_blue };

	@Override
	protected int getLayoutId() {
		return R.layout.activity_image_pager;
	}

	@Override
	protected void onBindActionBar(ActionBar actionBar) {
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		hvpImages = getViewById(R.id.hvp_iamges);
		llIndicator = getViewById(R.id.ll_indicator);

		Bundle extras = getIntent().getExtras();
		// Missing position defaults to 0; the URL list is read without a null check, so the
		// activity expects to be started through the browse helpers.
		int position = extras.getInt(KEY_POSITION, 0);
		ArrayList<String> images = extras.getStringArrayList(KEY_IMAGE_URLS);
		int size = images.size();
		// The dots must exist before switchIndicator runs, otherwise it would hide the indicator
		// row.
		initPageIndicator(size);
		switchIndicator(position);

		ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), images);
		hvpImages.setAdapter(adapter);
		hvpImages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int currentItem) {
				switchIndicator(currentItem);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The dots were already set for this position, so they are right even when selecting the
		// current page fires no page-selected callback.
		hvpImages.setCurrentItem(position);
	}

	@Override
	public void onClick(View v) {
	}

	private void switchIndicator(int currentItem) {
		if (indicators != null && !indicators.isEmpty()) {
			// An out-of-range index falls back to the first dot, e.g. 5 with 3 dots highlights dot
			// 0.
			if (currentItem < 0 || currentItem >= indicators.size()) {
				currentItem = 0;
			}
			llIndicator.setVisibility(View.VISIBLE);
			for (ImageView imageView : indicators) {
				imageView.setImageResource(page_indicatorId[0]);
			}
			ImageView imageView = indicators.get(currentItem);
			imageView.setImageResource(page_indicatorId[1]);
		} else {
			// indicators stays null when there are fewer than two images, so the row is hidden.
			llIndicator.setVisibility(View.GONE);
		}
	}

	public void initPageIndicator(int count) {
		// A single image or none gets no dots and the indicators list is left unset.
		if (count <= 1) {
			llIndicator.setVisibility(View.GONE);
		} else {
			llIndicator.setVisibility(View.VISIBLE);
			indicators = new ArrayList<ImageView>(count);
			indicators.clear();
			llIndicator.removeAllViews();
			ImageView pointView;
			for (int i = 0; i < count; i++) {
				pointView = new ImageView(this);
				pointView.setPadding(5, 0, 5, 0);

				// The first dot added is highlighted; switchIndicator then moves the highlight to
				// the start position.
				if (indicators.isEmpty()) {
					// 设置第一个页面高亮
					pointView.setImageResource(page_indicatorId[1]);
				} else {
					// 其他页面暗色调
					pointView.setImageResource(page_indicatorId[0]);
				}
				indicators.add(pointView);
				llIndicator.addView(pointView);
			}
		}
	}

	/**
	 * Static, so the adapter holds no reference to the activity; it keeps the URL list it was
	 * given.
	 */
	private static class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ArrayList<String> images;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> images) {
			super(fm);
			this.images = images;
		}

		@Override
		public int getCount() {
			// A null list gives zero pages.
			return images == null ? 0 : images.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = images.get(position);
			return ImageDetailFragment.newInstance(url);
		}

	}

}
