package com.fensano.chinese.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.base.SplashActivity;
import com.fensano.chinese.main.MainActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.AppServer;

/**
 * The start: the launcher screen hands over to the main screen, whose five tabs fill from the
 * server's stand-in. With -Dstart.print=true it prints each screen and the text it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class AppStartTest {

    private static final boolean PRINT = Boolean.getBoolean("start.print");
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        // On Android, Retrofit hands its callbacks to the main thread; it tells Android by the VM
        // name, which the JVM under Robolectric does not carry. OkHttp keeps the JVM platform.
        okhttp3.internal.platform.Platform.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new retrofit2.Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        server = new AppServer();
        server.start();
        // The download library's service, bound as a device would bind it.
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> service : Arrays.asList(FileDownloadService.SharedMainProcessService.class,
                FileDownloadService.SeparateProcessService.class)) {
            IBinder binder = Robolectric.buildService(service).create().get().onBind(new Intent(app, service));
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service), binder);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the stand-in has been quiet for a while. */
    private void settle() throws InterruptedException {
        int seen = -1;
        for (int quiet = 0; quiet < 5; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            int now = server.requests().size();
            quiet = now == seen ? quiet + 1 : 0;
            seen = now;
        }
        shadowOf(Looper.getMainLooper()).idle();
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

    private List<String> show(String title, Activity activity, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        if (PRINT) {
            System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")");
            for (String text : texts) {
                System.out.println("   " + text.replace('\n', ' '));
            }
        }
        return texts;
    }

    @Test
    public void launcherOpensTheMainScreenWithItsTabsFilled() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("launch", splash, splash.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();

        GridView bottomBar = main.findViewById(R.id.bottomBar);
        List<List<String>> tabs = new ArrayList<>();
        for (int tab = 0; tab < bottomBar.getCount(); tab++) {
            bottomBar.performItemClick(bottomBar.getChildAt(tab), tab, tab);
            settle();
            View content = main.findViewById(R.id.fragment_container);
            tabs.add(show("tab " + (tab + 1), main, content));
        }
        // each tab shows what the stand-in serves: the default book and its catalogue, the
        // materials of the first channel, the community page, the ebooks of the first shelf
        assertTrue(tabs.get(0).containsAll(Arrays.asList("语文 一年级 上册", "第一单元 识字 天地人", "课本点读", "听课文")));
        assertTrue(tabs.get(1).containsAll(Arrays.asList("儿歌", "故事", "小星星", "两只老虎")));
        assertTrue(tabs.get(2).contains("[web page https://blog.community.example/jump]"));
        assertTrue(tabs.get(3).containsAll(Arrays.asList("绘本", "好饿的毛毛虫", "猜猜我有多爱你")));
        assertTrue(tabs.get(4).contains(main.getString(R.string.clickToLogin)));
        if (PRINT) {
            System.out.println("== requests");
            for (String request : server.requests()) {
                System.out.println("   " + request);
            }
        }
    }
}
