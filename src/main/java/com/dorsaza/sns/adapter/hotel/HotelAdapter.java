/*
 * Binds one hotel per list row, showing its picture, title, distance, lowest price, review count
 * and a score whose fractional part is drawn smaller. Items come from AbsAdapter's datas,
 * convertView is reused, and child views are fetched with findView on every call.
 */
package com.dorsaza.sns.adapter.hotel;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.adapter.AbsAdapter;
import com.dorsaza.sns.bean.hotel.Hotel;
import com.dorsaza.sns.others.ImgLoader;

import java.util.List;

// 酒店listview item adapter
public class HotelAdapter extends AbsAdapter<Hotel>{

    public HotelAdapter(Context context, List<Hotel> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_hotel,null);
         }

         ImageView ivPic = findView(convertView, R.id.iv_pic);
         TextView tvTitle = findView(convertView, R.id.tv_title);
         TextView tvScore = findView(convertView, R.id.tv_score);
         TextView tvDistance = findView(convertView, R.id.tv_distance);
         TextView tvPrice = findView(convertView, R.id.tv_price);
         TextView tvType = findView(convertView, R.id.tv_type);

        Hotel item = datas.get(position);
        ImgLoader.showImg(item.getLitpic(), ivPic);
        tvTitle.setText(item.getTitle());
        // The distance is shown exactly as the item returns it, after a fixed prefix.
        tvDistance.setText(String.format("距离%s", item.getDistance()));
        // Double.valueOf turns the minimum price into a Double, so %s prints it with a decimal
        // part. For example, 199 shows as "￥199.0".
        tvPrice.setText(String.format("￥%s", Double.valueOf(item.getMin_price())));
        tvType.setText(String.format("%s条评论", item.getFb_count()));

        String score = item.getScore();
        // An empty or null score clears the text.
        if(!TextUtils.isEmpty(score)){
            // index > 0 requires a dot that follows at least one character. "4.5" gets a 0.6 size
            // span over ".5", while "45" and ".5" are set as plain text.
            int index = score.indexOf(".");
            if(index > 0){
                SpannableString string = new SpannableString(score);
                string.setSpan(new RelativeSizeSpan(0.6f), index, score.length() ,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvScore.setText(string);
            }else{
                tvScore.setText(score);
            }
        } else {
            tvScore.setText("");
        }

        return convertView;
    }


}
