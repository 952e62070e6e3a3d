/*
 * View holder that looks up child views by id and caches each lookup in a SparseArray, so repeated
 * binds of a recycled row avoid walking the view tree again. The typed getters are casts over the
 * same cache.
 */
package com.fensano.chinese.framework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fensano.chinese.framework.widget.MyRecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views;
    private Context context;

    public ItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        views = new SparseArray<>();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findView(int id) {
        // A missing id is stored as null, which reads back as null next time, so such ids are
        // searched again on every call.
        View view = views.get(id);
        if (view == null) {
            view = this.itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked, so a type mismatch surfaces as a ClassCastException where the
        // caller uses the result.
        return (T) view;
    }

    public View getView(int id) {
        return findView(id);
    }

    public TextView getTextView(int id) {
        return (TextView) getView(id);
    }

    public Button getButton(int id) {
        return (Button) getView(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) getView(id);
    }

    public ProgressBar getProgressBar(int id) {
        return (ProgressBar) getView(id);
    }

    public FrameLayout getFrameLayout(int id) {
        return (FrameLayout) getView(id);
    }

    public LinearLayout getLinearLayout(int id) {
        return (LinearLayout) getView(id);
    }

    /**
     * The view with this id must be a MyRecyclerView, not a plain RecyclerView, or the cast
     * throws.
     */
    public MyRecyclerView getRecyclerView(int id) {
        return (MyRecyclerView) getView(id);
    }
    public CheckBox getCheckBox(int id){ return (CheckBox) getView(id); }
}
