/*
 * Draws dividers for a RecyclerView laid out by a GridLayoutManager or StaggeredGridLayoutManager.
 * getItemOffsets(...) gives each item a share of dividerWidth so all columns stay the same width,
 * plus a bottom gap of dividerHeight except on the last row, plus optional edge and inner spacing
 * from adjustSpacing(...). onDraw(...) then fills those gaps: a horizontal bar under each visible
 * item not in the last visible row, and a vertical bar right of each item not in the last column.
 * All sizes, colors and header flags come from the GridDividerBuilder; with hasHeader, position 0
 * is left out of the grid arithmetic.
 */
package com.fensano.chinese.framework.widget.rview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Item decoration for grids. getItemOffsets(...) reserves a gap around each item, and onDraw(...) paints divider
 * rectangles into those gaps using two filled, anti-aliased paints.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Colors are copied from the builder when the paints are made, so changing builder colors
     * later has no effect until initPaints(...) runs again.
     */
    Paint verticalPaint, horizontalPaint;
    /**
     * Read on every offset and draw pass for sizes, spacing and the header flags.
     */
    GridDividerBuilder builder;

    public GridDividerDecoration(GridDividerBuilder builder) {
        initPaints(builder);
    }

    void initPaints(GridDividerBuilder builder){
        this.builder=builder;
        verticalPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        verticalPaint.setStyle(Paint.Style.FILL);
        verticalPaint.setColor(builder.verticalColor);

        horizontalPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontalPaint.setStyle(Paint.Style.FILL);
        horizontalPaint.setColor(builder.horizontalColor);
    }

    private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        int spanCount = getSpanCount(parent);
        // The header is counted only while it is attached as the first child at layout position 0;
        // once it scrolls away, every visible child is treated as a grid item.
        int headerCount = builder.hasHeader && childCount > 0
                && ((RecyclerView.LayoutParams) parent.getChildAt(0).getLayoutParams()).getViewLayoutPosition() == 0 ? 1 : 0;
        int gridCount = childCount - headerCount;
        // Items in the last visible row. For 7 grid children over 3 spans, 7 % 3 = 1, so
        // childRightPos is 1 and childBottomLimitPos is 6: children 0 to 5 get bars and child 6
        // does not. A full last row (6 % 3 == 0) counts as spanCount items.
        int childRightPos = gridCount % spanCount == 0 ? spanCount : gridCount % spanCount;
        int childBottomLimitPos = gridCount - childRightPos;

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int viewType = parent.getChildViewHolder(child).getItemViewType();
            // View type 1 is treated as the header here, and it gets no bar while
            // showHeaderDivider is off. A counted header at index 0 gives i - headerCount = -1,
            // which passes the row check below.
            if (!builder.showHeaderDivider && viewType == 1) {
                continue;
            }

            if (i - headerCount < childBottomLimitPos) {
                final RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) child.getLayoutParams();

                final int left = child.getLeft() - params.leftMargin;
                final int right =
                        child.getRight() + params.rightMargin;
                // The bar starts below the bottom margin and is dividerHeight tall, matching the
                // bottom offset that getItemOffsets(...) sets.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + builder.dividerHeight;
                c.drawRect(left, top, right, bottom, horizontalPaint);
            }
        }
    }

    private void drawVerticalDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            int childId = parent.getChildViewHolder(child).getAdapterPosition();
            if (builder.hasHeader) {
                childId--;
            }
            // Items in the last column get no vertical bar. With 3 spans, grid items 2, 5 and 8
            // are skipped. A header at adapter position 0 becomes -1, and (-1 + 1) % spanCount is
            // 0, so the header is skipped as well.
            if ((childId + 1) % getSpanCount(parent) == 0) {
                continue;
            }

            final RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getTop() - params.topMargin;
            // The bar runs dividerHeight past the item's bottom so it also fills the crossing with
            // the horizontal bar below.
            int bottom = child.getBottom() + params.bottomMargin + builder.dividerHeight;
            int left = child.getRight() + params.rightMargin;
            int right = left + builder.dividerWidth;
            c.drawRect(left, top, right, bottom, verticalPaint);
        }
    }

    private int getSpanCount(RecyclerView parent) {
        // Stays -1 for any other layout manager.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * True when the item is in the last row of the whole adapter list, not just of the visible
     * children. For example, 10 items over 3 spans leave 1 item in the last row, so only position
     * 9 qualifies. A horizontal staggered grid instead marks each position where itemPos + 1 is a
     * multiple of spanCount.
     */
    private boolean isEdgeItem(RecyclerView parent, int itemPos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int restCount = childCount % spanCount;
            restCount = restCount == 0 ? spanCount : restCount;
            if (itemPos >= childCount - restCount) {
                return true;
            }
        }else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int layoutDirection = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (layoutDirection == StaggeredGridLayoutManager.VERTICAL) {
                if (itemPos >= childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount)) {
                    return true;
                }
            } else {
                if ((itemPos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Painted in onDraw, so the bars go down before the item views and sit beneath them.
        // Horizontal bars are drawn first, and the vertical bars are then painted over the
        // crossings.
        super.onDraw(c, parent, state);
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int spanCount = getSpanCount(parent);
        // This is the adapter's full item count, unlike the visible-child count used when drawing.
        // With a header, both values drop by one, so the header becomes -1 and grid items start at
        // 0.
        int childCount = parent.getAdapter().getItemCount();
        int itemPos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (builder.hasHeader) {
            itemPos --;
            childCount --;
        }
        // Unless showHeaderDivider is set, the header keeps whatever offset super left.
        if (builder.showHeaderDivider && itemPos == -1) {
            outRect.set(0, 0, 0, builder.dividerHeight);
        }

        if (itemPos >= 0) {
            int ix = itemPos % spanCount;
            // Left and right split dividerWidth by column so each item loses the same width. With
            // width 12 over 3 spans, columns 0, 1 and 2 get (0, 8), (4, 4) and (8, 0), and each
            // right plus the next column's left is 12. Last-row items get no bottom gap unless
            // hideBottomOfLastRow is set.
            outRect.set(ix * builder.dividerWidth / spanCount, 0, builder.dividerWidth - (ix + 1) * builder.dividerWidth / spanCount,
                    isEdgeItem(parent, itemPos, spanCount, childCount) && !builder.hideBottomOfLastRow ? 0 : builder.dividerHeight);
            adjustSpacing(outRect, spanCount, itemPos);
        }

    }

    // Spreads the edge and inner spacing over the columns of a row
    private void adjustSpacing(Rect outRect, int spanCount, int childPos) {
        // Every column's added left plus right equals
        // (2 * edgeSpacing + (spanCount - 1) * innerSpacing) / spanCount, truncated. For example,
        // edge 10 and inner 20 over 3 spans adds 10/10 to each column.
        if (builder.innerSpacing != 0 || builder.edgeSpacing != 0) {
            int total =  2 * builder.edgeSpacing + (spanCount - 1) * builder.innerSpacing;
            int pieceSize = total / spanCount;
            // Continuing with edge 10 and inner 20 over 3 spans: total is 60 and pieceSize is 20,
            // so columns 0, 1 and 2 each get 10 on the left and 10 on the right. The outer gaps
            // are 10 and each gap between columns is 10 + 10 = 20.
            outRect.left += builder.edgeSpacing + childPos % spanCount * (builder.innerSpacing - pieceSize);
            outRect.right += pieceSize * (childPos % spanCount + 1)  - builder.edgeSpacing - childPos % spanCount * builder.innerSpacing;
        }
    }

    /**
     * Holds the settings the decoration reads through package-private fields. build() passes this
     * same object to the decoration.
     */
    public static class GridDividerBuilder {
        private Context context;
        int horizontalColor;
        int verticalColor;
        int dividerWidth;
        int dividerHeight;
        boolean hideBottomOfLastRow = false;
        boolean hasHeader = false;
        boolean showHeaderDivider = false;
        int innerSpacing;
        int edgeSpacing;

        public GridDividerBuilder(Context context) {
            this.context=context;
        }

        /**
         * color is a color resource id, resolved through the context and applied to both bar
         * directions.
         */
        public GridDividerBuilder setDividerColor(int color) {
            horizontalColor = ContextCompat.getColor(context, color);
            verticalColor = ContextCompat.getColor(context, color);
            return this;
        }


        /**
         * One size serves as both the bottom gap between rows and the total width split between
         * columns.
         */
        public GridDividerBuilder setDividerSize(int size) {
            this.dividerHeight = size;
            this.dividerWidth = size;
            return this;
        }

        public GridDividerDecoration build() {
            return new GridDividerDecoration(this);
        }
    }
}
