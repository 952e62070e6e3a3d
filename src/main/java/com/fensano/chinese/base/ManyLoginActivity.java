/*
 * Hosts email login and email registration on one screen with two tabs, plus buttons for
 * third-party sign-in. Clicks and keyboard "done" actions run local checks on the typed values
 * and, if they pass, hand them to LoginPresenter. The presenter reports back through the LoginView
 * callbacks, of which finishActivity ends the screen. Requesting a verification code starts a
 * 60-second countdown: a Timer thread posts a message each second to a Handler built in initViews,
 * which updates the label and stops the countdown when it runs out. Panels and tab buttons share
 * the index scheme of showTab, 0 for login and 1 for register.
 */
package com.fensano.chinese.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.base.loginModel.LoginPresenter;
import com.fensano.chinese.base.loginModel.LoginView;
import com.fensano.chinese.base.loginModel.PlatformType;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.main.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ManyLoginActivity extends BaseActivity<LoginPresenter> implements LoginView {
    /**
     * Panels and their tab buttons are parallel arrays: index 0 is the login panel and its tab,
     * index 1 the register panel and its tab. showTab reads both with the same index, so the two
     * must keep the same length and order.
     */
    private View[] unitViews;
    private ToggleButton[] tabButtons;
    private ToggleButton loginTabButton;
    private ToggleButton registerTabButton;

    // 登录控件
    private EditText loginEmailInput;
    private EditText loginPasswordInput;
    private TextView forgetPasswordText;
    private TextView confirmLoginText;
    private View confirmLoginButton;
    // 注册控件
    private EditText registerNameInput;
    private EditText registerEmailInput;
    private EditText registerPasswordInput;
    private EditText registerCodeInput;
    private TextView getCodeText;
    private TextView getCodeCountText;
    private TextView confirmRegisterText;
    private View confirmRegisterButton;
    // 三方
    private ImageButton faceBookButton;
    private ImageButton twitterButton;
    private ImageButton googleButton;
    private ImageButton qqButton;
    private ImageButton wechatButton;

    /**
     * Ticks once per second while a countdown runs and is null when none is active. startCountdown
     * cancels any previous timer before creating a new one, so two timers never tick at once.
     */
    private Timer timer;
    /**
     * Created in initHandler on the thread that runs initViews, so handleMessage runs there and
     * may touch views, which the Timer thread cannot do directly.
     */
    private Handler handler;
    /**
     * Seconds left on the verification-code countdown. Each tick shows the value and then
     * decrements it, and the countdown stops once it drops below 0.
     */
    private int countdown;


    @Override
    protected int getLayoutResId() {
        return R.layout.login_activity_new;
    }

    @Override
    protected void initViews() {
        // Both preference entries are removed every time this screen builds its views.
        CommonUtils.removePref(this, "UPDATE_LOCATION_DATE");
        CommonUtils.removePref(this, "UPDATE_USER_ACTIVITY");
        // The order here fixes the tab indices that showTab and onClick use: 0 is login and 1 is
        // register.
        unitViews = new View[]{findCachedView(R.id.unitLogin), findCachedView(R.id.unitRegister)};
        loginTabButton = (ToggleButton) findCachedView(R.id.buttonLogin);
        loginTabButton.setOnClickListener(this);
        registerTabButton = (ToggleButton) findCachedView(R.id.buttonRegister);
        registerTabButton.setOnClickListener(this);
        tabButtons = new ToggleButton[]{loginTabButton, registerTabButton};

        // 登录
        loginEmailInput = (EditText) findCachedView(R.id.textLoginEmail);
        loginPasswordInput = (EditText) findCachedView(R.id.textLoginPassword);
        // Returning true consumes every editor action on the password field, not only the ones
        // that trigger login. The null check is needed because soft-keyboard actions can arrive
        // without a KeyEvent.
        loginPasswordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // 当actionId == IME_ACTION_DONE时触发
                    // 或者event.getKeyCode == ENTER 且 event.getAction ==
                    // ACTION_DOWN时也触发
                    login();
                }
                return true;
            }
        });
        forgetPasswordText = (TextView) findCachedView(R.id.textForgetPassword);
        forgetPasswordText.setOnClickListener(this);
        confirmLoginText = (TextView) findCachedView(R.id.textConfirmLogin);
        confirmLoginButton = findCachedView(R.id.buttonConfirmLogin);
        confirmLoginButton.setOnClickListener(this);

        // 注册
        registerNameInput = (EditText) findCachedView(R.id.textRegisterName);
        registerEmailInput = (EditText) findCachedView(R.id.textRegisterEmail);
        registerPasswordInput = (EditText) findCachedView(R.id.textRegisterPassword);
        registerCodeInput = (EditText) findCachedView(R.id.textRegisterVerificationCode);
        // Same keyboard handling as the login password field, but here done or Enter in the last
        // field of the form submits the registration.
        registerCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // 当actionId == IME_ACTION_DONE时触发
                    // 或者event.getKeyCode == ENTER 且 event.getAction ==
                    // ACTION_DOWN时也触发
                    register();
                }
                return true;
            }
        });
        getCodeText = (TextView) findCachedView(R.id.textRegisterGetVerificationCode);
        getCodeText.setOnClickListener(this);
        getCodeCountText = (TextView) findCachedView(R.id.textRegisterGetVerificationCodeCount);
        confirmRegisterText = (TextView) findCachedView(R.id.textConfirmRegister);
        confirmRegisterButton = findCachedView(R.id.buttonConfirmRegister);
        confirmRegisterButton.setOnClickListener(this);

        //三方登陆
        faceBookButton = (ImageButton) findCachedView(R.id.buttonFaceBook);
        faceBookButton.setOnClickListener(this);
        twitterButton = (ImageButton) findCachedView(R.id.buttonTwitter);
        twitterButton.setOnClickListener(this);
        googleButton = (ImageButton) findCachedView(R.id.buttonGoogle);
        googleButton.setOnClickListener(this);
        qqButton = (ImageButton) findCachedView(R.id.buttonQQ);
        qqButton.setOnClickListener(this);
        wechatButton = (ImageButton) findCachedView(R.id.buttonWechat);
        wechatButton.setOnClickListener(this);

        //presenter
        presenter = new LoginPresenter(this, this);
        // Starts on the login tab, which also sets the tab colors, checked states and enabled
        // states.
        showTab(0);

        // Counts how often this screen has been set up, stored under RUN_COUNT with a default of
        // 0, so the first run stores 1.
        CommonUtils.putInt(this, "RUN_COUNT", CommonUtils.getInt(this, "RUN_COUNT", 0) + 1);
        // 初始化时间键柄
        initHandler();

    }

    @Override
    protected void initListeners() {
    }

    /**
     * A single click listener serves every clickable view, and the view id picks the action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonLogin:
                showTab(0);
                break;
            case R.id.buttonRegister:
                showTab(1);
                break;
            case R.id.textForgetPassword:
                openForgetPassword();
                break;
            case R.id.buttonConfirmLogin:
                login();
                break;
            case R.id.textRegisterGetVerificationCode:
                requestVerificationCode();
                break;
            case R.id.buttonConfirmRegister:
                register();
                break;
            case R.id.buttonFaceBook:
                loginWithPlatform(PlatformType.FaceBook);
                break;
            case R.id.buttonTwitter:
                loginWithPlatform(PlatformType.Twitter);
                break;
            case R.id.buttonGoogle:
                loginWithPlatform(PlatformType.Google);
                break;
            case R.id.buttonQQ:
                // QQ and WeChat sign-in need that app on the device. If it is missing, a message
                // is shown and the presenter is never called.
                if (!CommonUtils.isQQInstalled(this)) {
                    showMessage(getString(R.string.qqNotInstalled));
                    return;
                }
                loginWithPlatform(PlatformType.QQ);
                break;
            case R.id.buttonWechat:
                if (!CommonUtils.isWeChatInstalled(this)) {
                    showMessage(getString(R.string.weChatNotInstalled));
                    return;
                }
                loginWithPlatform(PlatformType.WeChat);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }

    /**
     * Shows the panel at currentIndex and hides the other with INVISIBLE, so it still takes its
     * layout space. The selected tab gets the primary text color, is checked and is disabled, so
     * tapping it again does nothing. The other tab gets white text and stays clickable. Example:
     * showTab(1) shows the register panel, checks and disables the register tab, and re-enables
     * the login tab. An index equal to or above the panel count leaves everything unchanged.
     */
    private void showTab(int currentIndex) {
        if (currentIndex < unitViews.length) {
            for (int i = 0; i < unitViews.length; i++) {
                View unitView = unitViews[i];
                ToggleButton tabButton = tabButtons[i];
                unitView.setVisibility(i == currentIndex ? View.VISIBLE : View.INVISIBLE);
                tabButton.setTextColor(ContextCompat.getColor(this, i == currentIndex ? R.color.textPrimary2 : R.color.white));
                tabButton.setChecked(i == currentIndex);
                tabButton.setEnabled(i != currentIndex);
            }
        }
    }

    //忘记密码页面
    private void openForgetPassword() {
        startActivity(new Intent(this, ForgetPasswordActivity.class));
    }

    //登录
    private void login() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            showMessage(getString(R.string.checkNetwork));
        } else {
            String email = loginEmailInput.getText().toString().trim();
            if (TextUtils.isEmpty(email) || !CommonUtils.isEmail(email)) {
                showMessage(getString(R.string.loginEmailError));
                return;
            }

            String password = loginPasswordInput.getText().toString().trim();
            if (TextUtils.isEmpty(password) || password.length() < 8 || password.length() > 16) {
                showMessage(String.format(getString(R.string.passwordLengthCheck), 8, 16));
            } else {
                AppHelper.showLoading(this, R.string.loading_login);
                presenter.loginWithPassword(email, password, "1");
            }
        }
    }

    //注册
    private void register() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            showMessage(getString(R.string.checkNetwork));
        } else {
            String name = registerNameInput.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showMessage(getString(R.string.loginNickNameError));
                return;
            }

            String email = registerEmailInput.getText().toString().trim();
            if (TextUtils.isEmpty(email) || !CommonUtils.isEmail(email)) {
                showMessage(getString(R.string.loginEmailError));
                return;
            }

            String password = registerPasswordInput.getText().toString().trim();
            if (TextUtils.isEmpty(password) || password.length() < 8 || password.length() > 16) {
                showMessage(String.format(getString(R.string.passwordLengthCheck), 8, 16));
            } else {
                String code = registerCodeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showMessage(getString(R.string.loginCodeError));
                    return;
                }
                presenter.register(email, password, name, "1", code);
            }
        }
    }

    private void loginWithPlatform(PlatformType type) {
        presenter.loginWithPlatform(type);
    }


    //获取验证码
    private void requestVerificationCode() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            showMessage(getString(R.string.checkNetwork));
        } else {
            if (!CommonUtils.isEmail(registerEmailInput.getText().toString())) {
                showMessage(getString(R.string.checkEmail));
            } else {
                presenter.requestVerifyCode(registerEmailInput.getText().toString());
                CommonUtils.showLongToastRes(this, R.string.pleaseCheckEmail);
                startCountdown();
            }
        }
    }

    /**
     * Called through LoginView when sign-in completes. The success broadcast goes out first.
     * MainActivity is started only when the launching intent asked for it, and the push content is
     * passed along. The result code 1101 is set before finish so that the caller receives it.
     */
    @Override
    public void finishActivity() {
        sendLoginBroadcast();
        if (getIntent().getBooleanExtra("toMainActivity", false)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("push_content", getIntent().getStringExtra("push_content"));
            startActivity(intent);
        }
        setResult(1101);
        finish();
    }

    private void sendLoginBroadcast() {
        final Intent intent = new Intent("BroadCast_LoginSuccess");
        sendBroadcast(intent);
    }

    @Override
    public void onPhonePasswordReset() {
    }

    @Override
    public void onRegisterSuccess(String custtoken) {
        CommonUtils.showToastIfNotEmpty(this, getString(R.string.registerSuccess));
        AppHelper.saveLogin(this, custtoken);
        presenter.onLoginSuccess();
    }

    @Override
    public void onMultiLoginChecked(boolean isKeep) {
    }

    @Override
    public void onEmailCodeVerified(boolean result, String message) {

    }

    @Override
    public void onEmailPasswordResetResult(boolean flag) {

    }

    /**
     * Results from started screens are routed by request code. Code 0 with RESULT_OK counts as a
     * completed login, and the other two listed codes go to the presenter's QQ and Weibo handlers.
     * Any other code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (Activity.RESULT_OK == resultCode) {
                    presenter.onLoginSuccess();
                }
                break;
            case 11101:
                presenter.handleQqResult(data);
                break;
            case 32973:
                presenter.onWeiboActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so its thread stops posting to the handler after the screen is gone.
        stopCountdown();
    }

    /**
     * Builds the launch intent, and finishActivity reads both extras back. Without toMainActivity
     * the default of false applies, so no MainActivity is started.
     */
    public static Intent newIntent(Context context, String pushContent, boolean toMainActivity) {
        final Intent intent = new Intent(context, ManyLoginActivity.class);
        intent.putExtra("push_content", pushContent);
        intent.putExtra("toMainActivity", toMainActivity);
        return intent;
    }

    // 初始化时间键柄
    private void initHandler() {
        // Message 0x00 is the only one handled: it shows the current count and then decrements it.
        // Trace from startCountdown: the first tick shows 60 and leaves 59, and so on until a tick
        // shows 0 and leaves -1, which stops the countdown. That makes 61 ticks about a second
        // apart.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0x00:
                        getCodeCountText.setText(String.format(getString(R.string.verificationCodeCountDownText), countdown));
                        countdown -= 1;
                        if (countdown <= -1) {
                            stopCountdown();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Resets the count to 60, swaps the get-code text for the countdown label, and starts a fresh
     * timer with no initial delay and a 1000 ms period. Calling it while a countdown is running
     * restarts from 60 instead of adding a second timer.
     */
    private void startCountdown() {
        countdown = 60;
        getCodeCountText.setText(String.format(getString(R.string.verificationCodeCountDownText), countdown));
        getCodeCountText.setVisibility(View.VISIBLE);
        getCodeText.setVisibility(View.INVISIBLE);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0x00);
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * Restores the get-code text and cancels the timer. It may be called when no timer is running,
     * because the null check then skips the cancel.
     */
    private void stopCountdown() {
        getCodeCountText.setVisibility(View.INVISIBLE);
        getCodeText.setVisibility(View.VISIBLE);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
