/*
 * Shows one hotel room over the whole screen in a popup filled by showDetail, which keeps the room
 * and its list position for the click handler. Every click the window listens to closes it first.
 * Only the book bar then passes the kept room and position to the OnViewClickListener.
 */
package com.dorsaza.sns.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.bean.hotel.HotelDetail;
import com.dorsaza.sns.bean.hotel.Room;
import com.dorsaza.sns.callback.OnViewClickListener;
import com.dorsaza.sns.others.ImgLoader;

/**
 * A hotel room's details over the screen: picture, name, bed type, price and the hotel's
 * facilities. The book bar (ll_pay) closes the window and reports the room to the listener; the
 * close mark or a tap beside the panel only closes it.
 */
public class RoomPopupWindow extends PopupWindow implements View.OnClickListener {

	private final ImageView ivBanner;
	private final TextView tvName;
	private final TextView tvType;
	private final TextView tvPrice;
	private final FacilityView fvFacilitys;
	private OnViewClickListener<Room> onViewClickListener;
	private Room room;
	/**
	 * Kept from the last showDetail call and handed to the listener on booking.
	 */
	private int position;

	public RoomPopupWindow(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_hotel_room, null);
		ivBanner = (ImageView) view.findViewById(R.id.cb_banner);
		tvName = (TextView) view.findViewById(R.id.tv_name);
		tvType = (TextView) view.findViewById(R.id.tv_type);
		tvPrice = (TextView) view.findViewById(R.id.tv_price);
		fvFacilitys = (FacilityView) view.findViewById(R.id.fv_facilitys);
		// Marking the panel clickable stops taps inside it from reaching the root view's listener,
		// which would close the window.
		view.findViewById(R.id.popup_layout).setClickable(true);
		view.findViewById(R.id.iv_close).setOnClickListener(this);
		view.findViewById(R.id.ll_pay).setOnClickListener(this);
		// The root fills the screen around the panel, so a tap there reaches onClick and only
		// dismisses.
		view.setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// A half-transparent black backdrop dims the screen behind the panel.
		setBackgroundDrawable(new ColorDrawable(0x80000000));
		setAnimationStyle(R.style.popup_window_anim);
	}

	public void setOnViewClickListener(OnViewClickListener<Room> onViewClickListener) {
		this.onViewClickListener = onViewClickListener;
	}

	/** Shows the room at position of the hotel's room list. */
	public void showDetail(View anchor, HotelDetail detail, int position) {
		this.position = position;
		// The position must lie within the hotel's room list, or get throws
		// IndexOutOfBoundsException before anything is shown.
		room = detail.getRoom_list().get(position);
		// A room with no picture address gets the default room image instead of a load.
		if (TextUtils.isEmpty(room.getLitpic())) {
			ivBanner.setImageResource(R.drawable.ic_room_def);
		} else {
			ImgLoader.showImg(room.getLitpic(), ivBanner);
		}
		tvName.setText(room.getName());
		tvType.setText(room.getBed_type());
		tvPrice.setText(String.format("￥%s", room.getPrice()));
		fvFacilitys.setFacilities(detail.getFacilities());
		// With width and height set to match parent, the window covers the screen; the bottom
		// gravity anchors it there.
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Dismisses before the listener runs, so the listener sees the window already closed.
		dismiss();
		if (v.getId() == R.id.ll_pay && onViewClickListener != null) {
			onViewClickListener.onViewClick(v, room, position);
		}
	}
}
