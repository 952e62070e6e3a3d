/*
 * Rewrites pinyin syllables through a fixed lookup table, and each instance also carries one
 * syllable's text, index span, duration and error count inside a PinyinWord. The table is filled
 * once when the class loads and is shared across the whole process. lookupPinyin is its only
 * reader, used both by getPinyin here and by PinyinWord.getPinyinText, so any table change affects
 * both.
 */
package com.fensano.chinese.base.evaluation;

import java.util.HashMap;

public class PinyinMapper {
    /**
     * Public and mutable, so a put from anywhere changes every later lookup in the process.
     */
    public static HashMap<String, String> pinyinMap = new HashMap<String, String>();

    static {
        pinyinMap.put("aa", "");
        pinyinMap.put("oo", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("hh", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
        pinyinMap.put("", "");
    }

    public String pinyinText;
    public int beginIndex;
    public int endIndex;
    public int duration;
    public int errorCount;

    public PinyinMapper() {
    }

    public String getPinyin() {
        return lookupPinyin(pinyinText);
    }

    /**
     * Returns the table entry when the syllable has one, or else the syllable unchanged; a null
     * argument comes back as null because the table holds no null key.
     */
    public static String lookupPinyin(String orignalPinyin) {
        String result = pinyinMap.get(orignalPinyin);
        if (result != null) {
            return result;
        }
        return orignalPinyin;
    }
}
