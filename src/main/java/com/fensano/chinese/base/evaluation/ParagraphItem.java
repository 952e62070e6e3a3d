/*
 * Holds one scored sentence of a reading result: its offsets, duration, text, error count, score
 * and per-syllable breakdown.
 */
package com.fensano.chinese.base.evaluation;

import java.util.ArrayList;

public class ParagraphItem {
    public int beginOffset;
    public int endOffset;
    public int duration;
    public String text;
    public int errorCount;
    public int score;
    public ArrayList<SyllableItem> syllables;

    public ParagraphItem() {
    }
}
