/*
 * Carries one investment's figures as public fields and lets Android pass it between components as
 * a Parcelable. writeToParcel flattens the fields in a fixed order, and the Parcel constructor
 * reads them back in that same order. The constructor is reached through CREATOR, which the
 * Parcelable mechanism calls to rebuild single instances and arrays. toString lists the same
 * fields for logging.
 */
package com.obvonix.xylc.base;

import android.os.Parcel;
import android.os.Parcelable;

public class MyInvest  implements Parcelable {

    /**
     * Parcel readers look up this static field by name; createFromParcel delegates to the
     * protected constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<MyInvest> CREATOR = new Creator<MyInvest>() {
        @Override
        public MyInvest createFromParcel(Parcel source) {
            return new MyInvest(source);
        }

        @Override
        public MyInvest[] newArray(int size) {
            return new MyInvest[size];
        }
    };
    public double investDays;
    public double investMoney;
    public String investTime;
    public String repayTime;
    public String productName;
    public double investRate;
    public double realTotalInterest;
    public String bidCode;
    public int status;
    public int statusType;
    public double days;
    public double receivedRepayInterest;
    public double collectRepayMoney;
    public int investId;
    public double deadline;
    public int couponType;
    public double couponCost;
    public double couponRate;

    @Override
    public String toString() {
        return "MyInvest{" +
                "statusType=" + statusType +
                ", status=" + status +
                ", investMoney=" + investMoney +
                ", realTotalInterest=" + realTotalInterest +
                ", repayTime='" + repayTime + '\'' +
                ", investId=" + investId +
                ", receivedRepayInterest=" + receivedRepayInterest +
                ", bidCode='" + bidCode + '\'' +
                ", investTime='" + investTime + '\'' +
                ", collectRepayMoney=" + collectRepayMoney +
                ", productName='" + productName + '\'' +
                ", investRate=" + investRate +
                ", days=" + days +
                ", investDays=" + investDays +
                ", deadline=" + deadline +
                ", couponType=" + couponType +
                ", couponCost=" + couponCost +
                ", couponRate=" + couponRate +
                '}';
    }

    /**
     * No-arg constructor leaves numbers at zero and strings null, so an instance can be filled
     * field by field.
     */
    public MyInvest() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order and types here must match the Parcel constructor exactly, because a Parcel stores
        // no field names. Ints go through writeInt, doubles through writeDouble and strings
        // through writeString, and a new field must be added at the same position in both methods.
        dest.writeInt(this.statusType);
        dest.writeInt(this.status);
        dest.writeDouble(this.investMoney);
        dest.writeDouble(this.realTotalInterest);
        dest.writeString(this.repayTime);
        dest.writeInt(this.investId);
        dest.writeDouble(this.receivedRepayInterest);
        dest.writeString(this.bidCode);
        dest.writeString(this.investTime);
        dest.writeDouble(this.collectRepayMoney);
        dest.writeString(this.productName);
        dest.writeDouble(this.investRate);
        dest.writeDouble(this.days);
        dest.writeDouble(this.investDays);
        dest.writeDouble(this.deadline);
        dest.writeInt(this.couponType);
        dest.writeDouble(this.couponCost);
        dest.writeDouble(this.couponRate);
    }

    protected MyInvest(Parcel in) {
        // Reads values back in writeToParcel order; any mismatch shifts every later value into the
        // wrong field.
        this.statusType = in.readInt();
        this.status = in.readInt();
        this.investMoney = in.readDouble();
        this.realTotalInterest = in.readDouble();
        // writeString(null) followed by readString yields null, so unset string fields come back
        // unset.
        this.repayTime = in.readString();
        this.investId = in.readInt();
        this.receivedRepayInterest = in.readDouble();
        this.bidCode = in.readString();
        this.investTime = in.readString();
        this.collectRepayMoney = in.readDouble();
        this.productName = in.readString();
        this.investRate = in.readDouble();
        this.days = in.readDouble();
        this.investDays = in.readDouble();
        this.deadline = in.readDouble();
        this.couponType = in.readInt();
        this.couponCost = in.readDouble();
        this.couponRate = in.readDouble();
    }
}
