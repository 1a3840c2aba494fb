package com.raldetia.scooterexam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid whose rows share the RecyclerView's height, so the cells fill it; the columns already
 * share its width.
 */
public class SpanningGridLayoutManager extends GridLayoutManager {

    public SpanningGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return spanLayoutSize(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context context, AttributeSet attrs) {
        return spanLayoutSize(super.generateLayoutParams(context, attrs));
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return spanLayoutSize(super.generateLayoutParams(layoutParams));
    }

    private RecyclerView.LayoutParams spanLayoutSize(RecyclerView.LayoutParams layoutParams) {
        // Without a fixed height yet (wrap content), the cells keep their own height.
        int rows = (getItemCount() + getSpanCount() - 1) / getSpanCount();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // rows is 0 with no items, which also guards the division. Height is 0 before the first
        // layout.
        if (rows > 0 && height > 0) {
            // Ceiling division: 10 items over 3 columns give 4 rows. An inner height of 1000 px
            // gives 250 px per cell; with 3 rows it gives 333 px, leaving 1 px unused.
            layoutParams.height = height / rows;
        }
        return layoutParams;
    }
}
