/*
 * Shows one tab's list as a paged, pull-to-refresh MRecyclerView. requestData and the load-more
 * callback ask ExpandPagerListPresenter for pages by the tab's id. The presenter answers with
 * showList for a first page, appendList for a further one, or showError. showList builds a new
 * ExpandPagerListAdapter, which appendList then adds to and the click listener reads from. A click
 * opens a book or video screen chosen by the item's data type.
 */
package com.fensano.chinese.main.expand;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.expand.book.ExpandBookActivity;
import com.fensano.chinese.expand.video.ExpandVideoActivity;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.framework.widget.rview.RecyclerViewListener;
import com.fensano.chinese.main.expand.model.ExpandPagerListItem;
import com.fensano.chinese.main.expand.model.ExpandPagerListItemDataType;
import com.fensano.chinese.main.expand.model.ExpandPagerListPresenter;
import com.fensano.chinese.main.expand.model.ExpandPagerListView;
import com.fensano.chinese.main.expand.model.ExpandPagerTabItem;

import java.util.List;

public class ExpandFragmentPagerItem extends BaseFragment<ExpandPagerListPresenter> implements ExpandPagerListView {
    public ExpandPagerTabItem tabItem;
    public int position;

    private MRecyclerView recyclerView;

    /**
     * Replaced by each non-empty showList. appendList and the click listener both use the current
     * one, so they rely on a first page having been shown.
     */
    private ExpandPagerListAdapter listAdapter;

    /**
     * Position and tab travel as arguments, so a page that the system re-creates has them too;
     * initView reads them back, since every request reads tabItem.getId().
     */
    public static ExpandFragmentPagerItem newInstance(int position, ExpandPagerTabItem tabItem) {
        ExpandFragmentPagerItem fragmentPagerItem = new ExpandFragmentPagerItem();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putSerializable("tabItem", tabItem);
        fragmentPagerItem.setArguments(args);
        return fragmentPagerItem;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_expand_pager_item;
    }

    @Override
    protected void initView(View rootView) {
        position = getArguments().getInt("position");
        tabItem = (ExpandPagerTabItem) getArguments().getSerializable("tabItem");
        presenter = new ExpandPagerListPresenter(this);
        recyclerView = (MRecyclerView) findCachedView(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        // Pull-to-refresh reloads the first page without the loading tip, load-more asks for the
        // next page of the same tab, and tapping a tip reloads with the tip shown.
        recyclerView.setRecyclerViewListener(new RecyclerViewListener() {
            @Override
            public void onRefresh() {
                requestData(false);
            }

            @Override
            public void onLoadMore() {
                presenter.loadMore(tabItem.getId());
            }

            @Override
            public void onTipsClick(MRecyclerTipsItem item) {
                requestData(true);
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        // The lazy first load shows the loading tip.
        requestData(true);
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onPageStop() {

    }

    /**
     * Both paths request the first page. Only showTip shows the loading tip.
     */
    private void requestData(boolean showTip){
        if(showTip){
            recyclerView.showLoadingTip();
        }
        presenter.refresh(tabItem.getId());
    }

    @Override
    public void showList(List<ExpandPagerListItem> listItems, boolean isMore) {
        // Called first so that the pull header stops even when the list is empty.
        recyclerView.refreshComplete();
        if(listItems != null && !listItems.isEmpty()){
            // A fresh adapter for each first page discards any earlier items instead of merging
            // with them.
            listAdapter = new ExpandPagerListAdapter(activity, listItems);
            listAdapter.setOnItemClickListener(itemClickListener);

            recyclerView.setAdapter(listAdapter);
            // setHasMore lets the view keep asking for pages; when isMore is false, setNoMore also
            // marks the end.
            recyclerView.setHasMore(isMore);
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
            if(!isMore){
                recyclerView.setNoMore();
            }
        }else{
            // A null or empty first page shows the empty tip, and the previous adapter is left in
            // place.
            recyclerView.showEmptyTip();
        }
    }

    @Override
    public void appendList(List<ExpandPagerListItem> listItems, boolean isMore) {
        // Unlike showList there is no empty check: a null list throws here, and an empty one only
        // updates the paging state.
        recyclerView.refreshComplete();
        // Append items
        for(int i = 0; i < listItems.size(); i++){
            listAdapter.addItem(listItems.get(i));
        }
        recyclerView.setHasMore(isMore);
        recyclerView.loadMoreComplete();

        if(!isMore){
            recyclerView.setNoMore();
        }
    }

    @Override
    public void showError(HttpErrorItem errorItem) {
        // Both spinners are stopped, since the error may answer either a refresh or a load-more.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        // Id 0 shows the network tip and any other id the generic error tip, matching the tab
        // pager.
        switch (errorItem.getId()){
            case 0:
                recyclerView.showNoNetworkTip();
                break;

            default:
                recyclerView.showErrorTip();
                break;
        }
    }

    private BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener(){

        @Override
        public void onItemClick(View view, int position) {
            // The position from the click is used directly as the adapter index.
            ExpandPagerListItem item = listAdapter.getItem(position);
            openItem(item);
        }
    };

    private void openItem(ExpandPagerListItem item){
        // getTypeByValue never yields null; unknown codes give None. Book and Book_bundle open
        // the same book screen, Video and Video_bundle the same video screen, and other types,
        // None included, do nothing.
        ExpandPagerListItemDataType dataType = ExpandPagerListItemDataType.getTypeByValue(item.getDataType());
        switch (dataType){
            case Book:
                startActivity(ExpandBookActivity.createIntent(activity, item));
                break;
            case Book_bundle:
                startActivity(ExpandBookActivity.createIntent(activity, item));
                break;
            case Video:
                startActivity(ExpandVideoActivity.newIntent(activity, item));
                break;
            case Video_bundle:
                startActivity(ExpandVideoActivity.newIntent(activity, item));
                break;
        }
    }
}
