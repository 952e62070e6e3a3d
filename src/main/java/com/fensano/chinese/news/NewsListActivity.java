/*
 * Shows a paged, pull-to-refresh news list driven by InformationPresenter. The presenter is built
 * in initViews from the type in the intent, and initListeners starts a refresh. The presenter
 * reports pages back through showNews. Page 1 rebuilds the adapter, and later pages append to it.
 * Pull-to-refresh and tip taps rerun initListeners, while scrolling to the end asks for the next
 * page. Tapping a row opens NewsActivity with type 0.
 */
package com.fensano.chinese.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.framework.widget.rview.RecyclerTipsView;
import com.fensano.chinese.main.find.FindNewsAdapter;
import com.fensano.chinese.main.find.presenter.InformationPresenter;
import com.fensano.chinese.main.find.view.InformationView;

import java.util.List;

public class NewsListActivity extends BaseActivity<InformationPresenter> implements InformationView {

    private MRecyclerView recyclerView;
    private FindNewsAdapter adapter;

    /**
     * The type is stored under "type", the key initViews reads to build the presenter.
     */
    public static Intent getStartIntent(Context context, InformationPresenter.InformationType type) {
        Intent intent = new Intent(context, NewsListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("type",type);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.simple_pulldown_recyclerview;
    }

    @Override
    public void showNews(List<NewsListItem> newsList, int page, int pageCount) {
        // Every page-1 result replaces the adapter, the layout manager and the click listener,
        // dropping whatever was listed before.
        if (page==1) {
            this.recyclerView.refreshComplete();
            this.adapter = new FindNewsAdapter(this, newsList);
            this.recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
            this.adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    NewsListItem item = adapter.getItem(position);
                    if (item!=null) {
                        startActivity(NewsActivity.getStartIntent(NewsListActivity.this,item,0));
                    }
                }
            });
            this.recyclerView.setAdapter(this.adapter);
        } else {
            // Appending relies on the adapter created by an earlier page-1 call.
            recyclerView.loadMoreComplete();
            for (int i=0; i<newsList.size();i++){
                adapter.addItem(newsList.get(i));
            }
        }
        // With pageCount 3, page 2 keeps loading more enabled, while page 3 disables it and shows
        // the no-more footer. A pageCount of 0 on page 1 also counts as no more.
        recyclerView.setLoadingMoreEnabled(pageCount > page);
        if (pageCount <= page) {
            recyclerView.setNoMore();
        }
    }

    @Override
    public void appendNews(List<NewsListItem> newsList) {

    }

    /**
     * Errors reported by the presenter are ignored by this screen.
     */
    @Override
    public void showError(HttpErrorItem errorItem) {

    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        InformationPresenter.InformationType type = (InformationPresenter.InformationType) intent.getSerializableExtra("type");
        this.presenter = new InformationPresenter(this,type);

        setToolbarTitle("双语阅读");
         recyclerView = getMRecyclerView(R.id.recyclerview);
        recyclerView.setBackgroundResource(R.color.white);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,0));
        // Refresh and tip clicks both restart from the first page through initListeners; only
        // load-more advances the page.
        recyclerView.setRecyclerViewListener(new RecyclerTipsView() {
            @Override
            public void onRefresh() {
                initListeners();
            }

            @Override
            public void onLoadMore() {
                NewsListActivity.this.presenter.loadNextPage();
            }

            @Override
            public void onTipsClick(MRecyclerTipsItem item) {
                initListeners();
            }

        });
    }

    @Override
    protected void initListeners() {
        // The loading tip is shown before refreshing, so the list shows progress until the
        // presenter responds.
        recyclerView.showLoadingTip();
        presenter.refresh();
    }

}
