/*
 * Translates the user's text and passes the result to TranslationView. The target language depends
 * on whether the text contains Chinese characters. The call always takes TranslationModel's Baidu
 * path, so only onBaiduResult is reached. Errors and failure messages end in empty handlers with
 * no view update.
 */
package com.fensano.chinese.main.find.presenter;

import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.main.find.model.TranslationModel;
import com.fensano.chinese.main.find.model.bean.BaiduTranslationBean;
import com.fensano.chinese.main.find.model.bean.JinShanTranslationBean;
import com.fensano.chinese.main.find.view.TranslationView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslationPresenter extends ModelViewHolder<TranslationModel,TranslationView> {

    public TranslationPresenter(TranslationView view){
        bind(new TranslationModel(),view);
    }

    /**
     * 词语翻译
     */
    public void translate(String toTransWord){
        // Text with any Chinese character is translated to English, anything else to Chinese: "你好"
        // yields "en", "apple" yields "zh", and the mixed "apple苹果" yields "en".
        String to = containsChinese(toTransWord) ? "en" : "zh";
        model.translate(toTransWord, true, to, new TranslationModel.TranslationCallback() {
            @Override
            public void onJinShanResult(JinShanTranslationBean jinShanTranslationBean, List<String> worResult) {
                if (jinShanTranslationBean != null) {
                    //展示视图
                    view.showJinShan(jinShanTranslationBean,worResult);
                }
            }

            @Override
            public void onBaiduResult(BaiduTranslationBean baiduTranslationBean) {
                if (baiduTranslationBean != null) {
                    view.showBaidu(baiduTranslationBean);
                }
            }

            @Override
            public void onError(HttpErrorItem error) {
            }

            @Override
            public void onMessage(String msg) {
            }

            @Override
            public void onFailMessage(String error) {
            }
        });
    }


    /**
     * 是否包含中文字符
     */
    public boolean containsChinese(String name){
        // The range lies within the CJK Unified Ideographs block. A single match anywhere in the
        // string is enough, and the pattern is compiled again on every call.
        String regex = "[\u4e00-\u9fa5]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(name);
        return matcher.find();//如果包含中文，则返回true
    }
}
