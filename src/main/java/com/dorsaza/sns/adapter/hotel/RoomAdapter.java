/*
 * Lists hotel rooms. Each row shows a picture, or a default drawable when there is none, the room
 * name, a price with a smaller currency sign, and the bed type followed by a blue "预付" label
 * rendered from HTML. Tapping either the row body or its book button reports the room and its
 * position through the OnViewClickListener.
 */
package com.dorsaza.sns.adapter.hotel;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.adapter.AbsAdapter;
import com.dorsaza.sns.bean.hotel.Room;
import com.dorsaza.sns.callback.OnViewClickListener;
import com.dorsaza.sns.others.ImgLoader;

import java.util.List;

public class RoomAdapter extends AbsAdapter<Room> {

    /**
     * This HTML fragment is appended after the bed type, and Html.fromHtml turns its font color
     * into a colored span.
     */
    private String fontBlue = "<font color=\"#18B4ED\">预付</font>";
    private OnViewClickListener<Room> onViewClickListener;

    public RoomAdapter(Context context, List<Room> datas) {
        super(context, datas);
    }

    public void setOnViewClickListener(OnViewClickListener<Room> onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_room, null);
        }

        ImageView ivImg = findView(convertView, R.id.iv_img);
        TextView tvName = findView(convertView, R.id.tv_name);
        TextView tvType = findView(convertView, R.id.tv_type);
        TextView tvPrice = findView(convertView, R.id.tv_price);
        LinearLayout llRoom = findView(convertView, R.id.ll_room);
        Button btnBook = findView(convertView, R.id.btn_book);

        final Room item = datas.get(position);


        String pic = item.getLitpic();

        // An empty or null litpic falls back to ic_room_def, so a recycled row never keeps the
        // previous room's picture.
        if (TextUtils.isEmpty(pic)) {
            ivImg.setImageResource(R.drawable.ic_room_def);
        } else {
            ImgLoader.showImg(item.getLitpic(), ivImg);
        }
        tvName.setText(item.getName());

        String price = String.format("￥%s", item.getPrice());
        SpannableString priceSpan = new SpannableString(price);
        // The span covers only index 0, the "￥" sign, at 0.7 size. For "￥358", the digits "358"
        // stay at normal size.
        priceSpan.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvPrice.setText(priceSpan);

        StringBuilder type = new StringBuilder();
        // The bed type is parsed as HTML together with the label. For example, "大床" displays as
        // "大床预付" with the last two characters blue.
        type.append(item.getBed_type()).append(fontBlue);
        tvType.setText(Html.fromHtml(type.toString()));

        // The listener calls onViewClickListener without a null check, so setOnViewClickListener
        // must be called before any row is tapped. A new listener is built on each bind and
        // captures this row's item and position, replacing the one on a recycled view.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClickListener.onViewClick(v, item, position);
            }
        };

        llRoom.setOnClickListener(listener);
        btnBook.setOnClickListener(listener);

        return convertView;
    }
}
