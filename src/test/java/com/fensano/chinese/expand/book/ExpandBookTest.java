package com.fensano.chinese.expand.book;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fensano.chinese.R;
import com.fensano.chinese.book.download.DownLoadListActivity;
import com.fensano.chinese.dubbing.DubbingDetailsActivity;
import com.fensano.chinese.expand.ExpandHostTest;
import com.fensano.chinese.main.MainActivity;

import org.junit.Test;

import java.util.List;

public class ExpandBookTest extends ExpandHostTest {

    @Test
    public void aBookFromTheExpandTabOpensItsPictureBookAndItsReading() throws Exception {
        MainActivity main = openTab(1);
        tap(main.findViewById(R.id.fragment_container), "小星星");
        ExpandBookActivity book = follow(main, ExpandBookActivity.class);
        System.out.println(show("book", book));
        book.findViewById(R.id.imageTitle_0).performClick();
        settle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("dialog " + d + " " + (d == null ? "" : show("dlg", book, d.getWindow().getDecorView())));
        ((android.support.v7.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 10; i++) settle();
        Intent next = shadowOf(book).getNextStartedActivity();
        System.out.println(next + " " + (next == null ? null : next.getExtras()));
        System.out.println(show("book2", book));

        main = openTab(1);
        tap(main.findViewById(R.id.fragment_container), "故事");
        settle();
        tap(main.findViewById(R.id.fragment_container), "龟兔赛跑");
        book = follow(main, ExpandBookActivity.class);
        System.out.println(show("book3", book));
        RecyclerView children = book.findViewById(R.id.recyclerviewChildren);
        System.out.println(children.getChildCount());
        children.getChildAt(1).performClick();
        settle();
        DownLoadListActivity reading = follow(book, DownLoadListActivity.class);
        System.out.println(show("reading", reading));
        for (String r : server.requests()) System.out.println(r);
    }
}
