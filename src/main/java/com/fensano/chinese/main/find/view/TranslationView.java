package com.fensano.chinese.main.find.view;

import com.fensano.chinese.main.find.model.bean.BaiduTranslationBean;
import com.fensano.chinese.main.find.model.bean.JinShanTranslationBean;

import java.util.List;

public interface TranslationView {
    /**
     * wordForms (inflections such as "过去式-ran") become the extra rows shown after the word's
     * parts of speech.
     */
    void showJinShan(JinShanTranslationBean bean, List<String> wordForms);

    void showBaidu(BaiduTranslationBean bean);

}
