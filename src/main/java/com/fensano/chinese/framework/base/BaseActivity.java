/*
 * Builds each screen in a fixed order inside onCreate. That order is window and status bar setup,
 * the content layout, an optional toolbar with a separate title view, optional broadcast
 * receivers, initData, a runtime permission request, and then the abstract initViews and
 * initListeners. Subclasses shape this by overriding small boolean and resource hooks, which are
 * read at several points and so should return the same value each time. Views are looked up
 * through a per-activity cache, and a touch outside a focused EditText hides the soft keyboard.
 * The BaseView and SignInView callbacks are answered with loading dialogs, toasts and a user-point
 * display that a broadcast keeps current.
 */
package com.fensano.chinese.framework.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.jpush.JpushMessageShowActivity;
import com.fensano.chinese.framework.utils.ActivityCollector;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.main.study.StudySectionUnlockDialog;
import com.fensano.chinese.point.model.PointRuleEnum;
import com.fensano.chinese.point.model.SignInView;
import com.fensano.chinese.point.model.SignPointInfo;
import com.fensano.chinese.point.model.SignPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * activity基类
 * <p/>
 */
public abstract class BaseActivity<T extends ModelViewHolder> extends AppCompatActivity
        implements View.OnClickListener, BaseView, SignInView {

    /**
     * 标记日志
     */
    protected String tag = getClass().getSimpleName();

    /**
     * 视图id映射对象集合
     */
    private Map<Integer, View> viewCache = new HashMap<Integer, View>();

    /**
     * 工具栏
     */
    protected Toolbar toolbar;
    /**
     * Holds the visible title text inside the toolbar; every title set through setToolbarTitle is
     * written here, while the toolbar's own title is kept blank.
     */
    private TextView toolbarTitle;
    /**
     * 空数据视图
     */
    private View emptyView;


    /**
     * P逻辑类
     */
    public T presenter;


    /**
     * 学习节解锁广播接收器
     */
    private BroadcastReceiver unlockReceiver;

    /**
     * 用户积分广播接收器
     */
    private BroadcastReceiver pointReceiver;


    /**
     * Created by requestPoint on its first call, with this activity as its view, and reused after
     * that; null until then.
     */
    public SignPresenter pointRuleHelper;

    /**
     * Activity开启入口
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is caught here, and the app's launch intent is started with
        // FLAG_ACTIVITY_CLEAR_TOP instead of letting the crash propagate. This instance is then
        // finished.
        try {
            super.onCreate(savedInstanceState);
            initWindow();
            // A result of 0, the default, skips setContentView, so findViewById finds no toolbar
            // and initToolbar is skipped.
            if (getLayoutResId() != 0) {
                setContentView(getLayoutResId());
            }
            // An instance started with FLAG_ACTIVITY_BROUGHT_TO_FRONT does no setup unless it is
            // the push-message activity itself or the intent is a VIEW action: any push_content
            // extra is forwarded to a new push-message activity, and this instance finishes.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
                    && !"JpushMessageShowActivity".equals(this.getClass().getSimpleName())
                    && !Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                String pushContent = getIntent().getStringExtra("push_content");
                if (pushContent != null) {
                    startActivity(JpushMessageShowActivity.createIntent(this, pushContent));
                }
                finish();
            } else {
                // Only instances that reach full setup are recorded in ActivityCollector.
                ActivityCollector.INSTANCE.push(this);
                toolbar = (Toolbar) findViewById(R.id.toolbar);
                toolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
                if (toolbar != null) {
                    // initToolbar dereferences toolbarTitle, so any layout that has
                    // R.id.toolbar must also contain R.id.tv_toolbar_title.
                    initToolbar();
                }
                registerUnlockReceiver();
                initData(savedInstanceState);
                // The order matters: checkPermissions may call onPermissionResult(true) right away
                // when everything is already granted, so that callback can run before initViews
                // and initListeners.
                checkPermissions();
                initViews();
                initListeners();
            }
        } catch (Exception e) {
            // 出错时重启应用
            e.printStackTrace();
            Log.e("重启应用", "=======*******========重启应用：" + e.getMessage());
            Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mStartActivity);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 销毁时注销广播
     */
    @Override
    protected void onDestroy() {
        ActivityCollector.INSTANCE.killActivity(this);
        // needsUnlockReceiver is read again here, so it must return the same value it returned at
        // registration; the null checks also cover instances finished by the brought-to-front
        // branch, which registered nothing.
        if (needsUnlockReceiver() && unlockReceiver != null) {
            unregisterReceiver(unlockReceiver);
        }
        if (pointReceiver != null) {
            unregisterReceiver(pointReceiver);
        }
        super.onDestroy();
    }

    /**
     * 获取布局id
     *
     * @return
     */
    protected int getLayoutResId() {
        return 0;
    }

    /**
     * 获取标题
     *
     * @return
     */
    protected int getTitleResId() {
        // Returning 0 makes initToolbar leave the title view untouched.
        return R.string.app_name;
    }

    /**
     * 是否显示home按钮
     *
     * @return
     */
    protected boolean isHomeAsUpEnabled() {
        return true;
    }

    /**
     * 是否显示标题栏
     *
     * @return
     */
    protected boolean isToolbarVisible() {
        return true;
    }

    /**
     * 是否改变状态栏颜色
     *
     * @return
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }


    /**
     * 是否需要浅色状态栏
     *
     * @return
     */
    protected boolean isLightStatusBar() {
        return true;
    }

    /**
     * 返回按钮icon
     *
     * @return
     */
    protected int getBackIconResId() {
        return R.drawable.icon_back_black;
    }

    /**
     * 是否需要解锁学习节
     *
     * @return
     */
    protected boolean needsUnlockReceiver() {
        return false;
    }

    /**
     * 是否需要用户积分广播
     *
     * @return
     */
    protected boolean needsUserPointReceiver() {
        // Decides whether setUserPointVisible registers the point-update receiver; the
        // needReceiver argument of that method only decides the tap handler.
        return false;
    }

    /**
     * 显示标题栏
     */
    public void showToolbar() {
        // Acts only when isToolbarVisible is true, so a screen that hides its toolbar through that
        // hook cannot bring it back here; hideToolbar has the same guard.
        if (isToolbarVisible() && toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏标题栏
     */
    public void hideToolbar() {
        if (isToolbarVisible() && toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * 设置全屏
     */
    public void setFullScreen() {
        // Hides the status bar; setNormalWindow undoes this and reapplies the status bar color.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 设置窗口
     */
    public void setNormalWindow() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        applyStatusBarColor(getStatusBarColorResId());
    }

    /**
     * 状态栏颜色
     *
     * @return
     */
    protected int getStatusBarColorResId() {
        // Used both by initData and by setNormalWindow, so one override changes the color on both
        // paths.
        return R.color.white;
    }

    /**
     * 无标题
     */
    protected void initWindow() {
        // Here the toolbar is hidden and the status bar is enabled. applyStatusBarColor's condition
        // is therefore false, and setNormalWindow only clears FLAG_FULLSCREEN.
        if (!isToolbarVisible()) {
            // requestFeature must come before any content is added, which is why onCreate calls
            // initWindow before setContentView.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 无标题
            if (isStatusBarEnabled()) {
                setNormalWindow();
            }
        }
    }

    /**
     * 初始化状态栏
     *
     * @param savedInstanceState
     */
    protected void initData(Bundle savedInstanceState) {
        applyStatusBarColor(getStatusBarColorResId());
        // This runs after applyStatusBarColor has cleared FLAG_TRANSLUCENT_STATUS. If
        // isStatusBarTranslucent returns true, the flag is set again afterwards.
        setTranslucentStatus(isStatusBarTranslucent());
    }

    /**
     * 在6.0及以上设置状态栏颜色及图标
     */
    private void applyStatusBarColor(@ColorRes int ColorResId) {
        // Colors the status bar only when the toolbar is shown or status bar changes are turned
        // off, and only on API 23 or later; in any other case the window is left as it is.
        if (isToolbarVisible() || !isStatusBarEnabled()) {
            // 设置状态栏颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = getWindow().getDecorView();
                if (decorView != null) {
                    int vis = decorView.getSystemUiVisibility();
                    // The light flag makes the system draw dark status bar icons, which suit the
                    // default white color.
                    if (isLightStatusBar()) {
                        vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    } else {
                        vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                    decorView.setSystemUiVisibility(vis);
                }
                // setStatusBarColor takes effect only when the window draws system bar backgrounds
                // and is not translucent, so both flags are adjusted first.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, ColorResId));
            }
        }
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * 注册学习节解锁广播
     */
    private void registerUnlockReceiver() {
        // When true, a receiver for BroadCast_StudySectionUnlockTip is kept in unlockReceiver and
        // calls showStudySectionUnlockDialog on each broadcast.
        if (needsUnlockReceiver()) {
            // 学习节解锁广播
            IntentFilter unlockFilter = new IntentFilter("BroadCast_StudySectionUnlockTip");
            unlockReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    showStudySectionUnlockDialog();
                }
            };
            registerReceiver(unlockReceiver, unlockFilter);
        }
    }

    /**
     * 显示解锁学习节对话提示
     */
    protected void showStudySectionUnlockDialog() {
        // Overridable; the default shows StudySectionUnlockDialog on this activity.
        StudySectionUnlockDialog.show(this);
    }

    /**
     * 初始化工具栏
     */
    private void initToolbar() {
        int titleId = getTitleResId();
        if (titleId != 0) {
            // The title is set before setSupportActionBar. setToolbarTitle writes only into toolbarTitle
            // and blanks the toolbar's own title.
            setTitleRes(titleId);
        }
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (isHomeAsUpEnabled()) {
            // Turning off the ActionBar title leaves tv_toolbar_title as the only title shown next
            // to the back icon.
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowTitleEnabled(false);
            toolbar.setNavigationIcon(getBackIconResId());
        }
        // A screen whose isToolbarVisible is false but whose layout still holds a toolbar gets it
        // fully configured and then hidden.
        if (!isToolbarVisible()) {
            toolbar.setVisibility(View.GONE);
        }
        // The title view width is two thirds of the screen width, with the integer division done
        // first: 1080 px gives 360 and then 720, and 1000 px gives 333 and then 666.
        int screenWidth = CommonUtils.getScreenWidth(this);
        ViewGroup.LayoutParams params = toolbarTitle.getLayoutParams();
        params.width = 2 * (screenWidth / 3);
        toolbarTitle.setLayoutParams(params);
    }

    public void setTitleRes(@StringRes int titleId) {
        if (titleId != 0)
            setToolbarTitle(getString(titleId));
    }

    public void setToolbarTitle(String title) {
        // A null or empty title falls back to app_name.
        if (TextUtils.isEmpty(title))
            title = getString(R.string.app_name);
        // With no toolbar the title is dropped; with a toolbar, toolbarTitle must exist or this
        // throws.
        if (toolbar != null) {
            toolbar.setTitle("");
            toolbarTitle.setText(title);
        }
    }


    /**
     * 头部按钮点击事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the navigation icon set up in initToolbar, and tapping it finishes
        // this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 根据触摸屏幕外隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked, and the event is always passed on to super, so the
        // tapped view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是否触摸EditText之外
     *
     * @param v
     * @param event
     * @return
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Returns false when nothing has focus or the focused view is not an EditText, so the
        // keyboard is then left alone.
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // The bounds are strict: with left 100 and width 200, a touch at exactly x = 300
            // counts as outside and hides the keyboard.
            if (event.getRawX() > left && event.getRawX() < right && event.getY() > top && event.getY() < bottom) {
                // 保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏软键盘
     *
     * @param token
     */
    private void hideKeyboard(IBinder token) {
        // A view that is not attached to a window has a null token, and nothing is done then.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 根据id获取控件对象
     *
     * @param viewId
     * @param <T>
     * @return
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findCachedView(int viewId) {
        // A missing id is stored as null, which reads back as a miss, so it is searched again on
        // each call; found views stay cached for the life of the activity.
        View cacheView = viewCache.get(viewId);
        if (cacheView == null) {
            cacheView = super.findViewById(viewId);
            viewCache.put(viewId, cacheView);
        }
        // The cast is unchecked, so if the id's real view type does not match T, the
        // ClassCastException appears at the caller's assignment.
        return (T) cacheView;
    }

    /**
     * 同 findCachedView
     */
    protected <T extends View> T findView(int viewId) {
        return findCachedView(viewId);
    }

    /**
     * 获取TextView
     *
     * @param viewId
     * @return
     */
    public TextView getTextView(int viewId) {
        // All the typed getters share one cache, so asking for the same id as two different types
        // returns the same view object.
        return findCachedView(viewId);
    }

    /**
     * 获取Button
     *
     * @param viewId
     * @return
     */
    public Button getButton(int viewId) {
        return findCachedView(viewId);
    }

    /**
     * 获取ImageView
     *
     * @param viewId
     * @return
     */
    public ImageView getImageView(int viewId) {
        return findCachedView(viewId);
    }

    /**
     * 获取ImageButton
     *
     * @param viewId
     * @return
     */
    public ImageButton getImageButton(int viewId) {
        return findCachedView(viewId);
    }

    /**
     * 获取EditText
     *
     * @param viewId
     * @return
     */
    public EditText getEditText(int viewId) {
        return findCachedView(viewId);
    }

    /**
     * 获取LinearLayout
     *
     * @param viewId
     * @return
     */
    public LinearLayout getLinearLayout(int viewId) {
        return findCachedView(viewId);
    }

    public MyRecyclerView getRecyclerView(int viewId) {
        return findCachedView(viewId);
    }

    public MRecyclerView getMRecyclerView(int viewId) {
        return findCachedView(viewId);
    }

    public RadioButton getRadioButton(int viewId) {
        return findCachedView(viewId);
    }

    /**
     * 获取RelativeLayout
     *
     * @param viewId
     * @return
     */
    public RelativeLayout getRelativeLayout(int viewId) {
        return findCachedView(viewId);
    }

    /**
     * 显示空数据视图
     *
     * @param listView
     * @param bg
     * @param emptyText
     */
    public void showEmptyView(ViewGroup listView, String emptyText, ViewGroup bg) {
        // The argument order differs from the three-argument overload below; both forward to the
        // five-argument form with the default no-data icon and no listener.
        showEmptyView(listView, bg, emptyText, R.drawable.icon_no_data, null);
    }

    public void showEmptyView(ViewGroup listView, ViewGroup bg) {
        // Uses the noData string as the message.
        showEmptyView(listView, getString(R.string.noData), bg);
    }

    public void showEmptyView(ViewGroup listView, ViewGroup bg, String emptyText) {
        showEmptyView(listView, bg, emptyText, R.drawable.icon_no_data, null);
    }

    public void showEmptyView(ViewGroup listView, ViewGroup bg, String emptyText, int imageId, View.OnClickListener listener) {
        if (listView != null) {
            // The empty view is created and attached only once per activity; later calls only
            // update its text, image and click handling, and never re-attach it or bind it to
            // another list.
            if (emptyView == null) {
                emptyView = getLayoutInflater().inflate(R.layout.view_list_empty, null);
                ((TextView) emptyView.findViewById(R.id.no_data_title)).setText(emptyText);
                ((ImageView) emptyView.findViewById(R.id.no_data_image)).setImageResource(imageId);
                // Starts hidden; for a ListView, setEmptyView takes over showing it, and for other
                // containers nothing in this class makes it visible.
                emptyView.setVisibility(View.GONE);
                if (listener != null) {
                    emptyView.setOnClickListener(listener);
                }
                // Without bg the view is added over the whole content area, matching the parent in
                // both directions and centered.
                if (bg != null) {
                    bg.addView(emptyView);
                } else {
                    LinearLayout.LayoutParams paramas = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    paramas.gravity = Gravity.CENTER;
                    this.addContentView(emptyView, paramas);
                }
                if (listView instanceof ListView) {
                    ((ListView) listView).setEmptyView(emptyView);
                } else if (listView instanceof MyRecyclerView) {
                    ((MyRecyclerView) listView).setEmptyView(emptyView);
                }
            } else {
                ((TextView) emptyView.findViewById(R.id.no_data_title)).setText(emptyText);
                ((ImageView) emptyView.findViewById(R.id.no_data_image)).setImageResource(imageId);
                // Later calls also switch clickability, so passing null here makes the existing
                // view stop taking clicks.
                if (listener != null) {
                    emptyView.setClickable(true);
                    emptyView.setOnClickListener(listener);
                } else {
                    emptyView.setClickable(false);
                }
            }
        }
    }

    /**
     * 显示加载框
     */
    @Override
    public void showLoading() {
        AppHelper.showLoading(this);
    }

    /**
     * 隐藏加载框
     */
    @Override
    public void hideLoading() {
        AppHelper.dismissLoading(this);
    }

    /**
     * 提示信息
     *
     * @param msg
     */
    @Override
    public void showMessage(String msg) {
        CommonUtils.showToastIfNotEmpty(this, msg);
    }

    public void showToast(String msg) {
        CommonUtils.showToast(this, msg);
    }

    public void showToast(int resId) {
        CommonUtils.showToastRes(this, resId);
    }

    /**
     * 显示积分奖励tost后启动更新积分广播
     */
    @Override
    public void showPointReward(PointRuleEnum ruleEnum, int pointNew) {
        // The point toast is skipped for the daily sign-in rule and for a zero or negative amount;
        // another rule with pointNew 5 shows the pointGetSomePoint text formatted with 5.
        if (!ruleEnum.getKey().equals(PointRuleEnum.eSignInDay.getKey())) {
            if (pointNew > 0) {
                CommonUtils.showIconToast(this, R.drawable.icon_coins,
                        String.format(getString(R.string.pointGetSomePoint), pointNew));
            }
        }
        // The refresh broadcast is sent in every case, including sign-in and zero points.
        CommonUtils.sendUserPointRefreshBroadcast(this);
    }

    /**
     * 请求积分
     *
     * @param ruleEnum
     */
    public void requestPoint(PointRuleEnum ruleEnum) {
        if (pointRuleHelper == null) {
            pointRuleHelper = new SignPresenter(this);
        }
        pointRuleHelper.submitRule(ruleEnum);
    }

    /**
     * 显示签到信息
     *
     * @param pointInfo
     */
    @Override
    public void showSignInfo(SignPointInfo pointInfo) {

    }

    /**
     * Each constant maps to one or two manifest permissions; the mapping is written out in both
     * hasDeniedPermission and checkPermissions, so a new constant needs a case in each.
     */
    public enum Permission {
        EREADWRITESTORAGE,//读写SDCard
        RECORDAUDIO,//录音
        CAMERA,//照相机
        PHONE_STATE,//电话
        LOCATION,//定位
    }

    /**
     * 权限请求结果返回
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Code 100 is the one used by requestPermissions below; any other code goes to the
        // superclass.
        switch (requestCode) {
            case 100:
                boolean pass = grantResults.length > 0;
                // If the request is interrupted, the arrays can be empty, and pass is then
                // false.
                for (int i = 0; i < permissions.length; i++) {
                    String permissionString = permissions[i];
                    // Storage, audio and camera denials show a toast. Any denial sets pass to
                    // false.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (permissionString.equals(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                                permissionString.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            CommonUtils.showToastIfNotEmpty(this, getString(R.string.permissionReadWriteFileRefused));
                            pass = false;
                        } else if (permissionString.equals(Manifest.permission.RECORD_AUDIO)) {
                            CommonUtils.showToastIfNotEmpty(this, getString(R.string.permissionrecodeRefused));
                            pass = false;
                        } else if (permissionString.equals(Manifest.permission.CAMERA)) {
                            CommonUtils.showToastIfNotEmpty(this, getString(R.string.permissionphotoRefused));
                            pass = false;
                        } else {
                            pass = false;
                        }
                    }
                }
                // Called once per result for code 100, with true only when at least one result
                // came back and every one was granted.
                onPermissionResult(pass);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The default does nothing; subclasses get here both after a real permission answer and from
     * the immediate true that requestPermissions sends when nothing needed asking.
     */
    protected void onPermissionResult(boolean pass) {
    }

    /**
     * 获取权限
     *
     * @return
     */
    protected Permission[] getPermissions() {
        // checkPermissions reads this twice, once for the length check and once for the loop, so
        // an override should return the same set each time; with the empty default no request is
        // made and onCreate never calls onPermissionResult.
        return new Permission[]{};
    }

    /**
     * 是否有被拒绝的权限
     *
     * @return
     */
    public boolean hasDeniedPermission(Permission defPermissions) {
        // Returns true as soon as any mapped permission is denied; for LOCATION, a denial of
        // either coarse or fine location is enough.
        boolean result = false;
        List<String> denialsList = new ArrayList<>();
        switch (defPermissions) {
            case PHONE_STATE:
                denialsList.add(Manifest.permission.READ_PHONE_STATE);
                break;
            case RECORDAUDIO:
                denialsList.add(Manifest.permission.RECORD_AUDIO);
                break;
            case EREADWRITESTORAGE:
                denialsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                denialsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case CAMERA:
                denialsList.add(Manifest.permission.CAMERA);
                break;
            case LOCATION:
                denialsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                denialsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                break;
        }
        for (int i = 0; i < denialsList.size(); i++) {
            if (isPermissionDenied(denialsList.get(i))) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 该权限是否被拒绝
     */
    private boolean isPermissionDenied(String defPermissions) {
        int ret = ContextCompat.checkSelfPermission(this, defPermissions);
        return ret == PackageManager.PERMISSION_DENIED;
    }

    /**
     * 检测是否已经开启权限
     */
    private void checkPermissions() {
        if (getPermissions().length > 0) {
            List<String> permissionsList = new ArrayList<>();
            for (Permission permission : getPermissions()) {
                switch (permission) {
                    case PHONE_STATE:
                        permissionsList.add(Manifest.permission.READ_PHONE_STATE);
                        break;
                    case RECORDAUDIO:
                        permissionsList.add(Manifest.permission.RECORD_AUDIO);
                        break;
                    case EREADWRITESTORAGE:
                        permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        break;
                    case CAMERA:
                        permissionsList.add(Manifest.permission.CAMERA);
                        break;
                    case LOCATION:
                        permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                        permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                        break;
                }
            }
            // For example, {EREADWRITESTORAGE, CAMERA} yields read storage, write storage and
            // camera, in that order.
            String[] permissions = permissionsList.toArray(new String[permissionsList.size()]);
            requestPermissions(permissions);
        }
    }

    /**
     * 获取权限
     *
     * @param permissions
     */
    private void requestPermissions(String... permissions) {
        ArrayList<String> permissionsList = new ArrayList<>();
        for (String permission : permissions) {
            // Permissions already granted are dropped; if the camera was granted earlier, only the
            // two storage permissions from that example are requested.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }
        if (permissionsList.size() > 0) {
            String[] permissionRequest = new String[permissionsList.size()];
            permissionsList.toArray(permissionRequest);
            ActivityCompat.requestPermissions(this, permissionRequest, 100);
        } else {
            // Nothing is left to ask, so the result is reported as passed at once, inside
            // onCreate.
            onPermissionResult(true);
        }
    }

    /***************************以下为透明状态栏************************************/

    /**
     * 是否透明状态栏，默认不透明，true为透明
     */
    protected boolean isStatusBarTranslucent() {
        return false;
    }


    public void setTranslucentStatus(boolean on) {
        // Below API 19 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatusFlag(on);
        }
    }

    /**
     * 设置或清除状态栏半透明标志
     */
    @TargetApi(19)
    private void setTranslucentStatusFlag(boolean on) {
        Window win = getWindow();
        // Reads the current attributes, changes only the translucent-status bit and writes them
        // back, so other window flags survive.
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**************************** 以下为用户积分广播相关 ******************************/

    /**
     * 初始化用户积分显示视图及事件
     *
     * @param needReceiver
     */
    public void setUserPointVisible(boolean needReceiver) {
        // Does nothing when the layout lacks R.id.unitUserPoint.
        View userPointView = findCachedView(R.id.unitUserPoint);
        if (userPointView != null) {
            // Hidden first; updateUserPoint then shows it only for a logged-in user.
            userPointView.setVisibility(View.INVISIBLE);
            if (needReceiver) {
                userPointView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.startRechargeActivity(BaseActivity.this);
                    }
                });
            }

            // Seeds the display with the value from CommonUtils.getUserPoint before any broadcast
            // arrives.
            updateUserPoint(CommonUtils.getUserPoint(this));

            if (needsUserPointReceiver()) {
                registerUserPointReceiver();
            }
        }
    }

    /**
     * 用户积分刷新
     *
     * @param point
     */
    public void updateUserPoint(int point) {
        View userUntilView = findCachedView(R.id.unitUserPoint);
        if (userUntilView != null) {
            // INVISIBLE rather than GONE keeps the view's space in the layout while logged out.
            if (!AppHelper.isLoggedIn(this)) {
                userUntilView.setVisibility(View.INVISIBLE);
            } else {
                userUntilView.setVisibility(View.VISIBLE);
                TextView userPointTextView = (TextView) findCachedView(R.id.textUserPoint);
                if (userPointTextView != null) {
                    userPointTextView.setText(point + "");
                }
            }
        }
    }

    /**
     * 注册广播接受更新用户积分
     */
    protected void registerUserPointReceiver() {
        IntentFilter pointFilter = new IntentFilter("BroadCast_UserPointUpdated");
        pointReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("BroadCast_UserPointUpdated".equals(intent.getAction())) {
                    // A missing BroadCast_Value_UserPoint extra reads as 0, and 0 is then
                    // displayed.
                    int userPointNew = intent.getIntExtra("BroadCast_Value_UserPoint", 0);
                    updateUserPoint(userPointNew);
                }
            }
        };
        // The receiver is kept in pointReceiver so that onDestroy can unregister it.
        registerReceiver(pointReceiver, pointFilter);
    }

    /**************************** 以下为用户多地登录相关 ******************************/
    protected void startLogin(String pushContent, boolean toMainActivity) {
        // Opens the multi-login screen, and only when canStartLogin returns true.
        if (canStartLogin()) {
            CommonUtils.startManyLoginActivity(this, pushContent, toMainActivity);
        }
    }

    protected boolean canStartLogin() {
        return true;
    }

    /**
     * Called at the end of onCreate after initData and the permission check, and only for
     * instances not finished by the brought-to-front branch.
     */
    protected abstract void initViews();

    /**
     * Runs right after initViews, so listeners can use the views that initViews prepared.
     */
    protected abstract void initListeners();

    /**
     * 应用切到前台
     */
    public void onForeground() {
        // Logs under the runtime subclass name held in tag.
        Log.d(tag, "toForeground");
    }

    /**
     * 应用切到后台
     */
    public void onBackground() {
        Log.d(tag, "toBackground");
    }
}
