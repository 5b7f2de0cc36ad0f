/*
 * Shows hotel facilities in a grid, each cell holding an image that ImgLoader loads from the
 * facility's litpic and the facility's name. Cells reuse convertView, look up their views through
 * AbsAdapter's findView on every call, and read items from the datas list given to the
 * constructor.
 */
package com.dorsaza.sns.adapter.hotel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.adapter.AbsAdapter;
import com.dorsaza.sns.bean.hotel.Facility;
import com.dorsaza.sns.others.ImgLoader;

import java.util.List;

public class FacilityAdapter extends AbsAdapter<Facility> {

    public FacilityAdapter(Context context, List<Facility> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_facility, null);
        }

        ImageView ivImg = findView(convertView, R.id.iv_img);
        TextView tvTitle = findView(convertView, R.id.tv_title);

        Facility item = datas.get(position);
        ImgLoader.showImg(item.getLitpic(), ivImg);
        tvTitle.setText(item.getName());

        return convertView;
    }
}
