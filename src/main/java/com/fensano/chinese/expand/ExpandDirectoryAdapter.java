/*
 * Binds a list of directory entries into a header followed by directory rows. Position 0 is the
 * header: a cover image sized to two fifths of the screen width, plus an optional name label.
 * Other positions are rows showing a thumbnail, name, subtitle, play count and episode count.
 * There is one exception: when the list holds exactly two entries and the second has an empty id,
 * that second entry uses the empty-view layout. getItemViewType picks the type, getItemLayout maps
 * it to a layout, and bindItem asks for the type again to decide which views to fill.
 */
package com.fensano.chinese.expand;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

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
public class ExpandDirectoryAdapter extends BaseAdapter2<ExpandDirectoryItem> {
	/**
	 * Header cover height in pixels, fixed once in the constructor from the screen width.
	 */
	private int coverHeight = 0;
	
	public ExpandDirectoryAdapter(Context context, List<ExpandDirectoryItem> list) {
		super(context, list);
		
		// The integer division runs first and truncates, so a width of 1080 gives 1080 / 5 = 216,
		// then 216 * 2 = 432.
		coverHeight = CommonUtils.getDisplayWidth(context) / 5 * 2;
		
	}
	
	@Override
	public int getItemLayout(int viewType) {
		
		return viewType == 0 ? R.layout.expand_directory_header
				: (viewType == 1 ? R.layout.expand_directory_item : R.layout.emtpy_view);
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type 2 appears only in a two-entry list whose second id is empty. In any other list,
		// every position after the first is type 1.
		return position == 0 ? 0 : (items.size() == 2 && TextUtils.isEmpty(items.get(1).getId()) ? 2 : 1);
	}
	
	@Override
	public void bindItem(ItemViewHolder itemHolder,	int position, ExpandDirectoryItem item) {
		
		if(getItemViewType(position) == 0) {
			ImageView imageView = itemHolder.getImageView(R.id.title_iv);
			// The height is written into the existing layout params before the image is loaded, so
			// the cover takes its sized height.
			if(imageView.getLayoutParams().height != coverHeight) {
				imageView.getLayoutParams().height = coverHeight;
			}
			
			ImageLoadHelper.displayPic(itemHolder.getImageView(R.id.title_iv), item.getBgkImg());
			itemHolder.getTextView(R.id.title_remark).setText(item.getName());
			
			// The label is made visible only when the name is non-empty.
			if(!TextUtils.isEmpty(item.getName())) {
				itemHolder.getTextView(R.id.title_remark).setVisibility(View.VISIBLE);
			}
			
		} else if(getItemViewType(position) == 1) {
			ImageLoadHelper.displayPic(itemHolder.getImageView(R.id.video_thumbnail), item.getBgkImg());
			itemHolder.getTextView(R.id.group_title).setText(item.getName());
			itemHolder.getTextView(R.id.expand_remark).setText(item.getSubName());
			itemHolder.getTextView(R.id.expand_playnum).setText(String.format(context.getString(R.string.xxPlayTimes), item.getPlayTimes()));
			itemHolder.getTextView(R.id.expand_size).setText(String.format(context.getString(R.string.episodeCount), item.getEntryNum()));
		}
	}
	
}
