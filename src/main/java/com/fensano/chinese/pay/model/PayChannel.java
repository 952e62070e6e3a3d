package com.fensano.chinese.pay.model;

/**
 * 支付渠道. The key is the payment value the server uses for the channel in orders, records and
 * list items.
 */
public enum PayChannel
{
    /**
     * Any payment value that names no known channel.
     */
    None(""),
    PayPal("paypal"),
    WeChatPay("weixin"),
    AliPay("alipay");

    private String key;

    PayChannel(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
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
