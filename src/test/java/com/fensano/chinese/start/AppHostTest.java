package com.fensano.chinese.start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.SplashActivity;
import com.fensano.chinese.base.loginModel.LoginModel;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.db.DBOpneHelper;
import com.fensano.chinese.framework.model.User;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.main.MainActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import standin.server.AppServer;

/**
 * The host that a device gives the app, set up under Robolectric for the tests that run its jobs:
 * the server's stand-in, a guest's session, shared storage mounted with room, Retrofit's Android platform and the download
 * library's bound service. With -Dstart.print=true, {@link #show} prints each screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public abstract class AppHostTest {

    protected static final boolean PRINT = Boolean.getBoolean("start.print");
    protected AppServer server;

    @Before
    public void startHost() throws Exception {
        // On Android, Retrofit hands its callbacks to the main thread; it tells Android by the VM
        // name, which the JVM under Robolectric does not carry. OkHttp keeps the JVM platform.
        okhttp3.internal.platform.Platform.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new retrofit2.Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // with room on it (1 GB): the download library checks for room for a file of known length
        ShadowStatFs.registerStats("/", 262144, 262144, 262144);
        // each test starts as a guest: the session cache is static and outlives a test
        AppHelper.clearSession(RuntimeEnvironment.getApplication());
        SessionCache.clearBookInfo();
        ApiClient.releaseInstance();
        // so is the app's database helper: a new process opens its own
        ReflectionHelpers.setStaticField(DBOpneHelper.class, "instance", null);
        server = new AppServer();
        server.start();
        // The download library's service, bound as a device would bind it; the permissions that
        // the screens ask for, granted as a user grants them at the first ask.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        for (Class<? extends Service> service : Arrays.asList(FileDownloadService.SharedMainProcessService.class,
                FileDownloadService.SeparateProcessService.class)) {
            IBinder binder = Robolectric.buildService(service).create().get().onBind(new Intent(app, service));
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service), binder);
        }
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /**
     * Runs the main looper until the stand-in has been quiet for a while and no call of the app's
     * server client is still on its way back (a loaded machine can be slow to answer).
     */
    protected void settle() throws InterruptedException {
        int seen = -1;
        for (int quiet = 0; quiet < 5; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            int now = server.requests().size();
            quiet = now == seen && calls() == 0 ? quiet + 1 : 0;
            seen = now;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every request that carried a password came by HTTPS. */
    protected void assertPasswordsWentOverTls() {
        for (String request : server.requests()) {
            if (request.toLowerCase(Locale.ROOT).matches(".*(password|pwd)\\w*=.*")) {
                assertTrue(request, request.endsWith(" over TLS"));
            }
        }
    }

    /** Waits, while a download's thread writes the file, until the activity has started its next screen. */
    protected void awaitNextScreen(Activity from) throws InterruptedException {
        for (int i = 0; i < 30 && shadowOf(from).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            settle();
        }
    }

    private static int calls() {
        ApiClient client = ReflectionHelpers.getStaticField(ApiClient.class, "instance");
        retrofit2.Retrofit retrofit = client == null ? null : ReflectionHelpers.getField(client, "retrofit");
        return retrofit == null ? 0 : ((okhttp3.OkHttpClient) retrofit.callFactory()).dispatcher().runningCallsCount();
    }

    /** The texts that the view and its visible children show, in order. */
    protected static List<String> texts(View view) {
        List<String> into = new ArrayList<>();
        collect(view, into);
        return into;
    }

    private static void collect(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            into.add("[web page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The texts of the activity's screen, printed under the title with -Dstart.print=true. */
    protected List<String> show(String title, Activity activity) {
        return show(title, activity, activity.getWindow().getDecorView());
    }

    protected List<String> show(String title, Activity activity, View root) {
        List<String> texts = texts(root);
        if (PRINT) {
            System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")");
            for (String text : texts) {
                System.out.println("   " + text.replace('\n', ' '));
            }
        }
        return texts;
    }

    /** Taps the visible text, or the nearest of its parents that listens for taps. */
    /** Logs in through the app's login model as the user, as the login screen does. */
    protected void login(String name, String password) throws Exception {
        boolean[] done = {false};
        String[] failed = {null};
        new LoginModel().login(name, password, "", new LoginModel.LoginCallback() {
            @Override
            public void onLoginSuccess(User user) {
                AppHelper.saveLogin(RuntimeEnvironment.getApplication(), com.alibaba.fastjson.JSON.toJSONString(user));
                ApiClient.releaseInstance();
                done[0] = true;
            }

            @Override public void onEmailCodeVerified(boolean success, String opid) { }
            @Override public void onEmailPasswordResetResult(boolean success) { }
            @Override public void onMultiLoginChecked(boolean loggedInElsewhere) { }
            @Override public void onRegisterSuccess(String custtoken) { }
            @Override public void onError(String msg) { failed[0] = msg; }
            @Override public void onPhonePasswordReset() { }
            @Override public void onMessage(String s) { }
            @Override public void onFailMessage(String s) { failed[0] = s; }
            @Override public void onError(HttpErrorItem errorItem) { failed[0] = errorItem.getMsg(); }
        });
        for (int i = 0; i < 100 && !done[0] && failed[0] == null; i++) {
            settle();
        }
        assertTrue("logged in: " + failed[0] + " " + server.requests(), done[0]);
    }

    /** The launcher, then the main screen on the given tab (0-based). */
    protected MainActivity openTab(int tab) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        GridView bottomBar = main.findViewById(R.id.bottomBar);
        bottomBar.performItemClick(bottomBar.getChildAt(tab), tab, tab);
        settle();
        return main;
    }

    /** Starts the screen the activity asked for, set up, and lets the stand-in answer. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("a started screen", next);
        assertTrue("opens " + type.getSimpleName() + " not " + next.getComponent(),
                next.getComponent().getClassName().equals(type.getName()));
        T activity = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return activity;
    }

    protected static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    protected static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
