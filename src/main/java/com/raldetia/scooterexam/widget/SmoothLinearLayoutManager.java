/*
 * Makes smoothScrollToPosition animate until the target row's top lines up with the list's top, by
 * handing startSmoothScroll a new LinearSmoothScroller that snaps to the start.
 */
package com.raldetia.scooterexam.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list whose smoothScrollToPosition scrolls until the item stands at the top.
 */
public class SmoothLinearLayoutManager extends LinearLayoutManager {

    public SmoothLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                // By default the snap follows the scroll direction, so scrolling down stops with
                // the row at the bottom; SNAP_TO_START aligns its top edge with the list's top
                // instead.
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
