/*
 * About screen that shows the app version and opens the update dialog. It also opens web pages for
 * the usage notes, the disclaimer and the blogTest row. An update badge is shown at start when
 * SessionCache.sessionKey is set, and again when a broadcast with the action
 * com.fensano.chinese.me.update arrives. The receiver registered in initListeners is unregistered
 * in onDestroy.
 */
package com.fensano.chinese.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensano.chinese.App;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.WebViewActivity;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.model.ServerUrls;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.me.update.UpdateDialog;

/**
 *关于页面.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout useDescLayout, disclaimerDescLayout, checkUpdateLayout;
    /**
     * Kept as a field so onDestroy can unregister the same instance that initListeners registered.
     */
    private BroadcastReceiver receiver;
    private TextView newUpdateText;
    private ImageView checkUpdateImage;

    public static Intent createIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews() {
        TextView appVersion = findViewById(R.id.txt_version);
        appVersion.setText(CommonUtils.getAppVersionLabel(this));

        checkUpdateLayout = findViewById(R.id.checkUpdate);
        checkUpdateLayout.setOnClickListener(this);

        useDescLayout = findViewById(R.id.useDesc);
        disclaimerDescLayout = findViewById(R.id.disclaimerDesc);

        useDescLayout.setOnClickListener(this);
        disclaimerDescLayout.setOnClickListener(this);

        findCachedView(R.id.blogTest).setOnClickListener(this);

        newUpdateText = (TextView) findViewById(R.id.new_update);
        checkUpdateImage = (ImageView) findViewById(R.id.img_checkUpdate);

        // Whenever a session key exists, the badge text is shown and the check-update arrow
        // hidden; nothing on this screen switches them back.
        if (SessionCache.sessionKey != null) {
            newUpdateText.setVisibility(View.VISIBLE);
            checkUpdateImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {
        // The same action string is checked again in onReceive, and both must stay equal for the
        // badge to appear.
        IntentFilter intentFilter = new IntentFilter("com.fensano.chinese.me.update");
        //注册广播作用：第一个参数，注册广播类
        receiver = new BroadcastReceiver() {
            //获取广播的Intent信息
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.fensano.chinese.me.update".equals(intent.getAction())) {
                    newUpdateText.setVisibility(View.VISIBLE);
                    checkUpdateImage.setVisibility(View.GONE);
                }
            }
        };

        // Registered against this activity, so it must be paired with the unregisterReceiver call
        // in onDestroy or the receiver outlives the screen.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.checkUpdate:
                UpdateDialog.show(this, true);
                break;
            case R.id.disclaimerDesc:
                // Each web page takes its title from the label text of the tapped row, so changing
                // a label also changes the page title. All three pages pass the same trailing
                // arguments false, true and -1.
                startActivity(WebViewActivity.createIntent(App.getAppContext(),
                        ((TextView) findViewById(R.id.txt_disclaimerDesc)).getText().toString(),
                        ServerUrls.getDisclaimerUrl(), false, true, -1));
                break;
            case R.id.useDesc:
                startActivity(WebViewActivity.createIntent(App.getAppContext(),
                        ((TextView) findViewById(R.id.txt_useDesc)).getText().toString(),
                        ServerUrls.getUseDescUrl(), false, true, -1));
                break;
            case R.id.blogTest:
                startActivity(WebViewActivity.createIntent(App.getAppContext(),
                        ((TextView) findViewById(R.id.txt_blogTest)).getText().toString(),
                        "http://blog.example/jump", false, true, -1));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is null only if initListeners has not run.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
