/*
 * Shows each Discover item as an image stretched to full width, with its height set from the
 * picture's aspect ratio.
 */
package com.dorsaza.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorsaza.sns.R;
import com.dorsaza.sns.bean.discover.Discover;
import com.dorsaza.sns.constant.AppConstant;
import com.dorsaza.sns.others.ImgLoader;

import java.util.List;

public class DiscoveAdapter extends AbsAdapter<Discover> {

    public DiscoveAdapter(Context context, List<Discover> datas) {
	super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	if (convertView == null) {
	    convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_discover, null);
	}
	
	Discover discover = datas.get(position);
	
	double w = discover.getLitpic_width();
	double h = discover.getLitpic_height();
	// Example: a 750 by 500 picture on a 1080-wide screen gives scale 0.667 and height 720, and
	// the int cast below truncates. Width 0 makes the ratio infinite or NaN, which the cast turns
	// into Integer.MAX_VALUE or 0.
	double scale = h / w;
	double height = AppConstant.screenWidth * scale;
	
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height);
	
	ImageView ivImg = findView(convertView, R.id.iv_img);
	ivImg.setLayoutParams(params);
	
	
	ImgLoader.showImg(discover.getLitpic(), ivImg);

	return convertView;
    }
}
