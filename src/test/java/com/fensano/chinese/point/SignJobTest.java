package com.fensano.chinese.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fensano.chinese.R;
import com.fensano.chinese.start.AppHostTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Daily sign-in: today's state read from the stand-in, one sign-in that adds its points, a second
 * tap that asks nothing more, and the point records with the new sign-in on top.
 */
public class SignJobTest extends AppHostTest {

    private int ruleRequests() {
        int count = 0;
        for (String request : server.requests()) {
            count += request.contains("getRulePoint {uid=1002, key=sign_in_day") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void signOnceADayAndSeeTheRecord() throws Exception {
        login("xiaoming@school.example", "xiaoming123");
        // as the profile's sign entry opens it
        SignActivity activity = Robolectric.buildActivity(SignActivity.class,
                SignActivity.getStartIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        settle();
        assertTrue(show("sign", activity).containsAll(Arrays.asList("签到领积分", "350", "3 天", "0 天")));

        activity.findViewById(R.id.sign_oval_bg).performClick();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> signed = show("signed", activity);
        assertTrue(signed.toString(), signed.containsAll(Arrays.asList("今日已签到", "+10", "360", "4 天", "1 天")));
        assertEquals(1, ruleRequests());

        // signing again the same day asks nothing
        activity.findViewById(R.id.sign_oval_bg).performClick();
        settle();
        assertEquals(1, ruleRequests());

        activity.findViewById(R.id.sign_my_point_box).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        RecordListActivity records = Robolectric.buildActivity(RecordListActivity.class, next).setup().get();
        settle();
        List<String> texts = show("point records", records);
        assertEquals(Arrays.asList("每日签到", "+10"), Arrays.asList(texts.get(2), texts.get(4)));
        assertTrue(texts.containsAll(Arrays.asList("兑换 故事书签", "-50", "充值", "+100")));
    }
}
