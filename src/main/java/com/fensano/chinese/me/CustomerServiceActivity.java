/*
 * Customer service menu that links to common questions, a user guide, payment notes and the
 * feedback list. The first three open WebViewActivity with an address from ServerUrls; feedback
 * starts FeedbackListActivity directly.
 */
package com.fensano.chinese.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fensano.chinese.App;
import com.fensano.chinese.R;
import com.fensano.chinese.base.WebViewActivity;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.model.ServerUrls;
import com.fensano.chinese.me.feedback.FeedbackListActivity;

/**
 * 客户中心
 */
public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {
    public static Intent createIntent(Context context) {
        return new Intent(context, CustomerServiceActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_customer_service;
    }

    @Override
    protected void initViews() {
        setToolbarTitle(getString(R.string.moduleCustomerServiceCenter));

        findViewById(R.id.questions).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.user_guide).setOnClickListener(this);
        findViewById(R.id.pay_explain).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        // Views other than the four bound rows are ignored.
        switch (v.getId()) {
            case R.id.questions:
                // The questions page takes its title from a string resource, while the guide and
                // payment pages read the label text of their rows.
                startActivity(WebViewActivity.createIntent(App.getAppContext(),
                        getString(R.string.commonProblem),
                        ServerUrls.getProblemsUrl(), false, true, -1));
                break;
            case R.id.user_guide:
                startActivity(WebViewActivity.createIntent(App.getAppContext(),
                        ((TextView) findViewById(R.id.txt_userDesc)).getText().toString(),
                        ServerUrls.getUserDescUrl(), false, true, -1));
                break;
            case R.id.pay_explain:
                startActivity(WebViewActivity.createIntent(App.getAppContext(),
                        ((TextView) findViewById(R.id.txt_payDesc)).getText().toString(),
                        ServerUrls.getPayDescUrl(), false, true, -1));
                break;
            case R.id.feedback:
                // Unlike the web pages, this intent is built from the activity itself rather than
                // the application context.
                startActivity(new Intent(this, FeedbackListActivity.class));
                break;
        }
    }
}
