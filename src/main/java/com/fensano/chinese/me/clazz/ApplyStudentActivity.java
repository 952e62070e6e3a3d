/*
 * Lists the pending requests to join one class and lets the class owner approve or refuse each
 * one. The class id and class number arrive as extras. initListeners loads the requests by id,
 * while approve and refuse send the number, a status of "2" or "3" and the row position to the
 * presenter. The presenter answers through showApplyStudents, showCheckResult or showError. Back
 * and the toolbar home button both finish with result code 3.
 */
package com.fensano.chinese.me.clazz;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.me.clazz.adapter.ApplyStudentAdapter;
import com.fensano.chinese.me.clazz.model.bean.ApplyStudentBean;
import com.fensano.chinese.me.clazz.presenter.ApplyStudentPresenter;
import com.fensano.chinese.me.clazz.view.ApplyStudentView;

import java.util.List;

/**
 * 加入班级申请列表.
 */
public class ApplyStudentActivity extends BaseActivity<ApplyStudentPresenter> implements ApplyStudentAdapter.OnApplyActionListener, ApplyStudentView {

    private MyRecyclerView recyclerView;
    private ApplyStudentAdapter adapter;
    private ApplyStudentPresenter applyPresenter;
    private List<ApplyStudentBean> students;

    private String clazzId;
    private String clazzNo;

    public static Intent createIntent(Context context, String clazzId, String clazzNo) {
        Intent intent = new Intent(context, ApplyStudentActivity.class);
        intent.putExtra("clazzId", clazzId);
        intent.putExtra("clazzNo", clazzNo);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_apply_student;
    }

    @Override
    protected void initViews() {
        recyclerView = getRecyclerView(R.id.recyclerview);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        applyPresenter = new ApplyStudentPresenter(this);
        setToolbarTitle("加入班级信息");
    }

    @Override
    protected void initListeners() {
        // The id is used for loading and reloading the list; the number is used for every approve
        // or refuse call.
        clazzId = getIntent().getStringExtra("clazzId");
        clazzNo = getIntent().getStringExtra("clazzNo");
        showLoading();
        applyPresenter.loadApplyStudents(clazzId);
    }

    /**
     * Called on every load, including the reload after showError. It replaces the adapter with one
     * over the new list.
     */
    @Override
    public void showApplyStudents(List<ApplyStudentBean> students) {
        hideLoading();
        this.students = students;
        adapter = new ApplyStudentAdapter(this, this.students);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        showEmptyView(recyclerView, "暂无申请信息", null);
    }

    @Override
    public void onAgree(String id, int position) {
        // Status "2" is approve. The position comes back in showCheckResult so the same row can be
        // removed.
        applyPresenter.checkInClazz(id, clazzNo, "2", position);
    }

    @Override
    public void onRefuse(String id, int position) {
        applyPresenter.checkInClazz(id, clazzNo, "3", position);
    }

    @Override
    public void showError(String message) {
        // The presenter reports "已加入别的班级" through showError, but it is handled as a success. The
        // list is reloaded by id, and loading is then hidden by showApplyStudents instead of here.
        if ("已加入别的班级".equals(message)) {
            showMessage("审批成功！");
            applyPresenter.loadApplyStudents(clazzId);
        } else {
            showMessage(message);
            hideLoading();
        }
    }

    @Override
    public void showCheckResult(String status, int position, boolean isInClazz) {
        showMessage("审批成功！");
        hideLoading();

        // A refusal, or an approval of one not already in the class, removes the row from the list.
        if ("3".equals(status) || ("2".equals(status) && !isInClazz)) {
            // students is only set once showApplyStudents has run, so the row is removed only
            // after a list has loaded.
            if (students != null) {
                students.remove(position);
                adapter.notifyItemRemoved(position);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so code 3 reaches
        // the caller.
        setResult(3);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            setResult(3);
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
