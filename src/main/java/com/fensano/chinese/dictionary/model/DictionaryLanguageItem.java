package com.fensano.chinese.dictionary.model;

import com.fensano.chinese.dictionary.DictionaryLanguageType;

import java.util.ArrayList;
import java.util.List;

/**
 * The loaded dictionary of one language: the simplified words, the traditional words and the
 * entries, as three lists aligned by position.
 */
public class DictionaryLanguageItem {

    private DictionaryLanguageType language;
    private List<String> simpleList = new ArrayList<String>();
    private List<String> traditionalList = new ArrayList<String>();
    private List<DictionaryItem> itemList = new ArrayList<DictionaryItem>();

    public DictionaryLanguageItem(DictionaryLanguageType language) {
        this.language = language;
    }

    public DictionaryLanguageType getLanguage() {
        return language;
    }

    public List<String> getSimpleList() {
        return simpleList;
    }

    public List<String> getTraditionalList() {
        return traditionalList;
    }

    public List<DictionaryItem> getItemList() {
        return itemList;
    }
}
