/*
 * Coupon data holder that implements Parcelable so it can be put into an Intent or Bundle.
 * writeToParcel and the Parcel constructor must list fields in the same order, because a Parcel
 * stores values by position.
 */
package com.obvonix.xylc.base;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponsBean implements Parcelable {
    public String couponId;
    public String name;
    public String money;
    public String rate;
    public int type;
    public int status;
    /**
     * The limits are boxed Doubles, so each can be null, and the parcel code keeps that null.
     */
    public Double periodUpperLimit;
    public Double periodLowerLimit;
    public Double investLowerLimit;
    public Double investUpperLimit;
    public String startTime;
    public String expireTime;
    public String desc;
    public boolean available;
    public boolean isSelected;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.couponId);
        dest.writeString(this.name);
        dest.writeString(this.money);
        dest.writeString(this.rate);
        dest.writeInt(this.type);
        dest.writeInt(this.status);
        // writeValue records a type tag before each Double, so a null limit survives the round
        // trip and readValue returns it as null.
        dest.writeValue(this.periodUpperLimit);
        dest.writeValue(this.periodLowerLimit);
        dest.writeValue(this.investLowerLimit);
        dest.writeValue(this.investUpperLimit);
        dest.writeString(this.startTime);
        dest.writeString(this.expireTime);
        dest.writeString(this.desc);
        // Each boolean is written as one byte, 1 for true and 0 for false. Reading treats any
        // non-zero byte as true.
        dest.writeByte(this.available ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    public CouponsBean() {
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them. A new field must be added
     * at the same place in both methods.
     */
    protected CouponsBean(Parcel in) {
        this.couponId = in.readString();
        this.name = in.readString();
        this.money = in.readString();
        this.rate = in.readString();
        this.type = in.readInt();
        this.status = in.readInt();
        this.periodUpperLimit = (Double) in.readValue(Double.class.getClassLoader());
        this.periodLowerLimit = (Double) in.readValue(Double.class.getClassLoader());
        this.investLowerLimit = (Double) in.readValue(Double.class.getClassLoader());
        this.investUpperLimit = (Double) in.readValue(Double.class.getClassLoader());
        this.startTime = in.readString();
        this.expireTime = in.readString();
        this.desc = in.readString();
        this.available = in.readByte() != 0;
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<CouponsBean> CREATOR = new Creator<CouponsBean>() {
        @Override
        public CouponsBean createFromParcel(Parcel source) {
            return new CouponsBean(source);
        }

        @Override
        public CouponsBean[] newArray(int size) {
            return new CouponsBean[size];
        }
    };
}
