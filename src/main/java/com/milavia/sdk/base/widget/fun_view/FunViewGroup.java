package com.milavia.sdk.base.widget.fun_view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.interfaces.IFunView;

/**
 * Base of the SDK's screens and dialogs, built in code. Sizes are given on a design canvas
 * (setAxureSize) and scaled by getSizeAdapter(). FunViewManager shows it over the current
 * activity and finds it again by group and view id. It takes the touches on its area, so the game
 * under it gets none; the back key closes it only when it is cancelable.
 */
@SuppressWarnings("unchecked")
public class FunViewGroup<T extends FunViewGroup<T>> extends RelativeLayout implements IFunView {

    private FunSizeAdapter mSizeAdapter = FunSizeAdapter.obtain(750, 1334);
    private String mGroupId = "";
    private String mViewId = "";
    private boolean mCancelable = false;
    private OnFunViewCloseListener mOnCloseListener;

    public FunViewGroup(Context context) {
        super(context);
    }

    public T setAxureSize(int width, int height) {
        mSizeAdapter = FunSizeAdapter.obtain(width, height);
        return (T) this;
    }

    public FunSizeAdapter getSizeAdapter() {
        return mSizeAdapter;
    }

    public int realSize(int size) {
        return mSizeAdapter.realSize(size);
    }

    public int realSize(float size) {
        return mSizeAdapter.realSize(size);
    }

    public float realSizeF(int size) {
        return mSizeAdapter.realSizeF(size);
    }

    public float realSizeF(float size) {
        return mSizeAdapter.realSizeF(size);
    }

    public T setGroupAndViewId(String groupId, String viewId) {
        mGroupId = groupId == null ? "" : groupId;
        mViewId = viewId == null ? "" : viewId;
        return (T) this;
    }

    @Override
    public String getGroupId() {
        return mGroupId;
    }

    @Override
    public String getViewId() {
        return mViewId;
    }

    /**
     * Whether the back key closes this view (false unless set).
     */
    public T setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return (T) this;
    }

    public boolean isCancelable() {
        return mCancelable;
    }

    public T setOnCloseListener(OnFunViewCloseListener listener) {
        mOnCloseListener = listener;
        return (T) this;
    }

    @Override
    public View viewImpl() {
        return this;
    }

    @Override
    public void show() {
        FunViewManager.showView(this);
    }

    /**
     * Takes this view off the screen and tells the close listener; nothing happens if it is not
     * shown.
     */
    @Override
    public void closeCurrentView() {
        ThreadUtil.runOnUI(() -> {
            ViewParent parent = getParent();
            if (!(parent instanceof ViewGroup)) {
                return;
            }
            ((ViewGroup) parent).removeView(this);
            FunViewManager.remove(this);
            if (mOnCloseListener != null) {
                mOnCloseListener.onClosed(this);
            }
        });
    }

    /**
     * Keeps the view's place in the layout while hiding it.
     */
    public void hideInvisible() {
        setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        if (!mCancelable) {
            return false;
        }
        closeCurrentView();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}
