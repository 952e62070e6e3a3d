package com.fensano.chinese.pay.model;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.utils.CommonUtils;

/**
 * 支付渠道. The key is the payment value the server uses for the channel in orders, records and
 * list items; icon and name are shown in the channel list of the pay dialog.
 */
public enum PayChannel
{
    /**
     * Any payment value that names no known channel.
     */
    None("", 0, 0),
    PayPal("paypal", R.drawable.icon_pay_channel_paypal, R.string.payChannelPayPal),
    WeChatPay("weixin", R.drawable.icon_pay_channel_wechat, R.string.payChannelWeChatPay),
    AliPay("alipay", R.drawable.icon_pay_channel_alipay, R.string.payChannelAliPay);

    private String key;
    private int icon;
    private int nameResId;

    PayChannel(String key, int icon, int nameResId) {
        this.key = key;
        this.icon = icon;
        this.nameResId = nameResId;
    }

    public String getKey() {
        return key;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * The display name, read from the string resources when asked; None has an empty name.
     */
    public String getName() {
        return nameResId == 0 ? "" : CommonUtils.getStringRes(nameResId);
    }

    /**
     * Matches the key exactly; null or any other value yields None.
     */
    public static PayChannel getPayChannel(String key) {
        for (PayChannel channel : values()) {
            if (channel != None && channel.key.equals(key)) {
                return channel;
            }
        }
        return None;
    }
}
