package com.pelvirix.cdkj.view.flowLayout;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局：子项从左到右排列，一行放不下时换行，可竖直滚动。
 * Each layout measures every item once to place it (rows wrap at the width inside the padding; an
 * item wider than the row gets a row of its own; items of a row are top-aligned), so getTotalHeight() is the height of all rows;
 * only the items inside the visible window stay attached.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    /** Place of each item, margins included, relative to the top-left of the content. */
    private final List<Rect> frames = new ArrayList<>();
    private int totalHeight = 0;
    private int verticalOffset = 0;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    /** Height of all rows, padding not included. */
    public int getTotalHeight() {
        return totalHeight;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) return;
        int count = state.getItemCount();
        if (count == 0) {
            removeAndRecycleAllViews(recycler);
            frames.clear();
            totalHeight = 0;
            verticalOffset = 0;
            return;
        }
        detachAndScrapAttachedViews(recycler);
        frames.clear();

        int rowWidth = -1;
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        View[] views = new View[count];
        for (int i = 0; i < count; i++) {
            View view = recycler.getViewForPosition(i);
            views[i] = view;
            if (rowWidth < 0) {
                // Measured with no width limit: rows wrap at the screen width, as NestedRecyclerView
                // then takes it.
                int width = getWidthMode() == View.MeasureSpec.UNSPECIFIED
                        ? view.getResources().getDisplayMetrics().widthPixels : getWidth();
                rowWidth = width - getPaddingLeft() - getPaddingRight();
            }
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            if (x > 0 && x + w > rowWidth) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            frames.add(new Rect(x, y, x + w, y + h));
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        totalHeight = y + rowHeight;
        verticalOffset = Math.max(0, Math.min(verticalOffset, maxOffset()));

        for (int i = 0; i < count; i++) {
            if (isVisible(frames.get(i))) {
                addView(views[i]);
                layoutItem(views[i], frames.get(i));
            } else {
                recycler.recycleView(views[i]);
            }
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dy == 0) return 0;
        int target = Math.max(0, Math.min(verticalOffset + dy, maxOffset()));
        int consumed = target - verticalOffset;
        if (consumed == 0) return 0;
        verticalOffset = target;
        offsetChildrenVertical(-consumed);
        fill(recycler);
        return consumed;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return verticalOffset;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return totalHeight;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return Math.min(visibleHeight(), totalHeight);
    }

    /** After a scroll: recycle the items that left the window, add the ones that came into it. */
    private void fill(RecyclerView.Recycler recycler) {
        boolean[] attached = new boolean[frames.size()];
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int pos = getPosition(child);
            if (pos < 0 || pos >= frames.size() || !isVisible(frames.get(pos))) {
                removeAndRecycleView(child, recycler);
            } else {
                attached[pos] = true;
            }
        }
        for (int pos = 0; pos < frames.size(); pos++) {
            if (!attached[pos] && isVisible(frames.get(pos))) {
                View view = recycler.getViewForPosition(pos);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                layoutItem(view, frames.get(pos));
            }
        }
    }

    private void layoutItem(View view, Rect frame) {
        int left = getPaddingLeft() + frame.left;
        int top = getPaddingTop() + frame.top - verticalOffset;
        layoutDecoratedWithMargins(view, left, top, left + frame.width(), top + frame.height());
    }

    private boolean isVisible(Rect frame) {
        return frame.bottom > verticalOffset && frame.top < verticalOffset + visibleHeight();
    }

    /** Height of the window on the rows; while measured with no height limit, all rows. */
    private int visibleHeight() {
        if (getHeightMode() == View.MeasureSpec.UNSPECIFIED) return totalHeight;
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int maxOffset() {
        return Math.max(0, totalHeight - visibleHeight());
    }
}
