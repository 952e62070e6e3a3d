/*
 * Shows the eLiteracy screen as a pull-to-refresh list of category rows. tryLoadData asks
 * ExpandPresenter for the groups. The presenter answers through showCategories, showError or
 * showCategoryError, and each of these ends the refresh and builds a fresh ExpandAdapter. Without
 * network, a fixed placeholder layout of title and tip rows replaces the data. Other errors get a
 * similar layout that also has a banner row fed by newsList and tip rows carrying the server
 * message. Clicks on real data are routed by the row's view type and module id to playback,
 * directory or tool screens. Banner autoplay follows the fragment's visibility.
 */
package com.fensano.chinese.main.literacy;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.base.VideoPlayActivity;
import com.fensano.chinese.dubbing.main.DubbingListActivity;
import com.fensano.chinese.expand.ExpandDirectoryActivity;
import com.fensano.chinese.expand.expandPlay.model.ExpandVideoItem;
import com.fensano.chinese.expand.manager.favorite.FavoritePresenter;
import com.fensano.chinese.expand.manager.favorite.FavoriteView;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.framework.widget.rview.RecyclerTipsView;
import com.fensano.chinese.main.expand.ExpandAdapter;
import com.fensano.chinese.main.expand.model.ExpandCategoryItem;
import com.fensano.chinese.main.expand.model.ExpandCategoryView;
import com.fensano.chinese.main.expand.model.ExpandDetailsItem;
import com.fensano.chinese.main.expand.model.ExpandItem;
import com.fensano.chinese.main.expand.model.ExpandPresenter;
import com.fensano.chinese.main.expand.model.ExpandPresenter.ExpandType;
import com.fensano.chinese.main.find.LookUpWordActivity;
import com.fensano.chinese.main.find.presenter.InformationPresenter;
import com.fensano.chinese.main.find.presenter.InformationPresenter.InformationType;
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
 * Description: 语文素养
 */
public class LiteracyFragment extends BaseFragment<ExpandPresenter> implements FavoriteView, ExpandCategoryView, InformationView
{
    private MRecyclerView recyclerView;
    private ExpandAdapter adapter;
    /**
     * Records played videos into history from the click handler; its result callbacks in this
     * class have empty bodies.
     */
    private FavoritePresenter favoritePresenter;
    private InformationPresenter informationPresenter;
    /**
     * News list stored by appendNews and handed to the banner row in showErrorView; null until
     * appendNews has run.
     */
    private List<NewsListItem> newsList;

    @Override
    protected int getLayoutId()
    {
        return R.layout.simple_pulldown_recyclerview;
    }

    @Override
    protected void initView(View view)
    {
        View toolbar = findCachedView(R.id.toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.tv_toolbar_title);
        textView.setText("素养");

        // tryLoadData and the click handlers call these presenters and recyclerView, so they must
        // be set here before any load is started.
        presenter = new ExpandPresenter(this);
        favoritePresenter = new FavoritePresenter(this);
        informationPresenter = new InformationPresenter(this, InformationType.ELITERACT);
        recyclerView = findMRecyclerView(R.id.recyclerview);
        showEmptyView((ViewGroup) recyclerView, (ViewGroup) null);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        recyclerView.setPullRefreshEnabled(true);
        // Only pull-to-refresh is used: load-more is off, which is why onLoadMore has an empty
        // body, and a fixed footer marks the end of the list.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.addFootView(activity.getLayoutInflater().inflate(R.layout.list_footer_over, null));
        recyclerView.setRecyclerViewListener(new RecyclerTipsView() {
            @Override
            public void onTipsClick(MRecyclerTipsItem tipsItem) {
                // Tapping a tips row retries the full load, the same as a pull-to-refresh.
                tryLoadData();
            }

            @Override
            public void onRefresh() {
                tryLoadData();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * Shows the loading tip, then asks for the eLiteracy groups. The result arrives in
     * showCategories, showError or showCategoryError, and each of these ends the refresh.
     */
    private void tryLoadData()
    {
        recyclerView.showLoadingTip();
        presenter.loadGroups(ExpandType.eLiteracy);
    }

    @Override
    protected void onLazyLoad()
    {
        tryLoadData();
    }

    /**
     * Each time the page becomes visible, the rows are redrawn and banner autoplay restarts. Both
     * steps need an adapter, which exists only after a load result or an error has built one.
     */
    @Override
    protected void onVisible()
    {
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }

        if (adapter != null)
        {
            adapter.startBannerAutoPlay();
        }
    }

    @Override
    protected void onInvisible()
    {
        // Stops banner autoplay while the page is hidden; onVisible starts it again.
        if (adapter != null)
        {
            adapter.stopBannerAutoPlay();
        }
    }

    @Override
    protected void onPageStop()
    {
    }

    @Override
    public void showNews(List<NewsListItem> newsList, int page, int totalPage) {

    }

    /**
     * Ends the refresh, keeps the news list for the banner row, then requests the groups again, so
     * a group load follows every news delivery.
     */
    @Override
    public void appendNews(List<NewsListItem> newsList) {
        recyclerView.refreshComplete();
        this.newsList = newsList;
        presenter.loadGroups(ExpandType.eLiteracy);
    }

    @Override
    public void showVideos(List<ExpandVideoItem> videos)
    {
    }

    @Override
    public void onAddedToHistory(int position)
    {
    }

    @Override
    public void showVideoPage(List<ExpandVideoItem> videos)
    {
    }

    @Override
    public void onFavoriteAdded(int position)
    {
    }

    @Override
    public void onFavoriteRemoved(int position)
    {
    }

    @Override
    public void showError(HttpErrorItem errorItem)
    {
        recyclerView.refreshComplete();

        // An error id of 0 means no network and shows the offline placeholder. Any other id shows
        // the server message layout.
        if (errorItem.getId() == 0)
        {
            showNoNetworkList();
        }
        else
        {
            showErrorView(errorItem);
        }
    }

    /**
     * Each successful load replaces the adapter. The listener reads rows through the adapter
     * field, so a click always resolves against whichever adapter is current at that moment.
     */
    @Override
    public void showCategories(List<ExpandCategoryItem> categories)
    {
        recyclerView.refreshComplete();
        adapter = new ExpandAdapter(getActivity(), categories, new ProfileActionListener() {
            @Override
            public void onCategoryChanged(int position) {
                // Changing a category reloads the whole list, not just that row.
                tryLoadData();
            }

            @Override
            public void onNewsItemClick(NewsListItem newsListItem) {
                startActivity(NewsActivity.getStartIntent(LiteracyFragment.this.activity, newsListItem,1));
            }

            @Override
            public void onItemClick(int parentPosition, int childPosition) {
                ExpandCategoryItem categoryItem = adapter.getItem(parentPosition);

                // Routes by the parent row's view type. Types 3 and 4 hold video details, type 6
                // holds module entries, and a click on any other type does nothing.
                switch (categoryItem.getItemViewType()) {
                    case 3:
                    case 4: {
                        ExpandDetailsItem expandDetailsItem = categoryItem.getExpandDetailsItems().get(childPosition);

                        startActivity(VideoPlayActivity.createIntentWithCover(activity, expandDetailsItem.getName(),
                                expandDetailsItem.getVideoPath(), expandDetailsItem.getBgkImg()));
                        // After starting playback, records the video in history by its id, passing
                        // the child position along.
                        favoritePresenter.addToHistory(expandDetailsItem.getId(), childPosition);
                        break;
                    }
                    case 6: {
                        ExpandItem expandItem = categoryItem.getExpandItemList().get(childPosition);
                        // The emptiness check runs before the string switch, because switching on
                        // a null string throws. Entries without a module id open their directory.
                        // Ids "0" to "4" each open a fixed screen, with "3" also opening the
                        // directory, and any other id does nothing.
                        if (TextUtils.isEmpty(expandItem.getModuleId())) {
                            startActivity(ExpandDirectoryActivity.createIntent(activity, expandItem));
                        } else {
                            switch (expandItem.getModuleId())
                            {
                                case "0":
                                    startActivity(LookUpWordActivity.createIntent(activity));
                                    break;
                                case "1":
                                    startActivity(SentenceListActivity.createIntent(activity));
                                    break;
                                case "2":
                                    startActivity(DubbingListActivity.createIntent(activity));
                                    break;
                                case "3":
                                    startActivity(ExpandDirectoryActivity.createIntent(activity, expandItem));
                                    break;
                                case "4":
                                    // Opens the news list with the bilingual reading type, not the
                                    // eLiteracy type this fragment's InformationPresenter was
                                    // created with.
                                    InformationType informationType = InformationType.EBILINGUALREAD;
                                    startActivity(NewsListActivity.getStartIntent(LiteracyFragment.this.activity,informationType));
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                }
            }

            @Override
            public void onCategoryLongClick(int position)
            {
                ExpandCategoryItem categoryItem = adapter.getItem(position);
                // A long press opens a directory only when the row carries an ExpandItem; other
                // rows ignore it.
                if (categoryItem.getExpandItem() != null)
                {
                    startActivity(ExpandDirectoryActivity.createIntent(activity, categoryItem.getExpandItem()));
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showCategoryError(HttpErrorItem errorItem) {
        recyclerView.refreshComplete();
        if (errorItem.getId() == 0)
        {
            showNoNetworkList();
        }
        else
        {
            showErrorView(errorItem);
        }
    }

    /**
     * Builds the offline layout: a title row, a type 6 tip row, a spacer, another title row and a
     * type 4 tip row. Types 6 and 4 are the view types that normally hold the module and video
     * lists, so each section shows the no-network tip in its own place. These rows carry no data,
     * so only onCategoryChanged acts, by reloading; the other callbacks are empty.
     */
    private void showNoNetworkList()
    {
        recyclerView.refreshComplete();

        List<ExpandCategoryItem> categories = new ArrayList<>();

        // 学生素养
        categories.add(new ExpandCategoryItem()
                .setItemViewType(1)
                .setListTitleItem(new ListTitleItem().setTitle("学生素养")));
        categories.add(new ExpandCategoryItem()
                .setItemViewType(6)
                .setTipsItem(MRecyclerView.getNoNetworkTip()));
        categories.add(new ExpandCategoryItem()
                .setItemViewType(-1));

        // 教师素养
        categories.add(new ExpandCategoryItem()
                .setItemViewType(1)
                .setListTitleItem(new ListTitleItem().setTitle("教师素养")));
        categories.add(new ExpandCategoryItem()
                .setItemViewType(4)
                .setTipsItem(MRecyclerView.getNoNetworkTip()));
        adapter = new ExpandAdapter(activity, categories, new ProfileActionListener() {
            @Override
            public void onCategoryChanged(int position) {
                tryLoadData();
            }

            @Override
            public void onNewsItemClick(NewsListItem newsListItem) {
            }

            @Override
            public void onItemClick(int parentPosition, int childPosition) {
            }

            @Override
            public void onCategoryLongClick(int position) {
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Same layout as showNoNetworkList, plus a leading banner row and a spacer, with the server
     * message in both tips rows.
     */
    private void showErrorView(HttpErrorItem errorItem)
    {
        List<ExpandCategoryItem> categories = new ArrayList<>();

        // This banner row gets whatever newsList holds, which may still be null if no news has
        // arrived.
        categories.add(new ExpandCategoryItem()
                .setItemViewType(0)
                .setListBanner(newsList));
        categories.add(new ExpandCategoryItem()
                .setItemViewType(-1));
        categories.add(new ExpandCategoryItem()
                .setItemViewType(1)
                .setListTitleItem(new ListTitleItem().setTitle("学生素养")));
        categories.add(new ExpandCategoryItem()
                .setItemViewType(6)
                .setTipsItem(MRecyclerView.getErrorTip().setTipsText(errorItem.getMsg())));
        categories.add(new ExpandCategoryItem()
                .setItemViewType(-1));
        categories.add(new ExpandCategoryItem()
                .setItemViewType(1)
                .setListTitleItem(new ListTitleItem().setTitle("教师素养")));
        categories.add(new ExpandCategoryItem()
                .setItemViewType(4)
                .setTipsItem(MRecyclerView.getErrorTip().setTipsText(errorItem.getMsg())));

        // As in the offline layout, only onCategoryChanged reloads; item, news and long clicks do
        // nothing because the rows hold only tips.
        adapter = new ExpandAdapter(activity, categories, new ProfileActionListener() {
            @Override
            public void onCategoryChanged(int position) {
                tryLoadData();
            }

            @Override
            public void onNewsItemClick(NewsListItem newsListItem) {
            }

            @Override
            public void onItemClick(int parentPosition, int childPosition) {
            }

            @Override
            public void onCategoryLongClick(int position) {
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
