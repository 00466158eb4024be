// Stand-in for Huawei HMF tasks' failure listener: HMS isn't served on Maven Central.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
