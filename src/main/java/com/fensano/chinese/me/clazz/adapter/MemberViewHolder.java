/*
 * Holds the four views of one item_clazz_members row, looked up once at creation so
 * MemberListAdapter can bind without repeated lookups, with the root view kept because the adapter
 * stores the row position in its tag.
 */
package com.fensano.chinese.me.clazz.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensano.chinese.R;

class MemberViewHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public ImageView avatar;
    public CheckBox checkBox;
    public TextView nameView;

    public MemberViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        avatar = (ImageView) rootView.findViewById(R.id.circle_image);
        checkBox = (CheckBox) rootView.findViewById(R.id.checkbox);
        nameView = (TextView) rootView.findViewById(R.id.tv_clazz_name);
    }
}
