/*
 * Lists units as expandable groups with one child each. A group row shows the unit name and an
 * arrow, rotated 90 degrees when the group is expanded. The child is a plain ImageView that loads
 * the unit's image URL after AppHelper.normalizeUrl. Group rows reuse a GroupViewHolder kept in
 * the view's tag. Ids are positions and are reported as stable, so they match items only while the
 * unit list keeps its order.
 */
package com.fensano.chinese.book.grounding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.book.grounding.model.UnitListBean;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;

import java.util.List;

public class UnitExpandableAdapter extends BaseExpandableListAdapter {
    private static final String TAG = UnitExpandableAdapter.class.getSimpleName();
    private Context context;
    private List<UnitListBean> units;
    private LayoutInflater inflater = null;

    public UnitExpandableAdapter(List<UnitListBean> units, Context context) {
        this.units = units;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        // A null unit list counts as zero groups, so the list shows nothing instead of throwing.
        return units == null ? 0 : units.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each unit has exactly one child, the image row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the child index itself, which is 0 here because each group has one child.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        UnitListBean item = units.get(groupPosition);
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_answer_group, null);
            holder.arrow = (ImageView) convertView.findViewById(R.id.list_left_image);
            holder.title = (TextView) convertView.findViewById(R.id.list_content);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Rotation is set on every bind, not only when the row is created, because a recycled row
        // may come from a group in the other state.
        holder.arrow.setRotation(isExpanded ? 90 : 0);
        holder.title.setText(item.getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ImageView imageView;

        if (convertView == null && !(convertView instanceof ImageView)) {
            imageView = new ImageView(context);
        } else {
            imageView = ((ImageView) convertView);
        }
        // The image comes from the group's unit; the child position plays no part, since each
        // group has a single child.
        ImageLoadHelper.displayPicWithContext(context, imageView, AppHelper.normalizeUrl
                (units.get(groupPosition).getImage()));
        return imageView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public class GroupViewHolder {
        public ImageView arrow;
        public TextView title;
    }
}
