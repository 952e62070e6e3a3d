/*
 * Turns each BookCategoryItem into one recycler row. The item's own view type picks the row: an
 * auto-playing banner, a section title, a module grid, a horizontal class list or a store image.
 * The constructor derives the banner and store heights and the class-list padding once from the
 * screen size. Clicks in the rows go to the ProfileActionListener, mostly with the row position as
 * the section. startBanner and stopBanner act on the banner kept from the latest bind. The nested
 * lists get a fresh inner adapter on each bind.
 */
package com.fensano.chinese.main.book;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.book.book.BookModelItem;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.framework.widget.rview.RecyclerTipsView;
import com.fensano.chinese.main.book.model.BookCategoryItem;
import com.fensano.chinese.main.model.listener.ProfileActionListener;
import com.fensano.chinese.news.NewsListItem;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BookAdapter extends BaseRecyclerAdapter<BookCategoryItem> {

    /**
     * Holds the banner from the most recent type 0 bind, or null before one.
     */
    private Banner bannerView;

    private BookClassAdapter classAdapter;

    /**
     * Replaced on every module-grid bind that has more than two models.
     */
    private BookModuleAdapter gridAdapter;

    private ProfileActionListener listener;

    /**
     * Set to the screen width squared over the screen height.
     */
    private int bannerHeight = 0;

    int storeHeight = 0;

    int padding = 0;

    public BookAdapter(Context context, List<BookCategoryItem> list,
                       ProfileActionListener listener) {
        super(context, list);
        this.listener = listener;

        int screenWidth = CommonUtils.getDisplayWidth(context);
        int screenHeight = CommonUtils.getDisplayHeight(context);
        // For a 1080x1920 screen, 1080 * 1080 / 1920 = 607.5, which truncates to 607.
        bannerHeight = Float.valueOf(screenWidth * (float) screenWidth / screenHeight).intValue();
        // A 1080-wide screen gives a store image 270px tall.
        storeHeight = screenWidth / 4;
        padding = CommonUtils.dpToPx(context, 12);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Type 3 has no case here and falls to the default template. Types 4 and 5 share the store
        // layout.
        int layoutId =  R.layout.book_item_template;
        switch (viewType) {
            case 0:
                layoutId = R.layout.book_banner_item;
                break;
            case 1:
                layoutId = R.layout.main_list_title_item;
                break;
            case 2:
                layoutId = R.layout.book_module_list;
                break;
            case 4:
                layoutId = R.layout.book_store_item;
                break;
            case 5:
                layoutId = R.layout.book_store_item;
                break;
            case -1:
                layoutId = R.layout.list_segment_item;
                break;
            default:
                break;
        }
        return layoutId;
    }

    @Override
    public int getItemViewType(int position) {
        // Each item carries its own view type. The superclass default is used only for an empty
        // list.
        return dataList.size() > 0 ? dataList.get(position).getItemViewType() : super
                .getItemViewType(position);
    }

    @Override
    public void bindItemView(ItemViewHolder holder, final int position, final BookCategoryItem item) {
        switch (getItemViewType(position)) {
            case 0:// banner
                bannerView = (Banner) holder.getView(R.id.banner);

                // The height is changed only when it differs from bannerHeight.
                if (bannerView.getLayoutParams().height != bannerHeight) {
                    bannerView.getLayoutParams().height = bannerHeight;
                }

                // With no banner entries the banner is left unconfigured.
                if (item.getListBanner() != null && item.getListBanner().size() > 0) {
                    bannerView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    bannerView.setBannerStyle(1);
                    bannerView.setImageLoader(new GlideImageLoader());
                    bannerView.setBannerAnimation(Transformer.Default);
                    bannerView.isAutoPlay(true);
                    // Pages turn every 5000 ms.
                    bannerView.setDelayTime(5000);
                    bannerView.setIndicatorGravity(6);
                    bannerView.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // Here position is the banner page index, not the row. Entries are
                            // cast to NewsListItem, so the banner list must hold that type.
                            NewsListItem newsItem = (NewsListItem) item.getListBanner().get(position);
                            if (listener != null)
                                listener.onNewsItemClick(newsItem);
                        }
                    });
                    // The entries themselves are passed as images, and GlideImageLoader reads each
                    // one's image path.
                    bannerView.setImages(item.getListBanner());
                    bannerView.start();
                }
                break;
            case 1:// normal list title
                holder.getTextView(R.id.book_item_title_tv).setText(item.getListTitleItem().getTitle());
                // An empty right text hides the right label. Otherwise the label shows and its tap
                // reports this row through onCategoryLongClick.
                if (TextUtils.isEmpty(item.getListTitleItem().getRightText())) {
                    holder.getTextView(R.id.book_item_right_tv).setVisibility(View.GONE);
                } else {
                    holder.getTextView(R.id.book_item_right_tv).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.book_item_right_tv).setText(
                            item.getListTitleItem().getRightText());
                    holder.getTextView(R.id.book_item_right_tv).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    listener.onCategoryLongClick(position);
                                }
                            });
                }
                // The free badge follows the title item's isShowFree flag.
                if(item.getListTitleItem().isShowFree()){
                    holder.getView(R.id.title_free).setVisibility(View.VISIBLE);
                }else{
                    holder.getView(R.id.title_free).setVisibility(View.GONE);
                }
                break;
            case 2:
                RelativeLayout topModules = (RelativeLayout) holder.getView(R.id.topModules);
                View horizontalSegment = holder.getView(R.id.horizontalSegment);
                MRecyclerView otherModules = (MRecyclerView) holder.getView(R.id.otherModules);
                // Copies the row position so the callbacks below report the section they were
                // bound for.
                final int section = position;
                otherModules.setRecyclerViewListener(new RecyclerTipsView() {
                    @Override
                    public void onRefresh() {

                    }

                    @Override
                    public void onLoadMore() {

                    }

                    @Override
                    public void onTipsClick(MRecyclerTipsItem item) {
                        // A tips item with id 0 is ignored. Any other id reports this section
                        // through onCategoryChanged.
                        if (item.getId() != 0 && listener != null) {
                            listener.onCategoryChanged(section);
                        }
                    }
                });

                List<BookModelItem> listModel = item.getListBookModel();

                // A null model list shows either the item's tips or a loading tip in otherModules.
                // The top slots stay invisible but keep their space.
                if (listModel == null) {
                    topModules.setVisibility(View.INVISIBLE);
                    horizontalSegment.setVisibility(View.INVISIBLE);
                    otherModules.setVisibility(View.VISIBLE);
                    if (item.getTipsItem() != null) {
                        otherModules.showTips(item.getTipsItem());
                    } else {
                        otherModules.showLoadingTip();
                    }
                    break;
                }

                // The first two models fill the left and right slots, and any further ones go to
                // the grid.
                int size = listModel.size();
                topModules.setVisibility(View.VISIBLE);
                // With a single model, the left slot shows, the right slot is hidden and the
                // vertical divider is gone.
                bindModuleItem(size >= 1, size >= 1 ? listModel.get(0) : null, topModules, R.id.leftItem,
                        R.id.leftItemIcon, R.id.leftTitle, R.id.leftSubtitle, section, 0);
                bindModuleItem(size >= 2, size >= 2 ? listModel.get(1) : null, topModules, R.id.rightItem,
                        R.id.rightItemIcon, R.id.rightTitle, R.id.rightSubtitle, section, 1);
                View segment = topModules.findViewById(R.id.verticalSegment);
                segment.setVisibility(size >= 2 ? View.VISIBLE : View.GONE);
                // Six models put entries 2 to 5 in a four-column grid below the divider.
                if (size > 2) {
                    horizontalSegment.setVisibility(View.VISIBLE);
                    otherModules.setVisibility(View.VISIBLE);
                    List<BookModelItem> gridList = new ArrayList<BookModelItem>();
                    for (int i = 2; i < size; i++)
                        gridList.add(listModel.get(i));

                    otherModules.setLayoutManager(new GridLayoutManager(context, 4));
                    gridAdapter = new BookModuleAdapter(context, gridList);
                    gridAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int gridPosition) {
                            // Adding 2 maps a grid index back to the full model list, so grid
                            // entry 0 is model 2.
                            listener.onItemClick(section, gridPosition + 2);
                        }
                    });
                    otherModules.setAdapter(gridAdapter);
                } else {
                    horizontalSegment.setVisibility(View.GONE);
                    otherModules.setVisibility(View.GONE);
                }
                break;
            case 3:// class list
                final MRecyclerView classListView = (MRecyclerView) holder.getView(R.id.recyclerview);
                // Applies the 12dp side padding from the constructor.
                classListView.setPadding(padding, 0, padding, 0);
                classListView.setRecyclerViewListener(new RecyclerTipsView() {
                    @Override
                    public void onRefresh() {

                    }

                    @Override
                    public void onLoadMore() {

                    }

                    @Override
                    public void onTipsClick(MRecyclerTipsItem item) {
                        if (item.getId() != 0 && listener != null) {
                            // position is the row position captured by the bind, not the tips
                            // item.
                            listener.onCategoryChanged(position);
                        }
                    }
                });

                // Each bind creates a new BookClassAdapter. classAdapter tracks the latest one
                // and is cleared when there is no class list.
                if (item.getListClass() != null) {
                    MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(context);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    classListView.setLayoutManager(linearLayoutManager);
                    classAdapter = new BookClassAdapter(context, item.getListClass());
                    classAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int classPosition) {
                            // classPosition is the index within this row's class list.
                            listener.onItemClick(position, classPosition);
                        }
                    });
                    classListView.setAdapter(classAdapter);
                } else {
                    classAdapter = null;
                    if (item.getTipsItem() != null) {
                        classListView.showTips(item.getTipsItem());
                    }else
                        classListView.showLoadingTip();
                }
                break;
            case 4:
                ImageView bookStoreView = holder.getImageView(R.id.book_store_iv);
                ViewGroup.LayoutParams layoutParams = bookStoreView.getLayoutParams();
                // The store image's height is set to a quarter of the screen width.
                if(layoutParams.height != storeHeight){
                    layoutParams.height = storeHeight;
                }
                // An empty path loads nothing, so a recycled view keeps its previous image.
                if(!TextUtils.isEmpty(item.getMallImagePath())) {
                    ImageLoadHelper.displayPicWithContext(context,bookStoreView, item.getMallImagePath());
                }
                break;
            default:
                break;
        }
    }

    public void startBanner() {
        // Has no effect until a banner row has been bound.
        if (bannerView != null)
            bannerView.startAutoPlay();
    }

    public void stopBanner() {
        if (bannerView != null)
            bannerView.stopAutoPlay();
    }

    private void bindModuleItem(boolean visible, final BookModelItem item, View topView,
                                int itemId, int picId, int titleId, int subtitleId, final int section,
                                final int index) {
        // a hidden item needs no data
        if (item != null || !visible) {
            // Continues when the item is present or the slot is hidden. A visible slot with a null
            // item is left untouched.
            RelativeLayout slotView = (RelativeLayout) topView.findViewById(itemId);
            slotView.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                ImageView iconView = (ImageView) slotView.findViewById(picId);
                TextView titleView = (TextView) slotView.findViewById(titleId);
                TextView subtitleView = (TextView) slotView.findViewById(subtitleId);

                // A square icon of one eighth of the screen width, 135px on a 1080-wide screen.
                int w = CommonUtils.getDisplayWidth(context) / 8;
                ViewGroup.LayoutParams params = iconView.getLayoutParams();
                if (params.width != w) {
                    params.width = w;
                    params.height = w;
                }

                ImageLoadHelper.displayPicWithContext(context, iconView, item.getTopImage());
                titleView.setText(item.getName());
                subtitleView.setText(item.getSubTitle());

                slotView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is 0 for the left slot and 1 for the right, matching the model's
                        // place in the list.
                        listener.onItemClick(section, index);
                    }
                });
            }
        }
    }

    /**
     * The banner calls displayImage for each entry given to setImages. Each entry is cast to
     * NewsListItem, and its image is loaded with the adapter's context and stretched with FIT_XY.
     */
    private class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            NewsListItem item = (NewsListItem) path;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoadHelper.displayPicWithContext(BookAdapter.this.context, imageView, item.getImage());
        }
    }
}
