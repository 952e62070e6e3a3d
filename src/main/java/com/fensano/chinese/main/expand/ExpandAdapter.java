/*
 * Renders a mixed recycler list in which each ExpandCategoryItem chooses its own row type, and
 * each type binds a different kind of section: a banner carousel, a title row, a background image
 * segment, a single module card, or a nested grid or list of child items. Nested sections get a
 * new child adapter on every bind, and child clicks reach the ProfileActionListener with both the
 * outer row position and the child index. Any nested section that carries a tips item shows that
 * tips state instead of its content, and tapping a tip with a non-zero id asks the listener to
 * change the category at that row. The most recently bound banner is kept so the host can start
 * and stop its auto play.
 */
package com.fensano.chinese.main.expand;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.framework.widget.rview.RecyclerTipsView;
import com.fensano.chinese.main.expand.model.ExpandCategoryItem;
import com.fensano.chinese.main.expand.model.ExpandDetailsItem;
import com.fensano.chinese.main.expand.model.ExpandItem;
import com.fensano.chinese.main.expand.model.ExpandSetItem;
import com.fensano.chinese.main.literacy.LiteracyAdapter;
import com.fensano.chinese.main.model.listener.ProfileActionListener;
import com.fensano.chinese.news.NewsListItem;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ExpandAdapter extends BaseRecyclerAdapter<ExpandCategoryItem> {
    /**
     * Banner height in pixels, half the display width; for example, 540 on a screen 1080 px wide.
     */
    private int bannerHeight = 0;
    private int horizontalPadding = 0;
    /**
     * Seven dp converted to pixels, used as left and right padding on the type 6 nested grid.
     */
    private int itemPadding = 0;
    /**
     * Height for type -2 segment boxes, a quarter of the display width; for example, 270 on a 1080
     * px screen.
     */
    private int segmentHeight;
    /**
     * Only the banner bound most recently; it is replaced on each type 0 bind and read by the
     * auto-play methods.
     */
    private Banner banner;
    /**
     * Receives the news, item and category callbacks from every section type.
     */
    private ProfileActionListener clickListener;


    public ExpandAdapter(Context context, List<ExpandCategoryItem> dataList, ProfileActionListener clickListener) {
        super(context, dataList);
        this.clickListener = clickListener;
        horizontalPadding = CommonUtils.dpToPx(context, 12);
        itemPadding = CommonUtils.dpToPx(context, 7);
        segmentHeight = CommonUtils.getDisplayWidth(context) / 4;
        bannerHeight = CommonUtils.getDisplayWidth(context) / 2;
    }

    /**
     * Types with no case here, such as 4, 5 and 6, use the book item template layout, and their
     * bind code looks up R.id.recyclerview in it.
     */
    @Override
    public int getItemLayoutId(int viewType) {
        int layout = R.layout.book_item_template;
        switch (viewType) {
            case -2:
                layout = R.layout.expand_segment_item;
                break;
            case -1:
                layout = R.layout.list_segment_item;
                break;
            case 0:
                layout = R.layout.book_banner_item;
                break;
            case 1:
                layout = R.layout.main_list_title_item;
                break;
            case 2:
                layout = R.layout.expand_header;
                break;
            case 3:
                layout = R.layout.expand_horizontal;
                break;
        }
        return layout;
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's type comes from its data item; with no data the base adapter decides the
        // type.
        if (dataList.size() > 0) {
            return dataList.get(position).getItemViewType();
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Banner image loader: setImages is given the item's banner list, so each path arrives as a
     * NewsListItem, and its image is stretched to fill the view.
     */
    private class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            NewsListItem listItem = (NewsListItem) path;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoadHelper.displayPicWithContext(ExpandAdapter.this.context, imageView, listItem.getImage());
        }

    }


    @Override
    public void bindItemView(ItemViewHolder holder, final int position, final ExpandCategoryItem item) {
        // The switch goes by row type, not by which item fields are set, so each item must carry
        // the data its type reads.
        switch (getItemViewType(position)) {
            // Type -1 rows have nothing to bind.
            case -1:
                break;
            case -2: {
                LinearLayout segmentBox = holder.getLinearLayout(R.id.expand_segment_box);
                // With no background image the whole box is hidden; otherwise it is made visible
                // again, which matters because a recycled view may have been hidden by an earlier
                // row.
                if (item.getExpandItem().getBgkImg() != null) {
                    ViewGroup.LayoutParams layoutParams = segmentBox.getLayoutParams();
                    segmentBox.setVisibility(View.VISIBLE);
                    if (layoutParams.height != segmentHeight) {
                        // Pins the box to the quarter-width height, written only when it differs.
                        layoutParams.height = segmentHeight;
                    }
                    ImageView imageView = holder.getImageView(R.id.expand_segment_iv);
                    ImageLoadHelper.displayPicWithContext(context, imageView,
                            item.getExpandItem().getBgkImg());
                } else {
                    segmentBox.setVisibility(View.GONE);
                }
            }
            break;
            case 0: {
                // Each type 0 bind replaces the stored reference, so the auto-play methods act on
                // the latest bound banner.
                banner = (Banner) holder.getView(R.id.banner);
                if (banner.getLayoutParams().height != bannerHeight) {
                    banner.getLayoutParams().height = bannerHeight;
                }
                // The carousel is set up only for a non-empty banner list; otherwise the view just
                // gets a fixed background drawable and no images.
                if (item.getListBanner() != null && item.getListBanner().size() > 0) {
                    banner.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    banner.setBannerStyle(1);
                    banner.setImageLoader(new GlideImageLoader());
                    banner.setBannerAnimation(Transformer.Default);
                    banner.isAutoPlay(true);
                    banner.setDelayTime(5000);
                    banner.setIndicatorGravity(6);
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // The carousel's position indexes the same banner list passed to
                            // setImages, and the news item is passed on only when a listener
                            // exists.
                            NewsListItem listItem = item.getListBanner().get(position);
                            if (clickListener != null) {
                                clickListener.onNewsItemClick(listItem);
                            }
                        }
                    });
                    banner.setImages(item.getListBanner());
                    banner.start();
                } else {
                    banner.setBackgroundResource(R.drawable.dubbing_header_bg);
                }
            }
            break;
            case 1: {
                holder.getTextView(R.id.book_item_title_tv).setText(item.getListTitleItem().getTitle());
                // An empty right-hand text hides that view; a non-empty one is shown and made
                // clickable.
                if (TextUtils.isEmpty(item.getListTitleItem().getRightText())) {
                    holder.getTextView(R.id.book_item_right_tv).setVisibility(View.GONE);
                } else {
                    holder.getTextView(R.id.book_item_right_tv).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.book_item_right_tv).setText(item.getListTitleItem().getRightText());
                    holder.getTextView(R.id.book_item_right_tv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap on the right-hand text reports this row's position through
                            // onCategoryLongClick; no long press is involved.
                            clickListener.onCategoryLongClick(position);
                        }
                    });
                }
            }
            break;
            case 2: {
                MRecyclerView moduleList = (MRecyclerView) holder.getView(R.id.recyclerview);
                moduleList.setItemAnimator(null);
                // A tips item takes priority: the nested list shows the tips and no child adapter
                // is attached in this branch.
                if (item.getTipsItem() != null) {
                    moduleList.setRecyclerViewListener(new RecyclerTipsView() {
                        @Override
                        public void onRefresh() {

                        }

                        @Override
                        public void onLoadMore() {

                        }

                        @Override
                        public void onTipsClick(MRecyclerTipsItem tipsItem) {
                            // Tips with id 0 are ignored; any other id asks the listener to change
                            // the category at this row.
                            if (tipsItem.getId() != 0) {
                                if (clickListener != null) {
                                    clickListener.onCategoryChanged(position);
                                }
                            }
                        }
                    });
                    moduleList.showTips(item.getTipsItem());
                } else {
                    // A null child list becomes an empty one, so the child adapter is never given
                    // null.
                    List<ExpandItem> list = null;
                    if (item.getExpandItemList() != null) {
                        list = item.getExpandItemList();
                    } else {
                        list = new ArrayList<>();
                    }
                    MyLinearLayoutManager staggeredGridLay = new MyLinearLayoutManager(context);
                    staggeredGridLay.setOrientation(LinearLayoutManager.HORIZONTAL);
                    // Children are laid out in a grid three columns wide.
                    GridLayoutManager gridLay = new GridLayoutManager(context, 3);
                    moduleList.setLayoutManager(gridLay);
                    // A new child adapter is made on each bind; for example, child index 2 in row
                    // 4 is reported as onItemClick(4, 2).
                    ExpandItemAdapter moduleAdapter = new ExpandItemAdapter(context, list);
                    moduleAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int moduleIndex) {
                            clickListener.onItemClick(position, moduleIndex);
                        }
                    });
                    moduleList.setAdapter(moduleAdapter);
                }
            }
            break;

            case 3: {
                // Type 3 switches between a tips view and a content card by visibility, and sets
                // both on every bind so a recycled row shows only one of them.
                MRecyclerView tipsView = (MRecyclerView) holder.getView(R.id.tips);
                RelativeLayout contents = (RelativeLayout) holder.getView(R.id.contents);
                if (item.getTipsItem() != null) {
                    tipsView.setVisibility(View.VISIBLE);
                    contents.setVisibility(View.GONE);
                    tipsView.setRecyclerViewListener(new RecyclerTipsView() {
                        @Override
                        public void onRefresh() {

                        }

                        @Override
                        public void onLoadMore() {

                        }

                        @Override
                        public void onTipsClick(MRecyclerTipsItem tipsItem) {
                            if (tipsItem.getId() != 0) {
                                if (clickListener != null) {
                                    clickListener.onCategoryChanged(position);
                                }
                            }
                        }
                    });
                    tipsView.showTips(item.getTipsItem());
                } else {
                    tipsView.setVisibility(View.GONE);
                    contents.setVisibility(View.VISIBLE);
                    // The title is written only when the title item exists and its title is
                    // non-empty.
                    if (item.getListTitleItem() != null && !TextUtils.isEmpty(item.getListTitleItem().getTitle())) {
                        holder.getTextView(R.id.title).setText(item.getListTitleItem().getTitle());
                    }
                    ImageView moduleImg = holder.getImageView(R.id.moduleImg);
                    // The expand item and its details list are read with no null check, so type 3
                    // items without tips need both.
                    ImageLoadHelper.displayPicWithContext(context, moduleImg, item.getExpandItem().getBgkImg());
                    if (item.getExpandDetailsItems().size() > 0) {
                        TextView[] subTitles = new TextView[]{
                                holder.getTextView(R.id.subTitle1),
                                holder.getTextView(R.id.subTitle2)
                        };

                        List<ExpandDetailsItem> temList = new ArrayList<>();
                        temList.add(item.getExpandDetailsItems().get(0));
                        if (item.getExpandDetailsItems().size() > 1) {
                            temList.add(item.getExpandDetailsItems().get(1));
                        }
                        // Only the second subtitle is cleared before filling: with one detail,
                        // subTitle1 gets its name and subTitle2 stays empty; with two or more,
                        // only the first two names are shown.
                        subTitles[1].setText("");
                        for (int i = 0; i < temList.size(); i++) {
                            subTitles[i].setText(temList.get(i).getName());
                        }
                    }
                    // A tap anywhere on the card reports this row through onCategoryLongClick.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onCategoryLongClick(position);
                        }
                    });
                }
            }
            break;
            // Type 4 shows detail items as a vertical list with dividers, or the tips state when a
            // tips item is present.
            case 4: {
                MRecyclerView moduleList = (MRecyclerView) holder.getView(R.id.recyclerview);
                moduleList.setItemAnimator(null);
                if (item.getTipsItem() != null) {
                    moduleList.setRecyclerViewListener(new RecyclerTipsView() {
                        @Override
                        public void onRefresh() {

                        }

                        @Override
                        public void onLoadMore() {

                        }

                        @Override
                        public void onTipsClick(MRecyclerTipsItem tipsItem) {
                            if (tipsItem.getId() != 0) {
                                if (clickListener != null) {
                                    clickListener.onCategoryChanged(position);
                                }
                            }
                        }
                    });
                    moduleList.showTips(item.getTipsItem());
                } else {
                    List<ExpandDetailsItem> list;
                    if (item.getExpandDetailsItems() != null) {
                        list = item.getExpandDetailsItems();
                    } else {
                        list = new ArrayList<>();
                    }
                    moduleList.setLayoutManager(new MyLinearLayoutManager(context));
                    ExpandDetailsAdapter moduleAdapter = new ExpandDetailsAdapter(context, list);
                    // The divider is added only if the list has none, so rebinding a recycled row
                    // does not stack decorations.
                    if (moduleList.getItemDecorationCount() == 0) {
                        moduleList.addItemDecoration(new DividerItemDecoration(context, 0));
                    }
                    moduleAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int moduleIndex) {
                            clickListener.onItemClick(position, moduleIndex);
                        }
                    });
                    moduleList.setAdapter(moduleAdapter);
                }
            }
            break;
            // Type 5 shows set items in a three-column grid through its own child adapter, or the
            // tips state.
            case 5: {
                MRecyclerView moduleList = (MRecyclerView) holder.getView(R.id.recyclerview);
                moduleList.setItemAnimator(null);
                if (item.getTipsItem() != null) {
                    moduleList.setRecyclerViewListener(new RecyclerTipsView() {
                        @Override
                        public void onRefresh() {

                        }

                        @Override
                        public void onLoadMore() {

                        }

                        @Override
                        public void onTipsClick(MRecyclerTipsItem tipsItem) {
                            if (tipsItem.getId() != 0) {
                                if (clickListener != null) {
                                    clickListener.onCategoryChanged(position);
                                }
                            }
                        }
                    });
                    moduleList.showTips(item.getTipsItem());
                } else {
                    List<ExpandSetItem> list = null;
                    if (item.getExpandSetItems() != null) {
                        list = item.getExpandSetItems();
                    } else {
                        list = new ArrayList<>();
                    }

                    GridLayoutManager gridLay = new GridLayoutManager(context, 3);
                    moduleList.setLayoutManager(gridLay);
                    ExpandSetAdapter moduleAdapter = new ExpandSetAdapter(context, list);
                    moduleAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int moduleIndex) {
                            clickListener.onItemClick(position, moduleIndex);
                        }
                    });
                    moduleList.setAdapter(moduleAdapter);
                }
            }
            break;
            case 6: {
                // Type 6 shows the expand items in a three-column grid through a LiteracyAdapter,
                // or the tips state.
                MRecyclerView moduleList = (MRecyclerView) holder.getView(R.id.recyclerview);
                moduleList.setItemAnimator(null);
                // Horizontal padding is applied on every bind, in both the tips branch and the
                // content branch.
                moduleList.setPadding(itemPadding, 0, itemPadding, 0);
                if (item.getTipsItem() != null) {
                    moduleList.setRecyclerViewListener(new RecyclerTipsView() {
                        @Override
                        public void onRefresh() {

                        }

                        @Override
                        public void onLoadMore() {

                        }

                        @Override
                        public void onTipsClick(MRecyclerTipsItem tipsItem) {
                            if (tipsItem.getId() != 0) {
                                if (clickListener != null) {
                                    clickListener.onCategoryChanged(position);
                                }
                            }
                        }
                    });
                    moduleList.showTips(item.getTipsItem());
                } else {
                    List<ExpandItem> list = null;
                    if (item.getExpandItemList() != null) {
                        list = item.getExpandItemList();
                    } else {
                        list = new ArrayList<>();
                    }
                    GridLayoutManager gridLay = new GridLayoutManager(context, 3);
                    moduleList.setLayoutManager(gridLay);
                    LiteracyAdapter moduleAdapter = new LiteracyAdapter(context, list);
                    moduleAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int moduleIndex) {
                            clickListener.onItemClick(position, moduleIndex);
                        }
                    });
                    moduleList.setAdapter(moduleAdapter);
                }
            }
            break;
        }
    }

    /**
     * Resumes auto play on the stored banner; does nothing until a type 0 row has been bound.
     */
    public void startBannerAutoPlay() {
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    /**
     * Stops auto play on the stored banner; does nothing until a type 0 row has been bound.
     */
    public void stopBannerAutoPlay() {
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

}
