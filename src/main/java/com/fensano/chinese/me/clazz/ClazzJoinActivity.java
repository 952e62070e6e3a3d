/*
 * Shows one class and lets the logged-in user apply to join it. The screen is opened in one of two
 * ways. A link with the ACTION_VIEW action carries classNo and className query parameters, and the
 * current apply state is then fetched through ApplyStatePresenter. Otherwise a ClazzInfoBean is
 * passed as an extra, and the join button is enabled at once. The button opens a name dialog, then
 * presenter.joinClazz runs, and onApplySuccess reports back through a result code and the
 * "RECEIVER_REFRESH_LIST" broadcast. The action string is kept so that back and up navigation can
 * return to SplashActivity in link mode.
 */
package com.fensano.chinese.me.clazz;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.LoginActivity;
import com.fensano.chinese.base.SplashActivity;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.me.clazz.model.bean.ApplyStateBean;
import com.fensano.chinese.me.clazz.model.bean.ClazzInfoBean;
import com.fensano.chinese.me.clazz.presenter.ApplyStatePresenter;
import com.fensano.chinese.me.clazz.view.ApplyStateView;
import com.fensano.chinese.message.EditTextDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 班级详情界面
 */

public class ClazzJoinActivity extends BaseActivity<ApplyStatePresenter> implements ApplyStateView {

    /**
     * Set only when the screen is opened through createIntent. It stays null in link mode.
     */
    private ClazzInfoBean clazzInfo;
    private Button joinButton;
    private ApplyStatePresenter applyStatePresenter;
    private String clazzNo;
    private String clazzName;
    /**
     * The launch action. It is read again by onOptionsItemSelected and onBackPressed to tell link
     * launches apart.
     */
    private String action;
    /**
     * Stays null until showApplyState runs. onClick reads it to decide whether to open the name
     * dialog.
     */
    private String applyState;

    /**
     * Stores the bean under "clazzInfoBean", the same key initListeners reads in the non-link
     * path.
     */
    public static Intent createIntent(Context context, ClazzInfoBean clazzInfo) {
        Intent intent = new Intent(context, ClazzJoinActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("clazzInfoBean", clazzInfo);
        intent.putExtras(bundle);
        return intent;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_clazz_join;
    }

    @Override
    protected void initViews() {
        joinButton = getButton(R.id.bt_join_clazz);
        joinButton.setOnClickListener(this);
        TextView toolbarTitle = getTextView(R.id.tv_toolbar_title);
        toolbarTitle.setText("班级群信息");
        // initListeners calls this presenter, so it has to exist before that method runs.
        applyStatePresenter = new ApplyStatePresenter(this);
    }

    @Override
    protected void initListeners() {
        // With no uid, the screen sends the user to login and finishes, and none of the setup
        // below runs.
        if (SessionCache.getUid() == null) {
            //若未登陆，直接到登陆界面
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            //根据不同的启动方式初始化界面
            Intent intent = getIntent();
            action = intent.getAction();
            //通过链接启动
            if (Intent.ACTION_VIEW.equals(action)) {
                // The loading view stays up until showApplyState or showError hides it.
                showLoading();
                Uri uri = intent.getData();
                if (uri != null) {
                    try {
                        // Only className is URL-decoded here. If decoding throws, the raw
                        // parameter value is kept. If the uri is null, both fields stay null and
                        // loadApplyState receives a null class number.
                        clazzName = uri.getQueryParameter("className");
                        if (clazzName != null)
                            clazzName = URLDecoder.decode(clazzName, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    clazzNo = uri.getQueryParameter("classNo");

                }

                //不显示入班条件
                RelativeLayout clazzInfoLayout = getRelativeLayout(R.id.rl_clazz_info);
                clazzInfoLayout.setVisibility(View.GONE);

                applyStatePresenter.loadApplyState(clazzNo, SessionCache.getUid());
            } else {

                // This path assumes the extra was set by createIntent. The fields and remarks text
                // come straight from that bean.
                clazzInfo = (ClazzInfoBean) getIntent().getSerializableExtra("clazzInfoBean");
                clazzNo = clazzInfo.getClazzNo();
                clazzName = clazzInfo.getClazzName();

                // The button is enabled at once, and applyState stays null, so the first tap opens
                // the name dialog.
                joinButton.setText("申请加入");
                joinButton.setClickable(true);

                //设置入班条件
                TextView tvClazzInfo = getTextView(R.id.tv_clazz_info);
                tvClazzInfo.setText(clazzInfo.getRemarks());
            }

            //设置班级号
            TextView tvClazzNo = getTextView(R.id.tv_clazz_no);
            tvClazzNo.setText(clazzNo);
            //设置班级名称
            TextView tvClazzName = getTextView(R.id.tv_clazz_name);
            tvClazzName.setText(clazzName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_join_clazz:
                // The value "1" only shows a message. Null and every other state open the name
                // dialog.
                if (applyState != null && applyState.equals("1")) {
                    showMessage("取消审核");
                } else
                    showNameDialog();
                break;
        }
    }

    /**
     * 弹出输入姓名对话框
     */
    public void showNameDialog() {
        String content = "请使用真实姓名(中文字符)，此群名片只会在本班级显示";
        EditTextDialog.show(this, "我的班级名片", content, 1, true, new EditTextDialog.InputCallback() {
            @Override
            public boolean canCancel() {
                return true;
            }

            @Override
            public boolean onSubmit(String input) {
                // Empty input returns false with a message. Otherwise the request is sent and true
                // is returned.
                if (TextUtils.isEmpty(input)) {
                    showMessage("姓名不能为空！");
                    return false;
                }
                showLoading();
                //提交入班申请
                applyStatePresenter.joinClazz(SessionCache.getUid(), input, clazzNo);
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onOptionsItemSelected = false;
        // In link mode the up button goes to SplashActivity when SplashActivity.isShown is false.
        // Every other case falls back to the default handling.
        if (Intent.ACTION_VIEW.equals(action)) {
            if (item.getItemId() == android.R.id.home) {
                if (!SplashActivity.isShown) {
                    backToSplash();
                    onOptionsItemSelected = true;
                } else onOptionsItemSelected = super.onOptionsItemSelected(item);
            } else {
                onOptionsItemSelected = super.onOptionsItemSelected(item);
            }
        } else {
            onOptionsItemSelected = super.onOptionsItemSelected(item);
        }
        return onOptionsItemSelected;
    }

    @Override
    public void onBackPressed() {
        // This applies the same rule as the up button, so both exits behave the same after a link
        // launch.
        if (Intent.ACTION_VIEW.equals(action)) {
            if (!SplashActivity.isShown) {
                backToSplash();
            } else
                super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses a SplashActivity already in the task and clears the
     * activities above it. This screen then finishes.
     */
    private void backToSplash() {
        Intent intent = new Intent(ClazzJoinActivity.this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onApplySuccess() {
        hideLoading();
        // Disabling and graying the button stops a second application. Result code 3 makes
        // ClazzManagementActivity reload in onActivityResult, and the broadcast reaches its
        // refresh receiver.
        joinButton.setClickable(false);
        joinButton.setText("审核中");
        joinButton.setBackgroundResource(R.color.gray4);
        setResult(3);
        showMessage("申请成功！");
        //发送广播刷新班级列表
        Intent intent = new Intent();
        intent.setAction("RECEIVER_REFRESH_LIST");
        sendBroadcast(intent);
    }

    @Override
    public void showError(String msg) {
        hideLoading();
        //班级已删除时弹出提示框
        if (msg.equals("班级已删除"))
            showClazzDeletedDialog();
        else
            showMessage(msg);
    }

    @Override
    public void showApplyState(ApplyStateBean apply) {
        hideLoading();
        applyState = apply.getApplyState();
        // States "0", "2" and "3" enable joining, and "2" and "3" also show a dialog. States "1",
        // "4" and "5" disable the button and gray it out. Any other value leaves the button
        // unchanged.
        switch (applyState) {
            case "0":
                //加入班级
                joinButton.setText("加入班级");
                joinButton.setClickable(true);
                break;
            case "5":
                //已申请别的班级
                joinButton.setText("已申请别的班级");
                joinButton.setClickable(false);
                joinButton.setBackgroundResource(R.color.gray4);
                break;
            case "1":
                //审核中
                joinButton.setText("审核中");
                joinButton.setClickable(false);
                joinButton.setBackgroundResource(R.color.gray4);
                break;
            case "2":
                //已删除，显示弹窗，重新申请
                joinButton.setText("加入班级");
                joinButton.setClickable(true);
                showApplyResultDialog(2);
                break;
            case "3":
                //申请被拒，显示弹窗，重新申请
                joinButton.setText("加入班级");
                joinButton.setClickable(true);
                showApplyResultDialog(3);
                break;
            case "4":
                //已有班级，不能加入
                joinButton.setText("已有班级，不能加入");
                joinButton.setClickable(false);
                joinButton.setBackgroundResource(R.color.gray4);
                break;
        }
    }

    @Override
    protected void onStop() {
        // The screen finishes whenever it stops, so leaving it for another screen or the home
        // screen closes it.
        finish();
        super.onStop();
    }

    /**
     * 提示框，被删除或申请被拒
     */
    public void showApplyResultDialog(int isReject) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Only 2 selects the deleted texts. For example, 3 or any other value shows the rejection
        // title and message.
        String title = isReject == 2 ? "被删除" : "申请被拒";
        String message = isReject == 2 ? "您已自己退出该班级或被该班级老师删除，请重新申请！" : "您所申请的班级没有通过审批,请重新申请！";
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确认", null);
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * 班级被删除提示框
     */
    public void showClazzDeletedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("班级被删除");
        builder.setMessage("该班级已被删除！请加入其他班级！");
        // Confirming closes the screen. Because the dialog is cancelable, dismissing it without
        // confirming leaves the screen open.
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }
}
