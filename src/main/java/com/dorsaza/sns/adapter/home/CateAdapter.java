/*
 * Renders home-page category cells, each showing a HomeCate's title and an icon chosen from a
 * fixed set of drawables by matching the item's icon key. Rows reuse their views through a
 * ViewHolder kept in the view's tag, so inflation and view lookup happen only when there is no
 * view to recycle.
 */
package com.dorsaza.sns.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.bean.home.HomeCate;

/**
 * Items are added through the ArrayAdapter API. The 0 passed as the layout resource is never used,
 * because getView inflates its own layout.
 */
public class CateAdapter extends ArrayAdapter<HomeCate> {

    public CateAdapter(Context context) {
        super(context, 0);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        HomeCate data = getItem(position);
        ViewHolder viewHolder;

        // A recycled view already carries its ViewHolder in its tag. A new view is inflated and
        // tagged only once.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.gridview_item_index_category, null);

            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(data.getTitle());


        // Keys are compared exactly and case-sensitively. Calling equals on the literal keeps a
        // null icon key from throwing.
        if ("movie".equals(data.getIcon())) {
            viewHolder.icon.setImageResource(R.drawable.home_btn_movie);

        } else if ("show".equals(data.getIcon())) {
            viewHolder.icon.setImageResource(R.drawable.home_btn_show);

        } else if ("jiudian".equals(data.getIcon())) {
            viewHolder.icon.setImageResource(R.drawable.home_btn_jiudian);

        } else if ("menpiao".equals(data.getIcon())) {
            viewHolder.icon.setImageResource(R.drawable.home_btn_menpiao);

        } else if ("cup".equals(data.getIcon())) {
            viewHolder.icon.setImageResource(R.drawable.home_btn_cup);

        } else if ("lvyou".equals(data.getIcon())) {
            viewHolder.icon.setImageResource(R.drawable.home_btn_lvyou);

        } else if ("gamebal".equals(data.getIcon())) {
            // The "gamebal" key maps to the caipiao drawable, not to a drawable of the same name.
            viewHolder.icon.setImageResource(R.drawable.home_btn_caipiao);
        } else if ("qiandao".equals(data.getIcon())) {
            viewHolder.icon.setImageResource(R.drawable.home_btn_qiandao);
        } else {
            // An unknown or null key clears the image, so a recycled cell does not keep the
            // previous item's icon.
            viewHolder.icon.setImageDrawable(null);
        }


        //返回渲染后的布局
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
