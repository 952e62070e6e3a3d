/*
 * Shows an answer sheet with one numbered, checkable item per listening exercise, laid out in a
 * flow layout above a submit button. The exercise list, ids and mode flag travel in the argument
 * bundle: onCreate reads them and onCreateView builds the item views from them. Tapping an item
 * passes its zero-based index to the host activity. Submitting either closes the host and opens
 * the result screen (practice mode) or hands the finished count and list back to the host
 * (homework mode), with a confirmation step first where the code asks for one. setExerciseList
 * refreshes check marks on item views that were built earlier.
 */
package com.fensano.chinese.book.listenExercise;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.kf.flowlayout.FlowLayout;
import com.fensano.chinese.R;
import com.fensano.chinese.message.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class ListenExerciseSheetItemFragment extends Fragment {
    private static final String TAG = ListenExerciseSheetItemFragment.class.getSimpleName();

    /**
     * The host activity must implement this; onSubmit gets the number of finished exercises as a
     * decimal string.
     */
    public interface SheetCallback {
        void onItemClick(int position);
        void onSubmit(String finishCount, ArrayList<ListenExercise> exerciseList);
    }

    SheetCallback listener;

    private FlowLayout flowLayout;
    private Button submitButton;

    /**
     * Entry i is the view for exerciseList entry i, because createItemView appends in list order;
     * setExerciseList depends on this index match.
     */
    private List<CheckedTextView> itemViews = new ArrayList<>();

    private String bookId;
    private String exerciseId;
    private String exerciseName;
    private String homeworkId;
    boolean isDoHomework;
    ArrayList<ListenExercise> exerciseList;

    /**
     * Every input goes into the argument bundle so onCreate can read it back; the exercise name
     * uses the key "mExerciseName", which onCreate must match.
     */
    public static ListenExerciseSheetItemFragment newInstance(ArrayList<ListenExercise> listenExerciseList, String bookId, String exerciseId, String exerciseName, String homeworkId, boolean isDoHomework) {
        Bundle args = new Bundle();
        args.putSerializable("listenExerciseList", listenExerciseList);
        args.putString("bookId", bookId);
        args.putString("exerciseId", exerciseId);
        args.putString("mExerciseName", exerciseName);
        args.putString("homeworkId", homeworkId);
        args.putBoolean("isDoHomework", isDoHomework);
        ListenExerciseSheetItemFragment fragment = new ListenExerciseSheetItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast: the bundle holds the list only as a Serializable.
        exerciseList = (ArrayList<ListenExercise>) getArguments().getSerializable("listenExerciseList");
        bookId = getArguments().getString("bookId");
        exerciseId = getArguments().getString("exerciseId");
        exerciseName = getArguments().getString("mExerciseName");
        homeworkId = getArguments().getString("homeworkId");
        // Falls back to practice mode when the flag is absent.
        isDoHomework = getArguments().getBoolean("isDoHomework", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listen_exercise_item_sheet, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement SheetCallback.
        listener = (SheetCallback) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that item taps after detach are skipped by the null check in createItemView.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View view) {
        flowLayout = (FlowLayout) view.findViewById(R.id.fl_items);
        submitButton = (Button) view.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Practice mode: submit at once if every exercise is finished, otherwise ask
                // first; an empty list counts as all finished.
                if (!isDoHomework) {
                    boolean isOk = true;
                    for (ListenExercise exercise : exerciseList) {
                        if (!exercise.isUserFinished()) {
                            isOk = false;
                            break;
                        }
                    }

                    if (isOk) {
                        // The count is left empty because in practice mode submit ignores it and
                        // opens the result screen.
                        submit("");
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getString(R.string.hint));
                        builder.setMessage(getString(R.string.listenExerciseSubmitAlert));
                        builder.setPositiveButton(getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submit("");
                            }
                        });
                        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                    // Returns so that the counting flow below runs only in homework mode.
                    return;
                }

                // Homework mode always confirms. For example, with 10 exercises and 3 unfinished,
                // the message shows 3 and the right button submits "7".
                int unfinished = 0;
                for (ListenExercise exercise : exerciseList) {
                    if (!exercise.isUserFinished()) {
                        unfinished++;
                    }
                }

                // Copied into a final local so the anonymous callback below can capture it.
                final int unfinishedCount = unfinished;
                String msg = unfinished > 0 ? String.format(getString(R.string.listenExerciseSubmitAlertWithCount), unfinished) : getString(R.string.listenExerciseSubmitAlertAllDone);
                ConfirmDialog.show(getActivity(), getString(R.string.hint), msg, new ConfirmDialog.ConfirmCallback() {

                    @Override
                    public boolean onLeftClick() {
                        // The left button submits nothing.
                        return true;
                    }

                    @Override
                    public boolean onRightClick() {
                        // reports the number of finished exercises
                        submit("" + (exerciseList.size() - unfinishedCount));
                        return true;
                    }
                });
            }

            // Chooses the outcome by mode: the host callback in homework mode, the result screen
            // otherwise.
            void submit(String finishCount) {
                if (isDoHomework) {
                    listener.onSubmit(finishCount, exerciseList);
                } else {
                    goToResult();
                }
            }
        });

        addItemViews(exerciseList);
    }

    final void goToResult() {
        // finish() only schedules the activity's end, so getActivity() still works for the
        // startActivity call on the next line.
        getActivity().finish();
        startActivity(ListenExerciseResultActivity.newIntent(getActivity(), bookId, exerciseId, exerciseName, exerciseList));
    }

    /**
     * Needs onCreateView to have run, and the new list must be no longer than itemViews. Finished
     * items are checked with white text; the rest are unchecked in the primary color.
     */
    public void setExerciseList(ArrayList<ListenExercise> exerciseList) {
        this.exerciseList = exerciseList;
        for (int i = 0; i < this.exerciseList.size(); i++) {
            itemViews.get(i).setChecked(this.exerciseList.get(i).isUserFinished());
            itemViews.get(i).setTextColor(this.exerciseList.get(i).isUserFinished() ? ContextCompat.getColor(getActivity(), R.color.white) : ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        }
    }

    private void addItemViews(ArrayList<ListenExercise> exerciseList) {
        // Resets the index-matched list before views are appended again in order.
        itemViews.clear();
        for (int i = 0; i < exerciseList.size(); i++) {
            flowLayout.addView(createItemView(i, exerciseList.get(i).isUserFinished()));
        }
    }

    private CheckedTextView createItemView(final int position, boolean isDone) {
        CheckedTextView view = (CheckedTextView) LayoutInflater.from(getActivity()).inflate(R.layout.widget_checked_text_view1, flowLayout, false);
        // Labels are 1-based, so position 0 shows "1".
        view.setText("" + (position + 1));

        view.setChecked(isDone);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Sends the zero-based index captured when the view was created.
                    listener.onItemClick(position);
                }
            }
        });

        itemViews.add(view);
        return view;
    }
}
