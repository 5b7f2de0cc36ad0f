/*
 * Renders keyword strings as grid cells. While isExpand is false, the cell at position 7 shows a
 * "more" image in place of its keyword. The owning adapter sets isExpand, and once it is true
 * every cell shows its text.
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

import java.util.List;

public class KeywordItemAdapter extends AbsAdapter<String> {

    private boolean isExpand = false;
    private View.OnClickListener onClickListener;

    public KeywordItemAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public boolean isExpand() {
        return isExpand;
    }


    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_keyword, null);
        }
        ImageView ivMore = findView(convertView, R.id.iv_more);
        TextView tvKeyword = findView(convertView, R.id.tv_keyword);
        // The text is set even for the "more" cell, which only hides it, so the keyword shows as
        // soon as the grid expands.
        String item = datas.get(position);
        tvKeyword.setText(item);
        // Both branches set both views' visibility, so a recycled cell never keeps the other
        // state. With 10 keywords and the grid collapsed, cells 0–6 and 8–9 show text and cell 7
        // shows ivMore.
        if (!isExpand && position == 7) {
            ivMore.setVisibility(View.VISIBLE);
            tvKeyword.setVisibility(View.GONE);

        } else {
            ivMore.setVisibility(View.GONE);
            tvKeyword.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
