/*
 * Draws onto an Android Canvas with a given Paint, either a whole list of chapters or one text
 * block.
 */
package com.fensano.chinese.txtreader.contract;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fensano.chinese.txtreader.bean.TextBlock;

import java.util.List;

public interface PageDrawer {
    void drawChapters(List<Chapter> chapters, Canvas canvas, Paint paint);

    void drawBlock(TextBlock textBlock, Canvas canvas, Paint paint);
}
