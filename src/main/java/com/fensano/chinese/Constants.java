/*
 * App-wide constants: the offered payment channels, in order, and file content kinds.
 */
package com.fensano.chinese;

import com.fensano.chinese.pay.model.PayChannel;

public interface Constants {

    PayChannel payChannels[] = {
            PayChannel.PayPal,
            PayChannel.WeChatPay
    };

    enum FILE_TYPE {
        WEB, AUDIO, VIDEO, IMG, PDF, REPEAT
    }
}
