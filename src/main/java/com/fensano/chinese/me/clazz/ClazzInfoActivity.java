/*
 * Class detail screen: name, member count, class number, description and latest notice, with
 * actions that branch on the user's type. The class number and id arrive as extras. initListeners
 * loads the detail by number and the notice by id, and the presenter answers through
 * showClazzInfo, showNotice, showError, onExitSuccess or onRemovedFromClazz. For user types other
 * than 2 and 4, the buttons get the student wording and the new-homework badge follows the extra.
 * Child screens are started with request codes 0, 1 and 2, and onActivityResult reloads data and
 * forwards results to the share dialog. Dissolving or leaving the class ends with result code 3.
 */
package com.fensano.chinese.me.clazz;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.homework.HomeworkActivity;
import com.fensano.chinese.book.homework.HomeworkListActivity;
import com.fensano.chinese.book.homework.student.StudentHomeworkListActivity;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.model.User;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.me.clazz.model.bean.ClazzInfoBean;
import com.fensano.chinese.me.clazz.model.bean.ClazzNoticeBean;
import com.fensano.chinese.me.clazz.presenter.ClazzDetailPresenter;
import com.fensano.chinese.me.clazz.view.ClazzDetailView;
import com.fensano.chinese.me.clazz.widget.ClazzShareDialog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ClazzInfoActivity extends BaseActivity implements ClazzDetailView {

    private static final String TAG = ClazzInfoActivity.class.getSimpleName();
    private TextView titleView;// 标题
    private TextView peopleNoView;// 班级人数 
    private TextView clazzNoView;// 班级号
    private TextView noticeView;// 班级消息
    private TextView clazzNameView;// 班级名称
    private TextView clazzInfoView;// 班级简介
    /**
     * Keeps this default until a non-null notice arrives. The current value is also passed to the
     * notice screen when it is opened.
     */
    private String noticeText = "暂无班级消息";// 班级消息内容
    /**
     * Read once in initListeners and used by showDissolveDialog; onClick reads the type from user
     * on each click instead.
     */
    private Integer userType;// 用户类型
    private ClazzDetailPresenter detailPresenter;
    private Button dissolveButton;// 解散班级
    private String clazzNo;// 班级号
    private String clazzId;// 班级Id
    private User user;
    private Button invitationButton;
    private TextView shareTip;
    private int studentCount;
    private String clazzName;
    private String remarks;
    private TextView assignHomework;
    private ImageView newBadge;
    /**
     * Replaced on each invite. onActivityResult forwards results to the most recent instance.
     */
    ClazzShareDialog shareDialog;

    public static Intent createIntent(Context context, boolean hasNewHomework, String clazzNo, String id) {
        Intent intent = new Intent(context, ClazzInfoActivity.class);
        intent.putExtra("clazzNo", clazzNo);
        intent.putExtra("clazzId", id);
        intent.putExtra("hasNewHomework", hasNewHomework);
        return intent;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_clazz_info;
    }

    @Override
    protected void initViews() {
        titleView = getTextView(R.id.tv_toolbar_title);
        peopleNoView = getTextView(R.id.tv_people_no);
        clazzNoView = getTextView(R.id.tv_clazz_no);
        noticeView = getTextView(R.id.tv_notice);
        clazzNameView = getTextView(R.id.tv_clazz_name);
        clazzInfoView = getTextView(R.id.tv_clazz_info);
        // The loading view stays until showClazzInfo or showError hides it.
        showLoading();

        assignHomework = getTextView(R.id.bt_assign_homework);
        assignHomework.setOnClickListener(this);
        invitationButton = getButton(R.id.bt_invitation);
        invitationButton.setOnClickListener(this);
        dissolveButton = getButton(R.id.bt_dissolve_clazz);
        dissolveButton.setOnClickListener(this);
        newBadge = getImageView(R.id.iv_new);
        getRelativeLayout(R.id.rl_clazz_name).setOnClickListener(this);
        getRelativeLayout(R.id.rl_clazz_info).setOnClickListener(this);
        getRelativeLayout(R.id.rl_clazz_members).setOnClickListener(this);
        getRelativeLayout(R.id.rl_history).setOnClickListener(this);
        getLinearLayout(R.id.ll_clazz_notice).setOnClickListener(this);

        shareTip = getTextView(R.id.tv_share);
        detailPresenter = new ClazzDetailPresenter(this);
    }

    @Override
    protected void initListeners() {
        user = SessionCache.getUser();
        clazzNo = getIntent().getStringExtra("clazzNo");
        clazzId = getIntent().getStringExtra("clazzId");
        boolean hasNewHomework = getIntent().getBooleanExtra("hasNewHomework", false);
        Log.d(TAG, clazzId);
        detailPresenter.loadClazzDetail(clazzNo);
        detailPresenter.loadNotice(clazzId);

        // Types 2 and 4 keep the layout's own labels and badge state. Every other type gets the
        // student labels, and the badge is shown only when the hasNewHomework extra was true.
        userType = SessionCache.getUser().getType();
        if (userType != 2 && userType != 4) {
            shareTip.setText("分享加入班级邀请或告知同学班级号");

            dissolveButton.setText("退出班级");
            assignHomework.setText("做作业");
            invitationButton.setText("邀请同学加入班级");
            if (hasNewHomework) {
                newBadge.setVisibility(View.VISIBLE);
            } else {
                newBadge.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showClazzInfo(ClazzInfoBean info) {
        studentCount = info.getStudentCount();
        peopleNoView.setText(studentCount + "");
        // The name and description are also stored in fields, because the edit screens and the
        // invitation text read them later.
        clazzNameView.setText(clazzName = info.getClazzName());
        clazzNoView.setText("班级号：" + clazzNo);
        titleView.setText(clazzName);
        clazzInfoView.setText(remarks = info.getRemarks());
        hideLoading();
    }

    @Override
    public void showError(String errMessage) {
        hideLoading();
        showMessage(errMessage);
    }

    @Override
    public void onExitSuccess() {
        hideLoading();
        showMessage("解散成功！");
        // Result 3 tells the caller the class list changed. onRemovedFromClazz does the same.
        setResult(3);
        finish();
    }

    @Override
    public void showNotice(ClazzNoticeBean notice) {
        // A null notice keeps the current text, which is the default on first load.
        if (notice != null) {
            noticeText = notice.getContent();
        }
        noticeView.setText(noticeText);
    }

    @Override
    public void onRemovedFromClazz() {
        hideLoading();
        showMessage("退出成功！");
        setResult(3);
        finish();
    }

    @Override
    public void onClick(View v) {
        Integer type = user.getType();
        switch (v.getId()) {
            case R.id.ll_clazz_notice:
                startActivityForResult(ClazzNoticeActivity.createIntent(this, clazzId, noticeText), 1);
                break;
            case R.id.rl_clazz_members:
                startActivityForResult(ClazzMembersActivity.createIntent(this, clazzNo, clazzId), 2);
                break;
            case R.id.rl_history:
                //作业记录
                if (type == 2 || type == 4) {//老师身份
                    startActivity(HomeworkListActivity.newIntent(this, SessionCache.getBookInfo(), clazzId));
                } else {
                    startActivity(StudentHomeworkListActivity.getStartIntent(this, true));
                }
                break;
            case R.id.rl_clazz_info://班级简介
                // Both edit rows open ReviseClazzActivity with request code 0, so either return
                // reloads the detail. The last argument picks what is edited: 0 from the
                // description row, 1 from the name row.
                startActivityForResult(ReviseClazzActivity.createIntent(this, clazzName, remarks, clazzId, 0), 0);
                break;
            case R.id.rl_clazz_name://班级名称
                startActivityForResult(ReviseClazzActivity.createIntent(this, clazzName, remarks, clazzId, 1), 0);
                break;
            case R.id.bt_assign_homework://布置作业
                if (type == 2 || type == 4) {
                    startActivity(HomeworkActivity.newIntent(this, SessionCache.getBookInfo(), false));
                } else {
                    startActivity(StudentHomeworkListActivity.getStartIntent(this, false));
                }
                break;
            case R.id.bt_dissolve_clazz://解散班级
                showDissolveDialog();
                break;
            case R.id.bt_invitation:
                inviteClassmates();
                break;
        }
    }

    /**
     * 邀请同学
     */
    private void inviteClassmates() {
        User user = SessionCache.getUser();
        // The class name and the user name are each URL-encoded twice before going into the link.
        // A null class name becomes empty, and an empty user name falls back to the login name.
        // The share listener's callbacks do nothing.
        shareDialog = ClazzShareDialog.newInstance(
                "E+英语宝",
                "英语宝班级号:" + clazzNo + "。同学们快加入我的E+英语宝【" + clazzName + ",完成老师布置的作业",
                String.format("http://res.host.example//join?className=%1$s&classNo=%2$s&userName=%3$s&userHeadImage=%4$s",
                        CommonUtils.urlEncode(CommonUtils.urlEncode(clazzName == null ? "" : clazzName)),
                        clazzNo,
                        CommonUtils.urlEncode(CommonUtils.urlEncode(TextUtils.isEmpty(user.getName()) ? user.getLoginName() : user.getName())),
                        user.getPhoto()),
                "",
                user.getType(),
                new IUiListener() {
                    @Override
                    public void onComplete(Object o) {

                    }

                    @Override
                    public void onError(UiError uiError) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
        // Copying puts an invitation with the class name and number on the clipboard, then closes
        // the dialog.
        shareDialog.setCopyCallback(new ClazzShareDialog.CopyCallback() {
            @Override
            public void onCopy() {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("simple text", "【邀请】同学们快加入我的E+英语宝【" + clazzName + "】班级号：" + clazzNo + ",完成老师布置的作业");
                cm.setPrimaryClip(clipData);
                shareDialog.dismiss();
                showMessage("复制成功！");
            }
        });
        shareDialog.show(getFragmentManager(), "shareDialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 reloads the detail and request 1 reloads the notice. A result code of 0
        // reloads the detail again for any request. For example, cancelling out of the name editor
        // (request 0, result 0) loads the detail twice.
        if (requestCode == 0) {
            detailPresenter.loadClazzDetail(clazzNo);
        }
        if (requestCode == 1) {
            detailPresenter.loadNotice(clazzId);
        }
        if (resultCode == 0) {
            detailPresenter.loadClazzDetail(clazzNo);
        }

        // Results from the share SDK inside the dialog reach it only through this forwarding.
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showDissolveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Title, message and action all use the same type check. Types 2 and 4 dissolve through
        // exitClazz with the class number. Others leave through removeFromClazz with the class id.
        builder.setTitle(userType == 2 || userType == 4 ? "解散班级" : "退出班级");
        builder.setMessage("您确认要" + (userType == 2 || userType == 4 ? "解散" : "退出") + "此班级吗？此操作不可恢复");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The loading view stays until onExitSuccess, onRemovedFromClazz or showError
                // hides it.
                showLoading();
                if (userType == 2 || userType == 4) {
                    detailPresenter.exitClazz(clazzNo, SessionCache.getUid());
                } else {
                    detailPresenter.removeFromClazz(clazzId, SessionCache.getUid());
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.setCancelable(true);
        builder.create().show();
    }
}
