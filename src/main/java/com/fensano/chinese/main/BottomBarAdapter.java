/*
 * Supplies the bottom-bar tab views to an adapter-backed widget from a list of BottomBarItem. Each
 * item's selection state picks its icon, title and text colour. getView reuses a recycled row
 * through the ViewHolder kept in its tag. setItems swaps the list and calls notifyDataSetChanged
 * so the widget rebuilds its rows.
 */
package com.fensano.chinese.main;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.main.model.BottomBarItem;

import java.util.List;

public class BottomBarAdapter extends BaseAdapter {

	private Context context;

	private List<BottomBarItem> items;

	public BottomBarAdapter(Context context, List<BottomBarItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as zero entries, so nothing is shown until a list is set.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list or an out-of-range position yields null rather than throwing.
		return items == null || position < 0 || position >= items.size() ? null : items.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		final BottomBarItem item = items.get(position);
		ViewHolder holder ;
		if (itemView == null) {
			holder = new ViewHolder();
			// With a null parent, the root layout parameters from the XML are not applied.
			itemView = LayoutInflater.from(context).inflate(R.layout.btn_bottombar_item,null);
			holder.titleView = (TextView) itemView.findViewById(R.id.textTitle);
			holder.iconView = (ImageView) itemView.findViewById(R.id.viewImage);
			// Storing the holder in the tag lets later binds skip the findViewById lookups.
			itemView.setTag(holder);
		}else {
			holder = (ViewHolder) itemView.getTag();
		}

		// The same isSelected check picks the icon, the title and the colour, so all three match
		// one state.
		holder.iconView.setImageResource(item.isSelected() ? item.getSelectedIcon() : item.getNormalIcon());
		holder.titleView.setText(item.isSelected() ? item.getSelectedTitle() : item.getNormalTitle());
		holder.titleView.setTextColor(ContextCompat.getColor(context,
				item.isSelected() ? item.getSelectedColor(): item.getNormalColor()));

		return itemView;
	}

	public void setItems(List<BottomBarItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	private class ViewHolder{
		public TextView titleView;
		public ImageView iconView;
	}
}
