/*
 * Start-up screen that shows a full-screen black layout and registers itself with FunSdk before
 * handing off to the game activity named in the manifest. When the wrappers cache holds a
 * "privacy" entry of type PrivacyBaseWrapper, the hand-off waits for its consent callback.
 * Agreement enables preload, pre-initializes the "advert" wrapper and launches the game; refusal
 * just finishes this activity. A "privacy" entry of another type, or no such entry, launches the
 * game at once, and a null cache launches nothing.
 */
package com.obterex.sdk.fpx.core.launch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.screenutil.NotchScreenManager;
import com.obterex.sdk.fpx.core.utils.FunSdkUtils;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.core.wrapper.privacy.PrivacyBaseWrapper;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class FPXLaunchActivity extends Activity {

    private ViewGroup mGroupLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置窗口无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置窗口全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //软键盘弹出时平移窗口
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // 适配刘海屏异型屏
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        // 创建根布局
        mGroupLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mGroupLayout.setLayoutParams(params);
        mGroupLayout.setBackgroundColor(Color.BLACK);
        setContentView(mGroupLayout);


        FunLog.i("FPXLaunchActivity onCreate");
        FunSdk.setActivity(this);
        LinkedHashMap<String, BaseCoreWrapper> mWrappersCache =  BaseWrapperManager.getInstance().getWrappersCache();
        if (BaseWrapperManager.getInstance().getWrappersCache() != null) {
            if (mWrappersCache.containsKey("privacy")) {
                FunLog.d("start privacy module");
                BaseCoreWrapper wrapper = mWrappersCache.get("privacy");
                if (wrapper instanceof PrivacyBaseWrapper){
                    FunLog.d("start privacy module init");
                    ((PrivacyBaseWrapper)wrapper).init(new HashMap<>(), agreed-> {
                        if (agreed) {
                            FunSdkUtils.setPreload(true);
                            initAdvertWrapper();
                            startGameActivity(savedInstanceState);
                            FunLog.d("User has agreed to the privacy policy.");
                        } else {
                            finish();
                            FunLog.d("User has declined to the privacy policy.");
                        }
                    });
                } else {
                    FunLog.e("init error, privacy module instanceof error. plz check!");
                    startGameActivity(savedInstanceState);
                }
            } else {
                startGameActivity(savedInstanceState);
            }
        } else {
            FunLog.e(" error, mWrappersCache is null. plz check!");
        }
    }

    /**
     * Reads the target class name from the application meta-data key FPXToGameActivity, so the
     * host app must declare that key in its manifest.
     */
    private void startGameActivity(final Bundle savedInstanceState) {
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String gameActivityName = ai.metaData.getString("FPXToGameActivity");
            Intent i = new Intent();
            i.setPackage(getPackageName());
            i.setClassName(this, gameActivityName);
            // Copies the launching intent's extras and data URI, so whatever started the app, such
            // as a link, reaches the game activity.
            final Intent prevIntent = getIntent();
            if (prevIntent != null) {
                i.putExtras(prevIntent);
                i.setData(prevIntent.getData());
            }
            startActivity(i);
            // Zero animations plus finish() make the switch look instant and take this screen off
            // the back stack.
            overridePendingTransition(0, 0);
            FunLog.i("fpxtryit", "startGameActivity");
            finish();

        } catch (PackageManager.NameNotFoundException t) {
            FunLog.e("FPXToGameActivity not found: " + t.getMessage());
            finish();
        }
    }

    /**
     * Its one call in this activity comes after privacy consent, so on the privacy path the advert
     * wrapper is not pre-initialized before the user agrees.
     */
    private void initAdvertWrapper() {
        LinkedHashMap<String, BaseCoreWrapper> mWrappersCache = BaseWrapperManager.getInstance().getWrappersCache();
        if (mWrappersCache == null) {
            return;
        }
        if (mWrappersCache.containsKey("advert")) {
            FunLog.d("initAdvertWrapper");
            BaseCoreWrapper wrapper = mWrappersCache.get("advert");
            // A key mapped to null is skipped.
            if (wrapper != null) {
                wrapper.preInit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FunLog.i("fpxtryit", "launch onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        FunLog.i("fpxtryit", "launch onResume");
    }
}
