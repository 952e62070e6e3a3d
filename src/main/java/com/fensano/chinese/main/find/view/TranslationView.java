package com.fensano.chinese.main.find.view;

import com.fensano.chinese.main.find.model.bean.BaiduTranslationBean;
import com.fensano.chinese.main.find.model.bean.JinShanTranslationBean;

import java.util.List;

public interface TranslationView {
    /**
     * sentences become the extra rows shown after the word's parts of speech.
     */
    void showJinShan(JinShanTranslationBean bean, List<String> sentences);

    void showBaidu(BaiduTranslationBean bean);

}
