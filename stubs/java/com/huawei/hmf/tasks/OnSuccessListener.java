// Stand-in for Huawei HMF tasks' success listener: HMS isn't served on Maven Central.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
