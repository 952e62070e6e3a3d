/*
 * Comment-writing screen built on BaseActivity. It gives the base class its layout and the pinglun
 * title string, inflates the menu_save menu into the action bar, and makes itself the click
 * listener for the add_comment_pic and add_comment_face views so that taps on either reach
 * onClick.
 */
package com.fensano.chinese.expand.expandPlay.comments;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseActivity;

/**
 * 类：发表评论界面类
 *
 */

public class ExpandPlayAddCommentsActivity extends BaseActivity {




    @Override
    protected int getLayoutResId() {
        return R.layout.expand_play_add_comments_activity;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.menu_item_save){

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getTitleResId() {
        return R.string.pinglun;
    }

    @Override
    protected void initViews() {
        // With this activity registered as the listener, taps on either view reach onClick below,
        // which tells them apart by view id.
        findCachedView(R.id.add_comment_pic).setOnClickListener(this);
        findCachedView(R.id.add_comment_face).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
    }
}
