package com.fensano.chinese.framework.receiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.WindowManager;

import com.fensano.chinese.App;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.ManyLoginActivity;
import com.fensano.chinese.framework.utils.ActivityCollector;

/**
 * Handles forced logout. HttpCallback sends this broadcast when the server answers with the
 * multi-login code.
 */
public class ForceOfflineReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        // Acts only while a user is logged in.
        if (AppHelper.isLoggedIn(context)) /*强制下线*/ {
            AppHelper.logout(context, false);

            // One 500 ms countdown delays the dialog by half a second after the first logout;
            // onTick does nothing.
            CountDownTimer timer = new CountDownTimer(500, 500) {
                @Override
                public void onTick(long millisUntilFinished) {}

                @Override
                public void onFinish() {
                    AlertDialog.Builder builder;
                    // 没有前台Activity时以系统弹窗显示
                    boolean isSystemAlertFlag = true;
                    // Below API 23 the system-alert window is assumed allowed. From 23 on it
                    // depends on overlay permission.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        isSystemAlertFlag = Settings.canDrawOverlays(context);
                    }
                    Context _context = context;
                    // 父activity
                    if (ActivityCollector.INSTANCE.peek() != null) {
                        _context = ActivityCollector.INSTANCE.peek();
                        isSystemAlertFlag = false;
                    }
                    if (!isSystemAlertFlag && !(_context instanceof Activity)) {
                        // 无前台Activity且无悬浮窗权限时不弹窗
                        return;
                    }
                    builder = new AlertDialog.Builder(_context);
                    builder.setMessage(context.getString(R.string.forceOfflineAlert));
                    // Not cancelable, so the confirm button is the only way to close it.
                    builder.setCancelable(false);
                    builder.setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears collected activities and logs out again with true. Because
                            // context may not be an activity, login opens in a new task.
                            ActivityCollector.INSTANCE.clear();

                            AppHelper.logout(App.getAppContext(), true);
                            Intent intent = ManyLoginActivity.newIntent(context, "", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    if (isSystemAlertFlag) {
                        // TYPE_SYSTEM_ALERT lets the dialog appear without an activity window
                        // behind it.
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    }
                    dialog.show();
                }
            };
            timer.start();
        }
    }

}
