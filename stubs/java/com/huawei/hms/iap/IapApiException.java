// Stand-in for HMS IAP's IapApiException: HMS isn't served on Maven Central.
// The failure of an IAP task, carrying its Status.
package com.huawei.hms.iap;

import com.huawei.hms.support.api.client.Status;

public class IapApiException extends Exception {
    private static final long serialVersionUID = 1L;

    private final Status status;

    public IapApiException(Status status) {
        super(status.getStatusCode() + ": " + status.getStatusMessage());
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
