package com.fensano.chinese.learningcamp;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.fensano.chinese.AppUtils;
import com.fensano.chinese.R;
import com.fensano.chinese.banner.model.BannerItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.learningcamp.model.LearningCampGroupItem;
import com.fensano.chinese.learningcamp.model.LearningCampGroupViewItem;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

/**
 * Rows of the learning camp page: a banner row (type 0) and a row holding the list of groups
 * (type 1). Banner and group clicks report the position inside that row's own list.
 */
public class LearningCampGroupAdapter extends BaseAdapter2<LearningCampGroupViewItem> {

    private OnBannerClickListener onBannerClickListener;
    private OnGroupClickListener onGroupClickListener;
    private Banner banner;
    private int bannerHeight;

    public interface OnBannerClickListener {
        void onBannerClick(int position);
    }

    public interface OnGroupClickListener {
        void onGroupClick(int position);
    }

    public LearningCampGroupAdapter(Context context, List<LearningCampGroupViewItem> list) {
        super(context, list);
        // The banner is half the screen width high.
        bannerHeight = CommonUtils.getDisplayWidth(context) / 2;
    }

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        this.onGroupClickListener = onGroupClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public int getItemLayout(int viewType) {
        return viewType == LearningCampGroupViewItem.TYPE_BANNER ? R.layout.item_learning_camp_banner
                : R.layout.item_learning_camp_group_list;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, final LearningCampGroupViewItem item) {
        if (item.getType() == LearningCampGroupViewItem.TYPE_BANNER) {
            banner = (Banner) holder.getView(R.id.banner);
            if (banner.getLayoutParams().height != bannerHeight) {
                banner.getLayoutParams().height = bannerHeight;
            }
            if (item.getBannerList() != null && item.getBannerList().size() > 0) {
                banner.setImageLoader(new BannerImageLoader());
                banner.setBannerAnimation(Transformer.Default);
                banner.isAutoPlay(true);
                banner.setDelayTime(5000);
                banner.setIndicatorGravity(6);
                banner.setOnBannerListener(index -> {
                    if (onBannerClickListener != null) onBannerClickListener.onBannerClick(index);
                });
                banner.setImages(item.getBannerList());
                banner.start();
            }
        } else {
            RecyclerView recyclerView = holder.getRecyclerView(R.id.recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setNestedScrollingEnabled(false);
            GroupListAdapter listAdapter = new GroupListAdapter(context, item.getItemList());
            listAdapter.setOnItemClickListener((view, index) -> {
                if (onGroupClickListener != null) onGroupClickListener.onGroupClick(index);
            });
            recyclerView.setAdapter(listAdapter);
        }
    }

    public void addItem(int position, LearningCampGroupViewItem item) {
        insert(position, item);
    }

    public void updateItem(int position, LearningCampGroupViewItem item) {
        replaceAt(position, item);
    }

    /**
     * The banner at this position of the banner row, or null when there is no banner row.
     */
    public BannerItem getBannerItem(int position) {
        for (LearningCampGroupViewItem viewItem : getItems()) {
            if (viewItem.getType() == LearningCampGroupViewItem.TYPE_BANNER && viewItem.getBannerList() != null
                    && position >= 0 && position < viewItem.getBannerList().size()) {
                return viewItem.getBannerList().get(position);
            }
        }
        return null;
    }

    /**
     * The group at this position of the group row, or null when there is no group row.
     */
    public LearningCampGroupItem getGroupItem(int position) {
        for (LearningCampGroupViewItem viewItem : getItems()) {
            if (viewItem.getType() == LearningCampGroupViewItem.TYPE_LIST && viewItem.getItemList() != null
                    && position >= 0 && position < viewItem.getItemList().size()) {
                return viewItem.getItemList().get(position);
            }
        }
        return null;
    }

    public LearningCampGroupItem findGroupItem(String groupId) {
        for (LearningCampGroupViewItem viewItem : getItems()) {
            if (viewItem.getItemList() != null) {
                for (LearningCampGroupItem groupItem : viewItem.getItemList()) {
                    if (groupId.equals(groupItem.getId())) {
                        return groupItem;
                    }
                }
            }
        }
        return null;
    }

    public void stopBannerAutoPlay() {
        if (banner != null) banner.stopAutoPlay();
    }

    private class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            BannerItem item = (BannerItem) path;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoadHelper.displayPicWithContext(context, imageView, AppUtils.getImageUrl(item.getImage()));
        }
    }

    /**
     * One group: cover, name, summary and price (or the free / bought mark).
     */
    static class GroupListAdapter extends BaseRecyclerAdapter<LearningCampGroupItem> {

        GroupListAdapter(Context context, List<LearningCampGroupItem> list) {
            super(context, list);
        }

        @Override
        public int getItemLayoutId(int position) {
            return R.layout.item_learning_camp_group;
        }

        @Override
        public void bindItemView(ItemViewHolder holder, int position, LearningCampGroupItem item) {
            holder.getImageView(R.id.imageSurface).setImageResource(R.drawable.pic_default);
            ImageLoadHelper.displayPic(holder.getImageView(R.id.imageSurface), AppUtils.getImageUrl(item.getSurface()));
            holder.getTextView(R.id.textName).setText(item.getName());
            holder.getTextView(R.id.textSummary).setText(item.getSummary());
            if (item.hasBought()) {
                holder.getTextView(R.id.textPrice).setText(context.getString(R.string.bought));
            } else if (item.isFree()) {
                holder.getTextView(R.id.textPrice).setText(context.getString(R.string.free));
            } else {
                holder.getTextView(R.id.textPrice).setText("$" + item.getPriceUsd());
            }
        }
    }
}
