package com.fensano.chinese.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.fensano.chinese.R;
import com.fensano.chinese.base.SplashActivity;
import com.fensano.chinese.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: the launcher screen hands over to the main screen, whose five tabs fill from the
 * server's stand-in. With -Dstart.print=true it prints each screen and the text it shows.
 */
public class AppStartTest extends AppHostTest {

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
        // each tab shows what the stand-in serves: the default book's first unit (the book itself
        // is named in the closed drawer), the materials of the first channel, the community page,
        // the ebooks of the first shelf
        assertTrue(tabs.get(0).containsAll(Arrays.asList("第一单元 识字 天地人", "课本点读", "听课文")));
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
