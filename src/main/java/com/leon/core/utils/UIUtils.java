/*
 * Static view helpers that cannot be instantiated. Detaching a view lets it be added to another
 * parent, and null or unparented views are ignored.
 */
package com.leon.core.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 视图工具
 */
public class UIUtils {

    private UIUtils() {
    }

    /**
     * Takes the view out of its parent so it can be added elsewhere; a detached view is left alone.
     */
    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // Only a ViewGroup parent can remove a child, so any other kind of parent leaves the view
        // where it is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
