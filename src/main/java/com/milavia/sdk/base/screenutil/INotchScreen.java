package com.milavia.sdk.base.screenutil;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Display cutout ("notch") information of an activity's window.
 */
public interface INotchScreen {

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
        /** Cutout rectangles in window pixels; non-empty when hasNotch. */
        public List<Rect> notchRects = new ArrayList<>();
    }
}
