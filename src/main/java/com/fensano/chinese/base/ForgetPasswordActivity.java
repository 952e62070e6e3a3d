/*
 * Recovers a password by email. The user requests a code and enters it, and after successful
 * verification the screen moves to ResetPasswordActivity with the email and the data string the
 * presenter returned. Sending a code starts a 60-second countdown: a java.util.Timer fires every
 * second on its own thread and sends a message to a Handler, which updates the countdown label and
 * stops the timer once the count passes zero. The send-code link and the countdown label swap
 * visibility while the countdown runs. LoginPresenter does the network work and answers through
 * onEmailCodeVerified.
 */
package com.fensano.chinese.base;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.base.loginModel.LoginPresenter;
import com.fensano.chinese.base.loginModel.LoginView;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.ActivityCollector;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.main.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswordActivity extends BaseActivity<LoginPresenter> implements LoginView {

    /**
     * Message code the timer sends to the handler for one countdown tick.
     */
    private static final int sHandlerCountdownCount = 0;

    private EditText emailEdit;
    private EditText codeEdit;
    private TextView sendCodeText;
    private TextView countdownText;
    private TextView resetText;
    private View resetView;

    private Handler handler;
    private int countdownSeconds;
    /**
     * Non-null only while a countdown runs. startCountdown cancels any earlier timer before
     * creating a new one, so repeated sends never leave two timers ticking.
     */
    private Timer countdownTimer;

    @Override
    protected void initViews() {
        setTitleRes(R.string.forgetPasswordTitle);

        presenter = new LoginPresenter(this, this);

        emailEdit = findCachedView(R.id.textEmail);
        codeEdit = findCachedView(R.id.textVerificationCode);
        // Both the IME done action and a hardware Enter key-down submit the code. Returning true
        // consumes every editor action, including ones that did not submit.
        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()
                                && KeyEvent.ACTION_DOWN == keyEvent.getAction())) {
                    verifyEmailCode();
                }
                return true;
            }
        });
        sendCodeText = findCachedView(R.id.textSendCode);
        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A code is requested only for non-empty text that CommonUtils.isEmail accepts.
                // The countdown starts as soon as the request is issued, without waiting for its
                // result.
                if (!TextUtils.isEmpty(emailEdit.getText().toString()) &&
                        CommonUtils.isEmail(emailEdit.getText().toString())) {
                    presenter.sendEmailCode(emailEdit.getText().toString());
                    showMessage(getString(R.string.pleaseCheckEmail));
                    startCountdown();
                } else {
                    showMessage(getString(R.string.checkEmail));
                }
            }
        });
        resetText = findCachedView(R.id.textResetPassword);
        resetView = findCachedView(R.id.buttonResetPassword);
        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyEmailCode();
            }
        });

        countdownText = findCachedView(R.id.textSendCodeCount);

        initHandler();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_forgetpassword;
    }

    /**
     * The Enter key and the reset button both call this; the trimmed email must be valid and the
     * code non-empty before the presenter verifies them.
     */
    private void verifyEmailCode() {
        String email = emailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(email) || !CommonUtils.isEmail(email)) {
            showMessage(getString(R.string.loginEmailError));
            return;
        }

        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showMessage(getString(R.string.loginCodeError));
            return;
        }
        presenter.verifyEmailCode(email, code);
    }

    /**
     * Clears the tracked activity stack through ActivityCollector and brings MainActivity to the
     * front, rather than finishing only this screen.
     */
    @Override
    public void finishActivity() {
        // 回到主页
        ActivityCollector.INSTANCE.clear();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    public void onPhonePasswordReset() {

    }

    @Override
    public void onRegisterSuccess(String custtoken) {

    }

    @Override
    public void onMultiLoginChecked(boolean keepLogin) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountdown();
    }

    /**
     * On success the email text, untrimmed here unlike in verifyEmailCode, goes to
     * ResetPasswordActivity with the presenter's data. This screen stays on the back stack.
     */
    @Override
    public void onEmailCodeVerified(boolean success, String data) {
        if (!success) {
            showMessage(getString(R.string.verificationCodeWrong));
        } else {
            startActivity(ResetPasswordActivity.newIntent(this, emailEdit.getText().toString(), data));
        }
    }

    @Override
    public void onEmailPasswordResetResult(boolean visible) {

    }

    /**
     * A Handler made with no arguments is bound to the looper of the thread running initViews, so
     * label updates happen there even though the timer ticks on its own thread.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case sHandlerCountdownCount:
                        countdownText.setText(String.format(getString(R.string.verificationCodeCountDownText),
                                countdownSeconds));
                        // The label is set before the decrement, so the ticks show 60 down to 0.
                        // After the tick that shows 0 the count becomes -1, and the countdown
                        // stops and the send link returns.
                        countdownSeconds--;
                        if (countdownSeconds <= -1) {
                            stopCountdown();
                        }
                        break;
                }
            }
        };
    }

    private void startCountdown() {
        countdownSeconds = 60;
        countdownText.setText(String.format(getString(R.string.verificationCodeCountDownText),
                countdownSeconds));
        countdownText.setVisibility(View.VISIBLE);
        sendCodeText.setVisibility(View.INVISIBLE);
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(sHandlerCountdownCount);
            }
        };
        // With zero initial delay the first tick comes almost at once and shows 60 again, the
        // value already set above.
        countdownTimer.schedule(task, 0, 1000);
    }

    /**
     * onDestroy also calls this. A repeat call only resets visibility, since the timer reference
     * is null-checked and cleared.
     */
    private void stopCountdown() {
        countdownText.setVisibility(View.INVISIBLE);
        sendCodeText.setVisibility(View.VISIBLE);
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

}
