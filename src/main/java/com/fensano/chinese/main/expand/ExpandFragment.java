/*
 * Builds the Expand tab as one vertical list of mixed rows. ExpandPresenter loads category groups,
 * and showCategories wraps them in a fresh ExpandAdapter whose listener opens a screen chosen by
 * the row's view type and the tapped child. A failed load is shown as a small hand-built list
 * instead. An error id of 0 gives a no-network list that reuses the kept news items as a banner,
 * and any other id gives a server-message tip. FavoritePresenter records history when a video row
 * is tapped, and the visibility hooks start and stop the adapter's banner auto-play.
 */
package com.fensano.chinese.main.expand;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.base.VideoPlayActivity;
import com.fensano.chinese.dubbing.main.DubbingListActivity;
import com.fensano.chinese.expand.ExpandDirectoryActivity;
import com.fensano.chinese.expand.expandCache.ExpandPlayCacheManagerActivity;
import com.fensano.chinese.expand.expandPlay.model.ExpandVideoItem;
import com.fensano.chinese.expand.manager.ExpandCollectActivity;
import com.fensano.chinese.expand.manager.ExpandHistoryActivity;
import com.fensano.chinese.expand.manager.favorite.FavoritePresenter;
import com.fensano.chinese.expand.manager.favorite.FavoriteView;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.framework.widget.rview.RecyclerTipsView;
import com.fensano.chinese.main.expand.model.ExpandCategoryItem;
import com.fensano.chinese.main.expand.model.ExpandCategoryView;
import com.fensano.chinese.main.expand.model.ExpandDetailsItem;
import com.fensano.chinese.main.expand.model.ExpandItem;
import com.fensano.chinese.main.expand.model.ExpandPresenter;
import com.fensano.chinese.main.expand.model.ExpandSetItem;
import com.fensano.chinese.main.find.LookUpWordActivity;
import com.fensano.chinese.main.find.presenter.InformationPresenter;
import com.fensano.chinese.main.find.view.InformationView;
import com.fensano.chinese.main.model.ListTitleItem;
import com.fensano.chinese.main.model.listener.ProfileActionListener;
import com.fensano.chinese.main.sentence.SentenceListActivity;
import com.fensano.chinese.news.NewsActivity;
import com.fensano.chinese.news.NewsListActivity;
import com.fensano.chinese.news.NewsListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Expand Fragment.
 */

public class ExpandFragment extends BaseFragment<ExpandPresenter> implements FavoriteView, ExpandCategoryView, InformationView {


    private Toolbar toolbar;
    /**
     * Replaced by a new instance on every load result and null until the first one arrives, which
     * is why the lifecycle hooks check it for null.
     */
    private ExpandAdapter adapter;
    private MRecyclerView recyclerView;

    private FavoritePresenter favoritePresenter;
    private int pageIndex = 0;
    private InformationPresenter informationPresenter;
    /**
     * Filled only by appendNews and used as the banner data of the no-network list, so it is still
     * null there if no news has arrived yet.
     */
    private List<NewsListItem> newsItems;

    @Override
    protected int getLayoutId() {
        return R.layout.expand_recyclerview_fragment;
    }

    @Override
    protected void initView(View view) {
        // tryLoadData dereferences presenter and recyclerView, so any load depends on this method
        // having assigned them first.
        this.presenter = new ExpandPresenter(this);
        this.favoritePresenter = new FavoritePresenter(this);
        // Passed this fragment as its InformationView, so news results come back through
        // appendNews.
        this.informationPresenter = new InformationPresenter(this, InformationPresenter.InformationType.ERECOMMEND);
        toolbar = (Toolbar) findCachedView(R.id.toolbar);

        final TextView textViewTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar_title);
        textViewTitle.setText(getString(R.string.title_expand));

        recyclerView = findMRecyclerView(R.id.recyclerview);
        // With no item animator, the full notifyDataSetChanged redraws done here and in onVisible
        // happen without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setPullRefreshEnabled(true);
        // Pull-to-refresh (onRefresh) and tapping a tip row (onTipsClick) both start a full reload
        // from page 0.
        recyclerView.setRecyclerViewListener(new RecyclerTipsView() {
            @Override
            public void onRefresh() {
                tryLoadData();
            }
            @Override
            public void onLoadMore() {

            }
            @Override
            public void onTipsClick(MRecyclerTipsItem item) {
                tryLoadData();
            }
        });
    }

    /**
     * Resets paging and shows the loading tip before requesting groups. The result arrives through
     * showCategories, or through showError or showCategoryError.
     */
    private void tryLoadData() {
        pageIndex = 0;
        recyclerView.showLoadingTip();
        presenter.loadGroups(ExpandPresenter.ExpandType.eExpand);
    }

    @Override
    protected void onLazyLoad() {
        tryLoadData();
    }

    /**
     * Rebinds rows on each return to the screen, then resumes the banner that onInvisible paused,
     * so the banner only runs while the tab is shown.
     */
    @Override
    protected void onVisible() {
        if(adapter!=null) {
            adapter.notifyDataSetChanged();
        }

        if(adapter!=null) {
            adapter.startBannerAutoPlay();
        }
    }

    @Override
    protected void onInvisible() {

        if(adapter!=null) {
            adapter.stopBannerAutoPlay();
        }
    }

    @Override
    protected void onPageStop() {
    }

    @Override
    public void showCategories(List<ExpandCategoryItem> categories) {
        // Ends any pull-refresh spinner before the list is swapped; a new adapter and listener are
        // built for every result.
        recyclerView.refreshComplete();
        adapter = new ExpandAdapter(activity, categories, new ProfileActionListener() {
            @Override
            public void onCategoryChanged(int position) {
                tryLoadData();
            }

            @Override
            public void onNewsItemClick(NewsListItem newsItem) {
                startActivity(NewsActivity.getStartIntent(activity, newsItem, 1));
            }

            @Override
            public void onItemClick(int index, int position) {
                // index is the row in the adapter and position is the child inside that row; the
                // listener reads the adapter field, so it always sees the adapter that is
                // currently set.
                ExpandCategoryItem childrenItem = adapter.getItem(index);

                // The row's view type decides which child list position indexes into: type 2 reads
                // getExpandItemList, types 3 and 4 read getExpandDetailsItems, and type 5 reads
                // getExpandSetItems. Other types do nothing.
                switch (adapter.getItemViewType(index)) {
                    case 2:
                        ExpandItem expandItem = childrenItem.getExpandItemList().get(position);
                        // TextUtils.isEmpty is also true for null, so an item with no module id
                        // opens its directory. For a module id, "3" opens the dubbing list and an
                        // unknown value such as "9" falls to default, which acts the same as "2".
                        if(TextUtils.isEmpty(expandItem.getModuleId())) {
                            startActivity(ExpandDirectoryActivity.createIntent(activity, expandItem));
                        } else {

                            switch (expandItem.getModuleId()) {
                                case "0":
                                    startActivity(LookUpWordActivity.createIntent(activity));
                                    break;
                                case "1":
                                    startActivity(SentenceListActivity.createIntent(activity));
                                    break;
                                case "2":
                                    startActivity(ExpandDirectoryActivity.createIntent(activity, expandItem));
                                    break;
                                case "3":
                                    startActivity(DubbingListActivity.createIntent(activity));
                                    break;
                                case "4":
                                    startActivity(NewsListActivity.getStartIntent(activity, InformationPresenter.InformationType.EBILINGUALREAD));
                                    break;
                                default:
                                    startActivity(ExpandDirectoryActivity.createIntent(activity, expandItem));
                                    break;
                            }


                        }
                        break;
                    case 3:
                    case 4:
                        ExpandDetailsItem videoItem = childrenItem.getExpandDetailsItems().get(position);
                        startActivity(VideoPlayActivity.createIntentWithCover(activity, videoItem.getName(), videoItem.getVideoPath(), videoItem.getBgkImg()));

                        // Runs after the player is started and passes the video's id with its
                        // position in the row; onAddedToHistory ignores the reply.
                        favoritePresenter.addToHistory(videoItem.getId(), position);

                        break;

                    case 5:
                        ExpandSetItem expandSetItem = childrenItem.getExpandSetItems().get(position);
                        // A null set entry is skipped rather than dereferenced.
                        if (expandSetItem == null) {
                            break;
                        }
                        // Set ids 0, 1 and 2 open history, collection and the play-cache manager;
                        // any other id is ignored.
                        switch (expandSetItem.getId()) {
                            case 0:
                                startActivity(ExpandHistoryActivity.createIntent(activity));
                                break;
                            case 1:
                                startActivity(ExpandCollectActivity.createIntent(activity));
                                break;
                            case 2:
                                startActivity(ExpandPlayCacheManagerActivity.createIntent(activity, null, null));
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }


            }

            @Override
            public void onCategoryLongClick(int position) {
                ExpandCategoryItem expandCategoryItem = adapter.getItem(position);
                // A long press opens a directory only when the row carries its own ExpandItem;
                // rows without one do nothing.
                if(expandCategoryItem.getExpandItem()!=null) {
                    startActivity(ExpandDirectoryActivity.createIntent(activity, expandCategoryItem.getExpandItem()));
                }
            }
        });
        // A new layout manager is attached with each result, before the adapter is set.
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        if(adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }



    @Override
    public void showCategoryError(HttpErrorItem errorItem) {
        recyclerView.refreshComplete();
        // Id 0 is treated as "no network"; any other error shows the server message. showError
        // below applies the same rule.
        if(errorItem.getId() == 0) {
            showNoNetworkList();
        } else {
            showErrorView(errorItem);
        }
    }

    @Override
    public void showNews(List<NewsListItem> newsListItems, int page, int totalPage) {

    }

    @Override
    public void appendNews(List<NewsListItem> itemList) {

        // Keeps the news list for the no-network banner and then reloads the groups directly, so
        // no loading tip is shown for this reload.
        recyclerView.refreshComplete();

        this.newsItems = itemList;

        presenter.loadGroups(ExpandPresenter.ExpandType.eExpand);

    }

    // Fallback list shown when there is no network connection
    private void showNoNetworkList() {
        // Banner row (type 0) built from newsItems, a type -1 row, the fixed title row (type 1),
        // and a type 2 row carrying the no-network tip. Only onCategoryChanged does anything in
        // this listener: it reloads from scratch.
        List<ExpandCategoryItem> categories = new ArrayList<>();

        categories.add(new ExpandCategoryItem().setItemViewType(0).setListBanner(newsItems));
        categories.add(new ExpandCategoryItem().setItemViewType(-1));

        categories.add(new ExpandCategoryItem().setItemViewType(1).setListTitleItem(new ListTitleItem().setTitle("小学英语")));
        categories.add(new ExpandCategoryItem().setItemViewType(2).setTipsItem(MRecyclerView.getNoNetworkTip()));

        adapter = new ExpandAdapter(activity, categories, new ProfileActionListener() {
            @Override
            public void onCategoryChanged(int position) {
                tryLoadData();
            }

            @Override
            public void onNewsItemClick(NewsListItem newsItem) {

            }

            @Override
            public void onItemClick(int index, int position) {

            }

            @Override
            public void onCategoryLongClick(int position) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void showErrorView(HttpErrorItem errorItem) {
        // Only the fixed title row and a tip row holding the server message from errorItem. As in
        // the no-network list, onCategoryChanged is the only callback that acts, and it retries
        // the load.
        List<ExpandCategoryItem> categories = new ArrayList<>();

        categories.add(new ExpandCategoryItem().setItemViewType(1).setListTitleItem(new ListTitleItem().setTitle("小学英语")));
        categories.add(new ExpandCategoryItem().setItemViewType(2).setTipsItem(MRecyclerView.getErrorTip().setTipsText(errorItem.getMsg())));


        adapter = new ExpandAdapter(activity, categories, new ProfileActionListener() {
            @Override
            public void onCategoryChanged(int position) {
                tryLoadData();
            }

            @Override
            public void onNewsItemClick(NewsListItem newsItem) {

            }

            @Override
            public void onItemClick(int index, int position) {

            }

            @Override
            public void onCategoryLongClick(int position) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showError(HttpErrorItem errorItem) {
        recyclerView.refreshComplete();
        if(errorItem.getId() == 0) {
            showNoNetworkList();
        } else {
            showErrorView(errorItem);
        }
    }




    /**
     * The video-list and favorite callbacks required by FavoriteView have no effect here; this
     * fragment only uses FavoritePresenter to record history.
     */
    @Override
    public void showVideos(List<ExpandVideoItem> itemList) {

    }

    @Override
    public void showVideoPage(List<ExpandVideoItem> itemList) {

    }

    @Override
    public void onAddedToHistory(int position) {

    }



    @Override
    public void onFavoriteAdded(int position) {

    }

    @Override
    public void onFavoriteRemoved(int position) {

    }





}
