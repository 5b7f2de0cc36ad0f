/*
 * Adapts a list of image URL strings to grid cells that each show one picture through the shared
 * ImageLoader, appending Constant.IMG_FORMAT_STR to URLs that lack it. Cells are recycled with a
 * ViewHolder in the view tag, and every cell reports id 0.
 */
package com.dorsaza.sns.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.constant.AppConstant;
import com.dorsaza.sns.constant.Constant;
import com.dorsaza.sns.utils.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FilmPicGridViewAdapter  extends BaseAdapter {
	private final Activity activity;
	private ArrayList<String> listItem = new ArrayList<String>();
	private LayoutInflater inflater = null;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private final DisplayImageOptions options;
	
	public FilmPicGridViewAdapter(Activity activity,
			ArrayList<String> list) {
		this.activity = activity;
		this.listItem = list;
		
		// Both calls log the size of the same list, since listItem was just set to list.
		LogUtil.logd("test",listItem.size());
		LogUtil.logd("test",list.size());

		// Memory caching is off under AppConstant.IsLowMemory; disc caching is always on, with
		// empty_photo shown while loading.
		options = new DisplayImageOptions.Builder()
				// 是否缓存在内存
				.cacheInMemory(AppConstant.IsLowMemory ? false : true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true).showImageOnLoading(R.drawable.empty_photo)
				.build();
		// 得到一个LayoutInfalter对象用来导入布局。
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public String getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// 缓存
	static class ViewHolder {
		public ImageView ivPicLeft;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		// convertview表示重用的缓存视图，也就是不需要在创建一个控件，利用缓存可以提高速度和效率
		ViewHolder holder = new ViewHolder();
		String item = listItem.get(position);

		if (convertview == null) {
			convertview = inflater.inflate(R.layout.gridview_item_film_pic, null);

			holder.ivPicLeft = (ImageView) convertview
					.findViewById(R.id.ivFilmPicLeft);
			convertview.setTag(holder);

		} else {
			holder = (ViewHolder) convertview.getTag();
		}

		// The check is contains, not endsWith, so a URL holding the suffix anywhere is used
		// unchanged; otherwise the suffix is added at the end.
		if (!item.contains(Constant.IMG_FORMAT_STR)) {
			imageLoader.displayImage(item
					+ Constant.IMG_FORMAT_STR, holder.ivPicLeft,
					options);
		} else {
			imageLoader.displayImage(item, holder.ivPicLeft,
					options);
		}
		
		return convertview;
	}

}
