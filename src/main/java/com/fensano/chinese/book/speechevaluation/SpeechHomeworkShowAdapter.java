/*
 * Shows homework sentences through BaseAdapter2, which calls getItemLayout and bindItem for each
 * position. Each row is drawn in one of three modes, checked in order: a one-shot download
 * progress set by setDownloadProgress, the playing state set by setPlaying, or normal mode with
 * text, translation and score. Both setters record their state in fields and then notify the
 * affected positions so those rows are bound again.
 */
package com.fensano.chinese.book.speechevaluation;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationDetailItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.db.entity.SpokenInfo;
import com.fensano.chinese.framework.widget.CircleProgressView;

import java.util.HashMap;
import java.util.List;

public class SpeechHomeworkShowAdapter extends BaseAdapter2<SpeechEvaluationDetailItem>
{

    /**
     * Pending download progress per position; each entry is used by one bind and then removed.
     */
    private HashMap<Integer, Integer> progressMap = new HashMap<Integer, Integer>();

    /**
     * -1 means no row is playing.
     */
    private int playingPosition = -1;
    private int playingProgress = 0;
    /**
     * Values 0, 1 and 2 select the label and icon that bindItem shows for the playing row.
     */
    private int playState = 0;

    public int getPlayingPosition() {
        return playingPosition;
    }

    public int getPlayingProgress() {
        return playingProgress;
    }

    public SpeechHomeworkShowAdapter(Context context, List<SpeechEvaluationDetailItem> list) {
        super(context, list);

    }

    /**
     * Stores the progress for the position and asks for that row to be bound again. The value is
     * shown only once, so each new progress value needs another call.
     */
    public void setDownloadProgress(int position, int progress) {

        progressMap.put(position, progress);
        notifyItemChanged(position);
    }

    /**
     * Records the playing row, its progress and its state, and rebinds both the old and the new
     * row so the old one returns to normal mode. Passing -1 clears playback and refreshes the
     * previous row only if there was one.
     */
    public void setPlaying(int position, int progress, int state) {

        int prePosition = playingPosition;
        playingPosition = position;
        playingProgress = progress;
        playState = state;
        if (position == -1) {
            if (prePosition != -1) {
                notifyItemChanged(prePosition);
            }
        }
        else {

            notifyItemChanged(prePosition);
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.speech_homework_show_item;
    }

    @Override
    public void bindItem(ItemViewHolder view, final int position, SpeechEvaluationDetailItem data)
    {
        // Download mode wins over playing mode: a position with a pending entry shows the white
        // box, the ring at that value out of 100, and the text label in place of the play icon.
        if (progressMap.containsKey(position)) {
            view.getLinearLayout(R.id.speech_box).setBackgroundResource(R.color.white);
            view.getFrameLayout(R.id.progress_box).setVisibility(View.VISIBLE);
            CircleProgressView progressView = (CircleProgressView) view.getView(R.id.progress_view);
            progressView.setMaxProgress(100);
            progressView.setProgress(progressMap.get(position));
            view.getImageView(R.id.speech_play).setVisibility(View.GONE);
            view.getTextView(R.id.progress_tv).setVisibility(View.VISIBLE);
            view.getTextView(R.id.progress_tv).setText("下载中");
            // Removing the entry makes the next bind of this position fall through to playing or
            // normal mode, unless new progress has been set.
            progressMap.remove(position);
        }
        else if (position == playingPosition) {
            view.getLinearLayout(R.id.speech_box).setBackgroundResource(R.color.white);
            view.getFrameLayout(R.id.progress_box).setVisibility(View.VISIBLE);
            CircleProgressView progressView = (CircleProgressView) view.getView(R.id.progress_view);
            progressView.setMaxProgress(100);
            progressView.setProgress(playingProgress);

            String text = "播放中";
            // State 0 shows the pause icon, 1 shows the play icon, and 2 hides the icon and shows
            // only the text label. Any other state keeps the default label and leaves icon and
            // label visibility as they were.
            switch (playState) {
                case 0:
                    text = "播放中";
                    view.getImageView(R.id.speech_play).setVisibility(View.VISIBLE);
                    view.getTextView(R.id.progress_tv).setVisibility(View.GONE);
                    view.getImageView(R.id.speech_play).setImageResource(R.drawable.icon_pause4);
                    break;
                case 1:
                    text = "暂停中";
                    view.getImageView(R.id.speech_play).setVisibility(View.VISIBLE);
                    view.getTextView(R.id.progress_tv).setVisibility(View.GONE);
                    view.getImageView(R.id.speech_play).setImageResource(R.drawable.icon_play4);
                    break;
                case 2:
                    text = "加载中";
                    view.getImageView(R.id.speech_play).setVisibility(View.GONE);
                    view.getTextView(R.id.progress_tv).setVisibility(View.VISIBLE);
                    break;
            }

            view.getTextView(R.id.progress_tv).setText(text);
        }
        else {
            // In normal mode the row has a translucent background, no ring, and shows the sentence
            // text and its translation.
            view.getLinearLayout(R.id.speech_box).setBackgroundResource(R.color.colorTranslucent);
            view.getFrameLayout(R.id.progress_box).setVisibility(View.GONE);


            view.getTextView(R.id.speech_title).setText(data.getText());
            view.getTextView(R.id.speech_translation).setText(data.getTranslate());
            SpokenInfo spokenInfo = data.getSpokenInfo();
            view.getView(R.id.speech_score_box).setVisibility(View.VISIBLE);
            view.getTextView(R.id.speech_unevaluation).setVisibility(View.GONE);
            if (spokenInfo != null) {

                view.getTextView(R.id.speech_score).setText(spokenInfo.getScore() + "");
                // For example, a score of 69 gets the red background, and 70 or more gets the
                // green one.
                if (spokenInfo.getScore() < 70) {
                    view.getImageView(R.id.speech_image).setImageResource(R.drawable.score_red_bg);
                }
                else {
                    view.getImageView(R.id.speech_image).setImageResource(R.drawable.score_green_bg);
                }

            }

            // An empty evaluation path hides the score box and shows the unevaluated label
            // instead, overriding the visibility set above.
            if (TextUtils.isEmpty(data.getEvaluationPath())) {
                view.getTextView(R.id.speech_unevaluation).setVisibility(View.VISIBLE);
                view.getView(R.id.speech_score_box).setVisibility(View.GONE);
            }

        }
    }
}
