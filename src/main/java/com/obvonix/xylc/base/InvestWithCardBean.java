/*
 * Parcelable set of details for investing with a bank card: borrow id and name, amounts, coupon
 * record, order number and reserved phone. The write and read methods must keep the same field
 * order because Parcel data is read by position.
 */
package com.obvonix.xylc.base;

import android.os.Parcel;
import android.os.Parcelable;

public class InvestWithCardBean implements Parcelable {
    public String borrowId;
    public String totalInvestMoney;
    public double investMoney;
    public double rechargeMoney;
    public String couponRecordId;
    public String bankBindChannel;//银行编号（连连银行编号，后台需要
    public String orderNo;
    public String reserved_phone;
    public String borrowName;
    public int borrowDays;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.borrowId);
        dest.writeString(this.totalInvestMoney);
        // The doubles and the int use writeDouble and writeInt, so they can never be null. A null
        // String field is written as null and read back as null.
        dest.writeDouble(this.investMoney);
        dest.writeDouble(this.rechargeMoney);
        dest.writeString(this.couponRecordId);
        dest.writeString(this.bankBindChannel);
        dest.writeString(this.orderNo);
        dest.writeString(this.reserved_phone);
        dest.writeString(this.borrowName);
        dest.writeInt(this.borrowDays);
    }

    public InvestWithCardBean() {
    }

    protected InvestWithCardBean(Parcel in) {
        this.borrowId = in.readString();
        this.totalInvestMoney = in.readString();
        this.investMoney = in.readDouble();
        this.rechargeMoney = in.readDouble();
        this.couponRecordId = in.readString();
        this.bankBindChannel = in.readString();
        this.orderNo = in.readString();
        this.reserved_phone = in.readString();
        this.borrowName = in.readString();
        this.borrowDays = in.readInt();
    }

    /**
     * Android finds CREATOR by name to rebuild instances. newArray only allocates an array of
     * nulls.
     */
    public static final Parcelable.Creator<InvestWithCardBean> CREATOR = new Parcelable.Creator<InvestWithCardBean>() {
        @Override
        public InvestWithCardBean createFromParcel(Parcel source) {
            return new InvestWithCardBean(source);
        }

        @Override
        public InvestWithCardBean[] newArray(int size) {
            return new InvestWithCardBean[size];
        }
    };
}
