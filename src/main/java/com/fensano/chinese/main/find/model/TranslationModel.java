/*
 * Translates a word through one of two public web services and reports the parsed result to a
 * TranslationCallback. The Baidu path signs the request and returns the translation bean as
 * parsed. The iciba dictionary path also pulls the word's inflected forms out into labelled
 * strings. Both paths build a fresh Retrofit client per call and run asynchronously. Each sends a
 * null body or a network failure to onFailMessage.
 */
package com.fensano.chinese.main.find.model;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.main.find.TranslationApi;
import com.fensano.chinese.main.find.model.bean.BaiduTranslationBean;
import com.fensano.chinese.main.find.model.bean.JinShanTranslationBean;
import com.sina.weibo.sdk.utils.MD5;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TranslationModel extends HttpCallbackFactory {

    /**
     * useBaidu picks the service: true goes to the Baidu API and reports only through
     * onBaiduResult; false goes to the iciba dictionary and reports only through onJinShanResult.
     */
    public void translate(final String wordStr, boolean useBaidu, String to, final TranslationCallback callback) {

        if (useBaidu) {
            Retrofit build = new Retrofit.Builder()
                    .baseUrl("https://fanyi-api.baidu.com/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            String APP_ID = "YOUR_BAIDU_APP_ID";
            // The salt is the current thread's CPU time in milliseconds; the same value goes into
            // the signature and, as decimal text, into the request.
            long salt = SystemClock.currentThreadTimeMillis();
            String APP_KEY = "YOUR_BAIDU_APP_KEY";
            // The sign is the MD5 hex digest of app id, query text, salt and key joined in that
            // order with no separators; for query "cat" and salt 42 the hashed text is app id +
            // "cat" + "42" + key. Changing that order or the salt's text form changes the digest.
            String sign = MD5.hexdigest(APP_ID + wordStr + salt + APP_KEY);

            build.create(TranslationApi.class)
                    .translate(wordStr
                            , "auto"
                            , to
                            , APP_ID
                            , String.valueOf(salt)
                            , sign)
                    .enqueue(new Callback<JSONObject>() {
                        @Override
                        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                            // Retrofit returns a null body for a non-2xx response; the HTTP status
                            // message is then passed on as the failure text.
                            JSONObject body = response.body();
                            if (body == null) {
                                callback.onFailMessage(response.message());
                                return;
                            }
                            // The Gson-converted body is printed back to JSON text and re-parsed
                            // by fastjson, which fills the bean's public fields whose names match
                            // the JSON keys.
                            BaiduTranslationBean baiduTranslationBean = JSON.parseObject(body.toString(), BaiduTranslationBean.class);
                            callback.onBaiduResult(baiduTranslationBean);
                        }

                        @Override
                        public void onFailure(Call<JSONObject> call, Throwable t) {
                            callback.onFailMessage(t.getMessage());
                        }
                    });
        } else {
            Retrofit build = new Retrofit.Builder().baseUrl("http://dict-co.iciba.com/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            build.create(TranslationApi.class)
                    .searchDictionary(wordStr, "json", "YOUR_ICIBA_KEY").enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    JSONObject body = response.body();
                    if (body == null) {
                        callback.onFailMessage(response.message());
                        return;
                    }
                    JinShanTranslationBean jinShanTranslationBean = JSON.parseObject(body.toString(), JinShanTranslationBean.class);
                    // exchange is null when the response has no inflection data; the result list
                    // then stays empty, but onJinShanResult is still called.
                    JinShanTranslationBean.ExchangeBean exchange = jinShanTranslationBean.exchange;
                    String word_done = null;
                    List<String> word_er = null;
                    List<String> word_est = null;
                    String word_ing = null;
                    String word_past = null;
                    List<String> word_pl = null;
                    String word_third = null;

                    // Entries are added in a fixed order: past participle, comparative,
                    // superlative, present participle, past tense, plural, third person singular.
                    // Each entry is a Chinese label, a hyphen and the form. With word_done "gone"
                    // and word_past "went" the list is ["过去分词-gone", "过去式-went"].
                    List<String> worResult = new ArrayList<>();
                    if (exchange != null) {
                        word_done = exchange.word_done;
                        word_er = exchange.word_er;
                        word_est = exchange.word_est;
                        word_ing = exchange.word_ing;
                        word_past = exchange.word_past;
                        word_pl = exchange.word_pl;
                        word_third = exchange.word_third;

                        if (word_done != null && word_done.length() != 0) {
                            worResult.add("过去分词-" + filterLetters(word_done));
                        }
                        // For the list-valued forms only the first element is used, and an empty
                        // first element is skipped like a missing one.
                        if (word_er != null && word_er.size() != 0 && word_er.get(0).length() != 0) {
                            worResult.add("比较级-" + filterLetters(word_er.get(0)));
                        }
                        if (word_est != null && word_est.size() != 0 && word_est.get(0).length() != 0) {
                            worResult.add("最高级-" + filterLetters(word_est.get(0)));
                        }
                        if (word_ing != null && word_ing.length() != 0) {
                            worResult.add("现在分词-" + filterLetters(word_ing));
                        }
                        if (word_past != null && word_past.length() != 0) {
                            worResult.add("过去式-" + filterLetters(word_past));
                        }
                        if (word_pl != null && word_pl.size() != 0 && word_pl.get(0).length() != 0) {
                            worResult.add("复数-" + filterLetters(word_pl.get(0)));
                        }
                        if (word_third != null && word_third.length() != 0) {
                            worResult.add("第三人称单数-" + filterLetters(word_third));
                        }
                    }
                    // worResult is never null here, so a receiver can iterate it directly even
                    // when no forms were found.
                    callback.onJinShanResult(jinShanTranslationBean, worResult);
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    callback.onFailMessage(t.getMessage());
                }
            });
        }
    }

    /**
     * Removes every character outside the regex class, which keeps ASCII letters and the caret;
     * for example "went," becomes "went", and an all-Chinese string becomes empty.
     */
    public String filterLetters(String wordStr) {
        return wordStr.replaceAll("[^a-z^A-Z]", "");
    }

    /**
     * Implementers must also provide the ErrorCallback methods; of those, this model only calls
     * onFailMessage.
     */
    public interface TranslationCallback extends ErrorCallback {
        void onJinShanResult(JinShanTranslationBean jinShanTranslationBean, List<String> worResult);

        void onBaiduResult(BaiduTranslationBean baiduTranslationBean);
    }
}
