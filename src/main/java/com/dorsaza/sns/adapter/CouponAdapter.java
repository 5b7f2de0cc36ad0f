/*
 * Renders CouponBean items in a RecyclerView, one card per coupon whose amount, labels and
 * validity line depend on the coupon's type id, its expiry and its selected flag. A status header
 * appears on the first row and on the first expired row that follows an unexpired one, so the list
 * is meant to hold unexpired coupons before expired ones. The click listener is handed to each
 * view holder when it is created, and the holder reports the clicked position back through
 * OnRecyclerViewItemClickListener.
 */
package com.dorsaza.sns.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.bean.CouponBean;
import com.dorsaza.sns.utils.DateFormatUtil;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class CouponAdapter extends  RecyclerView.Adapter<CouponAdapter.CouponViewHolder>{

    private List<CouponBean> list;
    OnRecyclerViewItemClickListener listener;
    private boolean isCheckable;
    /**
     * The context is held weakly, but every bind calls contextRef.get() without a null check. The context
     * must outlive the binding.
     */
    WeakReference<Context> contextRef ;
    LayoutInflater inflater;

    public CouponAdapter(Context context , List<CouponBean> list) {
        contextRef = new WeakReference<Context>(context);
        this.list = list;
        inflater  = LayoutInflater.from(contextRef.get());
    }

    public void setIsCheckable(boolean isCheckable){
        this.isCheckable = isCheckable;
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent drops the root layout parameters of couponslist_item.
        View view = inflater.inflate(R.layout.couponslist_item,null);
        return new CouponViewHolder(view, listener);
    }

    /**
     * Holders keep the listener they were given in onCreateViewHolder, so this must be called
     * before the list is first laid out; holders made earlier keep the old listener or none.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder,final int position) {
        CouponBean couponBean= list.get(position);
        // Example: expiry flags false, false, true, true show the header at positions 0 and 2
        // only.
        if (position == 0) {
            holder.statusLayout.setVisibility(View.VISIBLE);
        } else {
            CouponBean lastCouponBean = list.get(position - 1);
            if (!lastCouponBean.isExpired() && couponBean.isExpired()) {
                holder.statusLayout.setVisibility(View.VISIBLE);
            } else {
                holder.statusLayout.setVisibility(View.GONE);
            }

        }
        // The size is reset on every bind because the all-trade case below shrinks it, and a
        // recycled holder would otherwise keep the smaller size.
        holder.moneyTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, contextRef.get().getResources().getDimension(R.dimen.font_59));
        holder.statusTxt.setText(couponBean.isExpired() ? contextRef.get().getString(R.string.expired) :contextRef.get().getString(R.string.available_coupons));
        // Only type ids 1, 2, 5 and 8 are handled; any other id leaves the symbol, amount and
        // description views as a recycled holder last showed them.
        if ("1".equals(couponBean.getType_id())) {
            // 现金卷
            holder.rmbTxt.setVisibility(View.VISIBLE);
            holder.moneyTxt.setText(couponBean.getRemain_value());
            holder.descUpTxt.setVisibility(View.INVISIBLE);
            holder.descDownTxt.setText(contextRef.get().getString(R.string.cash_coupon_with_yuan));
        } else if ("2".equals(couponBean.getType_id())) {
            // 交易卷
            holder.rmbTxt.setVisibility(View.INVISIBLE);
            holder.descUpTxt.setVisibility(View.VISIBLE);
            holder.descUpTxt.setText(String.format(contextRef.get().getString(R.string.can_trade), couponBean.getRemain_value()));
            // face_value must be a whole number or parseInt throws; 0 shows the all-trade label in
            // the smaller font instead of an amount.
            if (Integer.parseInt(couponBean.getFace_value()) == 0) {
                holder.moneyTxt.setText(contextRef.get().getString(R.string.all_trade));
                holder.moneyTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, contextRef.get().getResources().getDimension(R.dimen.font_42));
                holder.descDownTxt.setText(contextRef.get().getString(R.string.trade_coupon));
            } else {
                holder.moneyTxt.setText(couponBean.getFace_value());
                holder.descDownTxt.setText(contextRef.get().getString(R.string.trade_coupon_with_yuan));
            }
        } else if ("5".equals(couponBean.getType_id())) {
            // 打折卷
            holder.rmbTxt.setVisibility(View.INVISIBLE);
            holder.moneyTxt.setText(couponBean.getTotal_value());
            holder.descUpTxt.setVisibility(View.VISIBLE);
            // The usable count here is always the literal 1, unlike the types that use
            // remain_value.
            holder.descUpTxt.setText(String.format(contextRef.get().getString(R.string.can_use), "1"));
            holder.descDownTxt.setText(contextRef.get().getString(R.string.sale_coupon_with_sale));
        } else if ("8".equals(couponBean.getType_id())) {
            // 满减卷
            holder.rmbTxt.setVisibility(View.VISIBLE);
            holder.moneyTxt.setText(couponBean.getQuota_price());
            holder.descUpTxt.setVisibility(View.VISIBLE);
            holder.descUpTxt.setText(String.format(contextRef.get().getString(R.string.can_use), couponBean.getRemain_value()));
            holder.descDownTxt.setText(contextRef.get().getString(R.string.quoto_coupon_with_yuan));
        }

        // Expired wins over selected, so an expired coupon gets the third background even when
        // selected.
        if (couponBean.isExpired()) {
            holder.bgLayout.setBackgroundResource(R.drawable.couponlist_background3);
        } else {
            if (couponBean.isSelected()) {
                holder.bgLayout.setBackgroundResource(R.drawable.couponlist_background1);
            } else {
                holder.bgLayout.setBackgroundResource(R.drawable.couponlist_background2);
            }
        }
        // Start and end times are parsed as seconds and multiplied by 1000 to get milliseconds,
        // e.g. 1500000000 becomes 1500000000000; the text reads start date, the to string, end
        // date, then end time, and a non-numeric time throws.
        holder.availableTxt.setText(
                DateFormatUtil.format(new Date(Long.parseLong(couponBean.getStart_time()) * 1000)) +
                        contextRef.get().getString(R.string.to) +
                        DateFormatUtil.format(new Date(Long.parseLong(couponBean.getEnd_time()) * 1000)) + " "+ DateFormatUtil.formatTime(new Date(Long.parseLong(couponBean.getEnd_time()) * 1000))
        );
        holder.moneyTxt.setGravity(Gravity.BOTTOM);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnRecyclerViewItemClickListener{
        void onItemClick(View view,int position);
    }

    public class CouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView rmbTxt;
        TextView moneyTxt;
        TextView descUpTxt;
        TextView descDownTxt;
        TextView availableTxt;
        View statusLayout;
        TextView statusTxt;
        View bgLayout;
        OnRecyclerViewItemClickListener listener;

        public CouponViewHolder(View itemView, OnRecyclerViewItemClickListener listener) {
            super(itemView);

            rmbTxt= (TextView) itemView.findViewById(R.id.rmb_sympol);
            moneyTxt=(TextView)itemView.findViewById(R.id.money_txt);
            descUpTxt=(TextView)itemView.findViewById(R.id.desc_up_txt);
            descDownTxt=(TextView)itemView.findViewById(R.id.desc_down_txt);
            availableTxt=(TextView)itemView.findViewById(R.id.available_date_txt);
            statusLayout= itemView.findViewById(R.id.status_layout);
            statusTxt = (TextView)itemView.findViewById(R.id.status_txt);
            bgLayout = itemView.findViewById(R.id.bg_layout);

            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A click reports the holder's position and does nothing when no listener was set.
            if(listener!=null)
            this.listener.onItemClick(v,this.getPosition());
        }
    }
}
