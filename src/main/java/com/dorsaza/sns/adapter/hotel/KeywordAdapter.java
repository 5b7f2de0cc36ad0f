/*
 * Shows keyword groups, each row holding a title and a grid of that group's keywords backed by a
 * KeywordItemAdapter. Clicking the cell at position 7 of a collapsed grid marks it expanded and
 * appends the group's remaining keywords. Any other click reports the clicked keyword string
 * through the listener. Rows with a null or empty keyword list hide the grid.
 */
package com.dorsaza.sns.adapter.hotel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.adapter.AbsAdapter;
import com.dorsaza.sns.bean.hotel.Keyword;
import com.dorsaza.sns.callback.OnViewClickListener;

import java.util.List;

public class KeywordAdapter extends AbsAdapter<Keyword>{

    private OnViewClickListener<String> onKeywordClickListener;

    public KeywordAdapter(Context context, List<Keyword> datas) {
        super(context, datas);
    }

    public void setOnKeywordClickListener(OnViewClickListener<String> onKeywordClickListener){
        this.onKeywordClickListener = onKeywordClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_keywords,null);
         }

        TextView tvTitle = findView(convertView, R.id.tv_title);
        GridView gvKeyword = findView(convertView, R.id.gv_keywords);

        Keyword item = datas.get(position);
        final List<String> lists = item.getList();
        final List<String> remains = item.getRemainKeywords();
        tvTitle.setText(item.getTitle());
        if(lists != null && !lists.isEmpty()){
            gvKeyword.setVisibility(View.VISIBLE);
            // A new KeywordItemAdapter is created on every bind and starts collapsed, so expansion
            // lasts only until the row is bound again.
            final KeywordItemAdapter adapter = new KeywordItemAdapter(context, lists);
            gvKeyword.setAdapter(adapter);
            gvKeyword.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 7 is the cell KeywordItemAdapter draws as a "more" image while
                    // collapsed. When remains is null, the click falls through and reports
                    // lists.get(7) instead.
                    if(!adapter.isExpand() && i == 7 && remains != null){
                        adapter.setExpand(true);
                        adapter.addDatas(remains);
                    }else{
                        if(onKeywordClickListener != null){
                            onKeywordClickListener.onViewClick(view, lists.get(i), i);
                        }
                    }
                 }
            });
        }else{
            gvKeyword.setVisibility(View.GONE);
        }
        return convertView;
    }
}
