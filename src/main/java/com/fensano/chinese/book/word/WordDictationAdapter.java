/*
 * Shows the words of a dictation list as striped three-line rows, each with a speaker icon whose
 * look and visibility follow that word's audio state. The adapter keeps the caller's list itself
 * rather than a copy, so the caller and adapter see the same items. The caller changes an item,
 * stores it back with setItem, and then calls refreshItem to redraw just that row without
 * rebuilding the whole list. A tap on the speaker sends the row position to OnPlayClickListener.
 */
package com.fensano.chinese.book.word;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.book.word.model.WordDictationItem;
import com.fensano.chinese.framework.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class WordDictationAdapter extends BaseAdapter {

    private Context context;
    private ListView listView;

    /**
     * 列表数据
     */
    private List<WordDictationItem> items = new ArrayList<>();

    private OnPlayClickListener clickListener;

    private LinearLayout.LayoutParams iconParams;

    public WordDictationAdapter(Context context, ListView listView, List<WordDictationItem> items, OnPlayClickListener
            clickListener) {
        this.context = context;
        this.listView = listView;
        this.clickListener = clickListener;
        this.items = items;

        // One 30dp-square layout object is created here and shared by the speaker icon of every
        // row inflated later.
        iconParams = new LinearLayout.LayoutParams(CommonUtils.dpToPx(context, 30), CommonUtils.dpToPx(context, 30));
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getDictationItem(position);
    }

    public WordDictationItem getDictationItem(int position) {
        return items.get(position);
    }

    /**
     * Only replaces the element in the shared list and redraws nothing, so callers follow it with
     * refreshItem.
     */
    public void setItem(int position, WordDictationItem item) {
        items.set(position, item);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        WordDictationItem item = getDictationItem(position);

        ViewHolder holder;

        // A new row is looked up with findViewById only once, and its holder is cached in the view
        // tag; refreshItem reads that same tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.simple_list_item_3, null);
            holder = new ViewHolder();

            holder.leftImage = (ImageView) convertView.findViewById(R.id.list_left_image);
            holder.contentText = (TextView) convertView.findViewById(R.id.list_content);
            holder.subText = (TextView) convertView.findViewById(R.id.list_sub);
            holder.noteText = (TextView) convertView.findViewById(R.id.list_note);
            holder.actionImage = (ImageView) convertView.findViewById(R.id.list_right_image);
            holder.actionImage.setLayoutParams(iconParams);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The stripe is reset on every call because a recycled row keeps the background of
        // whatever position it showed before.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.color.colorTranslucent);
        } else {
            convertView.setBackgroundResource(R.color.simple_list_item_back);
        }

        bindView(position,item, holder);

        return convertView;
    }

    /**
     * The title gets the audio text in brackets when there is any, e.g. name "cat" with audio
     * "kat" gives "cat [kat]". Every view property is set again here because rows are recycled.
     */
    public void bindView(int position, WordDictationItem item, ViewHolder holder) {

        String itemName = item.getName();
        if (!TextUtils.isEmpty(item.getAudio())) {
            itemName = itemName + " [" + item.getAudio() + "]";
        }

        holder.contentText.setText(itemName);
        holder.subText.setText(item.getParaphrase());

        holder.contentText.setTextSize(20);
        holder.contentText.getPaint().setFakeBoldText(true);//粗体
        holder.subText.setTextSize(15);
        holder.actionImage.setImageResource(R.drawable.icon_horn_new);
        // The position is stored on the icon, and the click handler reads it from there, so a tap
        // reports the row the view shows now.
        holder.actionImage.setTag(position);
        holder.actionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickListener.onPlayClick((Integer) v.getTag());
            }
        });

        // The note is cleared first so a recycled row drops an old message; only the downloading
        // and error cases below set it again.
        holder.noteText.setText("");

        // Once a saved file exists, the download status is ignored: the icon is shown, and it
        // switches to the pressed version while playing.
        if (!TextUtils.isEmpty(item.getSaveFilePath())) {

            holder.actionImage.setVisibility(View.VISIBLE);

            if (item.isPlaying()) {
                holder.actionImage.setImageResource(R.drawable.icon_horn_click_new);
            } else {
                holder.actionImage.setImageResource(R.drawable.icon_horn_new);
            }

        } else {
            // The icon is hidden by default. Statuses -2, -1 and 0 show it again so a tap can
            // start the download. Status 1 keeps it hidden, and so does any other value.
            holder.actionImage.setVisibility(View.GONE);

            switch (item.getDownLoadStatus()){
                case -2: //下载暂停
                    holder.actionImage.setVisibility(View.VISIBLE);
                    break;
                case 1: //下载中
                    holder.noteText.setText("正在下载");
                    break;
                case -1: //下载出错
                    holder.actionImage.setVisibility(View.VISIBLE);
                    holder.noteText.setText(item.getMsg());
                    break;
                case 0: //未下载
                    holder.actionImage.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }

    /**
     * 刷新指定位置的Item
     *
     * @param position
     */
    public void refreshItem(int position) {

        // Maps the adapter position to a child index, e.g. first visible 5 and position 7 give
        // child 2. Rows above the screen give a negative offset, and rows below it give a null
        // child, so neither is touched; getView binds them when they scroll into view.
        int firstPos = listView.getFirstVisiblePosition();
        int offset = position - firstPos;

        if (offset >= 0) {
            View v = listView.getChildAt(offset);
            if (v != null) {
                ViewHolder holder = (ViewHolder) v.getTag();
                bindView(position,getDictationItem(position), holder);
            }
        }
    }

    public class ViewHolder {

        public ImageView leftImage;
        public TextView contentText;
        public TextView subText;
        public TextView noteText;
        public ImageView actionImage;

    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnPlayClickListener {
        void onPlayClick(int position);
    }

}
