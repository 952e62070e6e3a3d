/*
 * Extends the payment order with the PayPal fields the presenter uses to build a USD sale: custom
 * data, the amount, and a subject and body that are joined into the item text. Its Parcel layout
 * is the base order's strings followed by custom, amount, subject and body. The write side and the
 * read side must list them in that same order.
 */
package com.fensano.chinese.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayOrderPayPalItem extends PayOrderItem implements Parcelable
{
	/**
	 * 自定义参数
	 */
	private String paypal_custom;
	/**
	 * 充值总额
	 */
	private float paypal_amount;
	/**
	 * 充值描述标题
	 */
	private String paypal_subject;
	/**
	 * 充值描述内容
	 */
	private String paypal_body;
	
	public PayOrderPayPalItem() {
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		super.writeToParcel(parcel, i);
		parcel.writeString(paypal_custom);
		parcel.writeFloat(paypal_amount);
		parcel.writeString(paypal_subject);
		parcel.writeString(paypal_body);
	}

	protected PayOrderPayPalItem(Parcel parcel)
	{
		super(parcel);
		paypal_custom = parcel.readString();
		paypal_amount = parcel.readFloat();
		paypal_subject = parcel.readString();
		paypal_body = parcel.readString();
	}

	/**
	 * Shadows the base CREATOR so that unparcelling yields this subclass, with its PayPal fields,
	 * rather than a plain PayOrderItem.
	 */
	public static final Creator<PayOrderPayPalItem> CREATOR = new Creator<PayOrderPayPalItem>() {

		@Override
		public PayOrderPayPalItem createFromParcel(Parcel parcel)
		{
			return new PayOrderPayPalItem(parcel);
		}

		@Override
		public PayOrderPayPalItem[] newArray(int i)
		{
			return new PayOrderPayPalItem[i];
		}
	};

	public String getPaypal_custom() {
		return paypal_custom;
	}

	public void setPaypal_custom(String paypal_custom) {
		this.paypal_custom = paypal_custom;
	}

	public float getPaypal_amount() {
		return paypal_amount;
	}

	public void setPaypal_amount(float paypal_amount) {
		this.paypal_amount = paypal_amount;
	}

	public String getPaypal_subject() {
		return paypal_subject;
	}

	public void setPaypal_subject(String paypal_subject) {
		this.paypal_subject = paypal_subject;
	}

	public String getPaypal_body() {
		return paypal_body;
	}

	public void setPaypal_body(String paypal_body) {
		this.paypal_body = paypal_body;
	}
}
