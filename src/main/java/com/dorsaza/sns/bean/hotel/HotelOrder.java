/*
 * A hotel booking order that holds room, stay dates, price, hotel and guest contact strings, a
 * progress string and a list of OrderProgress entries. It also carries order fields inherited from
 * BaseOrder: order_id, order_no, status, status_txt, payment_status, payment_fee and pay_amount.
 * For parceling, writeToParcel writes this class's own strings first, then the progress list, then
 * the inherited fields, and the Parcel constructor reads them back in that exact order. Because
 * the BaseOrder fields are written here one by one, any new BaseOrder field that must cross a
 * parcel has to be added to both methods.
 */
package com.dorsaza.sns.bean.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorsaza.sns.bean.BaseOrder;
import com.dorsaza.sns.bean.OrderProgress;

import java.util.ArrayList;
import java.util.List;


public class HotelOrder extends BaseOrder implements Parcelable {



    private String room_id;
    private String room_count;
    private String nights;
    private String start_date;
    private String end_date;
    private String payment_price;
    private String hotel_name;
    private String hotel_img;
    private String room_name;
    private String tips;
    private String litpic;
    private String aid;
    private String user_id0;
    private String real_name;
    private String mobile;
    private String progress_str;
    private String add_date;
    private String hotel_tel;

    /**
     * This is the only non-string field. It goes through writeList and readList rather than a
     * typed list, so each element is stored as a tagged value and resolved on read with
     * OrderProgress's class loader.
     */
    private List<OrderProgress> progress_list;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getRoom_count() {
        return room_count;
    }

    public void setRoom_count(String room_count) {
        this.room_count = room_count;
    }

    public String getNights() {
        return nights;
    }

    public void setNights(String nights) {
        this.nights = nights;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getPayment_price() {
        return payment_price;
    }

    public void setPayment_price(String payment_price) {
        this.payment_price = payment_price;
    }

    public String getHotel_name() {
        return hotel_name;
    }

    public void setHotel_name(String hotel_name) {
        this.hotel_name = hotel_name;
    }

    public String getHotel_img() {
        return hotel_img;
    }

    public void setHotel_img(String hotel_img) {
        this.hotel_img = hotel_img;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getUser_id0() {
        return user_id0;
    }

    public void setUser_id0(String user_id0) {
        this.user_id0 = user_id0;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProgress_str() {
        return progress_str;
    }

    public void setProgress_str(String progress_str) {
        this.progress_str = progress_str;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getHotel_tel() {
        return hotel_tel;
    }

    public void setHotel_tel(String hotel_tel) {
        this.hotel_tel = hotel_tel;
    }

    public List<OrderProgress> getProgress_list() {
        return progress_list;
    }

    public void setProgress_list(List<OrderProgress> progress_list) {
        this.progress_list = progress_list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence of writes below is the parcel format. The constructor reads each value in
        // the same position, so a change here needs the same change there.
        dest.writeString(this.room_id);
        dest.writeString(this.room_count);
        dest.writeString(this.nights);
        dest.writeString(this.start_date);
        dest.writeString(this.end_date);
        dest.writeString(this.payment_price);
        dest.writeString(this.hotel_name);
        dest.writeString(this.hotel_img);
        dest.writeString(this.room_name);
        dest.writeString(this.tips);
        dest.writeString(this.litpic);
        dest.writeString(this.aid);
        dest.writeString(this.user_id0);
        dest.writeString(this.real_name);
        dest.writeString(this.mobile);
        dest.writeString(this.progress_str);
        dest.writeString(this.add_date);
        dest.writeString(this.hotel_tel);
        // writeList records the type of each element along with its data. That is why the reader
        // must supply a class loader that can find OrderProgress.
        dest.writeList(this.progress_list);
        // These fields are declared in BaseOrder and accessed directly. They go last in both
        // writeToParcel and the constructor.
        dest.writeString(this.order_id);
        dest.writeString(this.order_no);
        dest.writeString(this.status);
        dest.writeString(this.status_txt);
        dest.writeString(this.payment_status);
        dest.writeString(this.payment_fee);
        dest.writeString(this.pay_amount);
    }

    /**
     * Empty order; every field stays null until a setter runs.
     */
    public HotelOrder() {
    }

    /**
     * Used only through CREATOR. It mirrors writeToParcel read for read.
     */
    protected HotelOrder(Parcel in) {
        this.room_id = in.readString();
        this.room_count = in.readString();
        this.nights = in.readString();
        this.start_date = in.readString();
        this.end_date = in.readString();
        this.payment_price = in.readString();
        this.hotel_name = in.readString();
        this.hotel_img = in.readString();
        this.room_name = in.readString();
        this.tips = in.readString();
        this.litpic = in.readString();
        this.aid = in.readString();
        this.user_id0 = in.readString();
        this.real_name = in.readString();
        this.mobile = in.readString();
        this.progress_str = in.readString();
        this.add_date = in.readString();
        this.hotel_tel = in.readString();
        // readList appends into a list it is given rather than returning one, so the list is
        // created first. The rebuilt order therefore always has a non-null progress_list.
        this.progress_list = new ArrayList<>();
        // The class loader lets each tagged element be rebuilt as an OrderProgress.
        in.readList(this.progress_list, OrderProgress.class.getClassLoader());
        // The remaining reads restore the BaseOrder fields in the order they were written.
        this.order_id = in.readString();
        this.order_no = in.readString();
        this.status = in.readString();
        this.status_txt = in.readString();
        this.payment_status = in.readString();
        this.payment_fee = in.readString();
        this.pay_amount = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild orders from a parcel.
     */
    public static final Creator<HotelOrder> CREATOR = new Creator<HotelOrder>() {
        @Override
        public HotelOrder createFromParcel(Parcel source) {
            return new HotelOrder(source);
        }

        @Override
        public HotelOrder[] newArray(int size) {
            return new HotelOrder[size];
        }
    };
}
