/*
 * Holds one hotel's details as a mutable bean: text fields, a list of image strings, service and
 * room lists, and latitude and longitude kept as strings. The class also lets an instance travel
 * through an Android Parcel. writeToParcel and the Parcel constructor must mirror each other value
 * for value, because the CREATOR rebuilds an object by reading back exactly the sequence that was
 * written. The list fields hold whatever List the setters receive, and the getters hand that same
 * list back.
 */
package com.dorsaza.sns.bean.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HotelDetail implements Parcelable {


    private String title;
    private String address;
    private String score;
    private String fb_count;
    private String imgs_count;
    private String room_count;
    private String tel;
    private String detail;
    private String buy_desc;
    private List<String> imgs_list;
    private List<Service> fac_serv;
    private List<Room> room_list;
    private String lng;
    private String lat;

    private List<Service> remainService;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setFb_count(String fb_count) {
        this.fb_count = fb_count;
    }

    public void setImgs_count(String imgs_count) {
        this.imgs_count = imgs_count;
    }

    public void setRoom_count(String room_count) {
        this.room_count = room_count;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setBuy_desc(String buy_desc) {
        this.buy_desc = buy_desc;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getScore() {
        return score;
    }

    public String getFb_count() {
        return fb_count;
    }

    public String getImgs_count() {
        return imgs_count;
    }

    public String getRoom_count() {
        return room_count;
    }

    public String getTel() {
        return tel;
    }

    public String getDetail() {
        return detail;
    }

    public String getBuy_desc() {
        return buy_desc;
    }

    public List<String> getImgs_list() {
        return imgs_list;
    }

    public void setImgs_list(List<String> imgs_list) {
        this.imgs_list = imgs_list;
    }

    public List<Service> getFac_serv() {
        return fac_serv;
    }

    public void setFac_serv(List<Service> fac_serv) {
        this.fac_serv = fac_serv;
    }

    public List<Room> getRoom_list() {
        return room_list;
    }

    public void setRoom_list(List<Room> room_list) {
        this.room_list = room_list;
    }

    public List<Service> getRemainService() {
        return remainService;
    }

    public void setRemainService(List<Service> remainService) {
        this.remainService = remainService;
    }

    private List<Facility> facilities;

    public List<Facility> getFacilities() {
        return facilities;
    }

    public void setFacilities(List<Facility> facilities) {
        this.facilities = facilities;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel format. The constructor reads the values back in
        // the same sequence, so adding, dropping or moving one write without the matching read
        // shifts every later field.
        dest.writeString(this.title);
        dest.writeString(this.address);
        dest.writeString(this.score);
        dest.writeString(this.fb_count);
        dest.writeString(this.imgs_count);
        dest.writeString(this.room_count);
        dest.writeString(this.tel);
        dest.writeString(this.detail);
        dest.writeString(this.buy_desc);
        // Pairs with createStringArrayList in the constructor, which builds a new ArrayList of the
        // strings.
        dest.writeStringList(this.imgs_list);
        // writeTypedList writes each element through its own writeToParcel. The reader must use
        // Service.CREATOR and then Room.CREATOR, in this same order.
        dest.writeTypedList(this.fac_serv);
        dest.writeTypedList(this.room_list);
        // lat is written before lng, the reverse of their declaration order. The constructor also
        // reads lat first, so the two stay matched.
        dest.writeString(this.lat);
        dest.writeString(this.lng);
    }

    /**
     * Empty instance; every field stays null until its setter runs.
     */
    public HotelDetail() {
    }

    /**
     * Used only through CREATOR. Each read must line up with the write in the same position in
     * writeToParcel.
     */
    protected HotelDetail(Parcel in) {
        this.title = in.readString();
        this.address = in.readString();
        this.score = in.readString();
        this.fb_count = in.readString();
        this.imgs_count = in.readString();
        this.room_count = in.readString();
        this.tel = in.readString();
        this.detail = in.readString();
        this.buy_desc = in.readString();
        this.imgs_list = in.createStringArrayList();
        this.fac_serv = in.createTypedArrayList(Service.CREATOR);
        this.room_list = in.createTypedArrayList(Room.CREATOR);
        this.lat = in.readString();
        this.lng = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild parcelled instances. newArray returns an
     * array whose slots are all null.
     */
    public static final Creator<HotelDetail> CREATOR = new Creator<HotelDetail>() {
        @Override
        public HotelDetail createFromParcel(Parcel source) {
            return new HotelDetail(source);
        }

        @Override
        public HotelDetail[] newArray(int size) {
            return new HotelDetail[size];
        }
    };
}
