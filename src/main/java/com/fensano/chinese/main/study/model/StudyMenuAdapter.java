/*
 * Builds an expandable menu in which each group is a unit, and its single child row holds a grid
 * of that unit's sections drawn by StudyItemAdapter. Clicks in a grid go to the
 * OnChildClickListener set through setChildClickListener, as the group position and the position
 * within the grid. getItems returns the same list the adapter reads.
 */
package com.fensano.chinese.main.study.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.widget.MyGridView;

import java.util.List;

public class StudyMenuAdapter extends BaseExpandableListAdapter {

    private Context context;

    private List<StudyCatalogItem> items;

    public StudyMenuAdapter(Context context, List<StudyCatalogItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getGroupCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getChildrenCount(int groupPos) {
        // Each group has exactly one child row, the grid, so the list asks only for childPos 0;
        // getChild then gives the unit's first section.
        return 1;
    }

    @Override
    public Object getGroup(int groupPos) {
        return items != null && groupPos < items.size() ? items.get(groupPos) : null;
    }

    @Override
    public Object getChild(int groupPos, int childPos) {
        return items != null && groupPos < items.size() && items.get(groupPos).getChildren() != null && childPos < items.get(groupPos).getChildren().size() ? items.get(groupPos).getChildren().get(childPos) : null;
    }

    @Override
    public long getGroupId(int groupPos) {
        return 0;
    }

    @Override
    public long getChildId(int groupPos, int childPos) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPos, boolean isExpanded, View convertView, ViewGroup parent) {
        final StudyCatalogItem item = (StudyCatalogItem) getGroup(groupPos);

        GroupHolder holder;

        if (convertView == null) {
            holder = new GroupHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_study_menu_group, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.textTitle);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.imageArrow);

            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // The arrow is at 0 degrees when the group is expanded and turned -90 degrees when it is
        // collapsed.
        holder.arrowView.setRotation(isExpanded ? 0 : -90);
        holder.titleView.setText(item.getName());

        return convertView;
    }

    @Override
    public View getChildView(final int groupPos, final int childPos, boolean isLastChild, View convertView, ViewGroup parent) {
        StudyCatalogItem item = (StudyCatalogItem) getGroup(groupPos);

        ChildHolder holder;

        if (convertView == null) {
            holder = new ChildHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_study_menu_child, null);
            holder.grid = (MyGridView) convertView.findViewById(R.id.viewGrid);

            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // A new StudyItemAdapter and click listener are set on every bind. A recycled row
        // therefore shows the current group's sections and reports the current groupPos.
        holder.grid.setAdapter(new StudyItemAdapter(context, item.getChildren()));
        holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // position indexes the unit's children and is passed as childPos, so the third
                    // cell of group 1 gives (1, 2).
                    listener.onChildClick(groupPos, position);
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPos, int childPos) {
        return true;
    }

    /**
     * Stays null until setChildClickListener is called; grid clicks are dropped while it is null.
     */
    private OnChildClickListener listener;

    public void setChildClickListener(OnChildClickListener listener) {
        this.listener = listener;
    }

    public interface OnChildClickListener {

        void onChildClick(int groupPos, int childPos);
    }

    public class GroupHolder {

        public TextView titleView;

        public ImageView arrowView;

    }

    public class ChildHolder {

        public MyGridView grid;
    }

    public List<StudyCatalogItem> getItems() {
        return items;
    }

}
