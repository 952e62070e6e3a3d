/*
 * Shows class members with name and photo, plus a selection mode in which each row's checkbox is
 * visible. Check states live in checkedStates keyed by row position, not by member, so reordering
 * the list leaves each checkmark at its position rather than with its member. Row taps go through
 * the adapter's own onClick, which reads the position from the root view's tag set during binding
 * and forwards it to OnMemberClickListener.
 */
package com.fensano.chinese.me.clazz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.me.clazz.model.bean.ClazzMemberBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberListAdapter extends RecyclerView.Adapter<MemberViewHolder> implements View.OnClickListener {

    private List<ClazzMemberBean.ListBean> members = new ArrayList<>();
    private Context context;
    private OnMemberClickListener listener;
    private boolean selectionMode = false;
    private Map<Integer, Boolean> checkedStates = new HashMap<>();

    public MemberListAdapter(List<ClazzMemberBean.ListBean> members, Context context) {
        this.members = members;
        this.context = context;
        initCheckedStates();
    }

    /**
     * Starts every position that exists at construction as unchecked.
     */
    private void initCheckedStates() {
        if(members != null && members.size() >= 0) {
            for(int i = 0; i < members.size(); i ++) {
                checkedStates.put(i, false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public void onBindViewHolder(final MemberViewHolder holder, final int position) {
        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // The tag holds the bound position for onClick to read back; it is rewritten on every bind
        // so recycled views report their new position.
        holder.rootView.setTag(position);
        // The new listener is attached before setChecked below, so restoring the recycled
        // checkbox's state writes to this position and not to the row the view showed before.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedStates.put(position, isChecked);
            }
        });
        // A position with no entry yet, such as one added after construction, defaults to
        // unchecked here.
        if(checkedStates.get(position) == null) {
            checkedStates.put(position, false);
        }
        holder.checkBox.setChecked(checkedStates.get(position));

        ClazzMemberBean.ListBean bean = members.get(position);
        holder.nameView.setText(bean.getStudentName());
        ImageView imageView = holder.avatar;
        if (imageView != null && bean.getPhoto() != null && bean.getPhoto().length() != 0) {
            ImageLoadHelper.display(imageView, bean.getPhoto());
        } else {
            imageView.setImageResource(R.drawable.user_default);
        }

    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clazz_members, parent, false);
        MemberViewHolder holder =  new MemberViewHolder(view);
        // One listener, the adapter itself, serves every row.
        view.setOnClickListener(this);
        return holder;
    }


    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    public interface OnMemberClickListener {
        void onItemClick(View view, int position);
    }

    public void toggleSelectionMode() {
        // Flips the mode and rebinds every row so the checkboxes appear or disappear; check states
        // are kept across toggles.
        selectionMode = selectionMode == false;
        notifyDataSetChanged();
    }

    /**
     * The position must already have an entry, gained at construction or on first bind, because
     * the stored Boolean is unboxed here.
     */
    public void toggleChecked(int position) {
        if(checkedStates.get(position)) {
            checkedStates.put(position, false);
        } else {
            checkedStates.put(position, true);
        }
        notifyItemChanged(position);
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller show up in the checkboxes on
     * the next bind.
     */
    public Map<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    /**
     * Rebinds every row, e.g. after the member list was sorted in place.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
