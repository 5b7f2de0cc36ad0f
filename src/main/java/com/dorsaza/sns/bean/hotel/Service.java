/*
 * Holds a named group of Facility items and makes it Parcelable. The group's name is written
 * first, then its list, and the nested list is handled by Facility's own Parcelable code.
 */
package com.dorsaza.sns.bean.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A group of hotel facilities (fac_serv of hotelDetail.php), parcelled with its HotelDetail.
 */
public class Service implements Parcelable {

    private String name;
    private List<Facility> list;

    public String getName() {
        return name;
    }

    public List<Facility> getList() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // Writes each Facility through its writeToParcel. A null list is written as a marker, so
        // it comes back as null and not as an empty list.
        dest.writeTypedList(this.list);
    }

    public Service() {
    }

    protected Service(Parcel in) {
        this.name = in.readString();
        // Reads the list back with Facility.CREATOR in the same position it was written, after the
        // name.
        this.list = in.createTypedArrayList(Facility.CREATOR);
    }

    public static final Creator<Service> CREATOR = new Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel source) {
            return new Service(source);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };
}
