package com.fensano.chinese.framework.utils.parser;

import android.text.TextUtils;
import android.util.Xml;

import com.fensano.chinese.base.evaluation.ParagraphItem;
import com.fensano.chinese.base.evaluation.ReadRecordBase;
import com.fensano.chinese.base.evaluation.SentenceReadRecord;
import com.fensano.chinese.base.evaluation.SyllableItem;
import com.fensano.chinese.base.evaluation.SyllableReadRecord;
import com.fensano.chinese.base.evaluation.WordReadRecord;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * 解析语音评测结果 (xml): 总体结果节点 read_syllable / read_word / read_sentence / read_chapter,
 * 其下的 sentence 为段落, syll 为音节
 */
public class JsonParser {

    public ReadRecordBase parse(String result) {
        ReadRecordBase record = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ParagraphItem paragraph = null;
        SyllableItem syllable = null;
        boolean inPaper = false;
        int syllableIndex = 0;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(result));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("rec_paper".equals(tag)) {
                        inPaper = true;
                    } else if (inPaper && record == null && tag.startsWith("read_")) {
                        record = createRecord(tag);
                        record.content = attr(parser, "content");
                        record.score = floatAttr(parser, "total_score");
                        record.fluencyScore = floatAttr(parser, "fluency_score");
                        record.startIndex = intAttr(parser, "beg_pos");
                        record.endIndex = intAttr(parser, "end_pos");
                        record.exceptInfo = attr(parser, "except_info");
                        record.hasException = "true".equals(attr(parser, "is_rejected"));
                        record.items = new ArrayList<>();
                    } else if (record != null && "sentence".equals(tag)) {
                        paragraph = new ParagraphItem();
                        paragraph.text = attr(parser, "content");
                        paragraph.beginOffset = intAttr(parser, "beg_pos");
                        paragraph.endOffset = intAttr(parser, "end_pos");
                        paragraph.duration = intAttr(parser, "time_len");
                        paragraph.score = Math.round(floatAttr(parser, "total_score"));
                        paragraph.syllables = new ArrayList<>();
                        record.items.add(paragraph);
                    } else if (record != null && "syll".equals(tag)) {
                        if (paragraph == null) {
                            paragraph = new ParagraphItem();
                            paragraph.syllables = new ArrayList<>();
                            record.items.add(paragraph);
                        }
                        syllable = new SyllableItem();
                        syllable.index = syllableIndex++;
                        syllable.text = attr(parser, "content");
                        syllable.pinyin = attr(parser, "symbol");
                        syllable.startTime = intAttr(parser, "beg_pos");
                        syllable.endTime = intAttr(parser, "end_pos");
                        syllable.score = floatAttr(parser, "total_score");
                        syllable.beginIndex = record.wordCount;
                        // dp_message 非 0 为漏读/增读/回读/替换
                        syllable.errorCount = intAttr(parser, "dp_message") != 0 ? 1 : 0;
                        if (!"sil".equals(syllable.text) && !"fil".equals(syllable.text)) {
                            paragraph.syllables.add(syllable);
                            paragraph.errorCount += syllable.errorCount;
                            record.wordCount++;
                        }
                    } else if (syllable != null && "phone".equals(tag)) {
                        // 声调在韵母节点的 mono_tone
                        String tone = attr(parser, "mono_tone");
                        if (!TextUtils.isEmpty(tone)) {
                            syllable.tone = parseTone(tone);
                        }
                        if (intAttr(parser, "perr_msg") != 0) {
                            if (syllable.errorCount == 0 && !"sil".equals(syllable.text) && !"fil".equals(syllable.text)) {
                                paragraph.errorCount++;
                            }
                            syllable.errorCount = 1;
                        }
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    String tag = parser.getName();
                    if ("sentence".equals(tag)) {
                        paragraph = null;
                    } else if ("syll".equals(tag)) {
                        syllable = null;
                    } else if ("rec_paper".equals(tag)) {
                        inPaper = false;
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (record != null && record.content != null) {
            record.recognizedText = record.content;
        }
        return record;
    }

    private ReadRecordBase createRecord(String tag) {
        if ("read_syllable".equals(tag)) {
            return new SyllableReadRecord();
        } else if ("read_word".equals(tag)) {
            return new WordReadRecord();
        }
        SentenceReadRecord record = new SentenceReadRecord();
        record.readType = tag;
        return record;
    }

    private static String attr(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? "" : value;
    }

    private static int intAttr(XmlPullParser parser, String name) {
        try {
            return Integer.parseInt(attr(parser, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static float floatAttr(XmlPullParser parser, String name) {
        try {
            return Float.parseFloat(attr(parser, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int parseTone(String tone) {
        String[] tones = {"TONE0", "TONE1", "TONE2", "TONE3", "TONE4"};
        for (int i = 0; i < tones.length; i++) {
            if (tones[i].equalsIgnoreCase(tone)) {
                return i;
            }
        }
        return 0;
    }
}
