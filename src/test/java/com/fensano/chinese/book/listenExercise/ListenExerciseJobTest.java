package com.fensano.chinese.book.listenExercise;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;

import com.fensano.chinese.R;
import com.fensano.chinese.start.AppHostTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ListenExerciseJobTest extends AppHostTest {

    @Test
    public void explore() throws Exception {
        Intent intent = ListenExerciseShowActivity.newIntent(RuntimeEnvironment.getApplication(), "b1", "26", "p6", "听力训练");
        ListenExerciseShowActivity a = Robolectric.buildActivity(ListenExerciseShowActivity.class, intent).setup().get();
        settle();
        show("first", a);
        android.support.v4.view.ViewPager pager = a.findViewById(R.id.view_pager);
        GridView options = pager.getChildAt(0).findViewById(R.id.lv_option);
        options.performItemClick(options.getChildAt(0), 0, 0);
        a.findViewById(R.id.btn_next).performClick();
        settle();
        show("second", a);
        a.findViewById(R.id.btn_next).performClick();
        settle();
        show("sheet", a);
        a.findViewById(R.id.btn_submit).performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        show("dialog", a, dialog.getWindow().getDecorView());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent next = shadowOf(a).getNextStartedActivity();
        ListenExerciseResultActivity r = Robolectric.buildActivity(ListenExerciseResultActivity.class, next).setup().get();
        settle();
        show("result", r);
        ((android.view.ViewGroup) r.findViewById(R.id.fl_items)).getChildAt(0).performClick();
        ListenExerciseShowActivity v = Robolectric.buildActivity(ListenExerciseShowActivity.class, shadowOf(r).getNextStartedActivity()).setup().get();
        settle();
        show("review", v);
        System.out.println(server.requests());
    }
}
