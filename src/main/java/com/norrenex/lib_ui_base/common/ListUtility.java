package com.norrenex.lib_ui_base.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListUtility {
    /**
     * Sets the list's height to the sum of its rows and dividers, so it shows all rows inside a
     * scrolling parent.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int iHeight = 0;
        // UNSPECIFIED lets each row report its natural height; the list's width is only a hint,
        // and it is 0 before the list's first layout.
        int iWidthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing no convert view inflates a fresh row for every position, only to measure it.
            View item = adapter.getView(i, null, listView);
            item.measure(iWidthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            iHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n - 1 dividers, and max keeps an empty list at 0. Example: 3 rows of 40 px
        // with 2 px dividers give 124.
        params.height = iHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
