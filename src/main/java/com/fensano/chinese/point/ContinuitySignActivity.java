/*
 * Shows the continuous sign-in screen from its layout with a toolbar title; it loads no data and
 * registers no listeners.
 */
package com.fensano.chinese.point;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseActivity;

/**
 * 连续签到
 */
public class ContinuitySignActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.continuity_sign_activity;
    }

    @Override
    protected void initViews() {
        setToolbarTitle(getString(R.string.signContinuousTitle));
    }

    @Override
    protected void initListeners() {

    }
}
