package com.fensano.chinese.main.find;

import com.alibaba.fastjson.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 描述：翻译功能 api
 */
public interface TranslationApi {

    /**
     * type is the response format, such as "json"; key is the service key.
     */
    @GET("/api/dictionary.php")
    Call<JSONObject> searchDictionary(
            @Query("w") String word,
            @Query("type") String type,
            @Query("key") String key);

    @GET("/api/trans/vip/translate")
    Call<JSONObject> translate(
            @Query("q") String q,
            @Query("from") String from,
            @Query("to") String to,
            @Query("appid") String appid,
            @Query("salt") String salt,
            @Query("sign") String sign
    );

}
