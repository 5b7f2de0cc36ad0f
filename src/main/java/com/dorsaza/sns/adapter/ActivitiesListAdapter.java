/*
 * Adapts a list of ActivitiesItem to rows holding a single image, fetched through the shared
 * ImageLoader from the item's litpic path under a fixed host. Rows are recycled with a ViewHolder
 * kept in the view tag, and every row reports id 0.
 */
package com.dorsaza.sns.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.bean.ActivitiesItem;
import com.dorsaza.sns.constant.AppConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

public class ActivitiesListAdapter extends BaseAdapter {
	private final Activity activity;
	private LinkedList<ActivitiesItem> list = null;
	private LayoutInflater inflater = null;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private final DisplayImageOptions options;

	public ActivitiesListAdapter(Activity activity,
			LinkedList<ActivitiesItem> list) {
		this.activity = activity;
		this.list = list;

		// Memory caching is turned off when AppConstant.IsLowMemory is set; disc caching is always
		// on, and empty_photo shows while a load is pending.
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
		return list.size();
	}

	@Override
	public ActivitiesItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// 缓存
	static class ViewHolder {
		private ImageView ivContent;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		// convertview表示重用的缓存视图，也就是不需要在创建一个控件，利用缓存可以提高速度和效率
		ViewHolder holder = new ViewHolder();
		ActivitiesItem item = list.get(position);

		if (convertview == null) {
			convertview = inflater.inflate(R.layout.listview_item_activitieslist,
					null);
			holder.ivContent = (ImageView) convertview.findViewById(R.id.ivContent);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		// litpic is appended to the host with no separator added, so it must start with a slash,
		// e.g. /a.jpg.
		imageLoader.displayImage("http://www.shopticket.example" + item.getLitpic(), holder.ivContent, options);

		// The view is retagged on every bind, so a recycled image carries the current row's id.
		holder.ivContent.setTag(item.getId());

		return convertview;
	
	}
}
