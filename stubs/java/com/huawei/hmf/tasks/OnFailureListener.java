// Stand-in for Huawei HMS Core's task listener (com.huawei.hmf.tasks).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
