/*
 * Builds a horizontally scrolling row of login icons with an arrow overlay that scrolls the row to
 * its far end. createView must run first, because it sets the context, the inner LinearLayout, the
 * HorizontalScrollView and the arrow that addThird, setVisibility and getId use. Each addThird
 * appends a tappable icon and posts a width check that reveals the arrow once the row overflows.
 * Scrolling hides the arrow near the end and, like arrow taps, notifies the OnThirdViewListener.
 */
package com.obterex.sdk.account.view.login;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.obterex.sdk.account.utils.FPClickUtils;
import com.obterex.sdk.img_loader.ImgLoader;

public class ThirdView {
    /**
     * Horizontal margin on each side of every icon. It is also the distance from the scroll end at
     * which the arrow hides.
     */
    private final int px25;
    /**
     * Start margin of the arrow inside the parent, which places the arrow along the row.
     */
    private final int goViewWidth;
    private final int mTopMargin;
    HorizontalScrollView rootView;
    LinearLayout linerView;
    Context context;
    private ImageView imGo;
    private OnThirdViewListener onThirdViewListener;
    FunSizeAdapter funSizeAdapter;

    /**
     * Default layout: arrow start margin of 550 and top margin of 20 reference units.
     */
    public ThirdView() {
        if (FunSdk.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            funSizeAdapter = FunSizeAdapter.obtain(1332, 750);
        } else {
            funSizeAdapter = FunSizeAdapter.obtain(750, 1332);
        }
        px25 = funSizeAdapter.realSize(25);
        goViewWidth = funSizeAdapter.realSize(550);
        mTopMargin = funSizeAdapter.realSize(20);

    }

    public ThirdView(int viewPX, int mTopMargin_) {
        if (FunSdk.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            funSizeAdapter = FunSizeAdapter.obtain(1332, 750);
        } else {
            funSizeAdapter = FunSizeAdapter.obtain(750, 1332);
        }
        px25 = funSizeAdapter.realSize(25);
        goViewWidth = funSizeAdapter.realSize(viewPX);
        mTopMargin = funSizeAdapter.realSize(mTopMargin_);

    }

    public void createView(Context context, ViewGroup parent, int topViewId) {
        this.context = context;
        RelativeLayout.LayoutParams hsvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, funSizeAdapter.realSize(60));
        hsvParams.addRule(RelativeLayout.BELOW, topViewId);
        hsvParams.topMargin = mTopMargin;
        int marginHorizontal = funSizeAdapter.realSize(100);
        hsvParams.setMarginStart(marginHorizontal);
        hsvParams.setMarginEnd(marginHorizontal);
        hsvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        linerView = new LinearLayout(context);
        linerView.setOrientation(LinearLayout.HORIZONTAL);
        linerView.setGravity(Gravity.CENTER);
        // In LTR the arrow hides when the viewport's right edge passes within px25 of the content
        // end. With content 1000, viewport 600 and px25 25, scroll 370 gives 970 ≤ 975 (visible)
        // and scroll 380 gives 980 (hidden). In RTL it hides when l drops below px25. Every scroll
        // change also notifies the listener.
        rootView = new HorizontalScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                int gone = 0;
                if (FunLanguageUtils.isLTR()) {
                    gone = l + rootView.getWidth() <= linerView.getWidth() - px25 ? 0 : 1;
                } else {
                    gone = l >= px25 ? 0 : 1;
                }
                // 滚动到末端时隐藏箭头
                imGo.setVisibility(gone == 1 ? View.GONE : View.VISIBLE);
                if (onThirdViewListener != null) {
                    onThirdViewListener.onClick();
                }
            }
        };
        rootView.setHorizontalScrollBarEnabled(false);
        rootView.setId(FunResUtil.generateViewId());
        RelativeLayout.LayoutParams linerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rootView.addView(linerView, linerParams);
        // The scroll view is added before the arrow so the arrow can align to its id and draw on
        // top of it.
        parent.addView(rootView, hsvParams);
        imGo = new ImageView(context);
        imGo.setId(FunResUtil.generateViewId());
        int goSize = funSizeAdapter.realSize(36);
        RelativeLayout.LayoutParams goParams = new RelativeLayout.LayoutParams(goSize, goSize);
        goParams.addRule(RelativeLayout.ALIGN_TOP, rootView.getId());
        goParams.addRule(RelativeLayout.ALIGN_BOTTOM, rootView.getId());
        goParams.addRule(RelativeLayout.ALIGN_RIGHT);
        goParams.setMarginStart(goViewWidth);
        parent.addView(imGo, goParams);
        ImgLoader.load("android_asset://fp_res/fp__arrow_right.png").asDrawable().autoMirrored().into(imGo);
        // Scrolling by the whole content width reaches the far end in one tap, because
        // HorizontalScrollView clamps the scroll position. The direction flips for RTL.
        imGo.setOnClickListener(v -> {
            if (FunLanguageUtils.isLTR()) {
                rootView.smoothScrollBy(linerView.getWidth(), 0);
            } else {
                rootView.smoothScrollBy(-linerView.getWidth(), 0);
            }
            if (onThirdViewListener != null) {
                onThirdViewListener.onClick();
            }
        });
        // The arrow starts hidden; only the width check posted by addThird shows it.
        imGo.setVisibility(View.GONE);
    }

    /**
     * left is used as the wrapper's gravity. The returned wrapper is what callers keep, for
     * example as the guest popup anchor.
     */
    public View addThird(String url, int left, View.OnClickListener listener) {
        LinearLayout.LayoutParams params;
        LinearLayout llThird = new LinearLayout(context);
        llThird.setGravity(left);
        params = new LinearLayout.LayoutParams(funSizeAdapter.realSize(60), funSizeAdapter.realSize(60));
        params.setMargins(px25, 0, px25, 0);
        if (null != linerView) {
            linerView.addView(llThird, params);
            // Runs after layout and shows the arrow when the content is wider than the viewport,
            // for example a 900 px row in a 700 px viewport. It never hides the arrow again.
            rootView.post(() -> {
                if (linerView.getWidth() > rootView.getWidth()) {
                    imGo.setVisibility(View.VISIBLE);
                }
            });
        }
        ImageView imThird = new ImageView(context);
        params = new LinearLayout.LayoutParams(funSizeAdapter.realSize(60), funSizeAdapter.realSize(60));
        params.setMargins(px25, 0, px25, 0);
        ImgLoader.load(url).into(imThird);
        llThird.addView(imThird, params);
        imThird.setOnClickListener(v -> {
            // Taps that FPClickUtils.isFastClick(3000) flags are logged and dropped, so the
            // listener never sees them.
            if (FPClickUtils.isFastClick(3000)) {
                FunLog.e("ThirdView fast click");
                return;
            }
            listener.onClick(v);
        });
        return llThird;
    }

    /**
     * true hides the whole scroll row and false shows it. The arrow's visibility is not changed.
     */
    public void setVisibility(boolean byRichauth) {
        if (byRichauth) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public interface OnThirdViewListener {
        void onClick();
    }

    /**
     * Returns the scroll view's generated id, so it needs createView to have run.
     */
    public int getId() {
        return rootView.getId();
    }


    public void setOnThirdViewListener(OnThirdViewListener onThirdViewListener) {
        this.onThirdViewListener = onThirdViewListener;
    }


}
