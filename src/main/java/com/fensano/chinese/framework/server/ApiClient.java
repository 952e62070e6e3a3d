/*
 * Holds one lazily built Retrofit client whose OkHttp stack sets language and access-token
 * headers, adds common form parameters, logs timings, and can answer GET requests from a disk
 * cache instead of the network. Cached bodies live in DiskCache under the full URL, while the time
 * each entry was stored lives in SQLDataCacheInfo records under a normalized URL, mirrored in a
 * map filled on first lookup. The cache interceptor reads both stores and evicts an entry from
 * both once its configured age is reached. markCached adds a record only for a key not yet
 * present, and removeCacheInfo deletes one.
 */
package com.fensano.chinese.framework.server;

import android.text.TextUtils;
import android.util.Log;

import com.fensano.chinese.App;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.db.SQLDataCacheInfo;
import com.fensano.chinese.framework.db.entity.DataCacheInfo;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.codec.CookieCodec;
import com.fensano.chinese.framework.utils.cache.DiskCache;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;

/**
 * 描述: ApiClient 单例
 */
public class ApiClient {
    private Retrofit retrofit;
    private SQLDataCacheInfo cacheInfoStore;
    /**
     * Cache key to stored record; null until the first findCacheInfo, then updated alongside
     * cacheInfoStore so the map and the table agree.
     */
    private Map<String, DataCacheInfo> cacheInfoMap;
    private boolean cacheEnabled = true;
    /**
     * Both lists are filled from CacheConfig on the first intercepted request and kept for the
     * life of this instance.
     */
    private List<CacheConfigItem> cacheConfigItems;
    private List<String> noCacheUrls;
    private DiskCache diskCache = null;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed client
     * to other threads.
     */
    private static volatile ApiClient instance;

    /**
     * 获取单例
     */
    public static ApiClient getInstance() {
        // The outer check skips locking once built; the inner check stops two threads that both
        // saw null from building two clients.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public static void releaseInstance() {
        // The next getInstance builds a fresh client and reruns init, so values read once there,
        // such as the user id, are read again; services already created keep the old Retrofit.
        instance = null;
    }

    /**
     * Returns null if construction throws, and replaces a cache that has been closed, so callers
     * must handle a null result.
     */
    public DiskCache getDiskCache() {
        if (diskCache == null) {
            try {
                diskCache = new DiskCache(App.getAppContext());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (diskCache != null && diskCache.isClosed()) {
            try {
                diskCache = new DiskCache(App.getAppContext());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return diskCache;
    }


    /**
     * 构造函数初始化接口对象
     */
    private ApiClient() {
        init();
    }

    /**
     * 初始化接口对象
     */
    private void init() {
        cacheInfoStore = new SQLDataCacheInfo(App.getAppContext());
        if (retrofit == null) {
            //初始化okhttpclient
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(15, TimeUnit.SECONDS);
            builder.readTimeout(20, TimeUnit.SECONDS);
            builder.writeTimeout(20, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(true);
            // The same cache logic is registered both as a network interceptor and as an
            // application interceptor, so it runs at both levels of the chain.
            builder.addNetworkInterceptor(createCacheInterceptor());
            builder.addInterceptor(createCacheInterceptor());

            //公共参数
            ParamsInterceptor.Builder commonParamsBuilder = new ParamsInterceptor.Builder();
            commonParamsBuilder.addFormParam("deviceId", CommonUtils.getDeviceId());
            // The user id is read once here; one set after construction is only sent after
            // releaseInstance and a rebuild.
            if (!TextUtils.isEmpty(SessionCache.getUid())) {
                commonParamsBuilder.addFormParam("RW_UserId", SessionCache.getUid());
            }
            builder.addInterceptor(commonParamsBuilder.build());

            builder.addInterceptor(createLogInterceptor());
            OkHttpClient client = builder.build();
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.example/phone//")
                    .addConverterFactory(JsonConverterFactory.create())
                    .client(client)
                    .build();
        }
    }

    /**
     * 加载已缓存 url信息
     */
    private void loadCacheInfos() {
        // A later record with the same key replaces an earlier one in the map.
        List<DataCacheInfo> cacheInfos = cacheInfoStore.find("", null);
        cacheInfoMap = new HashMap<>();
        for (int i = 0; i < cacheInfos.size(); i++) {
            cacheInfoMap.put(cacheInfos.get(i).getKey(), cacheInfos.get(i));
        }
    }

    /**
     * 根据url地址查询缓存时间
     */
    private synchronized DataCacheInfo findCacheInfo(String url) {
        DataCacheInfo ret = null;
        // The map is loaded from the store on first use only; afterwards lookups never touch the
        // database.
        if (cacheInfoMap == null)
            loadCacheInfos();
        if (cacheInfoMap != null && cacheInfoMap.containsKey(url)) {
            ret = cacheInfoMap.get(url);
        }
        return ret;
    }

    /**
     * 缓存url数据
     */
    public synchronized void markCached(String cacheKey) {
        try {
            // The timestamp is set only on the first mark, so marking an existing key again does
            // not restart its expiry clock. Any exception is swallowed and leaves no record.
            DataCacheInfo cacheInfo = findCacheInfo(cacheKey);
            Calendar calendar = Calendar.getInstance();
            if (cacheInfo == null) {
                cacheInfo = new DataCacheInfo();
                cacheInfo.setKey(cacheKey);
                cacheInfo.setDate(CommonUtils.formatDateTime(calendar.getTime()));
                // The object returned by the store is kept, since removeCacheInfo later passes its
                // id to delete.
                cacheInfo = cacheInfoStore.add(cacheInfo);
                cacheInfoMap.put(cacheInfo.getKey(), cacheInfo);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 移除url数据相关记录
     */
    public synchronized void removeCacheInfo(String cacheKey) {
        try {
            DataCacheInfo cacheInfo = findCacheInfo(cacheKey);
            if (cacheInfo != null) {
                cacheInfoStore.delete(cacheInfo.getId());
                cacheInfoMap.remove(cacheKey);
            }
        } catch (Exception ex) {
        }
    }

    private Interceptor createCacheInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                if (noCacheUrls == null) {
                    noCacheUrls = CacheConfig.getNoCacheUrls();
                }
                if (cacheConfigItems == null) {
                    cacheConfigItems = CacheConfig.getCacheConfigItems();
                }
                boolean loadCache = false;
                String content = "";
                Request request = chain.request();
                Request.Builder requestBuilder = request.newBuilder();
                // header() replaces any existing value rather than adding a second one.
                requestBuilder.header("Accept-Language", CommonUtils.getSystemLanguage());
                if (AppHelper.isLoggedIn(App.getAppContext()) && !TextUtils.isEmpty(SessionCache.getAccessToken())) {
                    requestBuilder.header("rwv-access-token", SessionCache.getAccessToken());
                }
                Request signedRequest = requestBuilder
                        .method(request.method(), request.body())
                        .build();
                String url = signedRequest.url().toString();
                loadCache = true;
                // Matching is by substring, so any URL containing a listed fragment bypasses the
                // disk cache.
                if (noCacheUrls != null) {
                    for (int i = 0; i < noCacheUrls.size(); i++) {
                        if (url.contains(noCacheUrls.get(i))) {
                            loadCache = false;
                            break;
                        }
                    }
                }
                if (loadCache) {
                    // POST requests always go to the network, whatever the lists say.
                    if (signedRequest.method().equals("POST")) {
                        loadCache = false;
                    } else {
                        DiskCache cache = getDiskCache();
                        content = cache != null ? cache.get(url) : null;
                        // Only a non-empty cached body is served; a null cache or missing entry
                        // falls through to the network.
                        if (!TextUtils.isEmpty(content)) {
                            loadCache = true;
                            // Only the first config item whose URL fragment matches is checked; a
                            // URL matching none, or with no stored record, is served from cache
                            // with no age limit.
                            for (int i = 0; i < cacheConfigItems.size(); i++) {
                                CacheConfigItem configItem = cacheConfigItems.get(i);
                                if (url.contains(configItem.getUrl())) {
                                    // Records are keyed by the normalized URL while DiskCache is
                                    // keyed by the raw URL, so eviction removes both under their
                                    // own keys.
                                    String cacheKey = CookieCodec.normalize(url);
                                    DataCacheInfo entity = findCacheInfo(cacheKey);
                                    if (entity != null) {
                                        String cacheDate = entity.getDate();
                                        Calendar nowCalendar = Calendar.getInstance();
                                        Calendar cacheCalendar = Calendar.getInstance();
                                        cacheCalendar.setTime(CommonUtils.parseDateTime(cacheDate));
                                        Log.e("HttpUtil-cache-time", String.format("%s;%s", CommonUtils.formatDateTime(nowCalendar.getTime()), CommonUtils.formatDateTime(cacheCalendar.getTime())));
                                        // The age is compared in milliseconds: a record stored at
                                        // 10:00 with a cache time of 3600000 expires at 11:00,
                                        // when the difference is 3600000, which is not less than
                                        // the limit, so it is evicted and fetched again.
                                        if (nowCalendar.getTimeInMillis() - cacheCalendar.getTimeInMillis() >= configItem.getCacheTime()) {
                                            loadCache = false;
                                            getDiskCache().remove(url);
                                            removeCacheInfo(cacheKey);
                                        }
                                    }
                                    break;
                                }
                            }
                        } else {
                            loadCache = false;
                        }
                    }
                }
                Response response;
                if (loadCache) {
                    Log.e("HttpUtil", "加载缓存 : " + url);
                    // The rest of the chain still runs with FORCE_CACHE, which bars OkHttp from
                    // using the network; its response only supplies headers, and the body and code
                    // are replaced below.
                    Response originalResponse = chain.proceed(signedRequest.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build());
                    Response.Builder responseBuilder = originalResponse.newBuilder();
                    // The original body is never read, so it is closed before being replaced to
                    // free its resources.
                    originalResponse.close();
                    // The cached string is served as JSON with code 200 whatever the forced-cache
                    // call returned.
                    responseBuilder.body(ResponseBody.create(MediaType.parse("application/json"), content));
                    responseBuilder.code(200);
                    response = responseBuilder.build();
                } else {
                    Log.e("HttpUtil", "加载网络请求 : " + url);
                    Response originalResponse = chain.proceed(signedRequest);
                    String headerControl = signedRequest.cacheControl().toString();
                    response = originalResponse.newBuilder()
                            .header("Cache-Control", headerControl)
                            .removeHeader("User-Agent")
                            .header("User-Agent", CommonUtils.getUserAgent())
                            .removeHeader("Pragma")
                            .build();
                }
                return response;
            }
        };
    }

    /**
     * 日志拦截器
     */
    private Interceptor createLogInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // nanoTime measures elapsed time unaffected by wall-clock changes; the difference
                // is divided by 1e6 to print milliseconds.
                long start = System.nanoTime();
                // 请求头含访问令牌，不写入日志
                Log.i("HttpUtil-request", String.format("Sending request %s on %s", request.url(), chain.connection()));
                Response response = chain.proceed(request);
                long end = System.nanoTime();
                Log.i("HttpUtil-response", String.format("Received response for %s in %.1fms%n%s", response.request().url(), (end - start) / 1e6d, response.headers()));
                return response;
            }
        };
    }

    /**
     * 构造api请求对象
     */
    public ApiService createService() {
        // Each call makes a new service proxy over the shared Retrofit instance; getApiService
        // below returns the same kind of proxy.
        return retrofit.create(ApiService.class);
    }

    public ApiService getApiService() {
        return createService();
    }
}
