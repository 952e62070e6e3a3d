/*
 * Shows one true/false listening question: caption, optional title text, optional image, optional
 * play button and a grid of options. In answer mode, tapping an option rewrites each option's
 * userSelected flag to "1" or "0", and getUserAnswers joins those flags into one string. In view
 * mode the grid is locked to the stored choices, and a result block shows the correct answer, the
 * user's answer and the analysis. The play button calls the hosting ListenExerciseShowActivity,
 * which later calls setPlaying to swap the icon.
 */
package com.fensano.chinese.book.listenExercise;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;

import java.util.List;

/**
 * 听力练习判断每一项
 */
public class ListenExerciseJudgeItemFragment extends ListenExerciseBaseFragment {

    private ListenExercise exercise;
    private ImageView titleImage;
    private GridView optionGrid;
    /**
     * When true, the grid is read-only and the result and analysis block is shown.
     */
    private boolean viewMode = false;
    private ImageView playButton;

    public static ListenExerciseJudgeItemFragment newInstance(ListenExercise exercise, boolean viewMode) {
        Bundle args = new Bundle();
        args.putSerializable("listenExercise", exercise);
        // viewMode is stored as a serializable Boolean and read back with getBoolean under the
        // same key.
        args.putSerializable("viewMode", viewMode);
        ListenExerciseJudgeItemFragment fragment = new ListenExerciseJudgeItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without checks, so the fragment must be created through newInstance.
        viewMode = getArguments().getBoolean("viewMode");
        exercise = (ListenExercise) getArguments().getSerializable("listenExercise");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listen_exercise_judge_item, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        /**
         * 设置题干
         */
        TextView caption = (TextView) view.findViewById(R.id.tv_caption);
        caption.setText(exercise.getCaption());
        /**
         * 题目
         */
        if (!TextUtils.isEmpty(exercise.getTitle())) {
            view.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            title.setText(exercise.getTitle());
        }

        /**
         * 标题图片
         */
        titleImage = (ImageView) view.findViewById(R.id.iv_title_image);
        // The title image and the play button appear only when their exercise fields are
        // non-empty.
        if (!TextUtils.isEmpty(exercise.getTitleImage())) {
            titleImage.setVisibility(View.VISIBLE);
            ImageLoadHelper.displayPic(titleImage,exercise.getTitleImage());
        }

        /**
         * 音频播放
         */
        playButton = (ImageView) view.findViewById(R.id.fiv_title_play);
        // The host activity must be a ListenExerciseShowActivity for this cast to succeed on tap.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListenExerciseShowActivity)getActivity()).toggleAudio();
            }
        });
        if (!TextUtils.isEmpty(exercise.getTitleMp3())) {
            playButton.setVisibility(View.VISIBLE);
        }
        /**
         * 选项
         */
        optionGrid = (GridView) view.findViewById(R.id.lv_option);
        optionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In view mode the options are locked, so the stored choices are kept.
                if (viewMode) {
                    return;
                }
                // Every flag is reset first, so at most one option ends up "1". The grid's
                // single-choice mode has already checked the tapped Checkable view, so the tapped
                // option gets "1" when its view is checked.
                for (ListenExerciseOption item : exercise.getOptionList()) {
                    item.setUserSelected("0");
                }
                ListenExerciseOption item = exercise.getOptionList().get(position);
                item.setUserSelected(((Checkable) view).isChecked() ? "1" : "0");
            }
        });
        // Single-choice mode is what checks and unchecks the ExerciseOptionView rows as the user
        // taps.
        optionGrid.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A transparent selector leaves the options' own drawable states as the only highlight.
        optionGrid.setSelector(new ColorDrawable(0));
        optionGrid.setAdapter(new OptionAdapter(getActivity(), exercise.getOptionList(), optionGrid));

        if (viewMode) {
            view.findViewById(R.id.ll_result).setVisibility(View.VISIBLE);
            TextView resultTV = (TextView) view.findViewById(R.id.tv_result);
            resultTV.setText(Html.fromHtml(buildAnswerText()));
            /**
             * 解析
             */
            TextView analyzeTV = ((TextView) view.findViewById(R.id.tv_analyze));
            // A missing analysis falls back to the "none" string resource.
            String analyze = TextUtils.isEmpty(exercise.getAnalyze()) ? getString(R.string.none) : exercise.getAnalyze();
            analyzeTV.setText(Html.fromHtml(analyze));
        }
    }

    @Override
    public void onPlaybackStop() {
    }

    @Override
    public void setPlaying(boolean playing) {
        if (playButton != null) {
            playButton.setImageResource(playing ? R.drawable.icon_pause_new_120 : R.drawable.icon_play_new_120);
        }
    }

    @Override
    public String getUserAnswers() {
        // Returns one flag per option in list order, each followed by ';'. For example, two
        // options with the second chosen give "0;1;".
        if (exercise == null)  return null;
        String answer = "";
        for (ListenExerciseOption item : exercise.getOptionList()) {
            answer += item.getUserSelected() + ";";
        }
        return answer;
    }
    /**
     * 构造答案说明
     */
    private String buildAnswerText() {
        String defaultAnswer = getString(R.string.listenExerciseRightAnswerIs);
        String userAnswer = "";
        String rightAnswer = "";
        for (int i = 0; i < exercise.getOptionList().size(); i++) {
            ListenExerciseOption option = exercise.getOptionList().get(i);
            // An option counts as correct or chosen only when its flag is exactly "1".
            if ("1".equals(option.getIsRight())) {
                rightAnswer += option.getContent() + ";";
            }
            if ("1".equals(option.getUserSelected())) {
                userAnswer += option.getContent() + ";";
            }
        }
        // Trailing empty parts are dropped by split, so "A;B;" yields A and B, rendered in green
        // and joined by "、".
        String[] arr = rightAnswer.split(";");
        for (int i = 0; i < arr.length; i++) {
            defaultAnswer += "<font color='#99cc66'>" + arr[i] + "</font>";
            if (i < (arr.length - 1)) {
                defaultAnswer += "、";
            }
        }
        // Whether the user was right comes from the exercise itself and is not recomputed from the
        // flags above.
        if (exercise.isUserRight()) {
            defaultAnswer += ".";
            defaultAnswer += getString(R.string.listenExerciseAnswerRight) + ".";
        } else {
            // No option flagged "1" means the question counts as unanswered.
            if (TextUtils.isEmpty(userAnswer)) {
                defaultAnswer += getString(R.string.listenExerciseNotAnswer);
            } else {
                defaultAnswer += getString(R.string.listenExerciseYourAnswerIs);
                arr = userAnswer.split(";");
                for (int i = 0; i < arr.length; i++) {
                    defaultAnswer += "<font color='#ff6666'>" + arr[i] + "</font>";
                    if (i < (arr.length - 1)) {
                        defaultAnswer += "、";
                    }
                }
                defaultAnswer += ".";
                defaultAnswer += getString(R.string.listenExerciseAnswerWrong);
            }
        }
        return defaultAnswer;
    }


    private class OptionAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private final List<ListenExerciseOption> options;

        public OptionAdapter(FragmentActivity context, List<ListenExerciseOption> options, GridView optionGrid) {
            this.inflater = LayoutInflater.from(context);
            this.options = options;

        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }


        @Override
        public long getItemId(int position) {
            // All ids are 0; the click listener works by position only.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // The layout depends on position: index 0 uses the true-option layout and every
                // other index uses the false one, so the option list must put the true option
                // first.
                convertView = inflater.inflate(position == 0 ? R.layout.listen_exercise_option_true_item : R.layout.listen_exercise_option_false_item, null);
            }
            ListenExerciseOption item = options.get(position);
            // setChecked comes before setReadonly, because readonly would block it.
            if (viewMode) {
                if ("1".equals(item.getUserSelected())) {
                    ((ExerciseOptionView) convertView).setChecked(true);
                }
                ((ExerciseOptionView) convertView).setReadonly(true);
            }

            return convertView;
        }
    }
}
