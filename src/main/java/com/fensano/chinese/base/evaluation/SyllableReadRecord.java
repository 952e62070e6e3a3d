/*
 * Formats a syllable-reading result: recognized text, word count, score times 20 rounded, then one
 * line per syllable. content is fixed in the constructor, and every result uses the per-syllable
 * layout.
 */
package com.fensano.chinese.base.evaluation;

public class SyllableReadRecord extends ReadRecordBase {
    public SyllableReadRecord() {
        content = "";
        readType = "read_syllable";
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("").append("" + recognizedText + "\n").append("" + wordCount + "\n")
                .append("" + Math.round(score * 20f) + "\n\n").append("")
                .append(formatSyllables(items));
        return sb.toString();
    }
}
