/*
 * Runs the daily sign-in screen: a pulsing oval to tap, a tip, the user's points, total and
 * continuous sign-in counts, and seven day check marks. The SignPointInfo comes from the start
 * intent or, when that is absent, from SignPresenter.loadSignInfo through showSignInfo.
 * initListeners draws everything from that info and also serves as the redraw routine. Tapping the
 * oval before signing in today calls requestPoint for eSignInDay. showPointReward then updates the
 * local counts, flips the box and redraws one second later.
 */
package com.fensano.chinese.point;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.point.model.PointRuleEnum;
import com.fensano.chinese.point.model.SignInView;
import com.fensano.chinese.point.model.SignPointInfo;
import com.fensano.chinese.point.model.SignPresenter;

import java.util.ArrayList;
import java.util.List;

public class SignActivity extends BaseActivity implements SignInView {
    /**
     * The info is stored under "item", the key initViews reads with getParcelableExtra.
     */
    public static Intent getStartIntent(Context context, SignPointInfo signPointInfo) {
        Intent intent = new Intent(context, SignActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", signPointInfo);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Starts true, so oval taps do nothing until sign info with isTodaySign false has been drawn.
     */
    private boolean todaySigned = true;
    LinearLayout signOvalBg;
    private FrameLayout signBox;
    private ObjectAnimator ovalFade;
    private List<AppCompatCheckedTextView> dayCheckViews = new ArrayList<>();
    /**
     * pointValue and pointVisible feed the "+points" label, which stays hidden until a reward sets
     * the real value and shows it.
     */
    private int pointValue = 10;
    private boolean pointVisible = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.sign_activity;
    }

    @Override
    protected void initViews() {
        setToolbarTitle(getString(R.string.moduleSign));
        signPointInfo = getIntent().getParcelableExtra("item");
        signOvalBg = getLinearLayout(R.id.sign_oval_bg);
        signOvalBg.setOnClickListener(this);
        signBox = (FrameLayout) findCachedView(R.id.sign_box);
        dayCheckViews.add((AppCompatCheckedTextView) findCachedView(R.id.sign_ck1));
        dayCheckViews.add((AppCompatCheckedTextView) findCachedView(R.id.sign_ck2));
        dayCheckViews.add((AppCompatCheckedTextView) findCachedView(R.id.sign_ck3));
        dayCheckViews.add((AppCompatCheckedTextView) findCachedView(R.id.sign_ck4));
        dayCheckViews.add((AppCompatCheckedTextView) findCachedView(R.id.sign_ck5));
        dayCheckViews.add((AppCompatCheckedTextView) findCachedView(R.id.sign_ck6));
        dayCheckViews.add((AppCompatCheckedTextView) findCachedView(R.id.sign_ck7));
        findCachedView(R.id.sign_my_point_box).setOnClickListener(this);
        findCachedView(R.id.sign_total_day_box).setOnClickListener(this);
        findCachedView(R.id.sign_continuous_day_box).setOnClickListener(this);
        // The fade targets signOvalBg, so it must start after that view is found above.
        startOvalFade();
        // Without intent data the screen loads the info itself; SignPresenter is created only if
        // pointRuleHelper is still null.
        if (signPointInfo == null) {
            if (pointRuleHelper == null)
                pointRuleHelper = new SignPresenter(this);
            pointRuleHelper.loadSignInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_oval_bg:
                if (!todaySigned) {
                    requestPoint(PointRuleEnum.eSignInDay);
                }
                break;
            // All three summary boxes open the same RecordListActivity.
            case R.id.sign_my_point_box:
                startActivity(RecordListActivity.getStartIntent(this));
                break;
            case R.id.sign_total_day_box:
                startActivity(RecordListActivity.getStartIntent(this));
                break;
            case R.id.sign_continuous_day_box:
                startActivity(RecordListActivity.getStartIntent(this));
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListeners() {
        // With no info yet, nothing is drawn; showSignInfo calls this again once the info arrives.
        if (signPointInfo != null) {
            todaySigned = signPointInfo.isTodaySign();
            if (signPointInfo.isTodaySign()) {
                getTextView(R.id.sign_tip).setText(getString(R.string.signTodayHasSigned));
                findCachedView(R.id.sign_small_oval_bg).setBackgroundResource(R.drawable.bg_oval_primary_dark);
            } else {
                getTextView(R.id.sign_tip).setText(getString(R.string.signRewardTip));
                findCachedView(R.id.sign_small_oval_bg).setBackgroundResource(R.drawable.bg_oval_primary);
            }
            getTextView(R.id.sign_point).setText("+" + pointValue);
            getTextView(R.id.sign_point).setVisibility(pointVisible ? View.VISIBLE : View.GONE);
            getTextView(R.id.sign_my_point).setText(signPointInfo.getUserPoint() + "");
            getTextView(R.id.sign_total_day).setText(String.format(getString(R.string.signTotalDayCount), signPointInfo.getUserSignCount()));
            getTextView(R.id.sign_continuous_day).setText(String.format(getString(R.string.signContinuousDayCount), signPointInfo.getContinuous()));
            // The first boxes up to the continuous count are checked: a count of 3 checks days 1
            // to 3, and any count of 7 or more checks all seven.
            for (int i = 0; i < 7; i++) {
                dayCheckViews.get(i).setChecked(i + 1 <= signPointInfo.getContinuous());
            }
        }
    }

    @SuppressWarnings("ResourceType")
    private void startOvalFade() {
        // Alpha goes 1 to 0 to 1 over 2000 ms. A repeat count of -1 makes it loop until the
        // screen is destroyed, restarting each time.
        ObjectAnimator fade = ObjectAnimator.ofFloat(signOvalBg, "alpha", 1f, 0f, 1f);
        // Kept in a field so onDestroy can cancel the endless loop.
        ovalFade = fade;
        fade.setInterpolator(new OvershootInterpolator());
        fade.setDuration(2000);
        fade.setRepeatCount(-1);
        fade.setRepeatMode(ObjectAnimator.RESTART);
        fade.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops the repeating animator from driving the removed
        // oval view.
        if (ovalFade != null) {
            ovalFade.cancel();
            ovalFade = null;
        }
        super.onDestroy();
    }

    private void flipSignBox(int point) {
        // The box turns edge-on at 90 degrees and back over 2000 ms, and the overshoot
        // interpolator carries it past the end before it settles.
        ObjectAnimator flip = ObjectAnimator.ofFloat(signBox, "rotationY", 0f, 90, 0);
        flip.setInterpolator(new OvershootInterpolator());
        flip.setDuration(2000);
        flip.start();
    }

    @Override
    public void showPointReward(PointRuleEnum pointRuleEnum, int point) {
        // Only sign-in rewards are handled, matched by rule key; any other rule is ignored.
        if (pointRuleEnum.getKey().equals(PointRuleEnum.eSignInDay.getKey())) {
            pointValue = point;
            todaySigned = true;
            signPointInfo.setTodaySign(true);
            // Counts are updated locally instead of reloaded: 120 points plus a reward of 10 gives
            // 130, and a continuous count of 3 becomes 4. This needs signPointInfo to be set.
            signPointInfo.setUserPoint(signPointInfo.getUserPoint() + point);
            signPointInfo.setContinuous(signPointInfo.getContinuous() + 1);
            signPointInfo.setUserSignCount(signPointInfo.getUserSignCount() + 1);
            pointVisible = true;
            flipSignBox(point);
            // The single 1000 ms timer redraws through initListeners after the flip has run for
            // one second; onTick does nothing.
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    initListeners();
                }
            }.start();
        }
    }

    @Override
    public void showSignInfo(SignPointInfo signPointInfo) {
        this.signPointInfo = signPointInfo;
        initListeners();
    }

    private SignPointInfo signPointInfo;
}
