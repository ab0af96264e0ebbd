/*
 * A RecyclerView that sizes itself for use inside other scrolling or wrap-content parents. It
 * keeps any exact size it is given; otherwise it uses the screen width and the content height
 * reported by its FlowLayoutManager.
 */
package com.pelvirix.cdkj.view.flowLayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 非精确测量时，宽度取屏幕宽度，高度取 FlowLayoutManager 计算的内容总高度
 */
public class NestedRecyclerView extends RecyclerView {
    public NestedRecyclerView(Context context) {
        super(context);
    }

    public NestedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's measurement runs first and is then replaced by setMeasuredDimension below.
        super.onMeasure(widthSpec, heightSpec);

        // The layout manager must be a FlowLayoutManager or the cast throws. With none set, the
        // inexact height branch throws on getTotalHeight.
        FlowLayoutManager flowLayoutManager = (FlowLayoutManager) getLayoutManager();
        int widthMode = MeasureSpec.getMode(widthSpec);
        int widthSize = MeasureSpec.getSize(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);

        int width;
        int height;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = getContext().getResources().getDisplayMetrics().widthPixels;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // An AT_MOST limit is ignored: with a limit of 500, content of 800 and padding of 10
            // and 10, the measured height is 820.
            height = flowLayoutManager.getTotalHeight()
                    + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(width, height);
    }
}
