/*
 * Stand-in for a PullToRefreshSwipeMenuListView (not in the served pull-to-refresh library): the
 * library's pull-to-refresh around a SwipeMenuListView, made the way its PullToRefreshListView is
 * made for a ListView, with the one list header (a non-selectable frame) that PullToRefreshListView
 * adds.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class PullToRefreshSwipeMenuListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuListView lv = new SwipeMenuListView(context, attrs);
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    protected void handleStyledAttributes(TypedArray a) {
        super.handleStyledAttributes(a);
        // Always adds an empty frame, whereas PullToRefreshListView puts its hidden loading layout
        // in the frame and adds a footer too, and does both only when list-view extras are on.
        mRefreshableView.addHeaderView(new FrameLayout(getContext()), null, false);
    }
}
