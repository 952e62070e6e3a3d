/*
 * Shows a full-width popup list of chapters, each row with its 1-based number, trimmed title and
 * either a current-chapter label or the chapter's start offset as a percentage of totalWords. The
 * constructor stores the list and sizes, then builds the ListView and ChapterAdapter at once, so
 * the popup is ready to show. setCurrentIndex only records which row to mark, and the change
 * appears after refresh() asks the adapter to redraw. release() drops the views and empties the
 * chapter list, after which getCount reports zero rows.
 */
package com.fensano.chinese.txtreader.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.txtreader.contract.PageInfo;

import java.util.List;

public class ChapterListPopup extends PopupWindow {

    private ListView listView;
    private Context context = null;
    private int height;
    private List<PageInfo> chapters;
    private ChapterAdapter adapter;
    /**
     * -1 matches no row, since positions start at 0, so every row shows a percentage until
     * setCurrentIndex is called.
     */
    private int currentIndex = -1;
    /**
     * Divisor for the progress percentage; 0 or less makes every row show 0%.
     */
    private int totalWords = 0;

    public ChapterListPopup(Context context, int height, List<PageInfo> chapters, int totalWords) {
        super(context);
        this.context = context;
        this.height=height;
        this.chapters = chapters;
        this.totalWords = totalWords;
        initViews();
    }

    /**
     * Takes effect only on the next redraw, for example after refresh().
     */
    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public void refresh() {
        this.adapter.notifyDataSetChanged();
    }

    protected void initViews() {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        int height = this.height;
        // Width follows the full display width, while height is the value given to the
        // constructor, not the screen's.
        int width = metric.widthPixels;

        listView = new ListView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(params);
        this.setContentView(listView);

        this.setWidth(width);
        this.setHeight(height);
        // Focusable so the list gets key and touch input while shown; outside touches are also
        // delivered to the popup window.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.TxtReaderChapterMenuAnimation);
        this.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color
                .txtreader_chapter_back)));
        adapter = new ChapterAdapter();
        listView.setAdapter(adapter);
    }

    public void setListBackgroundColor(int color) {
        listView.setBackgroundColor(color);
    }

    /**
     * Empties the very list passed to the constructor, since that reference is kept rather than
     * copied, so any caller sharing it sees it cleared.
     */
    public void release() {
        context = null;
        listView = null;
        adapter = null;
        if (chapters != null) {
            chapters.clear();;
            chapters = null;
        }
    }

    public ListView getListView() {
        return this.listView;
    }

    public BaseAdapter getAdapter() {
        return this.adapter;
    }

    private class ChapterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list, as after release(), yields zero rows instead of failing.
            return chapters == null ? 0 : chapters.size();
        }

        @Override
        public Object getItem(int position) {
            return chapters.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChapterViewHolder holder;
            // Inflates the row once and caches its three TextViews in a holder stored as the view
            // tag; recycled views reuse the holder and skip findViewById.
            if (convertView == null) {
                holder = new ChapterViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_txtreader_chapterlist, null);
                holder.indexView = (TextView) convertView.findViewById(R.id
                        .adapter_chatperlist_index);
                holder.titleView = (TextView) convertView.findViewById(R.id.adapter_chatperlist_title);
                holder.progressView = (TextView) convertView.findViewById(R.id.adapter_chatperlist_progress);
                convertView.setTag(holder);
            } else {
                holder = (ChapterViewHolder) convertView.getTag();
            }
            PageInfo info = chapters.get(position);

            // The current row shows a fixed label instead of a percentage.
            if (currentIndex == position) {
                holder.progressView.setTextColor(ContextCompat.getColor(context, R.color.black4));
                holder.progressView.setText(context.getString(R.string.txtreader_chapter_list_current));
            } else {
                holder.progressView.setTextColor(ContextCompat.getColor(context, R.color.textGray));

                float percent = 0.0f;
                if (totalWords > 0) {
                    // Example: a start offset of 2500 with 10000 total words gives 0.25, shown as
                    // 25; an offset past the end clamps to 1.0, shown as 100.
                    percent = (float)info.getStartOffset() / (float)totalWords;
                    if (percent > 1.0f) {
                        percent = 1.0f;
                    }
                }
                // The int cast truncates, so 0.999 shows as 99, never rounded up.
                holder.progressView.setText(String.format(context.getString(R.string.txtreader_chapter_list_percent), (int)(percent * 100)));
            }

            // Display number is 1-based: position 0 shows 1.
            holder.indexView.setText(position + 1 + "");
            // Concatenating with an empty string turns a null title into the text null instead of
            // throwing at trim.
            holder.titleView.setText((info.getText() + "").trim());
            return convertView;
        }

        private class ChapterViewHolder {
            TextView indexView;
            TextView titleView;
            TextView progressView;
        }
    }
}
