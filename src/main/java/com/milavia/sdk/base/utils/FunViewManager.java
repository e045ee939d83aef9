package com.milavia.sdk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows FunViewGroups over the current activity's content, newest on top, and closes them by
 * group and view id. A view that left its parent by other means is dropped from the list.
 */
public class FunViewManager {

    private static final List<FunViewGroup<?>> sShownViews = new ArrayList<>();

    /**
     * Adds the view over the current activity's content. It keeps layout params it already has,
     * else it fills the screen.
     */
    public static void showView(FunViewGroup<?> view) {
        if (view == null) {
            return;
        }
        ThreadUtil.runOnUI(() -> {
            Activity activity = FunSdk.getActivity();
            if (activity == null) {
                activity = findActivity(view.getContext());
            }
            if (activity == null) {
                FunLog.w("[FunViewManager|showView] no activity for {0}/{1}", view.getGroupId(), view.getViewId());
                return;
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ViewGroup container = activity.findViewById(android.R.id.content);
            if (container == null) {
                container = (ViewGroup) activity.getWindow().getDecorView();
            }
            if (view.getLayoutParams() == null) {
                container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                container.addView(view);
            }
            synchronized (sShownViews) {
                sShownViews.remove(view);
                sShownViews.add(view);
            }
        });
    }

    public static void closeView(String groupId, String viewId) {
        ThreadUtil.runOnUI(() -> {
            for (FunViewGroup<?> view : shownViews()) {
                if (view.getGroupId().equals(groupId) && view.getViewId().equals(viewId)) {
                    view.closeCurrentView();
                }
            }
        });
    }

    public static void closeAllView(String groupId) {
        ThreadUtil.runOnUI(() -> {
            for (FunViewGroup<?> view : shownViews()) {
                if (view.getGroupId().equals(groupId)) {
                    view.closeCurrentView();
                }
            }
        });
    }

    /**
     * Back key: the top view shown over the current activity takes it when it is cancelable (and
     * closes). True when taken, so the game does not handle it too.
     */
    public static boolean isConsumeBackPressed() {
        Activity activity = FunSdk.getActivity();
        List<FunViewGroup<?>> views = shownViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            FunViewGroup<?> view = views.get(i);
            if (activity == null || view.getRootView() == activity.getWindow().getDecorView()) {
                return view.onBackPressed();
            }
        }
        return false;
    }

    /**
     * Called by a view that closed itself.
     */
    public static void remove(FunViewGroup<?> view) {
        synchronized (sShownViews) {
            sShownViews.remove(view);
        }
    }

    // The shown views, oldest first, without those that have left their parent.
    private static List<FunViewGroup<?>> shownViews() {
        synchronized (sShownViews) {
            for (int i = sShownViews.size() - 1; i >= 0; i--) {
                if (sShownViews.get(i).getParent() == null) {
                    sShownViews.remove(i);
                }
            }
            return new ArrayList<>(sShownViews);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
