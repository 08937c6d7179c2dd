/*
 * Static helpers that look up a view, or apply one click listener, the shared dark press effect or
 * one visibility value to many views at once.
 */
package com.example.voicetranslate.utils;

import android.app.Activity;
import android.view.View;

public final class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(Object holder, int viewId) {
        // holder must be a View or an Activity; anything else throws ClassCastException. The
        // result is cast unchecked to the caller's type.
        return (T) (holder instanceof View ? ((View) holder).findViewById(viewId) : ((Activity) holder)
                .findViewById(viewId));
    }

    public static void bindClickListener(View.OnClickListener l, View... views) {
        for (View v : views)
            v.setOnClickListener(l);
    }

    public static void bindDarkTouchListener(View... views) {
        for (View v : views) {
            v.setOnTouchListener(TouchEffect_Util.getTouchDarkEffect(1, 1, 1, 0.5f));
        }
    }

    public static void setVisible(int visible, View... views) {
        for (View v : views) {
            v.setVisibility(visible);
        }
    }
}
