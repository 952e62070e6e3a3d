/*
 * Shows one text-option listening exercise and records the learner's answer in its ListenExercise
 * model. The exercise and viewMode come from the arguments set by newInstance. initViews fills the
 * caption, title, title image and play button, and binds the options to a one-column GridView
 * through OptionAdapter. For category "7" each row is a blank: tapping a row selects it, tapping
 * an option button fills it, and onPlaybackStop moves the selection to the next empty visible
 * blank. Other categories record checked rows in each option's userSelected flag. getUserAnswers
 * turns the model into a ';'-separated string, and in viewMode buildResultText renders the stored
 * answer as coloured HTML.
 */
package com.fensano.chinese.book.listenExercise;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf.flowlayout.FlowLayout;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListenExerciseTxtItemFragment extends ListenExerciseBaseFragment {
    /**
     * True shows a stored answer read-only together with the result panel; false lets the learner
     * answer.
     */
    private boolean viewMode = false;
    private ListenExercise exercise;
    private ImageView playImageView;
    private GridView optionGridView;
    private ImageView titleImageView;
    private FlowLayout optionButtonLayout;

    /**
     * Position and label view of the blank chosen in category "7". selectedIndex is -1 and
     * selectedTextView is null until a blank is tapped or onPlaybackStop picks one.
     */
    private int selectedIndex = -1;
    private TextView selectedTextView;
    /**
     * Both maps serve as sets of buttons and every value is null. allButtons holds each option
     * button; selectedButtons holds those whose text currently sits in a blank, and those buttons
     * are hidden.
     */
    private Map<Button, Button> allButtons = new HashMap<>();
    private Map<Button, Button> selectedButtons = new HashMap<>();

    private class OptionViewHolder {
        public TextView labelView;
        public TextView contentView;
    }

    /**
     * The exercise goes into the arguments as a Serializable, and onCreate reads both values back,
     * so a fragment built without this method has no arguments for onCreate to read.
     */
    public static ListenExerciseTxtItemFragment newInstance(ListenExercise exercise,
                                                            boolean viewMode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("listenExercise", exercise);
        bundle.putSerializable("viewMode", viewMode);
        ListenExerciseTxtItemFragment fragment = new ListenExerciseTxtItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        viewMode = getArguments().getBoolean("viewMode");
        exercise = (ListenExercise) getArguments().getSerializable("listenExercise");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_listen_exercise_txt_item, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        ((TextView) root.findViewById(R.id.tv_caption)).setText(exercise.getCaption());
        if (!TextUtils.isEmpty(exercise.getTitle())) {
            root.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            ((TextView) root.findViewById(R.id.tv_title)).setText(
                    Html.fromHtml(exercise.getTitle()));
        }
        titleImageView = root.findViewById(R.id.iv_title_image);
        if (!TextUtils.isEmpty(exercise.getTitleImage())) {
            titleImageView.setVisibility(View.VISIBLE);
            ImageLoadHelper.displayPic(titleImageView, exercise.getTitleImage());
        }
        playImageView = root.findViewById(R.id.fiv_title_play);
        // The click is handed to the host activity, so this fragment must be placed in a
        // ListenExerciseShowActivity.
        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListenExerciseShowActivity) getActivity()).toggleAudio();
            }
        });
        if (!TextUtils.isEmpty(exercise.getTitleMp3())) {
            playImageView.setVisibility(View.VISIBLE);
        }

        optionGridView = root.findViewById(R.id.lv_option);
        optionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OptionViewHolder holder = (OptionViewHolder) view.getTag();
                // For types "1" and "3" every option is reset first, so after this tap only the
                // tapped option can be marked "1".
                if (("1".equals(exercise.getType()) || "3".equals(exercise.getType())) && !viewMode) {
                    for (ListenExerciseOption option : exercise.getOptionList()) {
                        option.setUserSelected("0");
                    }
                }
                // In category "7" a tap only chooses which blank the next option button fills.
                // Other categories copy the row's checked state into userSelected; the grid's
                // choice mode has already updated that state for this tap.
                if ("7".equals(exercise.getCategory())) {
                    // 再次点击当前选中的空时，清空它的答案以便重新选择
                    if (selectedTextView == holder.labelView && !viewMode) {
                        clearAnswer(selectedTextView);
                    }
                    selectedTextView = holder.labelView;
                    selectedIndex = position;
                } else {
                    // Example for single-choice type "1": with A chosen before, tapping C resets
                    // both flags to "0" above and then sets C's flag to "1".
                    exercise.getOptionList().get(position).setUserSelected(
                            ((Checkable) view).isChecked() ? "1" : "0");
                }
            }
        });
        optionGridView.setNumColumns(1);
        // Types "1" and "3" allow one checked row, matching the reset in the click handler; every
        // other type lets rows be checked independently.
        if ("1".equals(exercise.getType()) ||
                "3".equals(exercise.getType())) {
            optionGridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        } else {
            optionGridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        }
        optionGridView.setAdapter(
                new OptionAdapter(getActivity(), exercise.getOptionList(), optionGridView));

        // Option buttons exist only while answering a category "7" exercise. getOptionIndexAll is
        // split on ';' to give one button per entry, so "A;B;C" gives three buttons.
        if ("7".equals(exercise.getCategory()) && !viewMode) {
            optionButtonLayout = root.findViewById(R.id.fl_option_button);
            optionButtonLayout.setVisibility(View.VISIBLE);
            addOptionButtons(optionButtonLayout, exercise.getOptionIndexAll());
        }

        // In viewMode the result text and the analysis are both rendered as HTML, and an empty
        // analysis shows the none string instead.
        if (viewMode) {
            root.findViewById(R.id.ll_result).setVisibility(View.VISIBLE);
            ((TextView) root.findViewById(R.id.tv_result)).setText(
                    Html.fromHtml(buildResultText()));
            ((TextView) root.findViewById(R.id.tv_analyze)).setText(
                    Html.fromHtml(TextUtils.isEmpty(exercise.getAnalyze()) ?
                            getString(R.string.none) : exercise.getAnalyze()));
        }
    }

    /**
     * “选词填空”题中，将选中位置移到下一个还未填写的空
     */
    @Override
    public void onPlaybackStop() {
        if (viewMode || exercise == null || !"7".equals(exercise.getCategory())) {
            return;
        }
        OptionViewHolder holder;
        // Scans only rows that currently have a child view, offsetting the child index i by the
        // first visible position to get the list position.
        for (int i = 0; i < optionGridView.getChildCount(); i++) {
            // A blank counts as unfilled when its label text is empty.
            holder = (OptionViewHolder) optionGridView.getChildAt(i).getTag();
            if (TextUtils.isEmpty(holder.labelView.getText())) {
                int position = optionGridView.getFirstVisiblePosition() + i;
                // Checking the row and updating selectedIndex and selectedTextView together makes
                // this blank the target of the next option button. When every visible blank is
                // filled, the previous selection stays. Example: after fillAnswer writes into
                // blank 0 and calls this method, blank 0 is skipped and blank 1, if empty, becomes
                // current.
                optionGridView.setItemChecked(position, true);
                selectedIndex = position;
                selectedTextView = holder.labelView;
                break;
            }
        }
    }

    @Override
    public void setPlaying(boolean playing) {
        // Guarded because the play icon is assigned only once initViews has run.
        if (playImageView != null) {
            playImageView.setImageResource(
                    playing ? R.drawable.icon_pause_new_120 : R.drawable.icon_play_new_120);
        }
    }

    /**
     * Binds options to rows, and its constructor assigns each option's label. Categories other
     * than "7" get letters by position from a ten-letter table, so position 2 gets "C". Category
     * "7" in viewMode takes its labels from the stored answer, where "*" marks an empty blank, so
     * "B;*;A" labels the rows "B", "" and "A". While a category "7" exercise is being answered,
     * labels stay as the model holds them.
     */
    private class OptionAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final List<ListenExerciseOption> options;

        public OptionAdapter(FragmentActivity context, List<ListenExerciseOption> options, GridView optionListView) {
            this.inflater = LayoutInflater.from(context);
            this.options = options;
            for (int i = 0; i < options.size(); i++) {
                if ("7".equals(exercise.getCategory())) {
                    if (viewMode) {
                        String s = exercise.getUserAnswer().split(";")[i];
                        options.get(i).setAbc("*".equals(s) ? "" : s);
                    }
                } else {
                    options.get(i).setAbc(String.valueOf("ABCDEFGHIJ".charAt(i)));
                }
            }
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int pos) {
            return options.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OptionViewHolder holder;
            // Text and state are bound every time a row is shown, including recycled rows.
            if (convertView == null) {
                holder = new OptionViewHolder();
                convertView = inflater.inflate(R.layout.listen_exercise_option_txt_item, null);
                holder.labelView = convertView.findViewById(R.id.tv_label);
                holder.contentView = convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (OptionViewHolder) convertView.getTag();
            }

            ListenExerciseOption option = options.get(position);
            holder.labelView.setText(option.getAbc());
            holder.contentView.setText(option.getContent());
            // setChecked is called between the two setReadonly calls, so the stored selection is
            // applied while the row is writable and every row ends up read-only.
            if (viewMode) {
                ((ExerciseOptionView) convertView).setReadonly(false);
                ((ExerciseOptionView) convertView).setChecked("1".equals(option.getUserSelected()));
                if ("7".equals(exercise.getCategory())) {
                    holder.labelView.setText(option.getAbc());
                }
                ((ExerciseOptionView) convertView).setReadonly(true);
            }
            return convertView;
        }
    }

    /**
     * Adds one button per ';'-separated entry, in string order.
     */
    private void addOptionButtons(FlowLayout layout, String indexAll) {
        for (String index : indexAll.split(";")) {
            layout.addView(createOptionButton(layout, index));
        }
    }

    private Button createOptionButton(FlowLayout layout, String index) {
        Button button = (Button) LayoutInflater.from(getActivity()).inflate(R.layout.widget_button2, layout, false);
        button.setText(index);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before any blank has been chosen do nothing.
                if (selectedTextView != null) {
                    fillAnswer((Button) v);
                }
            }
        });
        // Registered here so that fillAnswer and clearAnswer can recompute the visibility of every
        // button.
        allButtons.put(button, null);
        return button;
    }

    private void fillAnswer(Button button) {
        // 先从原来的里面删除字母
        for (Button selectedButton : selectedButtons.keySet()) {
            // The blank's old text is matched against button text to find the button to free. The
            // break right after remove stops iterating the key set that has just changed.
            if (selectedTextView.getText().toString().equals(selectedButton.getText().toString())) {
                selectedButtons.remove(selectedButton);
                break;
            }
        }
        // 再把新选中的字母放进去
        selectedButtons.put(button, null);
        // Visibility is recomputed for all buttons: placed ones become INVISIBLE, which keeps
        // their space in the flow layout, and freed ones reappear. Example: when a blank showing
        // "B" is given "D", the B button shows again, D hides, and the blank reads "D".
        for (Button keyboardButton : allButtons.keySet()) {
            boolean keyboardButtonSelected = false;
            for (Button selectedButton : selectedButtons.keySet()) {
                if (keyboardButton == selectedButton) {
                    keyboardButtonSelected = true;
                    break;
                }
            }
            keyboardButton.setVisibility(keyboardButtonSelected ? View.INVISIBLE : View.VISIBLE);
        }
        selectedTextView.setText(button.getText());

        if ("7".equals(exercise.getCategory())) {
            // The option at the chosen blank takes the button's text as its label, which
            // getUserAnswers later reads; onPlaybackStop then moves the selection to the next
            // empty blank.
            exercise.getOptionList().get(selectedIndex).setAbc(button.getText() + "");
            onPlaybackStop();
        }
    }

    /**
     * Reverses fillAnswer for one blank. The click handler calls it before updating selectedIndex,
     * so the model entry cleared belongs to the blank already chosen, which is the blank tapped
     * again.
     */
    private void clearAnswer(TextView selectedTextView) {
        String letter = selectedTextView.getText().toString();
        selectedTextView.setText(null);

        if ("7".equals(exercise.getCategory())) {
            exercise.getOptionList().get(selectedIndex).setAbc(null);
        }
        // Frees the button whose text was in the blank; break follows remove for the same reason
        // as in fillAnswer.
        for (Button button : selectedButtons.keySet()) {
            if (letter.equals(button.getText().toString())) {
                selectedButtons.remove(button);
                break;
            }
        }
        for (Button b : allButtons.keySet()) {
            boolean keyboardButtonSelected = false;
            for (Button button : selectedButtons.keySet()) {
                if (b == button) {
                    keyboardButtonSelected = true;
                    break;
                }
            }
            b.setVisibility(keyboardButtonSelected ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Answer string formats: category "3" writes each option's userSelected flag followed by ';',
     * for example "0;1;0;". Category "7" writes each blank's label, or "*" when it is empty, for
     * example "B;*;A;". Other categories give "", and a missing exercise gives null.
     */
    @Override
    public String getUserAnswers() {
        String answers = null;
        if (exercise == null) {
            answers = null;
        } else if ("3".equals(exercise.getCategory())) {
            answers = "";
            for (ListenExerciseOption option : exercise.getOptionList()) {
                answers += option.getUserSelected() + ";";
            }
        } else if ("7".equals(exercise.getCategory())) {
            answers = "";
            for (int idx = 0; idx < exercise.getOptionList().size(); idx++) {
                // Reads labels from the option model, which fillAnswer and clearAnswer keep in
                // step with the blanks.
                String abc = exercise.getOptionList().get(idx).getAbc();
                answers += (TextUtils.isEmpty(abc) ? "*" : abc) + ";";
            }
        } else {
            answers = "";
        }
        return answers;
    }

    /**
     * Builds HTML with the correct answers in green and the learner's wrong answer in red, each
     * list joined with "、". In category "3", entries are option contents when the type is "3" and
     * position letters otherwise. In category "7", the correct list comes from each option's
     * answer index and the learner's list from the stored answer.
     */
    private String buildResultText() {
        String str = null;
        if ("3".equals(exercise.getCategory())) {
            String rightIs = getString(R.string.listenExerciseRightAnswerIs), yourIs = "",
                    rightOptions = "";
            for (int idx = 0; idx < exercise.getOptionList().size(); idx++) {
                ListenExerciseOption option = exercise.getOptionList().get(idx);
                if ("1".equals(option.getIsRight())) {
                    rightOptions += ("3".equals(exercise.getType()) ?
                            option.getContent() :
                            String.valueOf("ABCDEFGHIJ".charAt(idx))) + ";";
                }
                yourIs = "1".equals(option.getUserSelected()) ?
                        yourIs + ("3".equals(exercise.getType()) ?
                                option.getContent() :
                                String.valueOf("ABCDEFGHIJ".charAt(idx))) + ";" :
                        yourIs;
            }
            // split drops the trailing empty string after the last ';', so "B;D;" gives two
            // entries and a separator goes only between them.
            String[] rightIndexes = rightOptions.split(";");
            for (int idx = 0; idx < rightIndexes.length; idx++) {
                rightIs += "<font color='#99cc66'>" + rightIndexes[idx] + "</font>";
                if (idx < rightIndexes.length - 1) {
                    rightIs += "、";
                }
            }
            // A right answer gets a full stop and the right message; no selected option gives the
            // not-answered message; otherwise the learner's picks follow in red. Example: with B
            // correct and C chosen, the result reads the right-is text, a green B, the your-answer
            // text, a red C, "." and the wrong message.
            if (exercise.isUserRight()) {
                rightIs += ".";
                str = rightIs + getString(R.string.listenExerciseAnswerRight);
            } else if (TextUtils.isEmpty(yourIs)) {
                str = rightIs + getString(R.string.listenExerciseNotAnswer);
            } else {
                str = rightIs + getString(R.string.listenExerciseYourAnswerIs);

                String[] yourIndexes = yourIs.split(";");
                for (int idx = 0; idx < yourIndexes.length; idx++) {
                    str += "<font color='#ff6666'>" + yourIndexes[idx] + "</font>";
                    if (idx < yourIndexes.length - 1) {
                        str += "、";
                    }
                }
                str += ".";
                str += getString(R.string.listenExerciseAnswerWrong);
            }
        } else if ("7".equals(exercise.getCategory())) {
            String rightIs = getString(R.string.listenExerciseRightAnswerIs);
            for (int idx = 0; idx < exercise.getOptionList().size(); idx++) {
                ListenExerciseOption option = exercise.getOptionList().get(idx);
                rightIs += "<font color='#99cc66'>" + option.getAnswerIndex() + "</font>";
                if (idx < exercise.getOptionList().size() - 1) {
                    rightIs += "、";
                }
            }
            if (exercise.isUserRight()) {
                rightIs += ".";
                str = rightIs + getString(R.string.listenExerciseAnswerRight);
            } else {
                // The answer counts as missing only when every entry is "*". In the list shown, a
                // "*" entry becomes an empty red segment, so "B;*" shows "B" followed by an empty
                // slot.
                String[] userAnswers = exercise.getUserAnswer().split(";");
                boolean userNotInput = true;
                for (String option : userAnswers) {
                    if (!"*".equals(option)) {
                        userNotInput = false;
                        break;
                    }
                }
                if (userNotInput) {
                    str = rightIs + getString(R.string.listenExerciseNotAnswer);
                } else {
                    str = rightIs + getString(R.string.listenExerciseYourAnswerIs);

                    for (int idx = 0; idx < userAnswers.length; idx++) {
                        str += "<font color='#ff6666'>" + ("*".equals(userAnswers[idx]) ? "" : userAnswers[idx]) + "</font>";
                        if (idx < userAnswers.length - 1) {
                            str += "、";
                        }
                    }
                    str += ".";
                    str += getString(R.string.listenExerciseAnswerWrong);
                }
            }
        }
        return str;
    }
}
