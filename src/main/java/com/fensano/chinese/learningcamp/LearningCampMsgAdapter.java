package com.fensano.chinese.learningcamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.fensano.chinese.AppUtils;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.utils.image.ImageLoadListener;
import com.fensano.chinese.learningcamp.model.LearningCampTopicDetailMsgItem;
import com.fensano.chinese.learningcamp.model.LearningCampTopicMsgAlignType;
import com.fensano.chinese.learningcamp.model.LearningCampTopicMsgType;

import java.util.List;

/**
 * Message stream of a topic, as a chat: system messages in the middle, user messages left or
 * right with the user's face and name, and a loading row while more messages are coming.
 * Tapping the content of a message (picture, audio, video, web card, click-read card) reports
 * OnMsgActionListener; a picture that finished loading (and so changed the row height) reports
 * OnMsgItemListener.
 */
public class LearningCampMsgAdapter extends BaseAdapter2<LearningCampTopicDetailMsgItem> {

    private static final int VIEW_TYPE_SYSTEM = 0;
    private static final int VIEW_TYPE_LEFT = 1;
    private static final int VIEW_TYPE_RIGHT = 2;
    private static final int VIEW_TYPE_LOADING = 3;

    private OnMsgItemListener onMsgItemListener;
    private OnMsgActionListener onMsgActionListener;

    public interface OnMsgItemListener {
        void onMsgItemChanged(int position);
    }

    public interface OnMsgActionListener {
        void onMsgAction(View view, int position);
    }

    public LearningCampMsgAdapter(Context context, List<LearningCampTopicDetailMsgItem> list) {
        super(context, list);
    }

    public void setOnMsgItemListener(OnMsgItemListener onMsgItemListener) {
        this.onMsgItemListener = onMsgItemListener;
    }

    public void setOnMsgActionListener(OnMsgActionListener onMsgActionListener) {
        this.onMsgActionListener = onMsgActionListener;
    }

    @Override
    public int getItemViewType(int position) {
        LearningCampTopicDetailMsgItem item = getItem(position);
        LearningCampTopicMsgType msgType = LearningCampTopicMsgType.getType(item.getMsgType());
        if (msgType == LearningCampTopicMsgType.LoadingMore) {
            return VIEW_TYPE_LOADING;
        }
        if (msgType == LearningCampTopicMsgType.System) {
            return VIEW_TYPE_SYSTEM;
        }
        switch (LearningCampTopicMsgAlignType.getAlignType(item.getAlign())) {
            case Left:
                return VIEW_TYPE_LEFT;
            case Right:
                return VIEW_TYPE_RIGHT;
            default:
                return VIEW_TYPE_SYSTEM;
        }
    }

    @Override
    public int getItemLayout(int viewType) {
        switch (viewType) {
            case VIEW_TYPE_LEFT:
                return R.layout.item_learning_camp_msg_left;
            case VIEW_TYPE_RIGHT:
                return R.layout.item_learning_camp_msg_right;
            case VIEW_TYPE_LOADING:
                return R.layout.item_learning_camp_msg_loading;
            default:
                return R.layout.item_learning_camp_msg_system;
        }
    }

    @Override
    public void bindItem(ItemViewHolder holder, final int position, LearningCampTopicDetailMsgItem item) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_LOADING) {
            return;
        }
        if (viewType == VIEW_TYPE_SYSTEM) {
            holder.getTextView(R.id.textContent).setText(item.getContent());
            return;
        }

        // 用户头像和名称
        if (item.getUserItem() != null) {
            ImageLoadHelper.displayPic(holder.getImageView(R.id.imageFace), AppUtils.getImageUrl(item.getUserItem().getFace()));
            holder.getTextView(R.id.textName).setText(item.getUserItem().getName());
        } else {
            holder.getImageView(R.id.imageFace).setImageResource(R.drawable.pic_default);
            holder.getTextView(R.id.textName).setText("");
        }

        View textView = holder.getView(R.id.textContent);
        View pictureView = holder.getView(R.id.imagePicture);
        View audioView = holder.getView(R.id.unitAudio);
        View cardView = holder.getView(R.id.unitCard);
        textView.setVisibility(View.GONE);
        pictureView.setVisibility(View.GONE);
        audioView.setVisibility(View.GONE);
        cardView.setVisibility(View.GONE);

        View.OnClickListener actionClick = v -> {
            if (onMsgActionListener != null) onMsgActionListener.onMsgAction(v, holder.getAdapterPosition());
        };

        switch (LearningCampTopicMsgType.getType(item.getMsgType())) {
            case Text:
                textView.setVisibility(View.VISIBLE);
                holder.getTextView(R.id.textContent).setText(item.getContent());
                break;
            case Picture:
                pictureView.setVisibility(View.VISIBLE);
                pictureView.setOnClickListener(actionClick);
                ImageLoadHelper.displayWithListener(holder.getImageView(R.id.imagePicture), AppUtils.getResourceUrl(item.getResUrl()), new ImageLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (onMsgItemListener != null) onMsgItemListener.onMsgItemChanged(holder.getAdapterPosition());
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, String failReason) {

                    }
                });
                break;
            case Audio:
                audioView.setVisibility(View.VISIBLE);
                audioView.setOnClickListener(actionClick);
                holder.getTextView(R.id.textAudioDuration).setText(CommonUtils.formatDuration(item.getResDuration()));
                // 未播放的音频显示红点
                holder.getView(R.id.imageAudioUnread).setVisibility(item.isPlayed() ? View.GONE : View.VISIBLE);
                holder.getView(R.id.progressAudio).setVisibility(item.isDownloading() ? View.VISIBLE : View.GONE);
                holder.getImageView(R.id.imageAudioPlay).setImageResource(item.isPlaying() && !item.isPause()
                        ? R.drawable.ic_audio_pause : R.drawable.ic_audio_play);
                break;
            case Video:
            case Web:
            case ClickRead:
                cardView.setVisibility(View.VISIBLE);
                cardView.setOnClickListener(actionClick);
                holder.getTextView(R.id.textCardTitle).setText(item.getDataTitle());
                holder.getTextView(R.id.textCardDescription).setText(item.getDataDescription());
                if (!TextUtils.isEmpty(item.getDataImageUrl())) {
                    ImageLoadHelper.displayPic(holder.getImageView(R.id.imageCard), AppUtils.getImageUrl(item.getDataImageUrl()));
                } else {
                    holder.getImageView(R.id.imageCard).setImageResource(R.drawable.pic_default);
                }
                holder.getView(R.id.progressCard).setVisibility(item.isDownloading() ? View.VISIBLE : View.GONE);
                break;
            default:
                textView.setVisibility(View.VISIBLE);
                holder.getTextView(R.id.textContent).setText(item.getContent());
                break;
        }
    }

    public List<LearningCampTopicDetailMsgItem> getData() {
        return getItems();
    }

    public void addItem(LearningCampTopicDetailMsgItem item) {
        add(item);
    }

    public void removeItem(int position) {
        removeAt(position);
    }

    public void updateItem(int position, LearningCampTopicDetailMsgItem item) {
        if (position >= 0 && position < getItemCount()) {
            replaceAt(position, item);
        }
    }

    public LearningCampTopicDetailMsgItem getItemById(String id) {
        int position = getPositionById(id);
        return position < 0 ? null : getItem(position);
    }

    /**
     * -1 when no message has this id.
     */
    public int getPositionById(String id) {
        if (id == null) {
            return -1;
        }
        for (int i = 0; i < getItemCount(); i++) {
            if (id.equals(getItem(i).getId())) {
                return i;
            }
        }
        return -1;
    }
}
