package com.fensano.chinese.book.homework.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.book.clickread.ClickReadActivity;
import com.fensano.chinese.me.clazz.ClazzHostTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The student does the click-read item of the class's homework (in a class of its own: its section
 * downloads, and the download library's state outlives a test).
 */
public class ClickReadHomeworkJobTest extends ClazzHostTest {

    @Test
    public void studentListensToTheClickReadItemAndHandsItIn() throws Exception {
        StudentHomeworkListActivity list = openHomework("xiaohong@school.example", "xiaohong123");
        tap(list.getWindow().getDecorView(), "第一单元 听与读");
        StudentHomeworkDetailActivity detail = next(list);
        // the second item, 课本点读: its section is fetched and downloaded (on mobile data, once confirmed)
        List<View> buttons = new ArrayList<>();
        collect(detail.getWindow().getDecorView(), "去完成", buttons);
        buttons.get(1).performClick();
        settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        awaitNextScreen(detail);
        ClickReadActivity clickRead = next(detail);
        assertTrue(show("click-read homework", clickRead).contains("天地人"));
        // the user turns to the last page, where the homework's buttons show
        ViewPager pages = clickRead.findViewById(R.id.pager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        settle();
        assertTrue(show("last page", clickRead).contains("Submit"));
        clickRead.findViewById(R.id.homework_submit_btn).performClick();
        settle();
        assertEquals("Submitted", toast());
        assertTrue(requested("userId=1003, homeworkId=h1, clazzId=11, resourceId=p1, chapterNo=天地人, chapterPage=天地人"));
    }

    /** The views that show the text, in order, each as the nearest of its parents that listens for taps. */
    private static void collect(View view, String text, List<View> into) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            into.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, into);
            }
        }
    }
}
