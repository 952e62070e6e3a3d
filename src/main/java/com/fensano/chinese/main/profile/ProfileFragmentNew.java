package com.fensano.chinese.main.profile;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.fensano.chinese.AppUtils;
import com.fensano.chinese.R;
import com.fensano.chinese.UserSession;
import com.fensano.chinese.collection.CollectionActivity;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.utils.DisplayUtils;
import com.fensano.chinese.framework.utils.LoginChecker;
import com.fensano.chinese.framework.utils.image.ImageLoader;
import com.fensano.chinese.learningcamp.teacher.LCTeacherHomeActivity;
import com.fensano.chinese.me.AboutActivity;
import com.fensano.chinese.me.HelpActivity;
import com.fensano.chinese.me.SettingActivity;
import com.fensano.chinese.me.ShareActivity;
import com.fensano.chinese.me.user.UserInfoActivity;
import com.fensano.chinese.point.SignActivity;
import com.fensano.chinese.recharge.RechargeActivity;
import com.fensano.chinese.vip.VipActivity;

public class ProfileFragmentNew extends BaseFragment {
    private View buttonSignin, buttonVip, buttonCollection, buttonShare, buttonAbout, buttonHelp,
            buttonSettings, buttonLearningCamp;
    private TextView nameText;
    private CircularImageView headImage;
    private View vipImage;

    public static Fragment newInstance() {
        return new ProfileFragmentNew();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile_new2;
    }

    @Override
    protected void initView(View view) {
        // The header height follows the screen width: 1080 px × 0.574 = 619.92, truncated to 619
        // px.
        int displayWidth = DisplayUtils.getScreenWidth(context);
        View upBackView = findView(R.id.viewUpBack);
        ViewGroup.LayoutParams params = upBackView.getLayoutParams();
        params.height = Float.valueOf(displayWidth * 0.574f).intValue();

        upBackView.setLayoutParams(params);

        buttonSignin = findView(R.id.buttonSignin);
        buttonSignin.setOnClickListener(this);

        nameText = (TextView) findView(R.id.textName);
        headImage = (CircularImageView) findView(R.id.imageHead);
        headImage.setOnClickListener(this);

        // VIP标记
        vipImage = findView(R.id.imageVip);
        // 老师标记
        teacherImage = findView(R.id.imageTeacher);
        // 充值按钮
        rechargeButton = findView(R.id.buttonRecharge);
        rechargeButton.setOnClickListener(this);

        buttonVip = findView(R.id.buttonVip);
        buttonVip.setOnClickListener(this);

        buttonCollection = findView(R.id.buttonCollection);
        buttonCollection.setOnClickListener(this);

        buttonShare = findView(R.id.buttonShare);
        buttonShare.setOnClickListener(this);

        buttonAbout = findView(R.id.buttonAbout);
        buttonAbout.setOnClickListener(this);

        buttonHelp = findView(R.id.buttonHelp);
        buttonHelp.setOnClickListener(this);

        buttonSettings = findView(R.id.buttonSettings);
        buttonSettings.setOnClickListener(this);

        buttonLearningCamp = findView(R.id.buttonLearningCamp);
        buttonLearningCamp.setOnClickListener(this);
    }

    /**
     * These fields are assigned in initView along with the other views, even though they are
     * declared after it.
     */
    private View teacherImage;
    private View rechargeButton;

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void release() {

    }

    /**
     * Opts into the base refresh hook; onRefreshReceived re-reads the user state.
     */
    @Override
    protected boolean isRefreshReceiverEnabled() {
        return true;
    }

    @Override
    protected void onRefreshReceived() {
        super.onRefreshReceived();
        refresh();
    }

    @Override
    protected void initData() {
        refresh();
    }

    private void refresh() {
        updateUserInfo();
    }

    /**
     * When logged out, shows the login prompt and default avatar and hides both badges, so no
     * state from the last user remains. When logged in, name, photo, VIP and teacher badges come
     * from the current session.
     */
    private void updateUserInfo() {
        if (!AppUtils.isLogin(context)) {
            nameText.setText(getString(R.string.clickToLogin));
            headImage.setImageResource(R.drawable.user_default);
            // 开通VIP标记
            vipImage.setVisibility(View.GONE);
            // 老师标志
            teacherImage.setVisibility(View.GONE);
        } else {
            nameText.setText(UserSession.getUser().getNickName());
            ImageLoader.load(headImage, UserSession.getUser().getPhoto());
            // 开通VIP标记
            vipImage.setVisibility(AppUtils.isVip(context) ? View.VISIBLE : View.GONE);
            // 老师标志
            teacherImage.setVisibility(AppUtils.isTeacher(context) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.buttonCollection:
                openCollection();
                break;
            case R.id.buttonSettings:
                openSettings();
                break;
            case R.id.buttonSignin:
                openSignin();
                break;
            case R.id.buttonRecharge:
                openRecharge();
                break;
            case R.id.buttonVip:
                openVip();
                break;
            case R.id.imageHead:
                openUserInfo();
                break;
            case R.id.buttonLearningCamp:
                openLearningCamp();
                break;
            case R.id.buttonShare:
                openShare();
                break;
            case R.id.buttonAbout:
                openAbout();
                break;
            case R.id.buttonHelp:
                openHelp();
                break;
            default:
                break;
        }
    }

    /**
     * Signin, user info, recharge, VIP and collection open only when LoginChecker passes. Share,
     * about, help, settings and the learning-camp page open without that check.
     */
    private void openSignin() {
        if (LoginChecker.checkLogin(context, null, false)) {
            startActivity(SignActivity.newIntent(context, null));
        }
    }

    private void openUserInfo() {
        if (LoginChecker.checkLogin(context, null, false)) {
            // Opened for a result so the header can be redrawn after the user edits their profile.
            startActivityForResult(UserInfoActivity.newIntent(context), 20);
        }
    }

    private void openRecharge() {
        if (LoginChecker.checkLogin(context, null, false)) {
            startActivity(RechargeActivity.newIntent(context));
        }
    }

    private void openVip() {
        if (LoginChecker.checkLogin(context, null, false)) {
            startActivity(VipActivity.newIntent(context));
        }
    }

    private void openCollection() {
        if (LoginChecker.checkLogin(context, null, false)) {
            startActivity(CollectionActivity.getStartIntent(context));
        }
    }

    private void openShare() {
        startActivity(ShareActivity.newIntent(context));
    }

    private void openAbout() {
        startActivity(AboutActivity.newIntent(context));
    }

    private void openHelp() {
        startActivity(HelpActivity.newIntent(context));
    }

    private void openSettings() {
        startActivity(SettingActivity.newIntent(context));
    }

    private void openLearningCamp() {
        startActivity(LCTeacherHomeActivity.createIntent(context, UserSession.getUserId()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Refresh runs whenever the returned result code is 20, whatever request produced it.
        switch (resultCode) {
            case 20:
                refresh();
                break;
            default:
                break;
        }
    }
}
