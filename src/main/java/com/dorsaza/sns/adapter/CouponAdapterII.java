/*
 * Adapts Coupon items to list rows showing symbol, value, batch name, category and validity text,
 * then styles each row as used, expired or available. A used coupon is checked before expiry, so
 * one flagged both used and expired shows the used stamp.
 */
package com.dorsaza.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.bean.Coupon;

import java.util.List;

public class CouponAdapterII extends AbsAdapter<Coupon> {

    public CouponAdapterII(Context context, List<Coupon> datas) {
	super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

	// No holder is kept; every bind looks up all child views again through findView.
	if (convertView == null) {
	    convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_coupon, null);
	}

	FrameLayout flCoupon = findView(convertView, R.id.fl_coupon);
	TextView tvSymbol = findView(convertView, R.id.tv_symbol);
	TextView tvValue = findView(convertView, R.id.tv_value);
	TextView tvName = findView(convertView, R.id.tv_name);
	TextView tvCategory = findView(convertView, R.id.tv_category);
	TextView tvRule = findView(convertView, R.id.tv_rule);
	TextView tvDate = findView(convertView, R.id.tv_date);
	TextView tvExpired = findView(convertView, R.id.tv_expired);
	ImageView ivExpired = findView(convertView, R.id.iv_expired);

	Coupon coupon = datas.get(position);

	tvSymbol.setText(coupon.getSymbol());
	tvValue.setText(coupon.getTotal_value());
	tvName.setText(coupon.getBatch_name());
	tvCategory.setText(coupon.getCategory_name());
	tvDate.setText(coupon.getValidity_str());

	int isUsed = coupon.getIs_used();
	int isExpired = coupon.getIs_expired();
	// Only the value 1 counts as used or expired; any other value falls through to the available
	// branch.
	if (isUsed == 1) {// 已经使用
	    tvRule.setVisibility(View.INVISIBLE);
	    tvExpired.setVisibility(View.INVISIBLE);
	    ivExpired.setVisibility(View.VISIBLE);
	    ivExpired.setImageResource(R.drawable.mine_yhq_ysy);
	    
	    flCoupon.setBackgroundResource(R.drawable.mine_bg_hui);
	} else if (isExpired == 1) {// 已经过期
	    tvRule.setVisibility(View.INVISIBLE);
	    tvExpired.setVisibility(View.INVISIBLE);
	    ivExpired.setVisibility(View.VISIBLE);
	    ivExpired.setImageResource(R.drawable.mine_yhq_ygq);
	    
	    flCoupon.setBackgroundResource(R.drawable.mine_bg_hui);
	} else {// 可用
	    // Each branch sets all three views and the background, so a recycled row never keeps the
	    // previous coupon's state; GONE here removes the stamp from layout rather than just hiding
	    // it.
	    tvRule.setVisibility(View.VISIBLE);
	    tvExpired.setVisibility(View.VISIBLE);
	    ivExpired.setVisibility(View.GONE);
	    
	    flCoupon.setBackgroundResource(R.drawable.mine_bg_pink);
	}

	return convertView;
    }
}
