/*
 * Builds a mixed recycler list for the find screen, where each FindCategoryItem picks its row kind
 * by its itemViewType: 0 a banner, 1 a section title, 2 a nested contest list, 3 a row of tabs and
 * 4 a nested news list. getItemLayoutId maps the same codes to layouts, and bindItemView fills
 * each row. Clicks go back to the ProfileActionListener with the outer row position and, for
 * nested rows, the inner position. The adapter keeps the last banner and news adapter it bound, so
 * stopBannerAutoPlay, addNewsItem and getNewsItem act on those. The tab row reads selectedTab and
 * informationTypes, which callers set and read through the accessors.
 */
package com.fensano.chinese.main.find;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.contest.module.bean.ContestItemBean;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.framework.widget.rview.RecyclerTipsView;
import com.fensano.chinese.main.find.presenter.InformationPresenter.InformationType;
import com.fensano.chinese.main.model.listener.ProfileActionListener;
import com.fensano.chinese.news.NewsListItem;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FindAdapter extends BaseRecyclerAdapter<FindCategoryItem> {

    /**
     * Last banner bound by a banner row; stopBannerAutoPlay acts on it and does nothing before one
     * has been bound.
     */
    private Banner banner;
    /**
     * Tab order for the tab row; a tab's index in this list is the value tagged on its view and
     * passed to the listener.
     */
    private List<InformationType> informationTypes = new ArrayList<>();
    private ProfileActionListener listener;
    /**
     * Replaced each time a news row without a tips item is bound, so addNewsItem and getNewsItem
     * reach only the latest one; it stays null until then, and both calls then do nothing or
     * return null.
     */
    private FindNewsAdapter newsAdapter;
    private int bannerHeight = 0;
    private int padding = 0;
    /**
     * Index of the tab selected whenever the tab row is rebuilt; it must lie within
     * informationTypes (0 to 3). The adapter does not change it when the user picks a tab; callers
     * do that through setSelectedTab.
     */
    private int selectedTab = 0;


    public FindAdapter(Context activity, List<FindCategoryItem> items, ProfileActionListener listener) {
        super(activity, items);
        this.listener = listener;
        padding = CommonUtils.dpToPx(activity, 7);
        // The banner height is half the screen width, e.g. 540 px on a display 1080 px wide.
        bannerHeight = CommonUtils.getDisplayWidth(activity) / 2;

        informationTypes.add(InformationType.ERECOMMEND);
        informationTypes.add(InformationType.EINFORMATION);
        informationTypes.add(InformationType.EFUNTIME);
        informationTypes.add(InformationType.EPUZZLE);
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    public List<InformationType> getInformationTypes() {
        return informationTypes;
    }

    public void addNewsItem(NewsListItem item) {
        if (newsAdapter != null) newsAdapter.addItem(item);
    }

    public NewsListItem getNewsItem(int position) {
        return newsAdapter != null ? newsAdapter.getItem(position) : null;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Codes -1, 0, 1, 3 and 4 have their own layouts; 2 and any other code fall to
        // book_item_template, so that layout must hold the recyclerview that the contest row
        // binds.
        int layoutId;
        switch (viewType) {
            case -1:
                layoutId = R.layout.list_segment_item;
                break;
            case 0:
                layoutId = R.layout.book_banner_item;
                break;
            case 1:
                layoutId = R.layout.main_list_title_item;
                break;
            case 3:
                layoutId = R.layout.find_tablayout_item;
                break;
            case 4:
                layoutId = R.layout.book_item_template_transparent;
                break;
            default:
                layoutId = R.layout.book_item_template;
                break;
        }
        return layoutId;
    }

    @Override
    public int getItemViewType(int postion){
        // With an empty dataList the base class decides; otherwise the row's own itemViewType is
        // used, and it must match a case in getItemLayoutId and bindItemView.
        return dataList.size() > 0 ? dataList.get(postion).getItemViewType() : super.getItemViewType(postion);
    }

    @Override
    public void bindItemView(ItemViewHolder viewHolder, final int position, final FindCategoryItem listItem) {
        switch (getItemViewType(position)) {
            // 轮播图
            case 0:
                banner = (Banner) viewHolder.getView(R.id.banner);

                // The height is written only when it differs, so a recycled banner keeps the size
                // set on its first bind.
                if (banner.getLayoutParams().height != bannerHeight) {
                    banner.getLayoutParams().height = bannerHeight;
                }
                // A null or empty banner list shows a fixed background and never calls start, so
                // no images, loader or autoplay are set up for that row.
                if (listItem.getListBanner() == null || listItem.getListBanner().size() <= 0) {
                    banner.setBackgroundResource(R.drawable.dubbing_header_bg);
                } else {
                    banner.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    banner.setBannerStyle(1);
                    banner.setImageLoader(new GlideImageLoader());
                    banner.setBannerAnimation(Transformer.Default);
                    banner.isAutoPlay(true);
                    banner.setDelayTime(5000);
                    banner.setIndicatorGravity(6);
                    // The click index is read against the same list passed to setImages, so the
                    // two must stay the same list.
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            NewsListItem item = listItem.getListBanner().get(position);
                            if (null != listener) listener.onNewsItemClick(item);
                        }
                    });

                    //设置图片集合
                    banner.setImages(listItem.getListBanner());
                    //banner设置方法全部调用完毕时最后调用
                    banner.start();
                }
                break;
            // 标题
            case 1:
                viewHolder.getTextView(R.id.book_item_title_tv).setText(listItem.getListTitleItem().getTitle());
                // A null or empty right text hides the right label; otherwise the label shows it,
                // and a click reports this row's position through onCategoryLongClick.
                if (TextUtils.isEmpty(listItem.getListTitleItem().getRightText())) {
                    viewHolder.getTextView(R.id.book_item_right_tv).setVisibility(View.GONE);
                } else {
                    viewHolder.getTextView(R.id.book_item_right_tv).setVisibility(View.VISIBLE);
                    viewHolder.getTextView(R.id.book_item_right_tv).setText(listItem.getListTitleItem().getRightText());
                    viewHolder.getTextView(R.id.book_item_right_tv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onCategoryLongClick(position);
                        }
                    });
                }
                break;
            // 比赛列表
            case 2:
                final MRecyclerView recyclerView = (MRecyclerView) viewHolder.getView(R.id.recyclerview);
                recyclerView.setPadding(padding, 0, padding, 0);

                // A tips item takes the place of the contest list. Tapping a tip whose id is not 0
                // reports the row through onCategoryChanged, and refresh and load-more events are
                // ignored.
                if (listItem.getTipsItem() != null) {
                    recyclerView.setRecyclerViewListener(new RecyclerTipsView() {
                        @Override
                        public void onTipsClick(MRecyclerTipsItem tipsItem) {
                            if (tipsItem.getId() != 0 && null != listener) {
                                listener.onCategoryChanged(position);
                            }
                        }

                        @Override
                        public void onRefresh() {

                        }

                        @Override
                        public void onLoadMore() {

                        }
                    });

                    recyclerView.showTips(listItem.getTipsItem());
                } else {
                    List<ContestItemBean> items = listItem.getListContest();
                    // A null contest list is swapped for an empty one, so the nested adapter
                    // always gets a list.
                    if (items == null) items = new ArrayList<>();

                    MyLinearLayoutManager mLayoutManager = new MyLinearLayoutManager(context);
                    mLayoutManager.setOrientation(0);
                    recyclerView.setLayoutManager(mLayoutManager);

                    // A new nested adapter is made on each bind; its clicks report the outer row
                    // position together with the contest's index inside the row.
                    FindContestAdapter contestAdapter = new FindContestAdapter(context, items);
                    contestAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int pos) {
                            listener.onItemClick(position, pos);
                        }
                    });
                    recyclerView.setAdapter(contestAdapter);
                }
                break;
            // 标签栏
            case 3:
                TabLayout tabLayout = (TabLayout) viewHolder.getView(R.id.table_layout);
                // Listeners and tabs are cleared first because a recycled holder keeps the old
                // ones; without this, each rebind would stack another listener and duplicate the
                // tabs.
                tabLayout.clearOnTabSelectedListeners();
                tabLayout.removeAllTabs();
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                    /**
                     * 选中
                     * @param tab
                     */
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // The icon and the reported index come from the parent of the custom view,
                        // which carries the tab index as its tag. Selecting a tab swaps its icon
                        // to the selected image and calls onItemClick with the row position and
                        // that index.
                        if (tab.getCustomView() != null) {
                            View tabViewItem = (View) tab.getCustomView().getParent();
                            TextView mTextView = (TextView) tabViewItem.findViewById(R.id.find_module_title_btn);
                            ImageView imageChannel = tabViewItem.findViewById(R.id.imageChannel);
                            imageChannel.setImageResource(getTabIconRes((int) (tabViewItem.getTag()), true));
                            listener.onItemClick(position, (int)tabViewItem.getTag());
                        }
                    }

                    // 未选中
                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        //如果没有被选中图标归位
                        if (tab.getCustomView() != null) {
                            // Restores the unselected icon on the tab that lost the selection; no
                            // listener call is made here.
                            View tabViewItem = (View) tab.getCustomView().getParent();
                            TextView mTextView = (TextView) tabViewItem.findViewById(R.id.find_module_title_btn);
                            ImageView imageChannel = tabViewItem.findViewById(R.id.imageChannel);
                            imageChannel.setImageResource(getTabIconRes((int)(tabViewItem.getTag()), false));
                        }
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
                // One tab per information type, in list order; each tab's view is tagged with its
                // index before the tab is added.
                for(int i=0; i < informationTypes.size(); i++) {
                    TabLayout.Tab tb = tabLayout.newTab();
                    tb.setText(informationTypes.get(i).getValue());
                    tb.setCustomView(createTabTitleView(i));
                    View tabViewItem = (View) tb.getCustomView().getParent();
                    tabViewItem.setTag(i);
                    ImageView imageChannel = tabViewItem.findViewById(R.id.imageChannel);
                    imageChannel.setImageResource(getTabIconRes((int)(tabViewItem.getTag()), false));
                    // Tabs are added with setSelected false, so building the row fires no
                    // selection. The explicit select below then fires onTabSelected once for
                    // selectedTab, so every bind reports that tab to the listener again. getTabAt
                    // gives null for an index outside 0 to 3.
                    tabLayout.addTab(tb, false);
                }
                tabLayout.getTabAt(selectedTab).select();
                break;
            // 资讯列表
            case 4:
                MRecyclerView newsRecyclerView = (MRecyclerView) viewHolder.getView(R.id.recyclerview);
                // Same tips handling as the contest row: a tip with a non-zero id reports the row
                // through onCategoryChanged.
                if (listItem.getTipsItem() != null) {
                    newsRecyclerView.setRecyclerViewListener(new RecyclerTipsView() {
                        @Override
                        public void onTipsClick(MRecyclerTipsItem tipsItem) {
                            if (tipsItem.getId() != 0 && null != listener) {
                                listener.onCategoryChanged(position);
                            }
                        }

                        @Override
                        public void onRefresh() {

                        }

                        @Override
                        public void onLoadMore() {

                        }
                    });

                    newsRecyclerView.showTips(listItem.getTipsItem());
                } else {
                    List<NewsListItem> items = listItem.getListNews();
                    if (items == null) items = new ArrayList<>();

                    MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(context);
                    newsRecyclerView.setLayoutManager(layoutManager);
                    // Stored in the field so that addNewsItem and getNewsItem work on this row's
                    // list; a null news list was swapped for an empty one just above.
                    newsAdapter = new FindNewsAdapter(context, items);
                    newsAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int pos) {
                            listener.onItemClick(position, pos);
                        }
                    });
                    newsRecyclerView.setAdapter(newsAdapter);
                }
                break;
            default:
                break;
        }
    }

    public View createTabTitleView(int position) {
        // Inflated without a parent and then set as a tab's custom view; its title repeats the
        // text of the information type at the same index.
        View view = LayoutInflater.from(context).inflate(R.layout.find_module_title_item, null);
        TextView textView = (TextView) view.findViewById(R.id.find_module_title_btn);
        textView.setText(informationTypes.get(position).getValue());
        return view;
    }

    private int getTabIconRes(int position, boolean selected) {
        // The image depends only on selected: every tab shares the same pair of drawables.
        return selected ? R.drawable.find_tab_back_selected : R.drawable.find_tab_back_unselected;
    }

    public void stopBannerAutoPlay() {
        if(banner != null) banner.stopAutoPlay();
    }

    /**
     * Loads each banner image for setImages. It casts the path to NewsListItem, so the banner list
     * must hold only those, and draws the item's image stretched with FIT_XY to fill the view.
     */
    private class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            NewsListItem item = (NewsListItem) path;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoadHelper.displayPicWithContext(FindAdapter.this.context, imageView, item.getImage());
        }
    }
}
