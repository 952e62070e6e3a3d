/*
 * Shows groups that expand into unit rows, backed by the list passed to the constructor. Group
 * rows show the group name, a unit count and an arrow that turns when expanded. Child rows show
 * the unit name, its quantity and an icon chosen by the book's bought state and the group index.
 * Both row kinds reuse the simple_list_item layout through a ListItemHolder stored as the view's
 * tag, which is set up once when the view is first inflated.
 */
package com.fensano.chinese.book.speechevaluation;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationListItem;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.fensano.chinese.framework.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class SpeechEvaluationListAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Each group's getListUnit list supplies its children; counts and lookups index straight into
	 * it, so out-of-range positions throw.
	 */
	private List<SpeechEvaluationListItem> groups = new ArrayList<SpeechEvaluationListItem>();
	private Dictionary<String, Bitmap> imageCache = new Hashtable<String, Bitmap>();

	private BookInfoItem book;

	public SpeechEvaluationListAdapter(Context context, BookInfoItem book, List<SpeechEvaluationListItem> list) {
		this.context = context;
		this.book = book;
		this.groups = list;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getListUnit().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getListUnit().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final SpeechEvaluationListItem title = groups.get(groupPosition);
		ListItemHolder groupHolder;

		// The first inflation hides the left image and fixes the down-arrow icon; recycled views
		// keep that setup and only get their rotation and texts updated.
		if (convertView == null) {
			groupHolder = new ListItemHolder();
			convertView  = LayoutInflater.from(context).inflate(R.layout.simple_list_item, null);
			groupHolder.leftImage = (ImageView) convertView.findViewById(R.id.list_left_image);
			groupHolder.titleText = (TextView) convertView.findViewById(R.id.list_content);
			groupHolder.subtitleText = (TextView) convertView.findViewById(R.id.list_sub);
			groupHolder.rightImage = (ImageView) convertView.findViewById(R.id.list_right_image);
			groupHolder.leftImage.setVisibility(View.GONE);
			groupHolder.rightImage.setVisibility(View.VISIBLE);
			groupHolder.rightImage.setImageResource(R.drawable.icon_down_arrow_new);

			convertView.setTag(groupHolder);
		} else {
			groupHolder = (ListItemHolder)convertView.getTag();
		}

		// The arrow is rotated 90 degrees while the group is expanded and 0 degrees while it is
		// collapsed.
		groupHolder.rightImage.setRotation(isExpanded ? 90.0f : 0.0f);
		groupHolder.titleText.setText(title.getName());
		// The subtitle is the xxChapterInt format string filled with the number of units in the
		// group.
		groupHolder.subtitleText.setText(String.format(context.getString(R.string.xxChapterInt), title.getListUnit().size()));

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		final SpeechEvaluationListUnitItem unit = (SpeechEvaluationListUnitItem)groups.get(groupPosition).getListUnit().get(childPosition);
		ListItemHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ListItemHolder();

			convertView  = LayoutInflater.from(context).inflate(R.layout.simple_list_item, null);
			// Child rows are indented 25 dp and drawn on white, which sets them apart from group
			// rows.
			convertView.setPadding(CommonUtils.dpToPx(context, 25), 0, 0, 0);
			convertView.setBackgroundResource(R.color.white);
			viewHolder.leftImage = (ImageView) convertView.findViewById(R.id.list_left_image);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.list_content);
			viewHolder.subtitleText = (TextView) convertView.findViewById(R.id.list_sub);
			viewHolder.rightImage = (ImageView) convertView.findViewById(R.id.list_right_image);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ListItemHolder) convertView.getTag();
		}

		// The first two groups always get the right arrow; later groups get it only when the book
		// is bought, and otherwise get icon_pwd_new, as for group 2 of an unbought book.
		if (book.isBuy() || groupPosition < 2)
			viewHolder.rightImage.setImageResource(R.drawable.icon_right_arrow_new);
		else
			viewHolder.rightImage.setImageResource(R.drawable.icon_pwd_new);
		viewHolder.titleText.setText(unit.getName());
		viewHolder.subtitleText.setText(String.format(context.getString(R.string.xxSentenceString), unit.getQuantity()));

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Does the same lookup as getChild, cast to the unit type.
	 */
	public SpeechEvaluationListUnitItem getUnitItem(int groupPosition, int childPosition) {
		return (SpeechEvaluationListUnitItem)groups.get(groupPosition).getListUnit().get(childPosition);
	}

	/**
	 * View cache stored as each row's tag; group rows and child rows both fill all four fields.
	 */
	public class ListItemHolder {
		public ImageView leftImage;
		public TextView titleText;
		public TextView subtitleText;
		public ImageView rightImage;
	}

}
