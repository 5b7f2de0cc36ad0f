package com.dorsaza.sns.widget.galleryviewpager;

import android.content.Context;
import android.view.ViewGroup;

import com.dorsaza.sns.others.ImgLoader;

import java.util.List;

/**
 * Gallery pages loaded from image URLs, each a zoomable TouchImageView. The current page becomes
 * the GalleryViewPager's mCurrentView, which decides whether a swipe pages or pans.
 */
public class UrlPagerAdapter extends BasePagerAdapter {

	public UrlPagerAdapter(Context context, List<String> resources) {
		super(context, resources);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchImageView imageView = new TouchImageView(mContext);
		ImgLoader.showImg(mResources.get(position), imageView);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		((GalleryViewPager) container).mCurrentView = (TouchImageView) object;
	}
}
