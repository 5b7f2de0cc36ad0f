package com.dorsaza.sns.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coupon of the user (ma 1091, 18002). The coupons chosen for an order go back and forth as a
 * Parcelable list; two coupons are equal when their serial numbers are.
 */
public class CouponBean implements Parcelable {

	private String serial_number;
	private String type_id; // 1 cash, 2 trade, 5 discount, 8 spend X get Y off
	private String remain_value;
	private String face_value; // integer; "0": any number of trades
	private String total_value;
	private String quota_price;
	private String start_time; // unix seconds
	private String end_time; // unix seconds
	private String info_id; // the coupon's use on the order, needed to cancel it
	private int is_expired; // 1: expired
	private boolean isSelected; // chosen for the order (client side)

	public String getSerial_number() {
		return serial_number;
	}

	public String getType_id() {
		return type_id;
	}

	public String getRemain_value() {
		return remain_value;
	}

	public String getFace_value() {
		return face_value;
	}

	public String getTotal_value() {
		return total_value;
	}

	public String getQuota_price() {
		return quota_price;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getInfo_id() {
		return info_id;
	}

	public void setInfo_id(String info_id) {
		this.info_id = info_id;
	}

	public boolean isExpired() {
		return is_expired == 1;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof CouponBean)) {
			return false;
		}
		String sn = ((CouponBean) o).serial_number;
		return serial_number == null ? sn == null : serial_number.equals(sn);
	}

	@Override
	public int hashCode() {
		return serial_number == null ? 0 : serial_number.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(serial_number);
		dest.writeString(type_id);
		dest.writeString(remain_value);
		dest.writeString(face_value);
		dest.writeString(total_value);
		dest.writeString(quota_price);
		dest.writeString(start_time);
		dest.writeString(end_time);
		dest.writeString(info_id);
		dest.writeInt(is_expired);
		dest.writeInt(isSelected ? 1 : 0);
	}

	public CouponBean() {
	}

	protected CouponBean(Parcel in) {
		serial_number = in.readString();
		type_id = in.readString();
		remain_value = in.readString();
		face_value = in.readString();
		total_value = in.readString();
		quota_price = in.readString();
		start_time = in.readString();
		end_time = in.readString();
		info_id = in.readString();
		is_expired = in.readInt();
		isSelected = in.readInt() == 1;
	}

	public static final Creator<CouponBean> CREATOR = new Creator<CouponBean>() {
		@Override
		public CouponBean createFromParcel(Parcel source) {
			return new CouponBean(source);
		}

		@Override
		public CouponBean[] newArray(int size) {
			return new CouponBean[size];
		}
	};
}
