package com.fensano.chinese.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.start.AppHostTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The book mall: the list, a filter tab's entry and a title search narrowing it, a search that
 * finds nothing, and a book's shop page.
 */
public class BookMallJobTest extends AppHostTest {

    @Test
    public void filterSearchAndOpenABook() throws Exception {
        login("wangli@school.example", "wangli123");
        MallBookListActivity activity = Robolectric.buildActivity(MallBookListActivity.class,
                MallBookListActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        settle();
        List<String> texts = show("book mall", activity);
        assertTrue(texts.containsAll(Arrays.asList("学科", "年级", "版本", "类别", "小学语文 一年级 同步练习", "¥18.80", "小学英语 三年级 单词卡")));

        // the grade tab lists its entries; the first grade narrows the list
        ViewGroup tabs = activity.findViewById(R.id.tab_layout);
        tabs.getChildAt(1).performClick();
        settle();
        RecyclerView menu = activity.findViewById(R.id.recyclerview_menu);
        assertEquals("一年级", ((TextView) menu.getChildAt(0).findViewById(R.id.menu_title)).getText().toString());
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        assertTrue(server.requests().toString().contains("book/list {subject=, grade=g1, version=, bookType=, title=, pageSize=20, pageNum=1"));
        texts = show("first grade", activity);
        assertTrue(texts.containsAll(Arrays.asList("一年级", "小学语文 一年级 同步练习", "小学数学 一年级 口算天天练")));
        assertFalse(texts.contains("小学语文 二年级 阅读理解"));

        // a title search within the tab's choice, then one that finds nothing
        ((EditText) activity.findViewById(R.id.book_search_key)).setText("数学");
        activity.findViewById(R.id.book_search_iv).performClick();
        settle();
        texts = show("search", activity);
        assertTrue(texts.contains("小学数学 一年级 口算天天练"));
        assertFalse(texts.contains("小学语文 一年级 同步练习"));
        ((EditText) activity.findViewById(R.id.book_search_key)).setText("物理");
        activity.findViewById(R.id.book_search_iv).performClick();
        settle();
        assertTrue(show("nothing found", activity).contains(activity.getString(R.string.noData)));

        // a book's shop page
        ((EditText) activity.findViewById(R.id.book_search_key)).setText("");
        activity.findViewById(R.id.book_search_iv).performClick();
        settle();
        RecyclerView books = activity.findViewById(R.id.recyclerview);
        books.getChildAt(0).findViewById(R.id.book_buy_btn).performClick();
        MallTaoBaoWebView shop = Robolectric.buildActivity(MallTaoBaoWebView.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(show("shop page", shop).containsAll(Arrays.asList("小学语文 一年级 同步练习",
                "[web page https://item.taobao.com/item.htm?id=5201001]")));
    }
}
