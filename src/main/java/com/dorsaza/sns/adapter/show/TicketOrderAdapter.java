/*
 * Renders ticket orders into the same order-item rows as the show order adapter, from the same
 * ShowOrder data. It differs in the icon the constructor loads once and in a fixed 门票 type label
 * in place of each order's category name. getView reuses or inflates a row, looks up its child
 * views, and fills image, title, status, venue, total and show time from the order at that
 * position.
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
 * Description: 门票订单
 */
public class TicketOrderAdapter extends AbsAdapter<ShowOrder> {

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Drawable icon;

    public TicketOrderAdapter(Context context, List<ShowOrder> datas) {
        super(context, datas);
        icon = context.getResources().getDrawable(R.drawable.ic_mine_cp2);
        // The bounds are needed because setCompoundDrawables uses them to size the icon drawn
        // beside the type label.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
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

        // The label is the same for every row; the order's category_name is not read here.
        tvType.setText("门票");
        tvType.setCompoundDrawables(icon, null, null, null);
        tvType.setCompoundDrawablePadding(10);
        tvName.setText(order.getTitle());
        tvStatus.setText(order.getStatus_txt());
        tvDesc.setText(order.getVenue());
        tvAmount.setText(String.format("总价：%s元", order.getTotal_amount()));
        // show_time is parsed as epoch milliseconds and formatted as yyyy-MM-dd HH:mm; a null or
        // non-numeric value throws inside the try and only its stack trace is printed.
        try {
            tvDate.setText(sdf.format(new Date(Long.parseLong(order.getShow_time()))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
