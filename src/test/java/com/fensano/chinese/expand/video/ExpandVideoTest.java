package com.fensano.chinese.expand.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.fensano.chinese.R;
import com.fensano.chinese.start.AppHostTest;
import com.fensano.chinese.expand.expandCache.ExpandPlayCacheActivity;
import com.fensano.chinese.expand.expandCache.ExpandPlayCacheManagerActivity;
import com.fensano.chinese.expand.manager.ExpandCollectActivity;
import com.fensano.chinese.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Extended materials: a video and a series from the expand tab, their comments, collect and cache; My Downloads. */
public class ExpandVideoTest extends AppHostTest {

    @Test
    public void aVideoIsCommentedCollectedAndCachedAndASeriesListsItsEpisodesAndMyDownloadsListsTheCaches() throws Exception {
        login("xiaoming@school.example", "xiaoming123");
        MainActivity main = openTab(1);
        assertTrue(show("expand tab", main).containsAll(List.of("两只老虎", "2条评论", "小星星", "0条评论")));
        tap(main.findViewById(R.id.fragment_container), "两只老虎");
        ExpandVideoActivity video = follow(main, ExpandVideoActivity.class);
        assertTrue(show("video", video).containsAll(List.of("两只老虎，跑得快。儿歌动画。", "这首儿歌真好听！", "小红")));

        // a comment of fewer than five characters is not sent and stays in the box
        EditText input = video.findViewById(R.id.textComments);
        input.setText("好听");
        video.findViewById(R.id.buttonCommentsReply).performClick();
        settle();
        assertEquals("好听", input.getText().toString());
        input.setText("我也会唱这首歌");
        video.findViewById(R.id.buttonCommentsReply).performClick();
        video.findViewById(R.id.unitCollect).performClick();
        settle();
        assertTrue(show("commented", video).containsAll(List.of("我也会唱这首歌", "小明", "评论（3）")));
        assertTrue(server.requests().toString().contains("addExpandComment {id=x2, content=我也会唱这首歌"));
        assertFalse(server.requests().toString().contains("content=好听"));

        video.findViewById(R.id.unitDownload).performClick();
        ExpandPlayCacheActivity cache = follow(video, ExpandPlayCacheActivity.class);
        assertTrue(show("cache", cache).contains("全部缓存"));
        // the video is cached from its OSS path
        tap(cache.findViewById(R.id.recyclerview), "两只老虎");
        for (int i = 0; i < 5; i++) {
            settle();
        }
        assertTrue(server.requests().toString().contains("GET oss.example/expand/videos/ev1.mp4"));

        // a series of two episodes: the second is chosen
        main = openTab(1);
        assertTrue(show("expand tab, commented", main).contains("3条评论"));
        tap(main.findViewById(R.id.fragment_container), "故事");
        settle();
        tap(main.findViewById(R.id.fragment_container), "小马过河");
        video = follow(main, ExpandVideoActivity.class);
        RecyclerView episodes = video.findViewById(R.id.recyclerviewChildren);
        assertTrue(show("series", video).containsAll(List.of("小马过河（上）", "共2集", "1", "2")));
        tap(episodes, "2");
        settle();
        assertTrue(show("episode 2", video).contains("小马过河（下）"));
        video.findViewById(R.id.unitDownload).performClick();
        cache = follow(video, ExpandPlayCacheActivity.class);
        tap(cache.getWindow().getDecorView(), "全部缓存");
        for (int i = 0; i < 5; i++) {
            settle();
        }

        // My Downloads lists the finished caches with their sizes, plays one and deletes one
        main = openTab(4);
        tap(main.findViewById(R.id.fragment_container), main.getString(R.string.moduleMyDownload));
        ExpandPlayCacheManagerActivity downloads = follow(main, ExpandPlayCacheManagerActivity.class);
        assertTrue(show("downloads", downloads).containsAll(List.of("两只老虎", "27 B", "小马过河（上）", "小马过河（下）", "28 B")));
        RecyclerView cached = downloads.findViewById(R.id.recyclerview_completed);
        tap(cached, "小马过河（上）");
        String played = shadowOf(downloads).getNextStartedActivity().getStringExtra("videoPath");
        assertEquals("video expand/videos/evc1.mp4", new String(java.nio.file.Files.readAllBytes(new File(played).toPath()), "UTF-8"));
        tap(downloads.getWindow().getDecorView(), "编辑");
        // deleting with nothing chosen only tells to choose
        tap(downloads.getWindow().getDecorView(), "删除(0)");
        assertEquals("请先选择要删除的内容", ShadowToast.getTextOfLatestToast());
        tap(cached, "小马过河（上）");
        tap(downloads.getWindow().getDecorView(), "删除(1)");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        List<String> left = show("deleted", downloads);
        assertTrue(left.containsAll(List.of("两只老虎", "小马过河（下）")));
        assertFalse(left.contains("小马过河（上）") || new File(played).exists());

        // the collected video is in the profile's collection
        main = openTab(4);
        tap(main.findViewById(R.id.fragment_container), main.getString(R.string.moduleMyCollection));
        ExpandCollectActivity collection = follow(main, ExpandCollectActivity.class);
        assertTrue(show("collection", collection).contains("两只老虎"));
    }
}
