/*
 * Lists the user's classes and routes each action from the list. Data flows through
 * ClazzListPresenter into showClazzList, which rebuilds ClazzListAdapter every time and listens to
 * it through OnClazzActionListener. Users of type 2 or 4 get the management title and create
 * classes. All other users enter a class number, which runs loadClazzInfo, then showClazzInfo,
 * then ClazzJoinActivity. The list reloads when a child screen returns result code 2 or 3, and
 * also when the "RECEIVER_REFRESH_LIST" broadcast arrives. Cancelling an application uses the
 * applyState saved by the last list load.
 */
package com.fensano.chinese.me.clazz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.homework.model.item.HomeworkListItem;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.model.User;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.me.clazz.adapter.ClazzListAdapter;
import com.fensano.chinese.me.clazz.model.bean.ApplyStateBean;
import com.fensano.chinese.me.clazz.model.bean.ClazzInfoBean;
import com.fensano.chinese.me.clazz.model.bean.ClazzListBean;
import com.fensano.chinese.me.clazz.presenter.ClazzListPresenter;
import com.fensano.chinese.me.clazz.view.ClazzListView;
import com.fensano.chinese.message.AlertDialog;
import com.fensano.chinese.message.ConfirmDialog;
import com.fensano.chinese.message.EditTextDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级管理界面
 */

public class ClazzManagementActivity extends BaseActivity<ClazzListPresenter> implements ClazzListAdapter.OnClazzActionListener, ClazzListView {


    private MyRecyclerView recyclerView;
    /**
     * Types 2 and 4 take the teacher paths for the title and the create button.
     */
    private Integer type;
    private List<ClazzListBean> clazzList;   //班级列表
    private ClazzListAdapter adapter;
    private User user;
    /**
     * Saved on each load, because showCancelApplyDialog takes the class id from it.
     */
    private ApplyStateBean applyState;   //学生申请状态
    private ArrayList<HomeworkListItem> homeworkList;
    private BroadcastReceiver refreshReceiver;


    public static Intent createIntent(Context context) {
        return new Intent(context, ClazzManagementActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_clazz_management;
    }

    @Override
    protected void initViews() {
        // showClazzList or showError hides this first loading view.
        showLoading();
        presenter = new ClazzListPresenter(this);
        recyclerView = getRecyclerView(R.id.recyclerview);
        //设置分隔线
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
    }

    /**
     * 注册刷新班级列表的广播
     */
    private void registerRefreshReceiver() {
        // Reloads in response to the broadcast that ClazzJoinActivity.onApplySuccess sends. This
        // reload does not show the loading view. The receiver is registered from initListeners and
        // released in onDestroy.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //加载数据
                presenter.loadClazzList(SessionCache.getUid());
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("RECEIVER_REFRESH_LIST");
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code. For example, ClazzJoinActivity
        // returns 3 after a successful application, and that triggers a reload.
        switch (resultCode) {
            case 2:
            case 3:
                showLoading();
                presenter.loadClazzList(SessionCache.getUid());
                break;
        }
    }

    @Override
    protected void initListeners() {
        user = SessionCache.getUser();
        type = user.getType();
        //设置标题
        if (type == 2 || type == 4) {
            TextView toolbarTitle = getTextView(R.id.tv_toolbar_title);
            toolbarTitle.setText("班级管理");
        } else {
            TextView toolbarTitle = getTextView(R.id.tv_toolbar_title);
            toolbarTitle.setText("我的班级");
        }
        //加载数据
        presenter.loadClazzList(SessionCache.getUid());
        //注册广播进行界面刷新
        registerRefreshReceiver();


    }

    @Override
    public void showClazzList(List<ClazzListBean> clazzList, ApplyStateBean applyState, String userType, List<HomeworkListItem> homeworkList, long memberCount) {
        hideLoading();
        this.clazzList = clazzList;
        this.applyState = applyState;
        // States "3" and "2" raise their dialog on every load, reloads included. Other states
        // raise no dialog.
        if (applyState != null && applyState.getApplyState() != null) {
            if (applyState.getApplyState().equals("3")) {
                showApplyResultDialog(3);
            } else if (applyState.getApplyState().equals("2")) {
                showApplyResultDialog(2);
            }
        }
        // A new layout manager and a new adapter are made on each load, and the listener is
        // attached after the adapter is set.
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        this.homeworkList = (ArrayList<HomeworkListItem>) homeworkList;
        // A null homework list counts as zero homework items.
        adapter = new ClazzListAdapter(clazzList, applyState, userType, this, this.homeworkList == null ? 0 : this.homeworkList.size());
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void showError(String msg) {
        hideLoading();
        //班级已删除时提示查无此班级
        if (msg.equals("班级已删除"))
            showMessage("查无此班级！");
        else
            showMessage(msg);
    }

    @Override
    public void showClazzInfo(ClazzInfoBean bean) {
        hideLoading();
        // A null bean shows the not-found message, and no screen is opened.
        if (bean == null) {
            showMessage("查无此班级！");
            return;
        }
        // Request code 4. A successful application returns result code 3, which leads to a reload.
        startActivityForResult(ClazzJoinActivity.createIntent(this, bean), 4);
    }

    @Override
    public void onLeaveSuccess() {
        showMessage("取消申请成功！");
        // The adapter's existing views are changed in place instead of reloading the list. The
        // create button is rewired to the join dialog and the status view is hidden. The saved
        // applyState field keeps its old value.
        adapter.getCreateButton().setText("加入班级");
        adapter.getCreateButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showJoinDialog();
            }
        });
        adapter.getApplyStatusView().setVisibility(View.GONE);
    }

    public void showJoinDialog() {
        EditTextDialog.show(this, "请输入班级号", "", 2, false, new EditTextDialog.InputCallback() {
            @Override
            public boolean canCancel() {
                return true;
            }

            @Override
            public boolean onSubmit(String input) {
                // Empty input returns false with a message. Otherwise the text is treated as a
                // class number, and the result arrives in showClazzInfo or showError.
                if (TextUtils.isEmpty(input)) {
                    showMessage("班级号不能为空！");
                    return false;
                }
                showLoading();
                //查询班级信息
                presenter.loadClazzInfo(input);
                return true;
            }
        });
    }

    public void showApplyResultDialog(int isReject) {
        // The value 2 selects the removed-from-class message. Any other value selects the
        // rejection message.
        AlertDialog.show(this,
                "提示",
                isReject == 2 ? "您已被所加入班级老师删除或自己退出了班级，请重新申请！" : "您所申请的班级没有通过审批,请重新申请！",
                new AlertDialog.AlertCallback() {
                    @Override
                    public boolean canDismiss() {
                        return true;
                    }
                });
    }

    public void showCancelApplyDialog() {
        ConfirmDialog.show(this,
                "取消申请",
                "您确认取消申请班级吗？",
                "取消", "确认",
                new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public boolean onLeftClick() {return true;}
                    @Override
                    public boolean onRightClick() {
                        // Uses the class id from the apply state of the last load. The result
                        // arrives in onLeaveSuccess.
                        presenter.leaveClazz(applyState.getClazzId(), SessionCache.getUid());
                        return true;
                    }
                });

    }

    @Override
    public void onCreateOrJoinClick() {
        if (type == 2 || type == 4) {
            //老师登陆
            Intent intent;
            // A null or empty list counts as "no classes" here. Otherwise the first class supplies the
            // prefilled teacher and school names.
            if (clazzList == null || clazzList.isEmpty()) //没有班级时不传老师姓名和学校名称
            {
                intent = CreateClazzActivity.createIntent(this, null, null);
            } else {   //已有班级时沿用第一个班级的老师姓名和学校名称
                ClazzListBean clazz = clazzList.get(0);
                String teacherName = clazz.getTeacherName();
                String schoolName = clazz.getSchoolName();
                intent = CreateClazzActivity.createIntent(this, teacherName, schoolName);
            }
            // This sets this activity's own result for its caller, passing the create intent,
            // before the create screen is launched with request code 1.
            setResult(2, intent);
            startActivityForResult(intent, 1);
        } else {
            showJoinDialog();
        }
    }

    /**
     * 点击班级跳转到班级详细信息
     */
    @Override
    public void onClazzClick(int position) {
        ClazzListBean clazz = clazzList.get(position);
        // The homework flag is true only when homeworkList is non-null and has at least one item.
        Intent intent = ClazzInfoActivity.createIntent(this, homeworkList != null && homeworkList.size() != 0,
                clazz.getClazzNo(), clazz.getId());
        // Result code 3 is recorded for this activity's caller before the detail screen opens with
        // request code 2.
        setResult(3, intent);
        startActivityForResult(intent, 2);
    }

    /**
     * 跳转到申请学生列表界面
     */
    @Override
    public void onApplyListClick(int position) {
        ClazzListBean clazz = clazzList.get(position);
        // Request code 3. The list reloads only if the applicant screen returns result code 2 or
        // 3.
        startActivityForResult(ApplyStudentActivity.createIntent(this,
                clazz.getId(), clazz.getClazzNo()), 3);

    }

    /**
     * 学生点击取消申请
     */
    @Override
    public void onCancelApplyClick() {
        showCancelApplyDialog();
    }

    /**
     * 点击作业数
     */
    @Override
    public void onHomeworkClick(int position) {

    }


    @Override
    protected void onDestroy() {
        // The check skips unregistering when the receiver was never registered.
        if (refreshReceiver != null)
            unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }
}
