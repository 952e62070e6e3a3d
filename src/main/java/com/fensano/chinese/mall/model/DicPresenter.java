/*
 * Maps DicType constants to the names the server expects, asks DicModel for those dictionaries,
 * and forwards the result or the error text to a DicView. onError and onFailMessage hide the
 * loading indicator and show a message. onDicLoaded passes the map through unchanged.
 */
package com.fensano.chinese.mall.model;

import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;

import java.util.List;
import java.util.Map;

public class DicPresenter extends ModelViewHolder<DicModel, DicView>{

    public enum DicType {
        eSubject("subject", "学科"),          // 0
        eGrade("shop_book_grade", "年级"),     // 1
        eVersion("shop_book_version", "版本"),     // 2
        eBookType("book_type", "类别");          // 3

        /**
         * value is the name sent to the server for this group; text is a display label.
         */
        public String value;
        public String text;

        DicType(String value, String text) {
            this.value = value;
            this.text = text;
        }
    }

    private DicModel.DicCallback listener = new DicModel.DicCallback() {
        @Override
        public void onMessage(String message) {
        }
        @Override
        public void onError(HttpErrorItem errorItem) {
            view.showMessage(errorItem.getMsg());
            view.hideLoading();
        }
        @Override
        public void onFailMessage(String message) {
            view.hideLoading();
            view.showMessage(message);
        }

        @Override
        public void onDicLoaded(Map<String, List<DicItem>> result) {
            view.showDics(result);
        }
    };

    public DicPresenter(DicView view) {
        bind(new DicModel(), view);
    }
    public void loadDics(DicPresenter.DicType[] types) {
        // Copies each type's value in order. For example, {eSubject, eGrade} becomes {"subject",
        // "shop_book_grade"}.
        String[] dicList = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            dicList[i] = types[i].value;
        }
        model.loadDicts(dicList, listener);
    }

}
