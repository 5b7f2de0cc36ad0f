/*
 * Holds one room type and makes it Parcelable by writing its five strings in a fixed order. The
 * Parcel constructor reads them back in that same order.
 */
package com.dorsaza.sns.bean.hotel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A room type of a hotel (room_list of hotelDetail.php), handed to the booking screen as a
 * Parcelable; room_id names it in the order.
 */
public class Room implements Parcelable {

    private String room_id;
    private String name;
    private String litpic;
    private String price;
    private String bed_type;

    public String getRoom_id() {
        return room_id;
    }

    public String getName() {
        return name;
    }

    public String getLitpic() {
        return litpic;
    }

    public String getPrice() {
        return price;
    }

    public String getBed_type() {
        return bed_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order (room_id, name, litpic, price, bed_type) must match the constructor below
        // exactly. If the two drift apart, the strings land in the wrong fields without any error,
        // for example a price showing up as the bed type.
        dest.writeString(this.room_id);
        dest.writeString(this.name);
        dest.writeString(this.litpic);
        dest.writeString(this.price);
        dest.writeString(this.bed_type);
    }

    public Room() {
    }

    /**
     * Reads the strings in the same order writeToParcel wrote them.
     */
    protected Room(Parcel in) {
        this.room_id = in.readString();
        this.name = in.readString();
        this.litpic = in.readString();
        this.price = in.readString();
        this.bed_type = in.readString();
    }

    /**
     * Android uses this to rebuild Rooms from a Parcel, including arrays through newArray.
     */
    public static final Creator<Room> CREATOR = new Creator<Room>() {
        @Override
        public Room createFromParcel(Parcel source) {
            return new Room(source);
        }

        @Override
        public Room[] newArray(int size) {
            return new Room[size];
        }
    };
}
