/*
 * Page that shows one push message text, passed in its starting intent, and closes when btn_sure
 * is pressed. createIntent stores the text under the "content" key, and onCreate reads it back
 * from that same key into tv_content.
 */
package com.fensano.chinese.framework.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fensano.chinese.R;

public class JpushMessageShowActivity extends AppCompatActivity implements View.OnClickListener {
    private static String logTag = JpushMessageShowActivity.class.getSimpleName();

    /**
     * No flags are set here, so callers outside an activity must add FLAG_ACTIVITY_NEW_TASK
     * themselves, as JpushReceiver does.
     */
    public static Intent createIntent(Context ctx, String content) {
        Intent intent = new Intent(ctx, JpushMessageShowActivity.class);
        intent.putExtra("content", content);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // Only btn_sure gets this listener, so a click here ends the activity; other ids
                // fall to the no-op default.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpush);

        findViewById(R.id.btn_sure).setOnClickListener(this);

        // The key must match the one written in createIntent; a missing extra gives null and the
        // text view shows nothing.
        String content = getIntent().getStringExtra("content");
        TextView contentView = (TextView) findViewById(R.id.tv_content);
        contentView.setText(content);
    }

    @Override
    protected void onDestroy() {
        Log.d(logTag, "onDestroy");
        super.onDestroy();
    }
}
