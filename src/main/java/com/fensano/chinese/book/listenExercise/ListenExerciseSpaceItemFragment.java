/*
 * Shows one fill-in-the-blank listening exercise and, outside view mode, lets the user fill its
 * blanks. bindViews splits the exercise title into words, characters, line rules and blank fields
 * inside a FlowLayout. Category "4" fills blanks by tapping option buttons and category "5" by a
 * KeyboardHelper; each route then calls onPlaybackStop to move focus to the next empty blank.
 * blankEditTexts, focusedEditText, optionButtons and selectedButtons are shared state that must
 * stay in step as blanks are filled and cleared. In view mode the stored answers fill the blanks
 * read-only, and a coloured result text plus the analysis is shown.
 */
package com.fensano.chinese.book.listenExercise;

import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf.flowlayout.FlowLayout;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListenExerciseSpaceItemFragment extends ListenExerciseBaseFragment {

	private ListenExercise exercise;

	private FlowLayout titleLayout;
	private ImageView titleImage;
	private ImageView titlePlayButton;
	private FlowLayout optionLayout;
	private KeyboardView keyboardView;

	private int selectedIndex = -1;
	private KeyboardHelper keyboardHelper;
	/**
	 * Holds every blank in the order it was created, and that order is the answer position used by
	 * getUserAnswers and view mode.
	 */
	private List<EditText> blankEditTexts = new ArrayList<EditText>();
	/**
	 * Blank that option buttons write into; set by the focus listener and by onPlaybackStop.
	 */
	private TextView focusedEditText;
	private boolean viewMode = false;
	/**
	 * Used as a set of every option button; the values are always null.
	 */
	private Map<Button, Button> optionButtons = new HashMap<Button, Button>();
	/**
	 * Buttons whose text currently sits in a blank; these are hidden so that each option fills at
	 * most one blank.
	 */
	private Map<Button, Button> selectedButtons = new HashMap<Button, Button>();

	/**
	 * Both values travel in the arguments Bundle and are read back in onCreate, before
	 * onCreateView needs them.
	 */
	public static ListenExerciseSpaceItemFragment newInstance(
			ListenExercise exercise, boolean viewMode) {
		Bundle args = new Bundle();
		args.putSerializable("listenExercise", exercise);
		args.putSerializable("viewMode", viewMode);

		ListenExerciseSpaceItemFragment fragment = new ListenExerciseSpaceItemFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		viewMode = getArguments().getBoolean("viewMode");
		exercise = (ListenExercise) getArguments().getSerializable("listenExercise");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_listen_exercise_space_item, container, false);
		bindViews(view);
		return view;
	}

	/**
	 * State is cleared first because onCreateView can run again for the same instance, and stale
	 * blanks would otherwise stay in the answer list.
	 */
	private void bindViews(View view) {
		blankEditTexts.clear();
		optionButtons.clear();
		selectedButtons.clear();
		focusedEditText = null;

		((TextView) view.findViewById(R.id.tv_caption)).setText(exercise
				.getCaption());

		titleLayout = (FlowLayout) view.findViewById(R.id.fl_title);
		titleLayout.setVisibility(View.VISIBLE);
		addContentViews(titleLayout, exercise.getTitle());

		titleImage = (ImageView) view.findViewById(R.id.iv_title_image);

		if (!TextUtils.isEmpty(exercise.getTitleImage())) {
			titleImage.setVisibility(View.VISIBLE);

			ImageLoadHelper.displayPic(titleImage, exercise.getTitleImage());
		}

		titlePlayButton = (ImageView) view.findViewById(R.id.fiv_title_play);
		titlePlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ListenExerciseShowActivity) getActivity()).toggleAudio();
			}
		});

		if (!TextUtils.isEmpty(exercise.getTitleMp3())) {
			titlePlayButton.setVisibility(View.VISIBLE);
		}

		// Option keys come only from the first option's content, split on ';', so "A;B;C" gives
		// three buttons.
		if ("4".equals(exercise.getCategory()) && !viewMode) {
			optionLayout = (FlowLayout) view
					.findViewById(R.id.fl_option_button);
			optionLayout.setVisibility(View.VISIBLE);

			addOptionButtons(optionLayout, exercise.getOptionList().get(0)
					.getContent());
		}

		if ("5".equals(exercise.getCategory()) && !viewMode) {
			keyboardView = (KeyboardView) view.findViewById(R.id.keyboard_view);
			keyboardView.setVisibility(View.VISIBLE);

			// Each character typed calls onPlaybackStop, which moves the keyboard target to the
			// first empty blank.
			keyboardHelper = new KeyboardHelper(getActivity(), keyboardView, true,
					new KeyboardHelper.KeyInputListener() {
						@Override
						public void onCharInput(String chars) {
							if ("5".equals(exercise.getCategory())) {
								onPlaybackStop();
							}
						}
					});
		}

		if (viewMode) {
			view.findViewById(R.id.ll_result).setVisibility(View.VISIBLE);

			((TextView) view.findViewById(R.id.tv_result))
					.setText(Html.fromHtml(buildResultText()));

			((TextView) view.findViewById(R.id.tv_analyze)).setText(Html
					.fromHtml(TextUtils.isEmpty(exercise.getAnalyze()) ? "无" : exercise
							.getAnalyze()));
		}
	}

	/**
	 * Focuses the first empty blank, or the last blank once all are filled, and for category "5"
	 * points the keyboard at it as well.
	 */
	@Override
	public void onPlaybackStop() {
		if (!viewMode && exercise != null) {
			EditText nextBlankEditText = null;
			for (int i = 0; i < blankEditTexts.size(); i++) {
				if (TextUtils.isEmpty(blankEditTexts.get(i).getText())) {
					nextBlankEditText = blankEditTexts.get(i);
					break;
				}
			}

			if (nextBlankEditText == null) {
				nextBlankEditText = blankEditTexts.get(blankEditTexts.size()-1);
			}

			nextBlankEditText.requestFocus();
			if ("5".equals(exercise.getCategory())) {
				keyboardHelper.setTargetEditText(nextBlankEditText);
			}
			focusedEditText = nextBlankEditText;
		}
	}

	@Override
	public void setPlaying(boolean playing) {
		if (titlePlayButton != null) {
			titlePlayButton.setImageResource(playing ? R.drawable.icon_pause_new_120
					: R.drawable.icon_play_new_120);
		}
	}

	/**
	 * Each Chinese character or word becomes its own TextView so that FlowLayout can wrap between
	 * them. Any text between matches is added as-is. For example, "你|space<||>space|好" yields a
	 * TextView "你", a blank, then a TextView "好".
	 */
	private void addContentViews(FlowLayout layout, String content) {
		if (TextUtils.isEmpty(content))
			return;

		// Line breaks are drawn only from CRLF pairs, which become rule views, so "<br>" tags are
		// dropped.
		content = content.replaceAll("<br>", "");

		// Matches blank markers, line breaks, single Chinese characters or words
		Pattern p = Pattern
				.compile("(\\|space\\<\\|\\|\\>space\\|)|(\\r\\n)|([\\u4e00-\\u9fa5])|(\\w+)");
		Matcher m = p.matcher(content);
		int idx = 0;
		int answerIndex = 0;
		while (m.find()) {
			// idx is the end of the last match, so any gap before this match is plain text that
			// the pattern did not cover.
			if (idx != m.start()) {
				layout.addView(createTextView(layout,
						content.substring(idx, m.start())));
			}

			// In view mode the n-th marker shows the n-th stored answer, and "*" marks an empty
			// blank.
			if (m.group(1) != null) {
				if (viewMode) {
					String[] userAnswers = exercise.getUserAnswer()
							.split(";");
					EditText editText = createEditText(layout,
							"*".equals(userAnswers[answerIndex]) ? null
									: userAnswers[answerIndex], true);
					layout.addView(editText);
					answerIndex++;
				} else {
					// Category "4" blanks are read-only and filled through option buttons. Blanks
					// in other categories stay editable for the keyboard.
					if ("4".equals(exercise.getCategory())) {
						layout.addView(createEditText(layout, null, true));
					} else {
						layout.addView(createEditText(layout, null, false));
					}
				}
			} else if (m.group(2) != null) {
				View view = createHrView(layout);
				layout.addView(view);
			} else if (m.group(3) != null || m.group(4) != null) {
				TextView textView = createTextView(layout,
						content.substring(m.start(), m.end()));
				layout.addView(textView);
			}

			idx = m.end();
		}

		if (idx != content.length()) {
			layout.addView(createTextView(layout,
					content.substring(idx, content.length())));
		}
	}

	private void addOptionButtons(FlowLayout layout, String options) {
		String[] optionArray = options.split(";");
		for (int i = 0; i < optionArray.length; i++) {
			layout.addView(createOptionButton(layout, optionArray[i]));
		}
	}

	private TextView createTextView(FlowLayout layout, String content) {
		TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(
				R.layout.widget_text_view1, layout, false);
		textView.setText(content);
		return textView;
	}

	private View createHrView(FlowLayout layout) {
		View view = (View) LayoutInflater.from(getActivity()).inflate(
				R.layout.widget_hr_view, layout, false);
		return view;
	}

	private EditText createEditText(FlowLayout layout, String content,
			final boolean readOnly) {
		final EditText editText = (EditText) LayoutInflater.from(getActivity()).inflate(
				R.layout.widget_edit_text1, layout, false);
		// TYPE_NULL keeps the system soft keyboard from opening, so text arrives only through
		// buttons or KeyboardHelper.
		editText.setInputType(InputType.TYPE_NULL);
		editText.setText(content);

		if (readOnly) {
			editText.setKeyListener(null);
			if (!viewMode) {
				// Tapping a filled read-only blank clears it and shows its option button again.
				editText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String content = ((EditText) v).getText().toString();
						if (content.length() > 0) {
							onBlankCleared((EditText) v);
						}
					}
				});
			}
		}

		if (!viewMode && !readOnly) {
			editText.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					keyboardHelper.setTargetEditText(editText);
					// Returning false lets the normal touch handling go on, so the blank still
					// gains focus.
					return false;
				}
			});
		}

		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					focusedEditText = (EditText) v;
				}
			}
		});

		blankEditTexts.add(editText);

		return editText;
	}

	/**
	 * The button only acts while a blank has focus.
	 */
	private Button createOptionButton(FlowLayout layout, String key) {
		Button button = (Button) LayoutInflater.from(getActivity()).inflate(
				R.layout.widget_button1, layout, false);
		button.setText(key);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (focusedEditText != null) {
					onOptionSelected((Button) v);
				}
			}
		});

		optionButtons.put(button, null);
		return button;
	}

	/**
	 * If the focused blank holds "A" and "B" is tapped, button "A" leaves selectedButtons and
	 * shows again, "B" is hidden, and the blank then shows "B".
	 */
	private void onOptionSelected(Button button) {
		for (Button key : optionButtons.keySet()) {
			if (focusedEditText.getText().toString()
					.equals(key.getText().toString())) {
				selectedButtons.remove(key);
				break;
			}
		}

		selectedButtons.put(button, null);

		for (Button key : optionButtons.keySet()) {
			boolean hit = false;
			for (Button disabled : selectedButtons.keySet()) {
				if (key == disabled) {
					hit = true;
				}
			}
			// INVISIBLE rather than GONE keeps each button's space, so the other buttons do not
			// shift.
			key.setVisibility(hit ? View.INVISIBLE : View.VISIBLE);
		}

		focusedEditText.setText(button.getText());

		if ("4".equals(exercise.getCategory())) {
			// After a choice, category "4" moves focus to the next empty blank.
			onPlaybackStop();
		}
	}

	/**
	 * Frees the option button whose text matches the cleared blank, then recomputes the visibility
	 * of every button.
	 */
	private void onBlankCleared(TextView textView) {
		String key = textView.getText().toString();
		textView.setText(null);

		for (Button button : selectedButtons.keySet()) {
			if (key.equals(button.getText().toString())) {
				selectedButtons.remove(button);
				break;
			}
		}

		for (Button button : optionButtons.keySet()) {
			boolean actived = false;
			for (Button activedButton : selectedButtons.keySet()) {
				if (button == activedButton) {
					actived = true;
				}
			}

			button.setVisibility(actived ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * Blanks holding "好", nothing and "我" give "好;*;我;".
	 */
	@Override
	public String getUserAnswers() {
		if (exercise == null)
			return null;

		// Empty blanks are stored as "*", each answer followed by ';'
		String answers = "";
		for (EditText editText : blankEditTexts) {
			answers += (TextUtils.isEmpty(editText.getText()) ? "*" : editText
					.getText()) + ";";
		}
		return answers;
	}

	/**
	 * The first option with isRight "1" supplies the correct answers, separated by ';' and shown
	 * in green.
	 */
	private String buildResultText() {
		ListenExerciseOption rightOption = null;
		for (int i = 0; i < exercise.getOptionList().size(); i++) {
			ListenExerciseOption option = exercise.getOptionList().get(i);
			if ("1".equals(option.getIsRight())) {
				rightOption = option;
				break;
			}
		}

		String result = getString(R.string.listenExerciseRightAnswerIs);
		String[] rightAnswers = rightOption.getContent().split(";");
		for (int i = 0; i < rightAnswers.length; i++) {
			result += "<font color='#99cc66'>" + rightAnswers[i] + "</font>";
			if (i < rightAnswers.length - 1) {
				result += "、";
			}
		}
		if (exercise.isUserRight()) {
			result += ".";
			result += getString(R.string.listenExerciseAnswerRight);

		} else {
			// strip stays true only when every stored answer is "*", meaning nothing was answered.
			String[] userAnswers = exercise.getUserAnswer().split(";");
			boolean strip = true;
			for (int i = 0; i < userAnswers.length; i++) {
				if (!"*".equals(userAnswers[i])) {
					strip = false;
					break;
				}
			}
			if (strip) {
				result += getString(R.string.listenExerciseNotAnswer);
			} else {
				result += getString(R.string.listenExerciseYourAnswerIs);
				for (int i = 0; i < userAnswers.length; i++) {
					// Empty answers keep their position as empty red spans, so the answer order
					// still lines up.
					result += "<font color='#ff6666'>" + ("*".equals(userAnswers[i]) ? "" : userAnswers[i]) + "</font>";
					if (i < userAnswers.length-1) {
						result += "、";
					}
				}
				result += ".";
				result += getString(R.string.listenExerciseAnswerWrong);
			}
		}

		return result;
	}
}
