/*
 * Adapts a list of CinemaBean to two-line rows showing each cinema's title and address, recycling
 * rows through a ViewHolder stored in the view tag.
 */
package com.dorsaza.sns.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.bean.CinemaBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

public class CinemaListAdapter extends BaseAdapter {
    private final Activity activity;
    private LinkedList<CinemaBean> list = null;
    private LayoutInflater inflater = null;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public CinemaListAdapter(Activity activity, LinkedList<CinemaBean> list) {
        this.activity = activity;
        this.list = list;

        // 得到一个LayoutInfalter对象用来导入布局。
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CinemaBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the bean's hashCode, so two rows get the same id when their beans hash
        // equally, and it is identity-based unless CinemaBean overrides hashCode.
        return list.get(position).hashCode();
    }

    // 缓存
    static class ViewHolder {
        private TextView tvTitle;
        private TextView tvAddr;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        // convertview表示重用的缓存视图，也就是不需要在创建一个控件，利用缓存可以提高速度和效率
        ViewHolder holder = new ViewHolder();
        CinemaBean item = list.get(position);

        if (convertview == null) {
            // Inflating with a null parent means the root layout parameters in the item XML are
            // not applied.
            convertview = inflater.inflate(R.layout.listview_item_cinema, null);
            holder.tvTitle = (TextView) convertview.findViewById(R.id.tvCinimaTitle);
            holder.tvAddr = (TextView) convertview.findViewById(R.id.tvCinemaAddr);

            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        // Texts are set on every call, including for recycled views, so no row keeps a previous
        // cinema's text.
        holder.tvTitle.setText(item.title);
        holder.tvAddr.setText(item.address);
        return convertview;
    }
}
