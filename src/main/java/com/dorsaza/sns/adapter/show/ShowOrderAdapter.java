/*
 * Binds a list of show orders to rows built from the order-item layout, one ShowOrder per
 * position. The constructor loads the show icon once and sizes it, and every getView call attaches
 * that same drawable to the type label rather than loading it per row. getView reuses a recycled
 * row when the list supplies one, looks up its seven child views, then fills them from the order
 * at that position: the getLitpic image through ImgLoader, category name, title, status text,
 * venue, formatted total and show time. Every row reuses the one date formatter held in a field.
 */
package com.dorsaza.sns.adapter.show;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.adapter.AbsAdapter;
import com.dorsaza.sns.bean.show.ShowOrder;
import com.dorsaza.sns.others.ImgLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Description: 演出订单
 */
public class ShowOrderAdapter extends AbsAdapter<ShowOrder> {
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Drawable icon;

    public ShowOrderAdapter(Context context, List<ShowOrder> datas) {
        super(context, datas);
        icon = context.getResources().getDrawable(R.drawable.ic_mine_yc2);
        // setCompoundDrawables draws a drawable within its own bounds, so the bounds are set here
        // to the icon's minimum size; without this the icon would have an empty area on the label.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a fresh row is inflated; a recycled convertView already has the layout and is
            // just refilled, so every field below must be set each time to overwrite the previous
            // order's values.
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_orders, null);
        }

        ImageView ivImg = findView(convertView, R.id.iv_img);
        TextView tvStatus = findView(convertView, R.id.tv_status);
        TextView tvName = findView(convertView, R.id.tv_name);
        TextView tvDate = findView(convertView, R.id.tv_date);
        TextView tvDesc = findView(convertView, R.id.tv_desc);
        TextView tvAmount = findView(convertView, R.id.tv_amount);
        TextView tvType = findView(convertView, R.id.tv_order_type);

        ShowOrder order = datas.get(position);
        ImgLoader.showImg(order.getLitpic(), ivImg);

        tvType.setText(order.getCategory_name());
        tvType.setCompoundDrawables(icon, null, null, null);
        tvType.setCompoundDrawablePadding(10);
        tvName.setText(order.getTitle());
        tvStatus.setText(order.getStatus_txt());
        tvDesc.setText(order.getVenue());
        // For example, a total_amount of 120 gives 总价：120元; %s uses the value's string form, so a
        // null amount shows as null.
        tvAmount.setText(String.format("总价：%s元", order.getTotal_amount()));
        // show_time is read as epoch milliseconds. For example, 1372651169 would be taken as
        // milliseconds and land in mid-January 1970. If the value is null or not a number, the
        // date is left blank.
        try {
            tvDate.setText(sdf.format(new Date(Long.parseLong(order.getShow_time()))));
        } catch (Exception e) {
            e.printStackTrace();
            tvDate.setText("");
        }

        return convertView;
    }
}
