package com.fensano.chinese.base.evaluation;

import java.util.ArrayList;

public class ReadRecordBase {

    public String content;
    public String recognizedText;
    public String readType;
    public float score;
    public float fluencyScore;
    public int startIndex;
    public int endIndex;
    public int wordCount;
    public boolean hasException;
    public String exceptInfo;
    public ArrayList<ParagraphItem> items;

    /**
     * One line per sentence (its text, score and error count), then one line per syllable that
     * was read wrong; used when there is reference content.
     */
    protected static String formatSentences(ArrayList<ParagraphItem> paragraphs) {
        StringBuilder sb = new StringBuilder();
        if (paragraphs == null) {
            return sb.toString();
        }
        for (ParagraphItem paragraph : paragraphs) {
            sb.append(paragraph.text).append("  ").append(paragraph.score)
                    .append("  ").append(paragraph.errorCount).append("\n");
            if (paragraph.syllables == null) {
                continue;
            }
            for (SyllableItem syllable : paragraph.syllables) {
                if (syllable.errorCount > 0) {
                    sb.append("  ").append(syllable.text).append("(").append(syllable.pinyin).append(")\n");
                }
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * One line per syllable: its text, pinyin and whether it was read wrong; used when there is
     * no reference content.
     */
    protected static String formatSyllables(ArrayList<ParagraphItem> paragraphs) {
        StringBuilder sb = new StringBuilder();
        if (paragraphs == null) {
            return sb.toString();
        }
        for (ParagraphItem paragraph : paragraphs) {
            if (paragraph.syllables == null) {
                continue;
            }
            for (SyllableItem syllable : paragraph.syllables) {
                sb.append(syllable.text).append("(").append(syllable.pinyin).append(")")
                        .append(syllable.errorCount > 0 ? "  x" : "").append("\n");
            }
        }
        return sb.toString();
    }
}
