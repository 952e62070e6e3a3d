/*
 * Formats a word-reading result as text, with score multiplied by 20 and rounded (3.5 gives 70).
 * When hasException is set, an exception notice is printed before the sentence listing.
 */
package com.fensano.chinese.base.evaluation;

public class WordReadRecord extends ReadRecordBase {
    public WordReadRecord() {
        readType = "read_word";
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // This branch prints the word count and one line per syllable, matching
        // SyllableReadRecord; the else branch omits the word count and lists each sentence with
        // its misread syllables.
        if ("".equals(content)) {
            sb.append("").append("" + recognizedText + "\n").append("" + wordCount + "\n")
                    .append("" + Math.round(score * 20f) + "\n\n").append("")
                    .append(formatSyllables(items));
        } else {
            if (hasException) {
                sb.append("检测到乱读，").append("except_info:" + exceptInfo + "\n\n");
            }
            sb.append("").append("" + recognizedText + "\n")
                    .append("" + Math.round(score * 20f) + "\n\n").append("")
                    .append(formatSentences(items));
        }

        return sb.toString();
    }
}
