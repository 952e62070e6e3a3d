package com.fensano.chinese.framework.widget.rview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fensano.chinese.framework.adapter.ItemViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Header and foot views are announced at the rows where they appear or leave. */
@RunWith(RobolectricTestRunner.class)
public class HeaderFooterAdapterTest {

    @Test
    public void footViewsAndTheHeaderAreNotifiedAtTheirRows() {
        Application app = RuntimeEnvironment.getApplication();
        BaseRecyclerAdapter<String> data = new BaseRecyclerAdapter<String>(app, new ArrayList<>(Arrays.asList("a", "b"))) {
            @Override
            public int getItemLayoutId(int viewType) {
                return 0;
            }

            @Override
            public void bindItemView(ItemViewHolder holder, int position, String item) {
            }
        };
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(app, data);
        List<String> notices = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notices.add("inserted " + positionStart);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notices.add("removed " + positionStart);
            }
        });

        adapter.setHeaderView(new View(app));
        adapter.addFootView(new View(app));
        adapter.setFooterView(new View(app));
        adapter.addFootView(new View(app));
        adapter.setHeaderView(null);

        assertEquals(Arrays.asList("inserted 0", "inserted 3", "inserted 4", "removed 0"), notices);
        assertEquals(5, adapter.getItemCount());
    }
}
