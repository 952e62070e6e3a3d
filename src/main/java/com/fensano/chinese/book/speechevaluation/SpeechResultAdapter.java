/*
 * Binds speech evaluation results to a ListView for ManMachineDialogueResultActivity. Each row
 * shows the translation, the plain or scored text, a score badge and, while its audio plays, a
 * progress bar. The adapter keeps the list passed to its constructor. refreshItem and
 * updateProgress redraw a single visible row by turning its list position into a child index of
 * the ListView.
 */
package com.fensano.chinese.book.speechevaluation;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.base.evaluation.ReadRecordBase;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationDetailItem;
import com.fensano.chinese.framework.db.entity.SpokenInfo;
import com.fensano.chinese.framework.utils.parser.JsonParser;

import java.util.ArrayList;

public class SpeechResultAdapter extends BaseAdapter {

    private ManMachineDialogueResultActivity activity;
    private ListView listView;
    private ArrayList<SpeechEvaluationDetailItem> items = new ArrayList<SpeechEvaluationDetailItem>();

    public SpeechResultAdapter(ManMachineDialogueResultActivity activity,
                               ListView listView, ArrayList<SpeechEvaluationDetailItem> list) {
        this.activity = activity;
        this.listView = listView;
        this.items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getSpeechItem(i);
    }


    public SpeechEvaluationDetailItem getSpeechItem(int pos) {
        return items.get(pos);
    }

    public void setSpeechItem(int pos, SpeechEvaluationDetailItem detailItem) {
        items.set(pos, detailItem);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup viewGroup) {
        SpeechEvaluationDetailItem detailItem = getSpeechItem(pos);
        ViewHolder holder;
        // Recycled rows keep their ViewHolder in the view tag. refreshItem and updateProgress also
        // rely on that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_speech_result, null);
            holder.resultBox = (LinearLayout) convertView.findViewById(R.id.speech_result_box);
            holder.contentView = (TextView) convertView.findViewById(R.id.speech_result_content);
            holder.scoreView = (TextView) convertView.findViewById(R.id.speech_result_score);
            holder.translationView = (TextView) convertView.findViewById(R.id.speech_result_translation);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.speech_result_bar);
            holder.imageView = (ImageView) convertView.findViewById(R.id.speech_result_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindItem(pos, detailItem, holder);
        return convertView;
    }

    private void bindItem(int pos, SpeechEvaluationDetailItem detailItem, ViewHolder holder) {
        // The playing row gets a white background and a visible bar set from playProgress. Other
        // rows get windowBg and a hidden bar.
        if (detailItem.isPlayAudio()) {
            holder.resultBox.setBackgroundResource(R.color.white);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(detailItem.getPlayProgress());
        } else {
            holder.resultBox.setBackgroundResource(R.color.windowBg);
            holder.progressBar.setVisibility(View.GONE);
        }
        holder.translationView.setText(detailItem.getTranslate());
        SpokenInfo spokenInfo = detailItem.getSpokenInfo();
        // Scored rows show the item's spannable text and a badge. Scores below 70 get the red
        // image and 70 or more the green one, so 69 is red and 70 is green. The score number is
        // written as text in both cases.
        if (spokenInfo != null) {
            holder.contentView.setText(detailItem.getContextSpannable());
            if (spokenInfo.getScore() < 70) {
                holder.scoreView.setText("加油");
                holder.imageView.setImageResource(R.drawable.score_red_bg);
            } else {
                holder.imageView.setImageResource(R.drawable.score_green_bg);
            }
            holder.scoreView.setText(spokenInfo.getScore() + "");
            // Holding the position in the tag lets the shared click code find the item the
            // recycled view shows at click time.
            holder.scoreView.setTag(pos);
            holder.scoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    SpeechEvaluationDetailItem item = getSpeechItem(position);
                    SpokenInfo spokenInfo = item.getSpokenInfo();
                    // Only a non-empty stored result opens the dialog. It is parsed into a
                    // ReadRecordBase and shown as text.
                    if (spokenInfo != null && !TextUtils.isEmpty(spokenInfo.getResult())) {
                        JsonParser parser = new JsonParser();
                        ReadRecordBase result = parser.parse(spokenInfo.getResult());
                        MyResultMsgDialog.show(activity, result.toString());
                    }
                }
            });
        } else {
            // Unscored rows clear the score, listener and image so a recycled view does not keep
            // the previous row's badge.
            holder.contentView.setText(detailItem.getText());
            holder.scoreView.setText("");
            holder.scoreView.setOnClickListener(null);
            holder.imageView.setImageDrawable(null);
        }
    }

    /**
     * Example: with first visible position 3, position 5 maps to child 2. Rows above the screen
     * give a negative offset and are skipped. Rows below the screen have no child view and are
     * also skipped.
     */
    public void refreshItem(int positon) {
        int frist = listView.getFirstVisiblePosition();
        if (positon - frist >= 0) {
            View view = listView.getChildAt(positon - frist);
            if (view != null) {
                ViewHolder holder = (ViewHolder) view.getTag();
                SpeechEvaluationDetailItem detailItem = getSpeechItem(positon);
                bindItem(positon, detailItem, holder);
            }
        }
    }

    /**
     * Updates only the bar of a visible row, without rebinding text or badge.
     */
    public void updateProgress(int positon) {
        int frist = listView.getFirstVisiblePosition();
        if (positon - frist >= 0) {
            View view = listView.getChildAt(positon - frist);
            if (view != null) {
                ViewHolder holder = (ViewHolder) view.getTag();
                SpeechEvaluationDetailItem detailItem = getSpeechItem(positon);
                holder.progressBar.setProgress(detailItem.getPlayProgress());
            }
        }
    }

    public class ViewHolder {
        private ImageView imageView;
        public LinearLayout resultBox;
        public TextView contentView;
        public TextView scoreView;
        public TextView translationView;
        private ProgressBar progressBar;
    }
}
