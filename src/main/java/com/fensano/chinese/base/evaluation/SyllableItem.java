/*
 * Plain data for one evaluated syllable; the formatters print its text and pinyin and treat
 * errorCount above zero as misread.
 */
package com.fensano.chinese.base.evaluation;

import java.util.ArrayList;

public class SyllableItem {
    public int index;
    public int beginIndex;
    public float score;
    public int startTime;
    public int endTime;
    public String text;
    public int tone;
    public int errorCount;
    public String pinyin;
    public ArrayList<PinyinWord> words;
}
