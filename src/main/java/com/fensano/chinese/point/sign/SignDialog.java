/*
 * Shows the daily sign-in prompt with today's sign-in count and lets the user sign in once through
 * a SignPresenter. Tapping submit sends the sign-in rule. When the reward arrives, showPointReward
 * switches the dialog to its success state, and after that the same button only dismisses it. The
 * close button dismisses the dialog at any time.
 */
package com.fensano.chinese.point.sign;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseDialogFragment;
import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.point.model.PointRuleEnum;
import com.fensano.chinese.point.model.SignInView;
import com.fensano.chinese.point.model.SignPointInfo;
import com.fensano.chinese.point.model.SignPresenter;

public class SignDialog extends BaseDialogFragment<SignPresenter> implements SignInView {
    private SignPointInfo pointInfo;
    private boolean signed = false;
    private BaseView resultListener;
    @Override protected int getLayoutResId() {
        return R.layout.sign_dialog;
    }

    @Override protected void initViews(View view) {
        // Precondition: the arguments must hold a SignPointInfo under the key item, because its
        // count is read just below.
        pointInfo = getArguments().getParcelable("item");
        presenter = new SignPresenter(this);
        getTextView(R.id.sign_total_user).setText(String.format(getString(R.string.signDailyHasCount),
                pointInfo.getTodaySignCount()));
        findCachedView(R.id.sign_submit).setOnClickListener(this);
        findCachedView(R.id.sign_close).setOnClickListener(this);
    }

    @Override public boolean isCancelable() {
        return true;
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onInvisible() {
    }

    @Override
    protected void onDestroyCleanup() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_close:
                dismissDialog();
                break;

            case R.id.sign_submit:
                // Until a reward reply sets signed, each tap on submit sends the sign-in rule
                // again.
                if(signed){
                    dismissDialog();
                } else {
                    presenter.submitRule(PointRuleEnum.eSignInDay);
                }
                break;
        }
    }

    @Override public void showPointReward(PointRuleEnum ruleType, int reward) {
        signed = true;
        // The count from the arguments is shown plus one to include this sign-in. pointInfo itself
        // is not updated.
        getTextView(R.id.sign_total_user).setText(String.format(getString(R.string.signDailyHasCount),
                pointInfo.getTodaySignCount()+1));
        getImageView(R.id.sign_image).setImageResource(R.drawable.sign_success);
        findCachedView(R.id.sign_submit).setBackgroundResource(R.drawable.btn_green);
        getTextView(R.id.sign_text).setText(String.format(getString(R.string.signDailySuccessPoint), reward));
        spinCoins();
        // The reward is passed on only when a result listener has been set.
        if (resultListener != null) {
            resultListener.showPointReward(ruleType, reward);
        }
    }

    private void spinCoins(){
        //image rotation
        ImageView iv= getImageView(R.id.sign_coins);
        // Rotates the image 360 degrees about the Y axis from its current angle. The single
        // reverse repeat turns it back, so after 2000 ms it ends where it started.
        ObjectAnimator animator=ObjectAnimator.ofFloat(iv,"rotationY",iv.getRotationY(),iv.getRotationY()+360);//两个参数，分别为要旋转的view和旋转属性
        animator.setRepeatMode(ObjectAnimator.REVERSE);//执行方式，这里是反向执行
        animator.setRepeatCount(1);//重复次数
        animator.setDuration(1000).start();//动画时间
    }

    @Override
    public void showSignInfo(SignPointInfo info) {

    }
}
