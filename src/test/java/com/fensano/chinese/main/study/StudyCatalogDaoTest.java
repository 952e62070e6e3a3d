package com.fensano.chinese.main.study;

import static org.junit.Assert.assertEquals;

import com.fensano.chinese.main.study.dao.StudyCatalogDao;
import com.fensano.chinese.main.study.model.StudyCatalogItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The study catalogue cache: sorted reads, pruning of ids the server dropped, duplicate removal. */
@RunWith(RobolectricTestRunner.class)
public class StudyCatalogDaoTest {

    private static StudyCatalogItem item(String id, int sort, String bookId) {
        StudyCatalogItem item = new StudyCatalogItem();
        item.setId(id);
        item.setSort(sort);
        item.setName("unit " + id);
        item.setBookId(bookId);
        return item;
    }

    private static String ids(List<StudyCatalogItem> items) {
        StringBuilder out = new StringBuilder();
        for (StudyCatalogItem item : items) {
            out.append(item.getId()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void keepsTheCatalogueInStepWithTheServer() {
        StudyCatalogDao dao = new StudyCatalogDao(RuntimeEnvironment.getApplication());
        dao.insertCatalogItems(Arrays.asList(item("c", 3, "7"), item("a", 1, "7"), item("b", 2, "7"),
                item("x", 1, "8"), item("a", 9, "7")));
        assertEquals("a b c a", ids(dao.queryCatalogItems("bookId=?", new String[]{"7"})));

        dao.deleteDuplicateItems();
        assertEquals("a b c", ids(dao.queryCatalogItems("bookId=?", new String[]{"7"})));

        // quoted ids as the server lists them; other books and an empty list are left alone
        dao.deleteCatalogItemsNotIn("'a', \"c\"", "7");
        dao.deleteCatalogItemsNotIn("", "8");
        assertEquals("a c", ids(dao.queryCatalogItems("bookId=?", new String[]{"7"})));
        assertEquals("x", ids(dao.queryCatalogItems("bookId=?", new String[]{"8"})));
    }
}
