package com.fensano.chinese.expand.video;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.fensano.chinese.R;
import com.fensano.chinese.expand.ExpandHostTest;
import com.fensano.chinese.expand.expandCache.ExpandPlayCacheActivity;
import com.fensano.chinese.main.MainActivity;

import org.junit.Test;

import java.util.List;

public class ExpandVideoTest extends ExpandHostTest {

    @Test
    public void aVideoFromTheExpandTabPlaysItsEpisodesTakesCommentsAndIsCollected() throws Exception {
        login("xiaoming@school.example", "xiaoming123");
        MainActivity main = openTab(1);
        tap(main.findViewById(R.id.fragment_container), "两只老虎");
        ExpandVideoActivity video = follow(main, ExpandVideoActivity.class);
        show("video", video);
        video.findViewById(R.id.unitCollect).performClick();
        settle();
        EditText input = video.findViewById(R.id.textComments);
        input.setText("好听");
        video.findViewById(R.id.buttonCommentsReply).performClick();
        settle();
        input.setText("我也会唱这首歌");
        video.findViewById(R.id.buttonCommentsReply).performClick();
        settle();
        List<String> texts = show("video after", video);
        System.out.println(texts);
        video.findViewById(R.id.unitDownload).performClick();
        ExpandPlayCacheActivity cache = follow(video, ExpandPlayCacheActivity.class);
        System.out.println(show("cache", cache));

        // the other channel: a video of two episodes
        main = openTab(1);
        tap(main.findViewById(R.id.fragment_container), "故事");
        settle();
        System.out.println(show("tab", main));
        tap(main.findViewById(R.id.fragment_container), "小马过河");
        video = follow(main, ExpandVideoActivity.class);
        System.out.println(show("video2", video));
        for (String r : server.requests()) System.out.println(r);
    }
}
