package com.dorsaza.sns.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.bean.hotel.Facility;
import com.dorsaza.sns.others.ImgLoader;

import java.util.List;

/**
 * TableLayout that shows facilities two per row, each an inflated item with its image loaded
 * through ImgLoader and its name. A null or empty list hides the view without removing earlier
 * rows.
 */
public class FacilityView extends TableLayout {

    public FacilityView(Context context) {
        super(context);
    }

    public FacilityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View makeFacilityItem(Facility f) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.gridview_item_facility, null);
        ImageView img = (ImageView) view.findViewById(R.id.iv_img);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        ImgLoader.showImg(f.getLitpic(), img);
        tvTitle.setText(f.getName());
        return view;
    }

    public void setFacilities(List<Facility> list) {
        if (list == null || list.isEmpty()) {
            this.setVisibility(GONE);
            return;
        }
        // Earlier rows are removed so that repeated calls do not stack items.
        this.removeAllViews();
        this.setVisibility(VISIBLE);
        int itemWidth = (int) getResources().getDimension(R.dimen.size_120);
        int idx = 0;
        TableRow row = null;
        for (Facility f : list) {

            // An even idx starts a new row, and the row joins the table as soon as its first item
            // is in, so three facilities give one row of two and one row of one.
            if (idx % 2 == 0) {
                row = new TableRow(getContext());
            }
            View view = makeFacilityItem(f);
            // The width is fixed at itemWidth.
            row.addView(view, itemWidth, LayoutParams.WRAP_CONTENT);

            // 每行放入第一个设施后即把该行加入表格
            if (++idx % 2 != 0) {
                this.addView(row);
            }
        }
    }
}
