/*
 * Lists hotel orders. Each row shows a fixed type label with a hotel icon, the order picture, the
 * room name, the status text, the total amount, the stay dates and a summary of nights, rooms and
 * room name. The icon drawable is loaded and sized once in the constructor, and that single
 * instance is shared by every row.
 */
package com.dorsaza.sns.adapter.hotel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.adapter.AbsAdapter;
import com.dorsaza.sns.bean.hotel.HotelOrder;
import com.dorsaza.sns.others.ImgLoader;

import java.util.List;

public class HotelOrderAdapter extends AbsAdapter<HotelOrder> {
    private Drawable icon;

    public HotelOrderAdapter(Context context, List<HotelOrder> datas) {
        super(context, datas);

        // setCompoundDrawables draws a drawable at the bounds it already has. The bounds are
        // therefore set once here, to the drawable's minimum size, before any row uses the icon.
        icon = context.getResources().getDrawable(R.drawable.ic_mine_jd2);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_hotel_orders, null);
        }

        ImageView ivImg = findView(convertView, R.id.iv_img);
        TextView tvStatus = findView(convertView, R.id.tv_status);
        TextView tvName = findView(convertView, R.id.tv_name);
        TextView tvDate = findView(convertView, R.id.tv_date);
        TextView tvDesc = findView(convertView, R.id.tv_desc);
        TextView tvAmount = findView(convertView,R.id.tv_amount);
        TextView tvType = findView(convertView,R.id.tv_order_type);

        HotelOrder item = datas.get(position);

        tvType.setText("酒店");
        tvType.setCompoundDrawables(icon, null, null, null);
        // setCompoundDrawablePadding takes pixels, so the gap is 10 px whatever the screen
        // density.
        tvType.setCompoundDrawablePadding(10);

        ImgLoader.showImg(item.getLitpic(), ivImg);
        tvName.setText(item.getRoom_name());
        tvStatus.setText(item.getStatus_txt());
        tvAmount.setText(String.format("总价：%s元", item.getPay_amount()));
        // The start and end dates are joined with "至", each printed as the item returns it.
        tvDate.setText(String.format("%s至%s", item.getStart_date(), item.getEnd_date()));
        // The parts are concatenated with no separator. For example, 2 nights, 1 room and room
        // name "Deluxe" give "2晚1间Deluxe".
        StringBuilder desc = new StringBuilder();
        desc.append(item.getNights()).append("晚");
        desc.append(item.getRoom_count()).append("间");
        desc.append(item.getRoom_name());
        tvDesc.setText(desc.toString());

        return convertView;
    }
}
