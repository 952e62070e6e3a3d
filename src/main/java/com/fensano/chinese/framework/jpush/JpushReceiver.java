/*
 * Receives JPush SDK broadcasts and dispatches on the intent action. Custom messages become a
 * dialog over the activity taken from ActivityCollector. An opened notification launches either
 * the message page or the splash screen, depending on ForegroundTracker. The remaining actions are
 * only logged. bundleToString flattens the extras for the log, reading typed values for the
 * non-string keys and expanding the JSON extra into one line per field.
 */
package com.fensano.chinese.framework.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.fensano.chinese.base.SplashActivity;
import com.fensano.chinese.framework.utils.ActivityCollector;
import com.fensano.chinese.framework.utils.ForegroundTracker;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without extras is read as one with none.
        Bundle bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        // The extras are turned into a string on every broadcast, including actions that are only
        // logged.
        Log.d("JPush", "[JpushReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

            // The registration id is only logged; nothing here stores it.
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d("JPush", "[JpushReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[JpushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            onMessageReceived(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[JpushReceiver] 接收到推送下来的通知");
            // Read as an int, so a missing key gives 0.
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d("JPush", "[JpushReceiver] 接收到推送下来的通知的ID: " + notificationId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d("JPush", "[JpushReceiver] 用户点击打开了通知");
            // The alert may be null when the extra is absent; both branches pass it on unchanged.
            final String content = bundle.getString(JPushInterface.EXTRA_ALERT);
            // In the foreground the alert text is shown at once. In the background the app starts
            // from its splash screen, which passes the text on to the main screen.
            if (ForegroundTracker.getInstance().isForeground()) {
                Intent i = JpushMessageShowActivity.createIntent(context, content);
                // The context belongs to a receiver, not an activity, so starting an activity from
                // it needs its own task.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else {
                Intent splashIntent = new Intent(context, SplashActivity.class);
                // NEW_TASK is needed outside an activity; RESET_TASK_IF_NEEDED lets the platform
                // reset an existing task that is brought to the front.
                splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // "push_content" is the key the splash screen must read; renaming it here means
                // renaming it there too.
                splashIntent.putExtra("push_content", content);
                context.startActivity(splashIntent);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d("JPush", "[JpushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Read straight from the intent with a false default, the same boolean that
            // bundleToString reads with getBoolean.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w("JPush", "[JpushReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d("JPush", "[JpushReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * A custom message is shown as a dialog over the screen in front; with no screen open it is
     * dropped.
     */
    private void onMessageReceived(Context context, Bundle bundle) {
        if (!ActivityCollector.INSTANCE.isEmpty()) {
            JpushMessageShowDialog dialog = new JpushMessageShowDialog();
            Bundle arguments = new Bundle();
            // The key must match getString("message") in JpushMessageShowDialog.initViews.
            arguments.putString("message", bundle.getString(JPushInterface.EXTRA_MESSAGE));
            dialog.setArguments(arguments);
            // The dialog is attached to the activity returned by peek(), which the isEmpty check
            // above guarantees exists.
            dialog.showFragment(ActivityCollector.INSTANCE.peek(), dialog);
        }
    }

    /**
     * Appends one "\nkey:…, value:…" line per extra, so a non-empty result starts with a newline
     * and an empty bundle gives "".
     */
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id and connection flag are not strings, so they are read with the
            // typed getters instead of getString.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra JSON is logged and contributes no line.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i("JPush", "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level field becomes its own line, tagged with the outer key;
                    // {"a":"1","b":2} gives "[a - 1]" and "[b - 2]", with optString turning the
                    // number into text.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON adds nothing for this key, and the loop moves on to the next
                    // one.
                    Log.e("JPush", "Get message extra JSON error!");
                }

            } else {
                // Any other key is read as a string; a non-string value comes back as null here.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
