package com.fensano.chinese.framework.widget.rview;

import android.view.View;

/**
 * Row click of a BaseRecyclerAdapter; the position is the data index (headers not counted).
 */
public interface OnItemClickListener {
    void onItemClick(View itemView, int position);
}
