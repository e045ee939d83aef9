package com.obterex.sdk.privacy.delete_account;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.h5.FunH5SDK;

import org.json.JSONObject;

/**
 * Keeps the callback of the open delete-account page and hands it the page's result, which the
 * page posts through the H5 bridge as action "deleteAccount" with {"code":int}.
 */
public final class DeleteCallbackManager {

    public static final String ACTION_DELETE_ACCOUNT = "deleteAccount";

    private OnDeleteCallback mCallback;
    private boolean mDeleteSuccess;

    private DeleteCallbackManager() {
        FunH5SDK.getInstance().register(ACTION_DELETE_ACCOUNT, data -> onDeleteResult(FunJson.optInt(FunJson.toJObject(data), "code", 0)));
    }

    public static DeleteCallbackManager getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final DeleteCallbackManager INSTANCE = new DeleteCallbackManager();
    }

    /**
     * A new page starts with no deletion done.
     */
    public void setDeleteCallback(OnDeleteCallback callback) {
        mCallback = callback;
        mDeleteSuccess = false;
    }

    public boolean getDeleteAccountSuccessState() {
        return mDeleteSuccess;
    }

    void onDeleteResult(int code) {
        FunLog.i("[DeleteCallbackManager] result:[{0}]", code);
        if (code == 1) {
            mDeleteSuccess = true;
        }
        if (mCallback != null) {
            mCallback.onResult(code);
        }
    }
}
