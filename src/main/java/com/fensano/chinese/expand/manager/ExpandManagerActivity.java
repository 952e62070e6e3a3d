/*
 * Acts as the video management menu, where three boxes open the watch history, collected videos
 * and offline cache screens. The activity listens for clicks on all three and routes them by view
 * id in onClick.
 */
package com.fensano.chinese.expand.manager;

import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.expand.expandCache.ExpandPlayCacheManagerActivity;
import com.fensano.chinese.framework.base.BaseActivity;

public class ExpandManagerActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.expand_manager_activity;
    }

    @Override
    protected void initViews() {
        setToolbarTitle("视频管理");
        // Each box sends its click to this activity's onClick.
        findCachedView(R.id.history_box).setOnClickListener(this);
        findCachedView(R.id.collect_box).setOnClickListener(this);
        findCachedView(R.id.offline_box).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.history_box:
                startActivity(ExpandHistoryActivity.createIntent(this));
            break;
            case R.id.collect_box:
                startActivity(ExpandCollectActivity.createIntent(this));
            break;
            case R.id.offline_box:
                // The offline cache screen is opened with both extra arguments null.
                startActivity(ExpandPlayCacheManagerActivity.createIntent(this, null, null));
            break;
        }
    }
}
