/*
 * Shows the grades of one contest as a two-column image grid and opens a grade's writing-contest
 * user list when one is tapped. The contest id comes in through the "activityId" intent extra and
 * is sent to the grade-list request. The response's JSON payload is parsed with fastjson into
 * GradeItem objects, which GradeAdapter then renders. A success with no payload gives an empty
 * grid. Failures show the server or error message.
 */
package com.fensano.chinese.contest;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.R;
import com.fensano.chinese.book.homework.widget.MyGridView;
import com.fensano.chinese.contest.adapter.GradeAdapter;
import com.fensano.chinese.contest.module.bean.GradeItem;
import com.fensano.chinese.contest.writingcontest.WritingContestUserLiseActivity;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClazzRoomGroupingActivity extends BaseActivity {


    private MyGridView gridView;
    private int screenWidth;
    private GradeAdapter gradeAdapter;
    /**
     * Null until the grade request succeeds. The click handler indexes into it, which works
     * because the grid has no adapter, and so no items, before that.
     */
    private List<GradeItem> grades = null;

    /**
     * This extra is the only way the contest id reaches this screen; initListeners reads it back
     * and passes it to loadGrades.
     */
    public static Intent createIntent(Context context, String activityId) {
        Intent intent = new Intent(context, ClazzRoomGroupingActivity.class);
        intent.putExtra("activityId", activityId);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_clazz_room_grouping;
    }

    @Override
    protected void initViews() {
        gridView = (MyGridView) findViewById(R.id.gridView);
        // Two columns, to match GradeAdapter, which sizes each image to half of the width it is
        // given.
        gridView.setNumColumns(2);
    }

    @Override
    protected void initListeners() {
        setToolbarTitle("选择年级");
        loadGrades(getIntent().getStringExtra("activityId"));
        // Assigned after the request is queued, but it is only read in the success callback, where
        // it becomes the grid width handed to GradeAdapter.
        screenWidth = CommonUtils.getScreenWidth(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GradeItem gradeItem = grades.get(position);
                String gradeId = gradeItem.getId();
                Intent intent = WritingContestUserLiseActivity.newIntent(ClazzRoomGroupingActivity.this, gradeId,gradeItem.getTitle());
                startActivity(intent);
            }
        });

    }


    private void loadGrades(String activityId) {
        showLoading();
        ApiClient.getInstance().createService().getGradeList(activityId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel<JSONObject> model) throws JSONException {
                hideLoading();
                // A null payload becomes an empty list, so the grid still gets an adapter and the
                // click handler never sees a null list.
                if (model.obj != null) {
                    grades = JSON.parseArray(model.obj.toString(), GradeItem.class);
                } else {
                    grades = new ArrayList<>();
                }
                gradeAdapter = new GradeAdapter(ClazzRoomGroupingActivity.this, grades, screenWidth);
                gridView.setAdapter(gradeAdapter);
            }

            // On both failure paths grades stays null and no adapter is set, so the grid stays
            // empty and only the message is shown.
            @Override
            public void onFail(BaseCallModel<JSONObject> model) {
                hideLoading();
                showMessage(model.msg);
            }


            @Override
            public void onError(String error) {
                hideLoading();
                showMessage(error);
            }
        });
    }

}
