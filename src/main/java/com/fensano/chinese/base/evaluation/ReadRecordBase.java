package com.fensano.chinese.base.evaluation;

import java.util.ArrayList;

public class ReadRecordBase {

    public String content;
    public String recognizedText;
    public String readType;
    public float score;
    public int startIndex;
    public int endIndex;
    public int wordCount;
    public boolean hasException;
    public String exceptInfo;
    public ArrayList<ParagraphItem> items;

}
