/*
 * A place record passed between screens as a Parcelable. The Parcel constructor reads the fields
 * in exactly the order writeToParcel writes them, so the two must change together.
 * SearchDzActivity passes the world flag on to PoiDzFragment.
 */
package com.dalredex.xzwxdt.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiBean implements Parcelable {

    private String name;
    private String address;
    private String city;
    private String uid;
    private String info;
    private double latitude;
    private double longitude;
    private double altitude;
    private boolean world;

    public PoiBean() {
    }

    /**
     * Reads five strings, then three doubles, then the flag, in write order; a change in order
     * would shift every later field.
     */
    protected PoiBean(Parcel in) {
        name = in.readString();
        address = in.readString();
        city = in.readString();
        uid = in.readString();
        info = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        altitude = in.readDouble();
        world = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(uid);
        dest.writeString(info);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        // The boolean travels as a byte, 1 for true and 0 for false, and the constructor takes any
        // non-zero byte as true.
        dest.writeByte((byte) (world ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel, for example when a PoiBean is
     * read back from intent extras or fragment arguments.
     */
    public static final Creator<PoiBean> CREATOR = new Creator<PoiBean>() {
        @Override
        public PoiBean createFromParcel(Parcel in) {
            return new PoiBean(in);
        }

        @Override
        public PoiBean[] newArray(int size) {
            return new PoiBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public boolean isWorld() {
        return world;
    }

    public void setWorld(boolean world) {
        this.world = world;
    }
}
