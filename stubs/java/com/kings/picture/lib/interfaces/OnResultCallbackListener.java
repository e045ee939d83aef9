// Stand-in for the picture selector library (com.kings.picture.lib): the picked items, or cancel.
package com.kings.picture.lib.interfaces;

import java.util.ArrayList;

public interface OnResultCallbackListener<T> {
    void onResult(ArrayList<T> result);

    void onCancel();
}
