/*
 * Shows one listening exercise whose options are pictures in a grid, records the user's choices on
 * the option objects, and in view mode shows the stored answers with a result line and an
 * analysis. onCreate takes the exercise and the view-mode flag from the fragment arguments, and
 * bindViews then builds the title, the audio button, the grid and, for category 6 outside view
 * mode, a row of letter buttons. In category 2 each tap writes a "1" or "0" flag on an option. In
 * category 6 a tap picks a label, a letter button fills it and stores the letter with setAbc, and
 * onPlaybackStop then moves to the next empty label. getUserAnswers reads these stored values back
 * as one semicolon-joined string.
 */
package com.fensano.chinese.book.listenExercise;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf.flowlayout.FlowLayout;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListenExercisePicItemFragment extends ListenExerciseBaseFragment {

    private ListenExercise exercise;
    private GridView optionGrid;
    private TextView selectedTextView;
    /**
     * Grid position of the label being filled, or -1 before any label is chosen; selectButton and
     * clearSelection use it to index the option list.
     */
    private int selectedIndex = -1;
    private boolean viewMode = false;
    private ImageView titleImage;
    private ImageView titlePlay;
    private FlowLayout buttonLayout;
    /**
     * Used as a set: the keys are every letter button created, and the values are always null.
     */
    private Map<Button, Button> buttonMap = new HashMap<Button, Button>();
    /**
     * Also used as a set: the letter buttons currently placed in a label, which are hidden while
     * the other buttons stay visible.
     */
    private Map<Button, Button> selectedButtonMap = new HashMap<Button, Button>();

    public static ListenExercisePicItemFragment newInstance(ListenExercise listenExercise, boolean viewMode) {
        Bundle args = new Bundle();
        args.putSerializable("listenExercise", listenExercise);
        args.putSerializable("viewMode", viewMode);
        ListenExercisePicItemFragment fragment = new ListenExercisePicItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments must be set through newInstance before onCreate runs, because bindViews
        // uses exercise without a null check.
        viewMode = getArguments().getBoolean("viewMode");
        exercise = (ListenExercise) getArguments().getSerializable("listenExercise");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listen_exercise_pic_item, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        TextView caption = (TextView) view.findViewById(R.id.tv_caption);
        caption.setText(exercise.getCaption());

        // Each title element is made visible only when its value is non-empty; otherwise it keeps
        // the visibility the layout gives it.
        if (!TextUtils.isEmpty(exercise.getTitle())) {
            view.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_title)).setText(exercise.getTitle());
        }

        titleImage = (ImageView) view.findViewById(R.id.iv_title_image);
        if (!TextUtils.isEmpty(exercise.getTitleImage())) {
            titleImage.setVisibility(View.VISIBLE);
            ImageLoadHelper.displayPic(titleImage, exercise.getTitleImage());
        }
        titlePlay = (ImageView) view.findViewById(R.id.fiv_title_play);
        // The play button only forwards the tap to the host activity, which must be a
        // ListenExerciseShowActivity; the icon is updated separately through setPlaying.
        titlePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListenExerciseShowActivity)getActivity()).toggleAudio();
            }
        });
        if (!TextUtils.isEmpty(exercise.getTitleMp3())) {
            titlePlay.setVisibility(View.VISIBLE);
        }

        optionGrid = (GridView) view.findViewById(R.id.lv_option);
        optionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewHolder holder = (ViewHolder) view.getTag();
                // For type 1 outside view mode, every option is reset to unselected first, so the
                // category 2 branch below leaves at most the tapped option marked.
                if ("1".equals(exercise.getType()) && !viewMode) {
                    for (ListenExerciseOption option : exercise.getOptionList()) {
                        option.setUserSelected("0");
                    }
                }
                // Tapping the label that is already selected clears its letter and frees its
                // button. Tapping any other label only changes the target for the next letter
                // button.
                if ("6".equals(exercise.getCategory())) {
                    if (selectedTextView == holder.label && !viewMode) {
                        clearSelection((TextView) selectedTextView);
                    }
                    selectedTextView = holder.label;
                    selectedIndex = position;
                } else {
                    // The tapped view's checked state, as set by the grid's choice mode, is stored
                    // on the option at that position as "1" or "0".
                    exercise.getOptionList().get(position).setUserSelected(((Checkable)view).isChecked() ? "1" : "0");
                }
            }
        });
        // Type 1 allows only one checked option; every other type allows several.
        if ("1".equals(exercise.getType())) {
            optionGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        } else {
            optionGrid.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        }
        optionGrid.setAdapter(new OptionAdapter(getActivity(), exercise.getOptionList(), optionGrid));

        if ("6".equals(exercise.getCategory())) {
            if (!viewMode) {
                buttonLayout = (FlowLayout) view.findViewById(R.id.fl_option_button);
                buttonLayout.setVisibility(View.VISIBLE);
                // The option indexes are split on ';' and each piece becomes one button, so
                // "A;B;C" gives three buttons.
                addOptionButtons(buttonLayout, exercise.getOptionIndexAll());
            }
        }

        // In view mode the result line and the analysis are rendered as HTML, and an empty
        // analysis shows the "none" string instead.
        if (viewMode) {
            view.findViewById(R.id.ll_result).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_result)).setText(Html.fromHtml(buildResultText()));
            ((TextView) view.findViewById(R.id.tv_analyze)).setText(Html.fromHtml(TextUtils.isEmpty(exercise.getAnalyze()) ? getString(R.string.none) : exercise.getAnalyze()));
        }
    }

    /**
     * Runs when playback stops and after each letter is placed. It moves the selection to the
     * first grid child whose label is empty. The option position is the first visible position
     * plus child index i. If no
     * label is empty, the selection is left as it was.
     */
    @Override
    public void onPlaybackStop() {
        // Only category 6 outside view mode has labels to advance through; every other case
        // returns before the grid is touched.
        if (viewMode) return;

        if (exercise == null) return;

        if (!"6".equals(exercise.getCategory())) return;

        // Move the selection to the first option whose label is still empty
        for (int i = 0; i < optionGrid.getChildCount(); i++) {
            ViewHolder holder = (ViewHolder) optionGrid.getChildAt(i).getTag();
            if (TextUtils.isEmpty(holder.label.getText())) {
                // For example, if position 4 is first on screen and the second child's label is
                // empty, position 5 is checked and becomes selectedIndex.
                int position = optionGrid.getFirstVisiblePosition() + i;
                optionGrid.setItemChecked(position, true);
                selectedIndex = position;
                selectedTextView = holder.label;
                break;
            }
        }

    }

    @Override
    public void setPlaying(boolean playing) {
        if (titlePlay != null) {
            // The null check covers calls that arrive before bindViews has found the button.
            titlePlay.setImageResource(playing ? R.drawable.icon_pause_new_120 : R.drawable.icon_play_new_120);
        }
    }

    private void addOptionButtons(FlowLayout buttonLayout, String optionIndexAll) {
        String[] buttonTexts = optionIndexAll.split(";");
        for (int i = 0; i < buttonTexts.length; i++) {
            buttonLayout.addView(createOptionButton(buttonLayout, buttonTexts[i]));
        }
    }

    private Button createOptionButton(FlowLayout buttonLayout, String text) {
        Button button = (Button) LayoutInflater.from(getActivity()).inflate(R.layout.widget_button2, buttonLayout, false);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Letter buttons do nothing until a label has been chosen, because selectButton
                // writes into selectedTextView and indexes the option list with selectedIndex.
                if (selectedTextView == null) return;

                selectButton((Button) v);
            }
        });
        // Registering the button here lets the visibility passes in selectButton and
        // clearSelection reach every button.
        buttonMap.put(button, null);
        return button;
    }

    /**
     * Places the tapped letter into the selected label. The placed button matching the label's old
     * letter is released, the tapped button is marked as placed, and every button's visibility is
     * refreshed. Then the label and the option's stored letter are updated, and the selection
     * moves on to the next empty label.
     */
    private void selectButton(Button button) {

        // Buttons are matched by text: if the label already shows B, the placed button reading B
        // is released and becomes visible again. The loop stops after one removal, so it never
        // keeps iterating a map it has just changed.
        for (Button btn : selectedButtonMap.keySet()) {
            if (selectedTextView.getText().toString().equals(btn.getText().toString())) {
                selectedButtonMap.remove(btn);
                break;
            }
        }

        selectedButtonMap.put(button, null);

        // A button is hidden while it is placed and shown otherwise; INVISIBLE keeps its space in
        // the flow layout, so the other buttons do not shift.
        for (Button btn : buttonMap.keySet()) {
            boolean isSelected = false;
            for (Button selectedButton : selectedButtonMap.keySet()) {
                if (btn == selectedButton) {
                    isSelected = true;
                }
            }
            btn.setVisibility(isSelected ? View.INVISIBLE : View.VISIBLE);
        }

        selectedTextView.setText(button.getText());

        // getUserAnswers later reads the letter stored here; onPlaybackStop then moves the
        // selection to the next empty label on screen.
        if ("6".equals(exercise.getCategory())) {
            exercise.getOptionList().get(selectedIndex).setAbc(button.getText() + "");
            onPlaybackStop();
        }

    }

    /**
     * Undoes one placed letter. It empties the label, sets the option's stored letter to null
     * (getUserAnswers writes that as *), releases the button with the same text, and recomputes
     * button visibility in the same way as selectButton.
     */
    private void clearSelection(TextView selectedTextView) {
        // The text is captured before the label is cleared, because it is needed to find the
        // matching button.
        String text = selectedTextView.getText().toString();
        selectedTextView.setText(null);

        if ("6".equals(exercise.getCategory())) {
            exercise.getOptionList().get(selectedIndex).setAbc(null);
        }

        for (Button btn : selectedButtonMap.keySet()) {
            if (text.equals(btn.getText().toString())) {
                selectedButtonMap.remove(btn);
                break;
            }
        }

        for (Button b : buttonMap.keySet()) {
            boolean isSelected = false;
            for (Button button : selectedButtonMap.keySet()) {
                if (b == button) {
                    isSelected = true;
                }
            }
            b.setVisibility(isSelected ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public String getUserAnswers() {
        // Returns null when there is no exercise, and an empty string for categories other than 2
        // and 6. Category 2 joins each option's selection flag, for example "0;1;0;". Category 6
        // joins the stored letters with * for empty slots, for example "B;*;A;". Both keep a
        // trailing semicolon.
        if (exercise == null) return null;

        String userAnswer = "";
        if ("2".equals(exercise.getCategory())) {
            for (ListenExerciseOption option : exercise.getOptionList()) {
                userAnswer += option.getUserSelected() + ";";
            }
        } else if ("6".equals(exercise.getCategory())) {
            for (int i = 0; i < exercise.getOptionList().size(); i++) {
                // Reads the letter stored on each option, so options off screen are included.
                String abc = exercise.getOptionList().get(i).getAbc();
                userAnswer += (TextUtils.isEmpty(abc) ? "*" : abc) + ";";
            }
        }
        return userAnswer;
    }

    /**
     * Builds the HTML result line for view mode: the correct answers, followed by a right message,
     * a not-answered message, or the user's answers with a wrong message. Returns null for
     * categories other than 2 and 6.
     */
    private String buildResultText() {
        String result = null;
        if ("2".equals(exercise.getCategory())) {
            String right = getString(R.string.listenExerciseRightAnswerIs);
            String user = "";
            String rightAnswerText = "";
            for (int i = 0; i < exercise.getOptionList().size(); i++) {
                ListenExerciseOption option = exercise.getOptionList().get(i);
                if ("1".equals(option.getIsRight())) {
                    // Type 3 shows the option's content; any other type shows the letter for the
                    // option's position, so index 2 gives C. Each entry ends with ';' so it can be
                    // split again below.
                    rightAnswerText += ("3".equals(exercise.getType()) ? option.getContent() : "ABCDEFGHIJ".charAt(i)) + ";";
                }
                if ("1".equals(option.getUserSelected())) {
                    user += ("3".equals(exercise.getType()) ? option.getContent() : "ABCDEFGHIJ".charAt(i)) + ";";
                }
            }
            // split drops trailing empty strings, so "A;C;" gives two entries, each wrapped in a
            // color tag and joined with the separator.
            String[] rightAnswers = rightAnswerText.split(";");
            for (int i = 0; i < rightAnswers.length; i++) {
                right += "<font color='#99cc66'>" + rightAnswers[i] + "</font>";
                if (i < rightAnswers.length - 1) {
                    right += "、";
                }
            }
            if (exercise.isUserRight()) {
                result = right + ".";
                result += getString(R.string.listenExerciseAnswerRight);
            } else {
                // When no option is marked as selected, the answer counts as not answered.
                if (TextUtils.isEmpty(user)) {
                    result = right + getString(R.string.listenExerciseNotAnswer);
                } else {
                    right += getString(R.string.listenExerciseYourAnswerIs);
                    String[] userAnswers = user.split(";");
                    for (int i = 0; i < userAnswers.length; i++) {
                        right += "<font color='#ff6666'>" + userAnswers[i] + "</font>";
                        if (i < userAnswers.length - 1) {
                            right += "、";
                        }
                    }
                    result = right + ".";
                    result += getString(R.string.listenExerciseAnswerWrong);
                }
            }
        } else if ("6".equals(exercise.getCategory())) {
            String right = getString(R.string.listenExerciseRightAnswerIs);
            for (int i = 0; i < exercise.getOptionList().size(); i++) {
                // Category 6 lists every option's expected answer index in order, not only the
                // options marked right.
                right += "<font color='#99cc66'>" + exercise.getOptionList().get(i).getAnswerIndex() + "</font>";
                if (i < exercise.getOptionList().size() - 1) {
                    right += "、";
                }
            }
            if (exercise.isUserRight()) {
                result = right + ".";
                result += getString(R.string.listenExerciseAnswerRight);
            } else {
                // Slots are separated by ';' and * marks an empty slot; a string made only of *
                // counts as not answered.
                String[] userAnswers = exercise.getUserAnswer().split(";");
                boolean isNoneEntered = true;
                for (int i = 0; i < userAnswers.length; i++) {
                    if (!"*".equals(userAnswers[i])) {
                        isNoneEntered = false;
                        break;
                    }
                }
                if (isNoneEntered) {
                    result = right + getString(R.string.listenExerciseNotAnswer);
                } else {
                    right += getString(R.string.listenExerciseYourAnswerIs);
                    for (int i = 0; i < userAnswers.length; i++) {
                        // Empty slots become empty colored entries, so the separators still show
                        // each slot's place: "B;*;A" renders B, an empty entry, then A.
                        right += "<font color='#ff6666'>" + ("*".equals(userAnswers[i]) ? "" : userAnswers[i]) + "</font>";
                        if (i < userAnswers.length - 1) {
                            right += "、";
                        }
                    }
                    result = right + ".";
                    result += getString(R.string.listenExerciseAnswerWrong);
                }
            }
        }
        return result;
    }

    private class OptionAdapter extends BaseAdapter {

        private final List<ListenExerciseOption> options;
        private final LayoutInflater inflater;

        /**
         * Sets each option's letter before any row is built. Outside category 6 it is the position
         * letter (A, B, ...). In category 6 view mode it is the user's stored letter for that
         * slot, with * shown as empty. Category 6 outside view mode keeps the letters that
         * selectButton writes.
         */
        public OptionAdapter(FragmentActivity activity, List<ListenExerciseOption> options, GridView optionGrid) {
            super();
            inflater = LayoutInflater.from(activity);
            this.options = options;

            for (int i = 0; i < options.size(); i++) {
                if ("6".equals(exercise.getCategory())) {
                    if (viewMode) {
                        // This requires the stored user answer to have at least as many
                        // ';'-separated slots as there are options.
                        String answer = exercise.getUserAnswer().split(";")[i];
                        ListenExerciseOption option = options.get(i);
                        option.setAbc("*".equals(answer) ? "" : answer);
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
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the click listener works from the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result = null;
            // A recycled convertView is rebound to the label and image of the option at this
            // position.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                result = inflater.inflate(R.layout.listen_exercise_option_pic_item, null);
                holder.label = (TextView) result.findViewById(R.id.tv_label);
                holder.contentImage = (ImageView) result.findViewById(R.id.iv_content);
                result.setTag(holder);

                ListenExerciseOption option = options.get(position);

                holder.label.setText(option.getAbc());
                // Each image is a square whose side is half the screen width in pixels minus twice
                // CommonUtils.dpToPx(15). If that call returns 45 on a 1080-px screen, the side is
                // 540 - 90 = 450.
                int width = getResources().getDisplayMetrics().widthPixels / 2 - 2 * CommonUtils.dpToPx(getActivity(), 15);
                holder.contentImage.setLayoutParams(new FrameLayout.LayoutParams(width, width));
                String imagePath = option.getContentImage();
                holder.contentImage.setTag(R.string.app_name, imagePath);
                ImageLoadHelper.displayPic(holder.contentImage, imagePath);
                // In view mode a new row shows the stored selection and is then set to read-only.
                if (viewMode) {
                    if ("1".equals(option.getUserSelected())) {
                        ((ExerciseOptionView)result).setChecked(true);
                    }
                    if ("6".equals(exercise.getCategory())) {
                        holder.label.setText(option.getAbc());
                    }
                    ((ExerciseOptionView)result).setReadonly(true);
                }
            } else {
                ViewHolder tag = (ViewHolder) convertView.getTag();
                result = convertView;
                ListenExerciseOption option = options.get(position);
                tag.label.setText(option.getAbc());
                tag.contentImage.setTag(R.string.app_name, option.getContentImage());
                ImageLoadHelper.displayPic(tag.contentImage, option.getContentImage());
                // A reused row has its checked state reset from this option each time, with
                // read-only switched off around the call and back on afterwards.
                if (viewMode) {
                    ((ExerciseOptionView)result).setReadonly(false);
                    ((ExerciseOptionView)result).setChecked("1".equals(option.getUserSelected()));
                    ((ExerciseOptionView)result).setReadonly(true);
                }
            }
            return result;
        }
    }

    /**
     * Set as the row view's tag, so the click listener and onPlaybackStop can reach each row's
     * label.
     */
    private class ViewHolder {
        public TextView label;
        public ImageView contentImage;
    }
}
