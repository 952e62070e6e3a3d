package com.fensano.chinese.expand.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.base.SplashActivity;
import com.fensano.chinese.start.AppHostTest;
import com.fensano.chinese.expand.expandCache.ExpandPlayCacheManagerActivity;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.main.MainActivity;
import com.fensano.chinese.me.user.UserInfoActivity;

import org.junit.Test;

import java.util.List;

/** The profile's list screens open (a view of the wrong class restarts the app instead). */
public class ExpandCollectTest extends AppHostTest {

    @Test
    public void theProfileOpensMyCollectionMyDownloadAndTheUserInfo() throws Exception {
        login("xiaohong@school.example", "xiaohong123");
        MainActivity main = openTab(4);
        tap(main.findViewById(R.id.fragment_container), main.getString(R.string.moduleMyCollection));
        ExpandCollectActivity collection = follow(main, ExpandCollectActivity.class);
        assertOpen(collection);
        assertTrue(show("collection", collection).contains("两只老虎"));
        // the star takes the video out of the favourites the server keeps, and a second tap puts it back
        View star = ((RecyclerView) collection.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.collect_iv);
        star.performClick();
        settle();
        assertTrue(server.requests().toString().contains("POST m.edu-app.example/phone/fav/remove"));
        tap(main.findViewById(R.id.fragment_container), main.getString(R.string.moduleMyCollection));
        assertFalse(show("collection", follow(main, ExpandCollectActivity.class)).contains("两只老虎"));
        star.performClick();
        settle();
        tap(main.findViewById(R.id.fragment_container), main.getString(R.string.moduleMyCollection));
        assertTrue(show("collection", follow(main, ExpandCollectActivity.class)).contains("两只老虎"));

        tap(main.findViewById(R.id.fragment_container), main.getString(R.string.moduleMyDownload));
        ExpandPlayCacheManagerActivity downloads = follow(main, ExpandPlayCacheManagerActivity.class);
        assertOpen(downloads);
        assertTrue(show("downloads", downloads).containsAll(List.of("正在缓存", "编辑", "全部开始")));

        // the header opens the user's info, a list screen too
        ((RecyclerView) main.findViewById(R.id.fragment_container).findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        UserInfoActivity info = follow(main, UserInfoActivity.class);
        assertOpen(info);
        assertTrue(show("user info", info).contains("xiaohong@school.example"));
    }

    private static void assertOpen(Activity activity) {
        assertTrue(activity.findViewById(R.id.recyclerview) instanceof MyRecyclerView);
        assertFalse(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next == null || next.getComponent() == null
                || !next.getComponent().getClassName().equals(SplashActivity.class.getName()));
    }
}
