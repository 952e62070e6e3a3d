/*
 * Renders a tab's list with one layout per item style. The style number is the RecyclerView view
 * type, getItemLayoutId maps it to one of five layouts, and bindItemView sizes and fills the
 * images for that style. Image_l and Image_r size three 4:3 slots and load one cover, Image_c fits
 * one 16:9 image to the row, and Image_grid_3 shows up to three images from a comma-separated
 * list. Every style then gets a title, recommend and top flags and a comment count; all styles but
 * the grid also get the summary.
 */
package com.fensano.chinese.main.expand;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.utils.image.ImageLoadListener;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.main.expand.model.ExpandPagerListItem;
import com.fensano.chinese.main.expand.model.ExpandPagerListItemStytleType;

import java.util.List;

public class ExpandPagerListAdapter extends BaseRecyclerAdapter<ExpandPagerListItem> {

    public ExpandPagerListAdapter(Context context, List<ExpandPagerListItem> listItems) {
        super(context, listItems);
    }

    @Override
    public int getItemViewType(int position) {
        // The raw style is the view type, so getItemLayoutId receives the same number back, and
        // holders are recycled only between items of one style.
        return getItem(position).getStyle();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // A style with no case keeps layoutId 0. getTypeByValue never yields null; unknown
        // styles give None, which has no case.
        int layoutId = 0;
        ExpandPagerListItemStytleType type = ExpandPagerListItemStytleType.getTypeByValue(viewType);
        switch (type){
            case Text:
                layoutId = R.layout.item_expand_pager_list_text;
                break;
            case Image_l:
                layoutId = R.layout.item_expand_pager_list_img_l;
                break;
            case Image_r:
                layoutId = R.layout.item_expand_pager_list_img_r;
                break;
            case Image_c:
                layoutId = R.layout.item_expand_pager_list_img_c;
                break;
            case Image_grid_3:
                layoutId = R.layout.item_expand_pager_list_img_grid;
                break;
        }
        return layoutId;
    }

    @Override
    public void bindItemView(final ItemViewHolder holder, int position, final ExpandPagerListItem item) {
        // Cleared only by the grid case, which leaves textSub unset.
        boolean setSummary = true;
        ExpandPagerListItemStytleType type = ExpandPagerListItemStytleType.getTypeByValue(item.getStyle());
        switch (type){
            case Text:

                break;
            // Image_l and Image_r share one path; only the cover slot differs.
            case Image_l:
            case Image_r:
                ImageView[] imageViews = new ImageView[]{
                        holder.getImageView(R.id.imageTitle_0),
                        holder.getImageView(R.id.imageTitle_1),
                        holder.getImageView(R.id.imageTitle_2)
                };
                // Image_l shows its cover in the first slot and Image_r in the third; the other
                // slots are sized but given no image.
                int coverIndex = type == ExpandPagerListItemStytleType.Image_r ? 2 : 0;
                int totalWidth = CommonUtils.getDisplayWidth(context);
                // totalWidth / 3 is integer division done before the float conversion: 1080px
                // gives 360, and 270 for the 4:3 height, and 1081px also gives 360.
                float chipWidth = totalWidth / 3;
                float chipHeight = chipWidth * 3 / 4;
                for(int i = 0; i < imageViews.length; i++){
                    ImageView imageView = imageViews[i];
                    ViewGroup.LayoutParams lpImg = imageView.getLayoutParams();
                    lpImg.width = Math.round(chipWidth);
                    lpImg.height = Math.round(chipHeight);
                    imageView.setLayoutParams(lpImg);
                    if(i == coverIndex){
                        if(!TextUtils.isEmpty(item.getSurface())) {
                            // Only the first URL of the comma-separated surface is used, and an
                            // empty surface loads nothing.
                            ImageLoadHelper.displayPic(imageView, item.getSurface().split(",") [0]);
                        }
                    }
                }
                View viewPlaceholder = holder.getView(R.id.viewPlaceholder);
                ViewGroup.LayoutParams lpPlaceholder = viewPlaceholder.getLayoutParams();
                lpPlaceholder.width = Math.round(chipWidth);
                lpPlaceholder.height = Math.round(chipHeight);
                viewPlaceholder.setLayoutParams(lpPlaceholder);
                break;
            case Image_c:
                // Cast to RecyclerView.LayoutParams so that the row's start and end margins can be
                // read.
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // Margins are already in pixels. For example, 1080px with 30 + 30 margins gives
                // 1020, and 1020 * 9 / 16 = 573.75 rounds to 574.
                final float cImgWidth = CommonUtils.getDisplayWidth(context) - (lp.getMarginStart() + lp.getMarginEnd());
                final float cImgHeight = cImgWidth * 9 / 16;
                final ImageView imageView = holder.getImageView(R.id.imageTitle_0);
                ViewGroup.LayoutParams lpImg = imageView.getLayoutParams();
                lpImg.width = Math.round(cImgWidth);
                lpImg.height = Math.round(cImgHeight);
                imageView.setLayoutParams(lpImg);
                if(!TextUtils.isEmpty(item.getSurface())) {
                    // Only the first URL is shown here as well.
                    ImageLoadHelper.displayWithListener(imageView, item.getSurface().split(",")[0], new ImageLoadListener() {
                        @Override
                        public void onLoadingStarted(String imgUrl, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imgUrl, View view, String errorMsg) {

                        }

                        @Override
                        public void onLoadingComplete(String imgUrl, View view, Bitmap bitmap) {
                            // Once the bitmap arrives, the same size is written again, this time
                            // looking the view up through the holder rather than using the
                            // captured imageView.
                            ImageView imageView = holder.getImageView(R.id.imageTitle_0);
                            ViewGroup.LayoutParams lpImg = imageView.getLayoutParams();
                            lpImg.width = Math.round(cImgWidth);
                            lpImg.height = Math.round(cImgHeight);
                            imageView.setLayoutParams(lpImg);
                        }
                    });
                }
                break;
            case Image_grid_3:
                ImageView[] imageViews2 = new ImageView[]{
                        holder.getImageView(R.id.imageGrid_0),
                        holder.getImageView(R.id.imageGrid_1),
                        holder.getImageView(R.id.imageGrid_2)
                };
                // An empty surface hides all three slots and skips both sizing and loading.
                if(TextUtils.isEmpty(item.getSurface())){
                    for(int i = 0; i < imageViews2.length; i++){
                        imageViews2[i].setVisibility(View.GONE);
                    }
                }else {
                    int totalWidth2 = CommonUtils.getDisplayWidth(context);
                    // Same integer-then-float sizing as Image_l: 1080px gives 360 by 270 slots.
                    float chipWidth2 = totalWidth2 / 3;
                    float chipHeight2 = chipWidth2 * 3 / 4;
                    for(int i = 0; i < imageViews2.length; i++){
                        ImageView imageView2 = imageViews2[i];
                        ViewGroup.LayoutParams lpImg2 = imageView2.getLayoutParams();
                        lpImg2.width = Math.round(chipWidth2);
                        lpImg2.height = Math.round(chipHeight2);
                        imageView2.setLayoutParams(lpImg2);
                    }
                    String[] urlArr = item.getSurface().split(",");
                    for(int i = 0; i < imageViews2.length; i++){
                        ImageView imageView2 = imageViews2[i];
                        // Slots past the URL count are hidden, so "a,b" shows two images and hides
                        // the third; URLs beyond the third are ignored.
                        if(i >= urlArr.length){
                            imageView2.setVisibility(View.GONE);
                        }else{
                            // a recycled holder may still have this view hidden
                            imageView2.setVisibility(View.VISIBLE);
                            ImageLoadHelper.displayPic(imageView2, urlArr[i]);
                        }
                    }
                }
                setSummary = false;
                break;
        }
        // The title is set for every style, including Text, whose case binds nothing else.
        holder.getTextView(R.id.textTitle).setText(item.getName());
        if(setSummary){
            holder.getTextView(R.id.textSub).setText(item.getSummary());
        }
        // The recommend and top markers are toggled on every bind, since a recycled holder may
        // carry the previous item's state.
        holder.getView(R.id.viewRecommand).setVisibility(item.isFlagRcmd() ? View.VISIBLE : View.GONE);
        holder.getView(R.id.viewTop).setVisibility(item.isFlatTop() ? View.VISIBLE : View.GONE);
        // The comment count goes through a localized format string with getPosts as its argument.
        holder.getTextView(R.id.textComments).setText(String.format(context.getString(R.string.expandPagerListItemComment), item.getPosts()));
    }
}
