/*
 * Fills a grid where every item uses one layout and shows a background image and a title.
 * createItemViewHolder sizes each new item view to the full screen width with a 16:9 height. It
 * also makes the item's bottom bar a quarter of that height. Because the sizing happens once per
 * created holder, bindItem only sets the image and the text.
 */
package com.fensano.chinese.expand;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fensano.chinese.R;
import com.fensano.chinese.expand.model.ExpandDirectoryItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;

import java.util.List;

/**
 * Expand Directory Adapter
 */
public class ExpandDirectoryGridAdapter extends BaseAdapter2<ExpandDirectoryItem> {

	public ExpandDirectoryGridAdapter(Context context, List<ExpandDirectoryItem> list) {
		super(context, list);
	}
	
	@Override
	public int getItemLayout(int viewType) {
		
		return R.layout.expand_directory_item_new;
	}
	
	@Override
	public void bindItem(ItemViewHolder itemHolder,	int position, ExpandDirectoryItem item) {

		ImageLoadHelper.displayPic(itemHolder.getImageView(R.id.imageBack), item.getBgkImg());
		itemHolder.getTextView(R.id.textTitle).setText(item.getName());
	}
	
	@Override
	public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		ItemViewHolder holder = super.createItemViewHolder(parent, viewType);
		
		int screenWidth = CommonUtils.getDisplayWidth(context);
		// For example, a width of 1080 gives 607.5, and intValue truncates it to 607.
		int height = Float.valueOf(screenWidth * 9.0f/16.0f).intValue();

		// The cast requires the item view's params to be RecyclerView params; any other type
		// throws ClassCastException.
		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
		params.width = screenWidth;
		params.height = height;

		View bottomBar = holder.itemView.findViewById(R.id.bottomBar);
		RelativeLayout.LayoutParams bottomBarParams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
		// With the example height of 607, integer division gives a 151-pixel bar.
		bottomBarParams.height = height / 4;

		return holder;
	}

}
