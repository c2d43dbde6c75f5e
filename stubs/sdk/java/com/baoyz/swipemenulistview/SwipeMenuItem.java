/*
 * Stand-in for SwipeMenuListView's SwipeMenuItem (the library is not served on Maven Central): one
 * button of a row's menu, an icon of the given width in pixels.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {

    int width;
    int icon;

    public SwipeMenuItem(Context context) {
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIcon(int resId) {
        this.icon = resId;
    }
}
