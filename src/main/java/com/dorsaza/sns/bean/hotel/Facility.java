/*
 * Holds a facility's name and icon path and makes the pair Parcelable. Service parcels its
 * Facility list through writeTypedList and rebuilds it with this CREATOR.
 */
package com.dorsaza.sns.bean.hotel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A facility of a hotel service group: its name and icon.
 */
public class Facility implements Parcelable {

    private String name;
    private String litpic;

    public String getName() {
        return name;
    }

    public String getLitpic() {
        return litpic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor; swapping the two
        // would exchange name and litpic after unparcelling.
        dest.writeString(this.name);
        dest.writeString(this.litpic);
    }

    public Facility() {
    }

    protected Facility(Parcel in) {
        this.name = in.readString();
        this.litpic = in.readString();
    }

    /**
     * Service.createTypedArrayList uses this to rebuild each Facility.
     */
    public static final Creator<Facility> CREATOR = new Creator<Facility>() {
        @Override
        public Facility createFromParcel(Parcel source) {
            return new Facility(source);
        }

        @Override
        public Facility[] newArray(int size) {
            return new Facility[size];
        }
    };
}
