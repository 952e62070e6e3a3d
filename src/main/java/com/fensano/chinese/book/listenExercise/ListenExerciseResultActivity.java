/*
 * Shows the score for a finished set of listening exercises, plus one numbered tile per exercise
 * that opens that exercise for review. initWindow reads the book id, exercise id, name and
 * exercise list from the intent built by newIntent. initListeners needs that list: it counts the
 * right answers and fills the views that initViews found. Each tile is checked when its exercise
 * was answered right, and a click opens ListenExerciseShowActivity through newViewIntent at that
 * tile's index, passing the same list.
 */
package com.fensano.chinese.book.listenExercise;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.kf.flowlayout.FlowLayout;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.point.model.SignInView;
import com.fensano.chinese.point.model.SignPointInfo;
import com.fensano.chinese.point.model.SignPresenter;

import java.util.ArrayList;

public class ListenExerciseResultActivity extends BaseActivity<SignPresenter> implements SignInView {

    private TextView rightRateView;
    private TextView rightCountView;
    private TextView totalCountView;
    private FlowLayout itemsLayout;
    private ArrayList<ListenExercise> listenExercises;
    private String bookId;
    private String exerciseId;
    private String exerciseName;

    public static Intent newIntent(Context context, String bookId, String exerciseId, String exerciseName, ArrayList<ListenExercise> listenExercises) {
        Intent intent = new Intent(context, ListenExerciseResultActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("exerciseId", exerciseId);
        // The name is stored under the key mExerciseName, which initWindow reads back; the list is
        // passed as a Serializable ArrayList.
        intent.putExtra("mExerciseName", exerciseName);
        intent.putExtra("listenExerciseList", listenExercises);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_listen_exercise_result;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        Intent intent = getIntent();
        // Unchecked cast of the list that newIntent put in; initListeners requires it to be
        // non-null.
        listenExercises = (ArrayList<ListenExercise>) intent.getSerializableExtra("listenExerciseList");
        bookId = intent.getStringExtra("bookId");
        exerciseId = intent.getStringExtra("exerciseId");
        exerciseName = intent.getStringExtra("mExerciseName");
    }

    @Override
    protected void initViews() {
        rightRateView = (TextView) findViewById(R.id.tv_right_rate);
        rightCountView = (TextView) findViewById(R.id.tv_right_count);
        totalCountView = (TextView) findViewById(R.id.tv_total_count);
        itemsLayout = (FlowLayout) findViewById(R.id.fl_items);
        presenter = new SignPresenter(this);
    }

    @Override
    protected void initListeners() {
        CommonUtils.setupActivity(ListenExerciseResultActivity.this);

        int totalCount = listenExercises.size();
        int rightCount = 0;
        for (int i = 0; i < listenExercises.size(); i++) {
            if (listenExercises.get(i).isUserRight()) {
                rightCount++;
            }
        }
        setToolbarTitle(getString(R.string.listenExerciseResult));
        // With no exercises the score views are left as they are, which also avoids dividing by
        // zero.
        if (totalCount > 0) {
            // The percentage is an integer rounded down: 2 right out of 3 gives 200 / 3 = 66.
            rightRateView.setText(String.format(getString(R.string.listenExerciseRightPercent), rightCount * 100 / totalCount));
            rightCountView.setText((rightCount) + "");
            totalCountView.setText(String.format("/%d", totalCount));
            addResultItems(listenExercises);
        }

    }

    @Override
    protected boolean needsUnlockReceiver() {
        return true;
    }

    private void addResultItems(ArrayList<ListenExercise> listenExercises) {
        for (int i = 0; i < listenExercises.size(); i++) {
            itemsLayout.addView(createResultItem(i, listenExercises.get(i).isUserRight()));
        }
    }

    private CheckedTextView createResultItem(final int position, boolean isRight) {
        // The tile is inflated against itemsLayout for its layout params and added later by
        // addResultItems. Its label is the 1-based number, so index 0 shows 1.
        CheckedTextView resultItem = (CheckedTextView) LayoutInflater.from(this).inflate(R.layout.widget_checked_text_view2, itemsLayout, false);
        resultItem.setText((position + 1) + "");
        resultItem.setChecked(isRight);
        resultItem.setTextColor(ContextCompat.getColor(this, R.color.white));
        resultItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is final, so each listener opens the exercise at its own tile's index.
                Intent intent = ListenExerciseShowActivity.newViewIntent(ListenExerciseResultActivity.this, bookId, exerciseId, exerciseName, listenExercises, position);
                startActivity(intent);
            }
        });
        return resultItem;
    }

    @Override
    public void showSignInfo(SignPointInfo signInfo) {
    }
}
