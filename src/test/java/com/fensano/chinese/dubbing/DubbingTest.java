package com.fensano.chinese.dubbing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RatingBar;

import com.fensano.chinese.R;
import com.fensano.chinese.book.peiyin.KanTuPeiYinEvaluateAddActivity;
import com.fensano.chinese.dubbing.model.KanTuPeiYinListItem;
import com.fensano.chinese.expand.ExpandHostTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class DubbingTest extends ExpandHostTest {

    @Test
    public void aPictureBooksDubbersAreListedAndADubbingIsCommented() throws Exception {
        login("xiaoming@school.example", "xiaoming123");
        KanTuPeiYinListItem book = new KanTuPeiYinListItem();
        book.setId("ebc1");
        book.setName("龟兔赛跑（绘本）");
        DubbingdActivity dubbing = Robolectric.buildActivity(DubbingdActivity.class,
                DubbingdActivity.newIntent(RuntimeEnvironment.getApplication(), book)).setup().get();
        settle();
        System.out.println(show("dubbing", dubbing));
        RecyclerView list = dubbing.findViewById(R.id.recyclerview);
        System.out.println(list.getChildCount());
        list.getChildAt(1).findViewById(R.id.dubbing_user_list_evaluate).performClick();
        DubbingCommentsActivity comments = follow(dubbing, DubbingCommentsActivity.class);
        System.out.println(show("comments", comments));
        comments.findViewById(R.id.buttonAddComment).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(comments).getNextStartedActivityForResult();
        Intent add = forResult.intent;
        KanTuPeiYinEvaluateAddActivity adding = Robolectric.buildActivity(KanTuPeiYinEvaluateAddActivity.class, add).setup().get();
        adding.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_submit));
        settle();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        ((RatingBar) adding.findViewById(R.id.ktpy_evaluate_add_ratingbar)).setRating(4);
        ((EditText) adding.findViewById(R.id.ktpy_evaluate_add_content)).setText("乌龟的声音读得真像");
        adding.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_submit));
        settle();
        System.out.println(adding.isFinishing() + " " + shadowOf(adding).getResultCode() + " " + shadowOf(adding).getResultIntent());
        System.out.println("req " + forResult.requestCode + " " + shadowOf(adding).getResultIntent().getStringExtra("type"));
        java.lang.reflect.Method result = android.app.Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(comments, forResult.requestCode, shadowOf(adding).getResultCode(), shadowOf(adding).getResultIntent());
        settle();
        System.out.println(show("comments2", comments));
        for (String r : server.requests()) System.out.println(r);
    }
}
