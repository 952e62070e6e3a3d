/*
 * Extends the payment order with the seven WeChat fields the server returns for an app payment,
 * and converts them into the WeChat SDK's PayReq, which the presenter sends through App.wxApi. The
 * Parcel layout is the base order's four strings followed by these seven strings in declaration
 * order, on both the write side and the read side. All values, the timestamp included, are kept as
 * strings and copied without change.
 */
package com.fensano.chinese.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class PayOrderWeChatItem extends PayOrderItem implements Parcelable
{
	/**
	 * 商家id
	 */
	private String weixin_partnerid;
	/**
	 * 扩展字段
	 */
	private String weixin_package;
	/**
	 * 应用APPID
	 */
	private String weixin_appid;
	/**
	 * 签名
	 */
	private String weixin_sign;
	/**
	 * 支付交易会话ID
	 */
	private String weixin_prepayid;
	/**
	 * 时间戳
	 */
	private String weixin_timestamp;
	/**
	 * 随机字符串
	 */
	private String weixin_noncestr;
	
	public PayOrderWeChatItem() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		super.writeToParcel(parcel, i);
		parcel.writeString(weixin_partnerid);
		parcel.writeString(weixin_package);
		parcel.writeString(weixin_appid);
		parcel.writeString(weixin_sign);
		parcel.writeString(weixin_prepayid);
		parcel.writeString(weixin_timestamp);
		parcel.writeString(weixin_noncestr);
	}

	protected PayOrderWeChatItem(Parcel parcel)
	{
		super(parcel);
		weixin_partnerid = parcel.readString();
		weixin_package = parcel.readString();
		weixin_appid = parcel.readString();
		weixin_sign = parcel.readString();
		weixin_prepayid = parcel.readString();
		weixin_timestamp = parcel.readString();
		weixin_noncestr = parcel.readString();
	}

	/**
	 * Shadows the base CREATOR so that unparcelling yields this subclass, with its WeChat fields,
	 * rather than a plain PayOrderItem.
	 */
	public static final Creator<PayOrderWeChatItem> CREATOR = new Creator<PayOrderWeChatItem>() {

		@Override
		public PayOrderWeChatItem createFromParcel(Parcel parcel)
		{
			return new PayOrderWeChatItem(parcel);
		}

		@Override
		public PayOrderWeChatItem[] newArray(int i)
		{
			return new PayOrderWeChatItem[i];
		}
	};

	public String getWeixin_partnerid() {
		return weixin_partnerid;
	}

	public void setWeixin_partnerid(String weixin_partnerid) {
		this.weixin_partnerid = weixin_partnerid;
	}

	public String getWeixin_package() {
		return weixin_package;
	}

	public void setWeixin_package(String weixin_package) {
		this.weixin_package = weixin_package;
	}

	public String getWeixin_appid() {
		return weixin_appid;
	}

	public void setWeixin_appid(String weixin_appid) {
		this.weixin_appid = weixin_appid;
	}

	public String getWeixin_sign() {
		return weixin_sign;
	}

	public void setWeixin_sign(String weixin_sign) {
		this.weixin_sign = weixin_sign;
	}

	public String getWeixin_prepayid() {
		return weixin_prepayid;
	}

	public void setWeixin_prepayid(String weixin_prepayid) {
		this.weixin_prepayid = weixin_prepayid;
	}

	public String getWeixin_timestamp() {
		return weixin_timestamp;
	}

	public void setWeixin_timestamp(String weixin_timestamp) {
		this.weixin_timestamp = weixin_timestamp;
	}

	public String getWeixin_noncestr() {
		return weixin_noncestr;
	}

	public void setWeixin_noncestr(String weixin_noncestr) {
		this.weixin_noncestr = weixin_noncestr;
	}

	/** WeChat's pay request for this order. */
	public PayReq toPayReq() {
		// A fresh request is built on each call. Each field is copied one to one, with
		// weixin_package going to packageValue, and the signature is forwarded as received rather
		// than computed here.
		PayReq req = new PayReq();
		req.appId = weixin_appid;
		req.partnerId = weixin_partnerid;
		req.prepayId = weixin_prepayid;
		req.packageValue = weixin_package;
		req.nonceStr = weixin_noncestr;
		req.timeStamp = weixin_timestamp;
		req.sign = weixin_sign;
		return req;
	}
}
