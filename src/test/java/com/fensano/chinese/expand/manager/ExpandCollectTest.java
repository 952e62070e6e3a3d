package com.fensano.chinese.expand.manager;

import static org.junit.Assert.assertTrue;

import com.fensano.chinese.R;
import com.fensano.chinese.expand.ExpandHostTest;
import com.fensano.chinese.expand.expandCache.ExpandPlayCacheManagerActivity;
import com.fensano.chinese.main.MainActivity;

import org.junit.Test;

import java.util.List;

public class ExpandCollectTest extends ExpandHostTest {

    @Test
    public void theProfileGridOpensMyCollectionAndMyDownload() throws Exception {
        login("xiaohong@school.example", "xiaohong123");
        MainActivity main = openTab(4);
        tap(main.findViewById(R.id.fragment_container), main.getString(R.string.moduleMyCollection));
        ExpandCollectActivity collect = follow(main, ExpandCollectActivity.class);
        System.out.println(show("collect", collect));
        System.out.println(org.robolectric.Shadows.shadowOf(collect).getNextStartedActivity());
        tap(main.findViewById(R.id.fragment_container), main.getString(R.string.moduleMyDownload));
        ExpandPlayCacheManagerActivity cache = follow(main, ExpandPlayCacheManagerActivity.class);
        System.out.println(show("cache", cache));
        System.out.println(org.robolectric.Shadows.shadowOf(cache).getNextStartedActivity());
    }
}
