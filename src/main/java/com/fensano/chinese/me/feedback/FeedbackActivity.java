/*
 * Collects feedback text and optional contact details and submits them for the current user,
 * guarding against a repeat submission. The send menu item calls sendFeedback, which checks the
 * content, sets the submitting flag, shows a loading indicator and enqueues the request. On
 * success the activity returns result code 0 with a success extra and closes, and the list screen
 * uses that result to reload. On failure or error the flag is cleared so the user can try again.
 */
package com.fensano.chinese.me.feedback;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈意见
 */

public class FeedbackActivity extends BaseActivity {
    private TextView contentView;
    private TextView contactView;
    /**
     * True while a submit request is in flight; only the fail and error callbacks reset it,
     * because success finishes the activity.
     */
    private boolean submitting;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        setToolbarTitle(getString(R.string.feedBack));
        contentView = (TextView) findViewById(R.id.fb_content);
        contactView = (TextView) findViewById(R.id.fb_contact);
    }

    @Override
    protected void initListeners() {

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_send ){
            sendFeedback();
        }
        // Every item, send included, still falls through to the base handler.
        return super.onOptionsItemSelected(item);
    }

    private void sendFeedback() {
        String content = contentView.getText().toString();
        String contact = contactView.getText().toString();

        // Only the content is required; an empty contact is sent as it is.
        if (content.length() == 0) {
            CommonUtils.showToastIfNotEmpty(this, getString(R.string.inputFeedBack));
        } else if (!submitting) {
            submitting = true;
            AppHelper.showLoading(this);
            ApiClient.getInstance().createService().submitFeedback
                    (SessionCache.getUid(),content, contact)
                    .enqueue(new HttpCallback<JSONObject>() {
                @Override
                public void onSuccess(BaseCallModel bcm) throws JSONException {
                    AppHelper.dismissLoading(FeedbackActivity.this);
                    // The extra makes the returned Intent non-null, and FeedbackListActivity
                    // checks for that before it reloads.
                    setResult(0, getIntent().putExtra("success", true));
                    CommonUtils.showToastIfNotEmpty(FeedbackActivity.this, getString(R.string.feedBackSuccess));
                    finish();
                }

                @Override
                public void onFail(BaseCallModel bcm) {
                    submitting = false;
                    AppHelper.dismissLoading(FeedbackActivity.this);
                    CommonUtils.showToastIfNotEmpty(FeedbackActivity.this, bcm.msg);
                }

                @Override
                public void onError(String msg) {
                    submitting = false;
                    AppHelper.dismissLoading(FeedbackActivity.this);
                    CommonUtils.showToastIfNotEmpty(FeedbackActivity.this, msg);
                }
            });
        }
    }

}
