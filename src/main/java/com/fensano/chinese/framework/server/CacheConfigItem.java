package com.fensano.chinese.framework.server;

/**
 * 接口缓存配置: 地址中含 url 的 GET 请求, 缓存 cacheTime 毫秒
 */
public class CacheConfigItem {

    private String url;
    private long cacheTime;

    public CacheConfigItem(String url, long cacheTime) {
        this.url = url;
        this.cacheTime = cacheTime;
    }

    public String getUrl() {
        return url;
    }

    public long getCacheTime() {
        return cacheTime;
    }
}
