package com.milavia.sdk.base.permissions;

/**
 * A permission request and the alert shown when it stays denied: title, content, a "go" button to
 * the app settings and a cancel button.
 */
public class FPPermissionParam {

    private final FPermissionType mType;
    private String mTitle;
    private String mContent;
    private String mGo;
    private String mCancel;

    public FPPermissionParam(FPermissionType type) {
        mType = type;
    }

    public FPermissionType getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getGo() {
        return mGo;
    }

    public void setGo(String go) {
        mGo = go;
    }

    public String getCancel() {
        return mCancel;
    }

    public void setCancel(String cancel) {
        mCancel = cancel;
    }
}
