/*
 * Loads one share helper per configured channel and routes share requests to it through
 * ThreadUtil.runOnUI. init reads each top-level key of a JSON config as a platform base name. For
 * each matching ShareType it gets a helper by calling a static getInstance on a class named after
 * the channel, passes the helper that key's JSON, and records it in a shared map and a channel
 * list. The share methods look up the helper for a type, falling back to EmptyShare, and wrap the
 * caller's callback.
 */
package com.obterex.sdk.plugin.social;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunReflect;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.plugin.social.Constant.ShareType;
import com.obterex.sdk.plugin.social.share.EmptyShare;
import com.obterex.sdk.plugin.social.share.IShare;
import com.obterex.sdk.plugin.social.share.ShareCallback;
import com.obterex.sdk.plugin.social.share.ShareChannel;
import com.obterex.sdk.plugin.social.share.ShareInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SocialManager {
    static {
        FunLog.logVersion("fp.social.core", "2.7.0", "3.7.0", "3d301d8fc3c730057d598d90f6fbaa65530d45c3");
    }

    /**
     * %1$s is filled with ShareType.getName(). For example, WECHAT_SESSION maps to
     * com.obterex.sdk.plugin.social.share.WeChatSessionHelper.
     */
    private static final String SHARE_IMP_NAME = "com.obterex.sdk.plugin.social.share.%1$sHelper";

    /**
     * A type appears here only after its helper's init returned without throwing, and the map is
     * never cleared.
     */
    private final static Map<ShareType, IShare> SHARE_MAP = new ConcurrentHashMap<>();


    /**
     * Replaced by a new empty list on every init call and filled only inside the runOnUI block.
     */
    private List<ShareChannel> shareChannels;

    private static SocialManager manager;

    /**
     * Synchronized so concurrent first calls create just one instance.
     */
    public synchronized static SocialManager getInstance() {
        if (manager == null) {
            manager = new SocialManager();
        }
        return manager;
    }

    private SocialManager() {}

    public void init(@Nullable JSONObject initJson){
        shareChannels = new ArrayList<>();
        // A null config leaves the channel list empty, while helpers from an earlier init stay in
        // SHARE_MAP.
        if (initJson == null) return;
        ThreadUtil.runOnUI(()->{
            Iterator<String> it = initJson.keys();
            while (it.hasNext()) {
                String basename = it.next();
                if (TextUtils.isEmpty(basename)) continue;
                List<ShareType> shareTypes = ShareType.findByBaseName(basename);
                for (ShareType type : shareTypes) {
                    // Resolves the helper by name, e.g. WEIBO gives
                    // com.obterex.sdk.plugin.social.share.WeiboHelper; a null result skips the
                    // type without adding a channel.
                    IShare share = (IShare) FunReflect.callStatic(String.format(SHARE_IMP_NAME, type.getName()), "getInstance");
                    if (share == null) continue;
                    // A helper whose init throws is logged and left out of SHARE_MAP, yet its
                    // channel is still added below, so shares on it go to EmptyShare.
                    try {
                        share.init(FunJson.optJObject(initJson, basename));
                        SHARE_MAP.put(type, share);
                    } catch (Exception ex) {
                        FunLog.w("SocialManager init " + basename + ",err:" + ex.getMessage());
                    }
                    ShareChannel channel = new ShareChannel(type.getCode());
                    shareChannels.add(channel);
                }
            }
        });
    }

    public void shareText(@NonNull ShareType shareType, @NonNull ShareInfo shareInfo, @Nullable ShareCallback callback) {
        ThreadUtil.runOnUI(()->{
            try{
                // An exception thrown here is only logged; this code does not report it to the
                // callback.
                getShare(shareType).shareText(shareInfo, getCallback(callback));
            }catch (Exception ex){
                FunLog.w("SocialManager shareText shareType:"+ shareType.getName() + ",err:" + ex.getMessage());
            }
        });
    }

    public void shareUrl(@NonNull ShareType shareType, @NonNull ShareInfo shareInfo, @Nullable ShareCallback callback) {
        ThreadUtil.runOnUI(()->{
            try {
                getShare(shareType).shareUrl(shareInfo, getCallback(callback));
            }catch (Exception ex){
                FunLog.w("SocialManager shareUrl shareType:"+ shareType.getName() + ",err:" + ex.getMessage());
            }
        });
    }


    public void shareImages(@NonNull ShareType shareType, @NonNull ShareInfo shareInfo, @Nullable ShareCallback callback) {
        ThreadUtil.runOnUI(()->{
            try {
                getShare(shareType).shareImages(shareInfo, getCallback(callback));
            }catch (Exception ex){
                FunLog.w("SocialManager shareImages shareType:"+ shareType.getName() + ",err:" + ex.getMessage());
            }
        });
    }

    public void shareVideo(@NonNull ShareType shareType, @NonNull ShareInfo shareInfo, @Nullable ShareCallback callback) {
        ThreadUtil.runOnUI(()->{
            try {
                getShare(shareType).shareVideo(shareInfo, getCallback(callback));
            }catch (Exception ex){
                FunLog.w("SocialManager shareVideo shareType:"+ shareType.getName() + ",err:" + ex.getMessage());
            }
        });
    }

    public IShare getShare(@NonNull ShareType shareType){
        // Never returns null: a type without a loaded helper, including UNKNOWN, gets the
        // EmptyShare instance.
        IShare share = SHARE_MAP.get(shareType);
        if(share == null){
            share = EmptyShare.getInstance();
        }
        return share;
    }


    public List<ShareChannel> getShareChannels(){
        return shareChannels;
    }

    /**
     * 获取默认化的回调函数，在UI线程中回调原始callback
     *
     * @param callback ShareCallback
     */
    private ShareCallback getCallback(@Nullable ShareCallback callback) {
        // A null callback is accepted, and results are then dropped.
        return (errCode, errMsg) -> {
            if (callback == null) return;
            ThreadUtil.runOnUI(() -> callback.callback(errCode, errMsg));
        };
    }

}
