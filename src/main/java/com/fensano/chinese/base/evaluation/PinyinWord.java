/*
 * Joins a word's space-separated pinyin into one string, passing each syllable through
 * PinyinMapper.lookupPinyin. For example, "ni hao" becomes "nihao" when neither syllable has a
 * table entry. pinyinText must be non-null.
 */
package com.fensano.chinese.base.evaluation;

import java.util.ArrayList;

public class PinyinWord {
    public int index;
    public int beginIndex;
    public int endIndex;
    public String text;
    public String pinyinText;
    public int wordLength;
    public ArrayList<PinyinMapper> pinyins;

    public String getPinyinText() {
        String result = "";
        String[] pinyinArray = pinyinText.split(" ");
        for (int i = 0; i < pinyinArray.length; i++) {
            result += PinyinMapper.lookupPinyin(pinyinArray[i]);
        }
        return result;
    }
}
