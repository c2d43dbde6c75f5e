/*
 * Stand-in for SwipeMenuListView's SwipeMenuLayout (the library is not served on Maven Central):
 * the row SwipeMenuListView makes of each of its adapter's views: the view (getContentView()) with
 * the menu buttons beside it, off the right edge until the row is swiped left. The menu is child
 * 1, a LinearLayout with one ImageView per item; clicking one calls the list's
 * OnMenuItemClickListener.
 */
package com.baoyz.swipemenulistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SwipeMenuLayout extends ViewGroup {

    private final View contentView;
    private final LinearLayout menuView;
    final SwipeMenuCreator creator;
    int position;

    SwipeMenuLayout(View contentView, final SwipeMenu menu, SwipeMenuCreator creator,
                    final SwipeMenuListView list) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.creator = creator;
        menuView = new LinearLayout(getContext());
        for (int i = 0; i < menu.items.size(); i++) {
            final int index = i;
            ImageView button = new ImageView(getContext());
            button.setImageResource(menu.items.get(i).icon);
            button.setScaleType(ImageView.ScaleType.CENTER);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.menuItemClicked(position, menu, index);
                    swipeTo(0);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(menu.items.get(i).width,
                    LayoutParams.MATCH_PARENT));
        }
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        addView(contentView);
        addView(menuView);
    }

    public View getContentView() {
        return contentView;
    }

    int menuWidth() {
        return menuView.getMeasuredWidth();
    }

    /** Shows this many pixels of the menu (0 closes it). */
    void swipeTo(int x) {
        scrollTo(Math.max(0, Math.min(x, menuWidth())), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, 0, contentView.getLayoutParams().height));
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        contentView.layout(0, 0, r - l, b - t);
        menuView.layout(r - l, 0, r - l + menuView.getMeasuredWidth(), b - t);
    }
}
