package com.milavia.sdk.base.widget.fun_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunViewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FPWebLayoutViewTest {

    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FunSdk.setActivity(activity);
        new FPWebLayoutView.Builder(activity)
                .setCloseClickListener(() -> events.add("closed"))
                .setUrlLoadingCallback((view, webView, request, url) -> {
                    if (!url.startsWith("http://127.0.0.1/cb")) {
                        return false;
                    }
                    events.add("code=" + request.getQueryParameter("code"));
                    view.closeCurrentView();
                    return true;
                })
                .show("http://127.0.0.1/authorize?state=1", null);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void redirectGoesToTheCallbackAndOtherLinksLoad() {
        FPWebLayoutView view = find(activity.getWindow().getDecorView(), FPWebLayoutView.class);
        FunWebView webView = find(view, FunWebView.class);
        assertEquals("http://127.0.0.1/authorize?state=1", shadowOf(webView).getLastLoadedUrl());

        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/next"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/cb?code=abc"));
        assertEquals("[code=abc]", events.toString());
        assertNull(view.getParent());
    }

    @Test
    public void closeButtonAndBackKeyTellTheCloseListener() {
        FPWebLayoutView view = find(activity.getWindow().getDecorView(), FPWebLayoutView.class);
        find(view, TextView.class).performClick();
        assertNull(view.getParent());
        assertEquals("[closed]", events.toString());

        new FPWebLayoutView.Builder(activity).setCloseClickListener(() -> events.add("back")).show("about:blank", null);
        assertTrue(FunViewManager.isConsumeBackPressed());
        assertNull(find(activity.getWindow().getDecorView(), FPWebLayoutView.class));
        assertEquals("[closed, back]", events.toString());
    }
}
