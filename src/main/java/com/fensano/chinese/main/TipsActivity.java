/*
 * Shows a full-screen tip overlay, with BaseActivity's toolbar and status bar options turned off,
 * and draws a TipsView over the rectangle passed in the "loc" extra. A tap anywhere on the root
 * view or the back key closes it, stores IS_HIDE_TIP as true and skips the exit animation.
 */
package com.fensano.chinese.main;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.CommonUtils;

public class TipsActivity extends BaseActivity {
    private RelativeLayout rootView;
    private int[] rectLocation;

    @Override
    protected boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    protected int getStatusBarColorResId() {
        return R.color.colorTranslucent_black;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tips;
    }

    @Override
    protected void initViews() {
        rootView = (RelativeLayout) findViewById(R.id.tips_rootview);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipsActivity.this.closeTips();
            }
        });
        // getIntArrayExtra returns null when "loc" is absent, and that value is passed to the
        // TipsView as is.
        rectLocation = getIntent().getIntArrayExtra("loc");
        TipsView tipsView = new TipsView(this);
        tipsView.setRectLocation(rectLocation);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(tipsView, params);
    }

    @Override
    protected void initListeners() {

    }

    private void markTipsHidden() {
        CommonUtils.putBoolean(TipsActivity.this, "IS_HIDE_TIP", true);
    }

    private void closeTips() {
        markTipsHidden();
        finish();
        // Called right after finish() so the overlay closes without an exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is consumed here by returning true, so the base handling never runs and the tip is
        // marked hidden just as on a tap.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            flag = true;
            closeTips();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
