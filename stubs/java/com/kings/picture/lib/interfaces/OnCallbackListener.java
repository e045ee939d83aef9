// Stand-in for the picture selector library (com.kings.picture.lib).
package com.kings.picture.lib.interfaces;

public interface OnCallbackListener<T> {
    void onCall(T data);
}
