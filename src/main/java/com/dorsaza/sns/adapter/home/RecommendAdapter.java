/*
 * Renders recommended items in a grid. Each Recommend shows a cover image that ImgLoader loads
 * from its litpic, plus a title, a price and a price suffix. Views are recycled through a
 * ViewHolder kept in the view's tag.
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
import com.dorsaza.sns.bean.home.Recommend;
import com.dorsaza.sns.others.ImgLoader;

public class RecommendAdapter extends ArrayAdapter<Recommend> {

    public RecommendAdapter(Context context) {
        super(context, 0);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        Recommend data = getItem(position);
        ViewHolder viewHolder; 

        if (convertView == null) { 
            viewHolder = new ViewHolder(); 

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.gridview_item_index_recommend, null);

            viewHolder.coverPic = (ImageView) convertView.findViewById(R.id.coverPic);
            viewHolder.name =  (TextView) convertView.findViewById(R.id.name);
            viewHolder.price =  (TextView) convertView.findViewById(R.id.price);
            viewHolder.priceText =  (TextView) convertView.findViewById(R.id.price_text);             

            convertView.setTag(viewHolder); 
        } else { 
            viewHolder = (ViewHolder)convertView.getTag(); 
        } 

        // Any exception thrown while binding, for instance from a null item, is caught and
        // dropped. The cell is then returned with whatever the failed steps did not overwrite,
        // which for a recycled view is the earlier item's content.
        try{

            ImgLoader.showImg(data.getLitpic(), viewHolder.coverPic);

            viewHolder.name.setText(data.getTitle());
            viewHolder.price.setText(data.getPrice());
            viewHolder.priceText.setText(data.getPrice_suffix());

        }catch(Exception e){

        }
        
        //返回渲染后的布局
        return convertView;  
    }

    class ViewHolder { 
        ImageView coverPic;
        TextView name;
        TextView price;
        TextView priceText;
    } 
}
