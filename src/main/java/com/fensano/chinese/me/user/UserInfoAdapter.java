/*
 * Binds the profile rows. Position 0 uses the photo layout and loads item.getValue() as a rounded
 * image. Every other position uses a title-and-value row.
 */
package com.fensano.chinese.me.user;

import android.content.Context;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;

import java.util.List;

/**
 * 用户信息编辑适配器
 *
 */
public class UserInfoAdapter extends BaseAdapter2<UserInfoItem> {

	public UserInfoAdapter(Context context, List<UserInfoItem> list) {
		super(context, list);
	}

	@Override
	public int getItemLayout(int type) {
		return type == 0 ? R.layout.user_info_photo_item : R.layout.simple_list_item_4;
	}

	@Override
	public int getItemViewType(int position) {
		// The type depends on the position, not on the item id, so the avatar item must be first
		// in the list.
		return position == 0 ? 0 : 1;
	}

	@Override
	public void bindItem(ItemViewHolder holder, int position, UserInfoItem item) {
		if (getItemViewType(position) == 0) {
			ImageLoadHelper.displayRoundedAll(holder.getImageView(R.id.photo), item.getValue(), 5, 0);
			holder.getTextView(R.id.login_name_tv).setText(item.getTitle());
		} else {
			holder.getTextView(R.id.list_name).setText(item.getTitle());
			holder.getTextView(R.id.list_content).setText(item.getValue());
			// The right-hand arrow is shown only on enabled rows and is removed from layout
			// otherwise.
			holder.getImageView(R.id.list_right_image).setVisibility(item.isEnable() ? View.VISIBLE : View.GONE);
		}

	}
}
