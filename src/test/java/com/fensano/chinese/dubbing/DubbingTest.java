package com.fensano.chinese.dubbing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RatingBar;

import com.fensano.chinese.R;
import com.fensano.chinese.book.peiyin.KanTuPeiYinEvaluateAddActivity;
import com.fensano.chinese.dubbing.model.KanTuPeiYinListItem;
import com.fensano.chinese.start.AppHostTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class DubbingTest extends AppHostTest {

    /** The dubbers of a picture book as the download list opens them; a dubbing's comments and a new one. */
    @Test
    public void aDubbingsCommentsAreListedAndOneIsAdded() throws Exception {
        login("xiaoming@school.example", "xiaoming123");
        KanTuPeiYinListItem book = new KanTuPeiYinListItem();
        book.setId("ebc1");
        book.setName("龟兔赛跑（绘本）");
        DubbingdActivity dubbing = Robolectric.buildActivity(DubbingdActivity.class,
                DubbingdActivity.newIntent(RuntimeEnvironment.getApplication(), book)).setup().get();
        settle();
        assertTrue(show("dubbers", dubbing).containsAll(List.of("小红", "王丽老师", "原声")));
        RecyclerView list = dubbing.findViewById(R.id.recyclerview);
        list.getChildAt(1).findViewById(R.id.dubbing_user_list_evaluate).performClick();
        DubbingCommentsActivity comments = follow(dubbing, DubbingCommentsActivity.class);
        assertTrue(show("comments", comments).contains("读得很流利，语气也好。"));

        comments.findViewById(R.id.buttonAddComment).performClick();
        ShadowActivity.IntentForResult add = shadowOf(comments).getNextStartedActivityForResult();
        KanTuPeiYinEvaluateAddActivity adding = Robolectric.buildActivity(KanTuPeiYinEvaluateAddActivity.class, add.intent).setup().get();
        // an empty comment is not sent
        adding.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_submit));
        assertEquals("请输入您的评论~", ShadowToast.getTextOfLatestToast());
        ((RatingBar) adding.findViewById(R.id.ktpy_evaluate_add_ratingbar)).setRating(4);
        ((EditText) adding.findViewById(R.id.ktpy_evaluate_add_content)).setText("乌龟的声音读得真像");
        adding.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_submit));
        settle();
        assertTrue(adding.isFinishing());
        shadowOf(comments).receiveResult(add.intent, shadowOf(adding).getResultCode(), shadowOf(adding).getResultIntent());
        settle();
        List<String> texts = show("commented", comments);
        assertTrue(texts.containsAll(List.of("乌龟的声音读得真像", "小明", "读得很流利，语气也好。")));
        assertFalse(texts.contains(comments.getString(R.string.dubbingAddComment)));
    }
}
