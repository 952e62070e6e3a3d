package com.fensano.chinese.txtreader.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fensano.chinese.R;
import com.fensano.chinese.txtreader.contract.PageInfo;
import com.fensano.chinese.txtreader.core.ReaderView;
import com.fensano.chinese.txtreader.core.TxtLoader;
import com.fensano.chinese.txtreader.core.TxtPage;
import com.fensano.chinese.txtreader.model.Chapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the txt file of the "FilePath" extra ("FileName" is its title) page by page. A tap on the
 * left or right third of the page, or a swipe, turns the page; a tap in the middle shows or hides
 * the menu (progress bar and chapter list). The reader's views are made here; the layout of
 * getLayoutId() is laid over them.
 */
public class TxtReaderPlayActivity extends AppCompatActivity {

    protected String filePath;
    protected String fileName;

    protected ReaderView readerView;
    protected TextView chapterNameText;
    protected TextView progressText;
    protected MenuHolder menuHolder;

    private ChapterListPopup chapterListPopup;
    private float downX;
    private float downY;

    /**
     * The menu at the bottom of the page.
     */
    protected class MenuHolder {
        public View menuView;
        public SeekBar progressBar;
        public TextView chapterButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = getIntent().getStringExtra("FilePath");
        fileName = getIntent().getStringExtra("FileName");
        readCheckCount();

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.rgb(0xF5, 0xF1, 0xE6));
        readerView = new ReaderView(this);
        readerView.setOnTouchListener(PlayTouchListener.create(this));
        root.addView(readerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        int margin = dp(8);
        chapterNameText = new TextView(this);
        chapterNameText.setTextColor(Color.GRAY);
        chapterNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        chapterNameText.setSingleLine(true);
        FrameLayout.LayoutParams nameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        nameParams.setMargins(margin, 0, margin, 0);
        root.addView(chapterNameText, nameParams);

        progressText = new TextView(this);
        progressText.setTextColor(Color.GRAY);
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        progressParams.setMargins(margin, 0, margin, 0);
        root.addView(progressText, progressParams);

        menuHolder = new MenuHolder();
        LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.HORIZONTAL);
        menu.setGravity(Gravity.CENTER_VERTICAL);
        menu.setBackgroundColor(Color.argb(0xE0, 0x33, 0x33, 0x33));
        menu.setPadding(margin, margin, margin, margin);
        menu.setClickable(true);
        menu.setVisibility(View.GONE);
        menuHolder.menuView = menu;
        menuHolder.progressBar = new SeekBar(this);
        menuHolder.progressBar.setMax(100);
        menuHolder.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                readerView.gotoProgress(seekBar.getProgress() / 100.0F);
            }
        });
        menu.addView(menuHolder.progressBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        menuHolder.chapterButton = new TextView(this);
        menuHolder.chapterButton.setTextColor(Color.WHITE);
        menuHolder.chapterButton.setPadding(margin, margin, margin, margin);
        menuHolder.chapterButton.setText(R.string.txtreader_chapter_list);
        menuHolder.chapterButton.setOnClickListener(v -> showChapterList());
        menu.addView(menuHolder.chapterButton);
        root.addView(menu, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        if (getLayoutId() != 0) {
            getLayoutInflater().inflate(getLayoutId(), root, true);
        }
        setContentView(root);

        bindPageChange();
        loadFile();
    }

    /**
     * A layout laid over the reader, or 0 for none.
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Called before the views are made, for subclasses to read their extras.
     */
    protected void readCheckCount() {
    }

    protected void bindPageChange() {
        readerView.setPageChangeListener(progress -> {
            progressText.setText((int) (1000.0F * progress) / 10.0F + "%");
            menuHolder.progressBar.setProgress((int) (100.0F * progress));
            Chapter currentChapter = readerView.getCurrentChapter();
            if (currentChapter != null) {
                chapterNameText.setText(currentChapter.getTitle() == null ? fileName : currentChapter.getTitle().trim());
            } else {
                chapterNameText.setText(getString(R.string.txtreader_no_chapter));
            }
        });
    }

    private void loadFile() {
        new Thread(() -> {
            try {
                String text = TxtLoader.readText(filePath);
                List<Chapter> chapters = TxtLoader.split(text);
                runOnUiThread(() -> {
                    if (!isFinishing()) {
                        readerView.setChapters(chapters, text.length());
                    }
                });
            } catch (IOException | RuntimeException e) {
                runOnUiThread(() -> {
                    Toast.makeText(TxtReaderPlayActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                });
            }
        }).start();
    }

    /**
     * Touches on the page: a swipe or a tap on a side third turns the page, a tap in the middle
     * toggles the menu.
     */
    protected boolean onTouchContent(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                int slop = ViewConfiguration.get(this).getScaledTouchSlop();
                if (menuHolder.menuView.getVisibility() == View.VISIBLE) {
                    menuHolder.menuView.setVisibility(View.GONE);
                } else if (Math.abs(dx) > slop * 2 && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    if (dx < 0) {
                        readerView.nextPage();
                    } else {
                        readerView.prevPage();
                    }
                } else if (downX < view.getWidth() / 3.0F) {
                    readerView.prevPage();
                } else if (downX > view.getWidth() * 2 / 3.0F) {
                    readerView.nextPage();
                } else {
                    menuHolder.menuView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void showChapterList() {
        List<PageInfo> list = new ArrayList<>();
        for (Chapter chapter : readerView.getChapters()) {
            if (chapter.isEmpty()) {
                continue;
            }
            String title = chapter.getTitle() == null ? fileName : chapter.getTitle();
            list.add(new TxtPage(chapter.getFirstBlock().getStartIndex(), chapter.getLastBlock().getEndIndex(), Collections.singletonList(title)));
        }
        if (chapterListPopup != null) {
            chapterListPopup.dismiss();
            chapterListPopup.release();
        }
        View root = readerView.getRootView();
        chapterListPopup = new ChapterListPopup(this, root.getHeight() * 2 / 3, list, readerView.getTextLength());
        chapterListPopup.setCurrentIndex(readerView.getCurrentChapterIndex());
        chapterListPopup.getListView().setOnItemClickListener((parent, v, position, id) -> {
            readerView.gotoChapter(position);
            chapterListPopup.dismiss();
            menuHolder.menuView.setVisibility(View.GONE);
        });
        chapterListPopup.showAtLocation(readerView, Gravity.BOTTOM, 0, 0);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        if (chapterListPopup != null) {
            chapterListPopup.dismiss();
            chapterListPopup.release();
        }
        super.onDestroy();
    }
}
