/*
 * Voucher data that can travel inside a Parcel, for example through an Intent or Bundle.
 * writeToParcel and CREATOR must handle the same fields in the same order. A Parcel stores no
 * field names, so a mismatch shifts values into the wrong fields without any error.
 */
package com.evrovan.gamecenter.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Voucher implements Parcelable {
	public String id;
	public String title;
	public String content;
	public  boolean isOver;      //是否使用过
	public String amount;       //抵用券的面值
	public String flag;         //1: 可用, 0:不可用
	public String cond_amount;  //使用抵用券的最低消费
	public String quan_des;     //抵用券使用限制描述
	/**
	 * Boxed Long, so it can be null in memory; writeToParcel unboxes it and needs a value.
	 */
	public Long expire_time;    //抵用券的过期日期
	public String quan_id;      //抵用券id

	@Override
	public String toString() {
		return "Voucher [title=" + title + ", content=" + content
				+ ", isOver=" + isOver + ", amount=" + amount + ", flag="
				+ flag + ", cond_amount=" + cond_amount + ", quan_des="
				+ quan_des + ", expire_time=" + expire_time + ", quan_id="
				+ quan_id + "]";
	}


	
	@Override
	public int describeContents() {
		// Returns 0 because the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nine values are written in this order: id, title, content, amount, flag, cond_amount,
		// quan_des, expire_time, quan_id.
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(amount);
		dest.writeString(flag);
		dest.writeString(cond_amount);
		dest.writeString(quan_des);
		dest.writeLong(expire_time);
		dest.writeString(quan_id);
	}
	
	public static final Parcelable.Creator<Voucher> CREATOR = new Parcelable.Creator<Voucher>() {
		public Voucher createFromParcel(Parcel in) {
			Voucher voucher = new Voucher();
			voucher.id = in.readString();
			voucher.title = in.readString();
			voucher.content = in.readString();
			voucher.amount = in.readString();
			voucher.flag = in.readString();
			voucher.cond_amount = in.readString();
			voucher.quan_des = in.readString();
			// 读取顺序与writeToParcel的写入顺序一致
			voucher.expire_time = in.readLong();
			voucher.quan_id = in.readString();
			return voucher;
		}

		// Parcel uses this to build typed arrays, and every entry starts as null.
		public Voucher[] newArray(int size) {
			return new Voucher[size];
		}
	};
}
