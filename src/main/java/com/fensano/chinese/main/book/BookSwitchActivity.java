/*
 * Screen that lets the user pick a book from a two-column grid and returns the choice to the
 * caller. initListeners asks BookPresenter for books. showBooks fills a BookSwitchListAdapter
 * marked with the bookId from newIntent, then posts ActivityRefreshRunnable, which calls
 * showSwitchGuide 100 ms later to point a GuideView at one item. Dismissing the guide reaches
 * selectGuideTarget through GuideDismissListener, which reuses the click listener. Either path
 * therefore sets result code 1002 and finishes.
 */
package com.fensano.chinese.main.book;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2.OnItemClickListener;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.utils.DisplayUtils;
import com.fensano.chinese.framework.widget.GuideView;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.main.book.model.BookPresenter;
import com.fensano.chinese.main.book.model.BookView;

import java.io.Serializable;
import java.util.List;

/**
 * 切换课本界面
 */
public class BookSwitchActivity extends BaseActivity<BookPresenter> implements BookView {

    private MyRecyclerView recyclerView;
    private BookSwitchListAdapter adapter;
    private String bookId;
    private GuideView guideView;
    private GridLayoutManager layoutManager;
    /**
     * Becomes true only after the guide has actually shown; the click listener uses it to decide
     * whether to show a success message.
     */
    private boolean guideShown = false;
    /**
     * The extra key "bookId" must match the key that initViews reads back.
     */
    public static Intent newIntent(Context context,String bookId){
        Intent intent = new Intent(context,BookSwitchActivity.class);
        intent.putExtra("bookId", bookId);
        return intent;
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.simple_recycler_view;
    }

    @Override
    protected void initViews() {
        setToolbarTitle(getString(R.string.selectBook));
        bookId = getIntent().getStringExtra("bookId");
        presenter = new BookPresenter(this);
        recyclerView = getRecyclerView(R.id.recyclerview);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, R.drawable.bookshelf_bg, DisplayUtils.dip2px(this, 10), 0));
        // Two columns, so position 1, the guide's usual target, is the second cell of the first
        // row.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initListeners() {
        showLoading();
        presenter.loadExpandBooks();
    }

    @Override
    public void showBook(BookInfoItem item) {

    }

    @Override
    public void showBooks(List<BookInfoItem> books) {
        // A new adapter is built on each showBooks call and carries bookId, so the current book is
        // drawn as selected.
        adapter = new BookSwitchListAdapter(this, books,bookId);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        //延迟100毫秒后显示引导
        new Handler().postDelayed(ActivityRefreshRunnable.create(this), 100);
    }

    @Override
    public void showBookId(String bookId) {

    }

    @Override
    public void showError(HttpErrorItem item) {
        showMessage(item.getMsg());
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            // The tapped book is marked selected and that cell is redrawn before the screen
            // closes.
            adapter.setSelectedBookId(adapter.getItem(position).getId());
            adapter.notifyItemChanged(position);
            Intent intent = new Intent();
            // The item is cast to Serializable for the extra, so BookInfoItem must implement it or
            // the cast throws.
            intent.putExtra("key_book",(Serializable) adapter.getItem(position));
            setResult(1002, intent);
            // The success message appears only if the guide was displayed. This covers both a
            // guide dismissal and a later tap.
            if (guideShown) {
                showMessage(getString(R.string.guide_switch_book_success));
            }
            finish();
        }
    };

    /**
    * 说明：显示切换课本的引导
    */
    final void showSwitchGuide() {
        // Nothing is shown for an empty list. With one book the guide points at position 0 and
        // uses the left layout; with more it points at position 1 and uses the right layout.
        if (adapter.getItems().size() > 0) {
            int targetPosition = 1;
            if (adapter.getItems().size() < 2) {
                targetPosition = 0;
            }
            final View itemView = layoutManager.findViewByPosition(targetPosition);
            int itemLocation[] = new int[2];
            itemView.getLocationInWindow(itemLocation);
            View customView = getLayoutInflater().inflate(targetPosition == 0 ? R.layout.layout_guide_switch_book_left : R.layout.layout_guide_switch_book_right, null);
            // Measuring with unspecified specs gives the custom view its natural width, which the
            // offset below needs.
            customView.measure(0, 0);
            // The x offset is the item width minus 11 for the left target, and minus the bubble's
            // measured width plus 11 for the right target.
            GuideView.GuideViewBuilder guideViewBuilder = GuideView.GuideViewBuilder.newInstance(this)
                    .setTargetView(itemView).setCustomView(customView)
                    .setDirection(GuideView.Direction.SQUARE_BOTTOM)
                    .setOffset(targetPosition == 0 ? itemView.getWidth() - 11 : -customView.getMeasuredWidth() + 11, 0)
                    .setShape(GuideView.MyShape.RECTANGULAR)
                    .setRadius(10).setBackgroundColor(ContextCompat.getColor(this, R.color.colorTranslucent_black2))//半透明
                    .setOnGuideClickListener(GuideDismissListener.create(this));
            guideView = guideViewBuilder.build();
            // If show() returns false, guideView is left null so that onBackPressed skips it, and
            // guideShown stays false.
            if (!guideView.show()) {
                guideView = null;
            } else {
                guideShown = true;
            }
        }
    }

    /**
    * 说明：引导结束后选中引导指向的课本
    */
    final void selectGuideTarget() {
        // This must pick the same position as showSwitchGuide, so that the book selected on
        // dismissal is the one the guide pointed at.
        int targetPosition = 1;
        if (adapter.getItems().size() < 2) {
            targetPosition = 0;
        }
        final View itemView = layoutManager.findViewByPosition(targetPosition);
        // Going through the click listener sets the result and finishes exactly as a tap would.
        itemClickListener.onItemClick(itemView, targetPosition);
    }

    @Override
    public void onBackPressed() {
        //引导显示时，返回键先关闭引导
        if (null != guideView && guideView.isShown()) {
            guideView.dismiss();
            guideView = null;
        } else {
            super.onBackPressed();
        }
    }
}
