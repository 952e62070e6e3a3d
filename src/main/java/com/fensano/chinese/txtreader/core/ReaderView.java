package com.fensano.chinese.txtreader.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.fensano.chinese.txtreader.bean.TextBlock;
import com.fensano.chinese.txtreader.model.Chapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a text one page at a time. The chapters' blocks are broken into lines that fit the view
 * width at the current font size, and the lines into pages that fit its height; every chapter
 * starts on a new page. The page shown is kept by its text offset, so a new size or font size
 * lays the pages out again at the same place.
 */
public class ReaderView extends View {

    public interface PageChangeListener {
        /**
         * @param progress end of the shown page in the whole text, 0..1
         */
        void onPageChange(float progress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Chapter> chapters = new ArrayList<>();
    private final List<TxtPage> pages = new ArrayList<>();
    private int textLength;
    private int pageIndex;
    private int currentOffset;
    private int padding;
    private PageChangeListener pageChangeListener;

    public ReaderView(Context context) {
        this(context, null);
    }

    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x33, 0x33, 0x33));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
    }

    public void setPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * @param textLength length of the whole text, for the progress
     */
    public void setChapters(List<Chapter> list, int textLength) {
        chapters.clear();
        chapters.addAll(list);
        this.textLength = textLength;
        currentOffset = 0;
        layoutPages();
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public int getTextLength() {
        return textLength;
    }

    public float getProgress() {
        if (pages.isEmpty() || textLength <= 0) {
            return 0;
        }
        return Math.min(1.0F, (float) pages.get(pageIndex).getEndOffset() / textLength);
    }

    /**
     * The chapter of the shown page, or null before the first chapter title.
     */
    public Chapter getCurrentChapter() {
        int index = getCurrentChapterIndex();
        if (index < 0 || chapters.get(index).getTitle() == null) {
            return null;
        }
        return chapters.get(index);
    }

    public int getCurrentChapterIndex() {
        int index = -1;
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).getPageIndex() <= pageIndex) {
                index = i;
            }
        }
        return index;
    }

    public boolean nextPage() {
        return showPage(pageIndex + 1);
    }

    public boolean prevPage() {
        return showPage(pageIndex - 1);
    }

    public void gotoChapter(int chapterIndex) {
        showPage(chapters.get(chapterIndex).getPageIndex());
    }

    /**
     * Shows the page holding the given fraction (0..1) of the text.
     */
    public void gotoProgress(float progress) {
        int offset = (int) (progress * textLength);
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getEndOffset() > offset || i == pages.size() - 1) {
                showPage(i);
                break;
            }
        }
    }

    private boolean showPage(int index) {
        if (index < 0 || index >= pages.size()) {
            return false;
        }
        pageIndex = index;
        currentOffset = pages.get(index).getStartOffset();
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageChange(getProgress());
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutPages();
    }

    private void layoutPages() {
        pages.clear();
        int width = getWidth() - 2 * padding;
        int height = getHeight() - 2 * padding;
        if (width <= 0 || height <= 0) {
            return;
        }
        float lineHeight = paint.getFontSpacing() * 1.3F;
        int linesPerPage = Math.max(1, (int) (height / lineHeight));
        for (Chapter chapter : chapters) {
            chapter.setPageIndex(pages.size());
            List<String> lines = new ArrayList<>();
            List<Integer> starts = new ArrayList<>();
            for (TextBlock block : chapter.getBlocks()) {
                String text = block.getText();
                int pos = 0;
                do {
                    int count = paint.breakText(text, pos, text.length(), true, width, null);
                    count = Math.max(1, count);
                    lines.add(text.substring(pos, Math.min(text.length(), pos + count)));
                    starts.add(block.getStartIndex() + pos);
                    pos += count;
                } while (pos < text.length());
            }
            int chapterEnd = chapter.isEmpty() ? 0 : chapter.getLastBlock().getEndIndex();
            for (int i = 0; i < lines.size(); i += linesPerPage) {
                int last = Math.min(lines.size(), i + linesPerPage);
                int end = last < lines.size() ? starts.get(last) : chapterEnd;
                pages.add(new TxtPage(starts.get(i), end, new ArrayList<>(lines.subList(i, last))));
            }
        }
        // keep the page that holds the offset shown before
        pageIndex = 0;
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getStartOffset() <= currentOffset) {
                pageIndex = i;
            }
        }
        invalidate();
        if (pageChangeListener != null && !pages.isEmpty()) {
            pageChangeListener.onPageChange(getProgress());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pages.isEmpty()) {
            return;
        }
        float lineHeight = paint.getFontSpacing() * 1.3F;
        float y = padding - paint.ascent();
        for (String line : pages.get(pageIndex).getLines()) {
            canvas.drawText(line, padding, y, paint);
            y += lineHeight;
        }
    }
}
