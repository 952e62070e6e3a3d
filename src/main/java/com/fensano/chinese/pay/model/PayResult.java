package com.fensano.chinese.pay.model;

/**
 * Shown through showPayResult. Unsupport comes from PayPal's invalid-extras result code.
 */
public enum PayResult
{
    /**
     * 成功
     */
    Success,
    /**
     * 失败
     */
    Failed,
    /**
     * 取消
     */
    Cancel,
    /**
     * 渠道不支持
     */
    InvalidChannel,
    /**
     * 不受支持
     */
    Unsupport
}
