/*
 * Builds the profile tab. It sizes the header background to the screen width and hooks every
 * button and the avatar to one click handler. It shows the name, avatar and VIP or teacher badges
 * according to login state. The header is refilled on lazy load, on a refresh broadcast, and when
 * an activity returns result code 20. onClick sends each view id to an open method. Sign-in, user
 * info, recharge, VIP and collection go through LoginChecker first; the other destinations open
 * directly.
 */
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
        int displayWidth = DisplayUtils.getScreenWidth(activity);
        View upBackView = findCachedView(R.id.viewUpBack);
        ViewGroup.LayoutParams params = upBackView.getLayoutParams();
        // The header height is 57.4% of the screen width, truncated. For example, 1080 px gives
        // 619.92, which becomes 619.
        params.height = Float.valueOf(displayWidth * 0.574f).intValue();

        upBackView.setLayoutParams(params);

        // Each clickable view uses this fragment as its listener, so every tap arrives in onClick
        // and is routed by view id.
        buttonSignin = findCachedView(R.id.buttonSignin);
        buttonSignin.setOnClickListener(this);

        nameText = (TextView) findCachedView(R.id.textName);
        headImage = (CircularImageView) findCachedView(R.id.imageHead);
        headImage.setOnClickListener(this);

        // VIP标记
        vipImage = findCachedView(R.id.imageVip);
        // 老师标记
        teacherImage = findCachedView(R.id.imageTeacher);
        // 充值按钮
        rechargeButton = findCachedView(R.id.buttonRecharge);
        rechargeButton.setOnClickListener(this);

        buttonVip = findCachedView(R.id.buttonVip);
        buttonVip.setOnClickListener(this);

        buttonCollection = findCachedView(R.id.buttonCollection);
        buttonCollection.setOnClickListener(this);

        buttonShare = findCachedView(R.id.buttonShare);
        buttonShare.setOnClickListener(this);

        buttonAbout = findCachedView(R.id.buttonAbout);
        buttonAbout.setOnClickListener(this);

        buttonHelp = findCachedView(R.id.buttonHelp);
        buttonHelp.setOnClickListener(this);

        buttonSettings = findCachedView(R.id.buttonSettings);
        buttonSettings.setOnClickListener(this);

        buttonLearningCamp = findCachedView(R.id.buttonLearningCamp);
        buttonLearningCamp.setOnClickListener(this);
    }

    /**
     * These fields are declared here but assigned in initView along with the other views.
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
    protected void onPageStop() {

    }

    @Override
    protected boolean isRefreshReceiverEnabled() {
        return true;
    }

    @Override
    protected void onRefreshReceived() {
        super.onRefreshReceived();
        // A refresh broadcast refills the header from the current session.
        refresh();
    }

    @Override
    protected void onLazyLoad() {
        // The header is first filled when lazy load fires, not in initView.
        refresh();
    }

    private void refresh() {
        updateUserInfo();
    }

    private void updateUserInfo() {
        // When logged out, the header shows the click-to-login text and the default avatar with
        // both badges hidden. When logged in, it shows the name and photo from UserSession, and
        // each badge is visible only if AppUtils reports VIP or teacher status.
        if (!AppUtils.isLogin(activity)) {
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
            vipImage.setVisibility(AppUtils.isVip(activity) ? View.VISIBLE : View.GONE);
            // 老师标志
            teacherImage.setVisibility(AppUtils.isTeacher(activity) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Only ids registered in initView are matched; any other id is ignored after the base
        // class handles it.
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

    private void openSignin() {
        // The screen opens only when LoginChecker.checkLogin returns true.
        if (LoginChecker.checkLogin(activity, null, false)) {
            startActivity(SignActivity.getStartIntent(activity, null));
        }
    }

    private void openUserInfo() {
        if (LoginChecker.checkLogin(activity, null, false)) {
            // Request code 20 is passed so the result comes back to onActivityResult.
            startActivityForResult(UserInfoActivity.createIntent(activity), 20);
        }
    }

    private void openRecharge() {
        if (LoginChecker.checkLogin(activity, null, false)) {
            startActivity(RechargeActivity.createIntent(activity));
        }
    }

    private void openVip() {
        if (LoginChecker.checkLogin(activity, null, false)) {
            startActivity(VipActivity.newIntent(activity));
        }
    }

    private void openCollection() {
        if (LoginChecker.checkLogin(activity, null, false)) {
            startActivity(CollectionActivity.getStartIntent(activity));
        }
    }

    /**
     * Share, about, help and settings open with no login check.
     */
    private void openShare() {
        startActivity(ShareActivity.createIntent(activity));
    }

    private void openAbout() {
        startActivity(AboutActivity.createIntent(activity));
    }

    private void openHelp() {
        startActivity(HelpActivity.newIntent(activity));
    }

    private void openSettings() {
        startActivity(SettingActivity.createIntent(activity));
    }

    private void openLearningCamp() {
        // Opens the teacher home screen for the current session's user id.
        startActivity(LCTeacherHomeActivity.createIntent(activity, UserSession.getUserId()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The header is refreshed only when the returned result code is 20; any other result
        // leaves it unchanged.
        switch (resultCode) {
            case 20:
                refresh();
                break;
            default:
                break;
        }
    }
}
