/*
 * Lists picture books in a two-column grid, leaving out the book cached in SessionCache, and opens
 * a tapped book's download list. initListeners shows loading and calls loadPictureBooks; the
 * result arrives in showBooks, which binds a new BookSwitchAdapter. A tap marks the book selected
 * in the adapter, then starts DownLoadListActivity with that book, the OutsideReading module from
 * SessionCache and the book's name as the title.
 */
package com.fensano.chinese.main.book;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.download.DownLoadListActivity;
import com.fensano.chinese.book.download.model.DownloadListParamsItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.main.book.model.BookModuleType;
import com.fensano.chinese.main.book.model.BookPresenter;
import com.fensano.chinese.main.book.model.BookView;

import java.util.List;

public class BookOutsideReadingListActivity extends BaseActivity<BookPresenter> implements BookView {
    private MyRecyclerView recyclerView;
    private BookSwitchAdapter bookAdapter;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, BookOutsideReadingListActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.simple_recycler_view;
    }

    @Override
    protected void initViews() {
        setToolbarTitle(getString(R.string.selectBook));

        presenter = new BookPresenter(this);

        recyclerView = getRecyclerView(R.id.recyclerview);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, R.drawable.bookshelf_bg,
            CommonUtils.dpToPx(this, 10), 0));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    @Override
    protected void initListeners() {
        showLoading();
        presenter.loadPictureBooks();
    }

    @Override
    public void showBooks(List<BookInfoItem> data) {
        // Walks backwards so removals do not shift items still to be checked: for ids X, Y, X with
        // X cached, index 2 and then index 0 are removed. A book must be cached, since its id is
        // read on every pass.
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i).getId().equals(SessionCache.getBookInfo().getId())) {
                data.remove(i);
            }
        }
        bookAdapter = new BookSwitchAdapter(this, data);
        bookAdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The selection highlight is updated before the download list opens, so it shows
                // on return.
                bookAdapter.setSelectedBookId(bookAdapter.getItem(position).getId());
                bookAdapter.notifyDataSetChanged();//通知数据改变了，让RecyclerView自行调整
                DownloadListParamsItem paramsItem = new DownloadListParamsItem();
                paramsItem.setTitle(bookAdapter.getItem(position).getName());
                Intent intent = DownLoadListActivity.createIntent(BookOutsideReadingListActivity.this,
                    bookAdapter.getItem(position),
                    SessionCache.getModule(BookModuleType.OutsideReading.getId()), paramsItem);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(bookAdapter);
    }

    @Override
    public void showBook(BookInfoItem data) {

    }

    @Override
    public void showError(HttpErrorItem error) {
        // Errors are only shown as a message; the grid is left as it was.
        showMessage(error.getMsg());
    }

    @Override
    public void showBookId(String bookId) {

    }
}
