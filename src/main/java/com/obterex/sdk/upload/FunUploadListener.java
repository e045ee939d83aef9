package com.obterex.sdk.upload;

/**
 * Told of each file of an upload, on the UI thread.
 */
public interface FunUploadListener {
    /** The file at uri is on the server at url. */
    void onSuccess(String uri, String url);

    /**
     * The file at uri was not uploaded: code is the server's, else the HTTP code (-1 without an
     * answer), or 1 when the file can't be read.
     */
    void onFailure(String uri, int code, String msg);
}
