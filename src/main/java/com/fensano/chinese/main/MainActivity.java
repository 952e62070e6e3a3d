/*
 * Hosts the app's five main tabs in one fragment container and switches between them from a
 * five-column GridView bottom bar, hiding the old fragment and showing the new one in separate
 * transactions. initViews builds the fragments and the bar, then registers three broadcast
 * receivers whose events refresh sign-in points or reload tabs; onDestroy unregisters them. Point
 * data comes back from SignPresenter into showSignInfo, which stores it, broadcasts it and hands
 * it to the expand and profile tabs. Push alias and tag setup goes through JPush: a timeout result
 * re-queues the request on AliasHandler after a minute, and a success stores a flag that stops
 * later attempts.
 */
package com.fensano.chinese.main;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.listentext.alarm.AlarmHintDialog;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.model.LocationReporter;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.main.model.BottomBarItem;
import com.fensano.chinese.main.presenter.MainPresenter;
import com.fensano.chinese.main.presenter.MainView;
import com.fensano.chinese.main.community.CommunityFragment;
import com.fensano.chinese.main.ebook.EbookPagerFragment;
import com.fensano.chinese.main.expand.ExpandFragmentPager;
import com.fensano.chinese.main.profile.ProfileFragment;
import com.fensano.chinese.main.study.StudyFragment;
import com.fensano.chinese.framework.jpush.JpushMessageShowActivity;
import com.fensano.chinese.me.update.UpdateDialogNew;
import com.fensano.chinese.me.update.UpdateItem;
import com.fensano.chinese.me.update.UpdatePresenter;
import com.fensano.chinese.me.update.UpdateView;
import com.fensano.chinese.point.model.PointRuleEnum;
import com.fensano.chinese.point.model.SignInView;
import com.fensano.chinese.point.model.SignPointInfo;
import com.fensano.chinese.point.model.SignPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.com.salsoft.sqlitestudioremote.SQLiteStudioService;

public class MainActivity extends BaseActivity implements MainView, UpdateView, SignInView {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Overwritten in initWindow by each new MainActivity and never cleared here.
     */
    public static MainActivity instance;

    private BroadcastReceiver userPointReceiver;
    private BroadcastReceiver loginReceiver;
    private BroadcastReceiver rechargeReceiver;

    private List<BottomBarItem> tabs;
    private GridView bottomBar;
    private BottomBarAdapter tabAdapter;

    private StudyFragment studyFragment;
    private ExpandFragmentPager expandFragment;
    private ProfileFragment profileFragment;
    private CommunityFragment communityFragment;
    private EbookPagerFragment ebookFragment;

    private ArrayList<Fragment> fragments;
    private String bookName = "";
    private int pendingRequestCount = 0;
    /**
     * Holds the activity only weakly, so a delayed retry message does not keep a destroyed
     * activity in memory.
     */
    private AliasHandler handler = new AliasHandler(this);
    /**
     * Shared index into both tabs and fragments for the tab on screen; set to 0 when the bar is
     * built.
     */
    private int currentTab = 0;
    /**
     * Uptime of the last back press that showed the exit toast; the 2000 ms exit window is
     * measured from it.
     */
    private long lastBackPressTime;
    private MainPresenter mainPresenter;

    @Override
    protected void initWindow() {
        super.initWindow();

        ApiClient.releaseInstance();
        instance = this;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected Permission[] getPermissions() {
        // The result arrives in onPermissionResult(...).
        return new Permission[]{Permission.EREADWRITESTORAGE, Permission.RECORDAUDIO};
    }

    @Override
    protected void onPermissionResult(boolean hasAllGranted) {
        // Only a record-audio denial shows a dialog; other denials are passed over. The dialog
        // cannot be cancelled, and both of its buttons finish this activity, one after first
        // opening the app's system settings page.
        if (!hasAllGranted) {
            if (hasDeniedPermission(Permission.RECORDAUDIO)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.permissionBanTitle));
                builder.setMessage(getString(R.string.recodePermissionBanTips));
                builder.setPositiveButton(getString(R.string.setting),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + MainActivity.this.getPackageName()));
                                MainActivity.this.startActivity(intent);
                                finish();
                            }
                        });
                builder.setNegativeButton(getString(R.string.quit),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                builder.setCancelable(false);
                builder.show();
            }
        } else {
            // Location reporting starts only on the all-granted path.
            if (!hasDeniedPermission(Permission.RECORDAUDIO)) {
                new LocationReporter(this).start();
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment != null) {
            if (studyFragment == null && fragment instanceof StudyFragment) {
                studyFragment = (StudyFragment) fragment;
            } else if (expandFragment == null && fragment instanceof ExpandFragmentPager) {
                expandFragment = (ExpandFragmentPager) fragment;
            } else if (profileFragment == null && fragment instanceof ProfileFragment) {
                profileFragment = (ProfileFragment) fragment;
            } else if (communityFragment == null && fragment instanceof CommunityFragment) {
                communityFragment = (CommunityFragment) fragment;
            } else if (ebookFragment == null && fragment instanceof EbookPagerFragment) {
                ebookFragment = (EbookPagerFragment) fragment;
            }
        }
    }

    @Override
    protected void initViews() {
        // The SQLiteStudio service runs only in debuggable builds, and onDestroy stops it under
        // the same check.
        if (isDebuggable()) {
            SQLiteStudioService.instance().start(this);
        }
        toolbar.setVisibility(View.GONE);
        // Any exception in these steps is logged and the rest are skipped. For example, a failure
        // in setupBottomBar() leaves all three receivers unregistered, which is why onDestroy
        // checks each one for null.
        try {
            mainPresenter = new MainPresenter(this, this);
            toolbar.setNavigationIcon(null);
            setupFragments();
            setupBottomBar();
            registerPointReceiver();
            registerLoginReceiver();
            registerRechargeReceiver();

            if (getIntent().getBooleanExtra("isAlarm", false)) {
                AlarmHintDialog dialog = AlarmHintDialog.newInstance();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(dialog, "AlarmHintDialog");
                // commitAllowingStateLoss lets the dialog be added even if the activity's state
                // has already been saved, instead of throwing.
                transaction.commitAllowingStateLoss();
            }
            // a push opened from the background comes through the launcher with its text
            if (getIntent().getStringExtra("push_content") != null) {
                startActivity(JpushMessageShowActivity.createIntent(this, getIntent().getStringExtra("push_content")));
            }

        } catch (Exception ex) {
            Log.i("initView", "错误");
        }
    }

    @Override
    protected void initListeners() {
        // The update check runs on every start, but sign-in info loads only for a logged-in user.
        checkForUpdate();
        showBookTitle();
        if (AppHelper.isLoggedIn(MainActivity.this)) {
            refreshSignInfo();
        }
    }

    /**
     * Fragments kept by onAttachFragment are reused, and only missing ones are added, all to one
     * container in one transaction. Only studyFragment gets setUserVisibleHint(true), matching tab 0 being selected
     * first.
     */
    private void setupFragments() {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (studyFragment == null) {
            studyFragment = (StudyFragment) StudyFragment.newInstance();
            transaction.add(R.id.fragment_container, studyFragment);
        }
        studyFragment.setUserVisibleHint(true);
        transaction.show(studyFragment);
        if (expandFragment == null) {
            expandFragment = ExpandFragmentPager.newInstance();
            transaction.add(R.id.fragment_container, expandFragment);
        }
        transaction.hide(expandFragment);
        if (communityFragment == null) {
            communityFragment = CommunityFragment.newInstance();
            transaction.add(R.id.fragment_container, communityFragment);
        }
        transaction.hide(communityFragment);
        if (ebookFragment == null) {
            ebookFragment = EbookPagerFragment.newInstance();
            transaction.add(R.id.fragment_container, ebookFragment);
        }
        transaction.hide(ebookFragment);
        if (profileFragment == null) {
            profileFragment = (ProfileFragment) ProfileFragment.newInstance();
            transaction.add(R.id.fragment_container, profileFragment);
        }
        transaction.hide(profileFragment);
        // The list order must match the tab order, because onItemClick, hideFragment and
        // showFragment index it by bar position 0 to 4.
        fragments = new ArrayList<>();
        fragments.add(studyFragment);
        fragments.add(expandFragment);
        fragments.add(communityFragment);
        fragments.add(ebookFragment);
        fragments.add(profileFragment);
        // commit() schedules the transaction rather than running it at once; the fragment
        // references above are usable right away.
        transaction.commit();
    }

    private void setupBottomBar() {
        // If the bar view is not found, tabs stays null and no click listener is set, so tabs
        // cannot be switched.
        bottomBar = (GridView) findCachedView(R.id.bottomBar);
        if (bottomBar != null) {
            tabs = new ArrayList<>();
            // Only this first item passes true as its last argument, the same tab that
            // setupFragments() shows.
            tabs.add(new BottomBarItem(0, R.drawable.tabbar_icon_homepage_selected,
                    R.drawable.tabbar_icon_homepage_unselected, getString(R.string.bookshelf),
                    getString(R.string.bookshelf), R.color.main_bottom_bar_text_checked,
                    R.color.black, true));
            tabs.add(new BottomBarItem(1, R.drawable.tabbar_icon_expand_selected,
                    R.drawable.tabbar_icon_expand_unselected, getString(R.string.expand),
                    getString(R.string.expand), R.color.main_bottom_bar_text_checked,
                    R.color.black, false));
            tabs.add(new BottomBarItem(2, R.drawable.tabbar_icon_community_selected,
                    R.drawable.tabbar_icon_community_unselected, getString(R.string.community),
                    getString(R.string.community), R.color.main_bottom_bar_text_checked,
                    R.color.black, false));
            tabs.add(new BottomBarItem(3, R.drawable.tabbar_icon_ebook_selected,
                    R.drawable.tabbar_icon_ebook_unselected, getString(R.string.title_ebook),
                    getString(R.string.title_ebook), R.color.main_bottom_bar_text_checked,
                    R.color.black, false));
            tabs.add(new BottomBarItem(4, R.drawable.tabbar_icon_my_selected,
                    R.drawable.tabbar_icon_my_unselected, getString(R.string.me),
                    getString(R.string.me), R.color.main_bottom_bar_text_checked, R.color.black,
                    false));
            // One column per tab puts all five tabs in a single row.
            bottomBar.setNumColumns(tabs.size());
            tabAdapter = new BottomBarAdapter(this, tabs);
            bottomBar.setAdapter(tabAdapter);
            bottomBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                        long l) {
                    // 设置之前的选中为fasle
                    tabs.get(currentTab).setSelected(false);
                    hideFragment(currentTab);
                    currentTab = position;
                    showFragment(currentTab);
                    // 设置现在的选中为true
                    tabs.get(position).setSelected(true);
                    // 通知更新
                    tabAdapter.setItems(tabs);
                    // Switching tabs also closes the soft keyboard.
                    CommonUtils.hideSoftInput(getWindow().getDecorView());
                }
            });
            currentTab = 0;
        }
    }

    public void showBookTitle() {
        if (SessionCache.getBookInfo() != null) {
            bookName = SessionCache.getBookInfo().getName();
            setToolbarTitle(bookName);
        }
    }

    private void showFragment(int i) {
        // Only the upper bound is checked, and fragments is null until setupFragments() has run. A
        // fragment that is no longer attached is added back before it is shown.
        if (fragments != null && i < fragments.size()) {
            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = fragments.get(i);
            fragment.setUserVisibleHint(true);
            if (!fragment.isAdded()) {
                transaction.add(R.id.fragment_container, fragment);
            }
            transaction.show(fragment).commit();
        }
    }

    private void hideFragment(int i) {
        if (fragments != null && i < fragments.size()) {
            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = fragments.get(i);
            fragment.setUserVisibleHint(false);
            transaction.hide(fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The exit logic runs only when studyFragment is missing or its onBackPressed() returns
        // true, whichever tab is on screen. For example, a press at 10000 ms followed by one at
        // 11500 ms finishes, because 1500 < 2000; a second press at 12500 ms shows the toast again
        // and restarts the window.
        if (studyFragment == null || studyFragment.onBackPressed()) {
            long now = SystemClock.uptimeMillis();
            if (now - lastBackPressTime < 2000) {
                finish();
            } else {
                lastBackPressTime = now;
                CommonUtils.showToastRes(this, R.string.tip_double_click_exit);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent p_data) {
        // Only result code 20 is passed to profileFragment by hand; every result, 2001 included,
        // still goes to super.
        if (resultCode != 2001) {
            if (resultCode == 20 && profileFragment != null) {
                profileFragment.onActivityResult(requestCode, resultCode, p_data);
            }
        }
        super.onActivityResult(requestCode, resultCode, p_data);

    }

    public void checkForUpdate() {
        // 检查更新
        new UpdatePresenter(this).checkForUpdate();
    }

    public void refreshSignInfo() {
        // The presenter is made once and reused, so each later broadcast only reloads the data;
        // the result arrives in showSignInfo(...).
        if(pointRuleHelper == null){
            pointRuleHelper = new SignPresenter(this);
        }
        pointRuleHelper.loadSignInfo();
    }


    @Override
    public void showPointReward(PointRuleEnum rule, int rewardPoint) {
        super.showPointReward(rule, rewardPoint);
    }

    @Override
    public void showUpdateItem(UpdateItem item) {
        // The dialog appears only when the server says an update is needed; a null item is
        // ignored.
        if (item != null && item.isneedupdate()) {
            UpdateDialogNew.show(this, item, true);
        }
    }

    @Override
    public void showSignInfo(SignPointInfo signPointInfo) {
        // Stores the new point total, broadcasts it, and passes it to the expand tab and the
        // profile tab if those fragments exist.
        CommonUtils.setUserPoint(this, signPointInfo.getUserPoint());
        CommonUtils.sendUserPointUpdatedBroadcast(this, signPointInfo.getUserPoint());
        if (expandFragment != null) {
            expandFragment.setUserPoint(signPointInfo.getUserPoint());
        }
        if (profileFragment != null) {
            profileFragment.setSignPointInfo(signPointInfo);
        }
    }

    private static final class AliasHandler extends Handler {
        WeakReference<MainActivity> activityRef;

        public AliasHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // May be null if the activity has been collected; the message is still read but no
            // call is made.
            MainActivity activity = activityRef.get();

            switch (msg.what) {
                case 1001:
                    String currentThreadName = Thread.currentThread().getName();
                    Log.d(TAG, "Set alias in handler." + "Thread :" + currentThreadName);

                    Bundle data = msg.getData();
                    String userType = data.getString("userType");
                    String userId = data.getString("userId");

                    Set<String> tags = new HashSet<>();
                    tags.add(userType);
                    // 调用JPush API设置Alias
                    if (activity != null && !activity.isFinishing() && !CommonUtils.getBoolean(activity, "setJpushAliasAndTag")) {
                        activity.setAliasAndTags(userId, tags);
                    }
                    break;

                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    }

    private final TagAliasCallback tagAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int responseCode, String alias, Set<String> tags) {
            switch (responseCode) {
                case 0:
                    Log.i(TAG, "Set tag and alias success");
                    // Stored on the application context so the flag outlives this activity and
                    // blocks later retries.
                    CommonUtils.putBoolean(getApplicationContext(), "setJpushAliasAndTag", true);
                    break;
                case 6002:
                    Log.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");

                    StringBuilder sb = new StringBuilder();
                    // The tags are joined into one string with no separator. A single tag such as
                    // {"student"} comes back unchanged, but several tags would return as one
                    // combined tag.
                    for (String tag : tags) {
                        sb.append(tag);
                    }

                    // 延迟 60 秒来调用 Handler 设置别名
                    Message msg = handler.obtainMessage(1001, alias);
                    Bundle data = new Bundle();
                    data.putString("userId", alias);
                    data.putString("userType", sb.toString());

                    msg.setData(data);
                    // 1000 * 60 = 60000 ms. The retry goes back through message 1001 in
                    // AliasHandler, which repeats the checks above before calling JPush again.
                    handler.sendMessageDelayed(msg, 1000 * 60);
                    break;
                default:
                    String logs = "Failed with errorCode = " + responseCode;
                    Log.e(TAG, logs);
            }
        }
    };

    private void setAliasAndTags(String alias, Set<String> tags) {
        // The outcome is delivered to tagAliasCallback, which either stores the success flag or
        // schedules a retry.
        JPushInterface.setAliasAndTags(this, alias, tags, tagAliasCallback);
    }

    @Override
    protected void onDestroy() {
        // Each receiver is null if initViews stopped before registering it, and unregistering one
        // that was never registered would throw.
        if(userPointReceiver != null){
            unregisterReceiver(userPointReceiver);
        }
        if(loginReceiver != null){
            unregisterReceiver(loginReceiver);
        }
        if(rechargeReceiver != null){
            unregisterReceiver(rechargeReceiver);
        }
        if(handler != null){
            // Passing null removes every pending message, including a queued alias retry.
            handler.removeCallbacksAndMessages(null);
        }
        if (isDebuggable()) {
            SQLiteStudioService.instance().stop();
        }
        super.onDestroy();
    }

    private boolean isDebuggable() {
        // FLAG_DEBUGGABLE is a single bit in flags, so the masked value is non-zero only for
        // debuggable builds.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private void registerPointReceiver(){
        IntentFilter filter = new IntentFilter("BroadCast_UserPointRefresh");
        userPointReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The filter already limits delivery to this action; the equals check just keeps
                // the handler tied to it.
                if("BroadCast_UserPointRefresh".equals(action)){
                    refreshSignInfo();
                }
            }
        };
        registerReceiver(userPointReceiver, filter);
    }

    private void registerLoginReceiver(){
        IntentFilter filter = new IntentFilter("BroadCast_LoginSuccess");
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if("BroadCast_LoginSuccess".equals(action)){
                    // After a login, the study, profile and community tabs all reload, and the
                    // point total is fetched again for the new user.
                    if(studyFragment != null){
                        studyFragment.resetAfterBookSwitch();
                    }
                    if(profileFragment != null){
                        profileFragment.reloadProfile();
                    }
                    if(communityFragment != null){
                        communityFragment.clearAndReloadPage();
                    }
                    refreshSignInfo();
                }
            }
        };
        registerReceiver(loginReceiver, filter);
    }

    private void registerRechargeReceiver(){
        IntentFilter filter = new IntentFilter("BroadCast_RechargeSuccess");
        rechargeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if("BroadCast_RechargeSuccess".equals(action)){
                    refreshSignInfo();
                }
            }
        };
        registerReceiver(rechargeReceiver, filter);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Each time this callback runs, studyFragment reloads if it exists.
        if(studyFragment != null)
            studyFragment.onReload();
    }

    @Override
    public void onBackground() {
        super.onBackground();
    }
}
