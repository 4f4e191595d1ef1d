/*
 * Adds a reject flag to the inherited base request parameters; it defaults to false.
 */
package com.zalmevel.workflow.common.entity.core.flow;

public class RequestSubmitConfirmParamEntity extends RequestBaseParamEntity {
    private boolean isReject;

    public boolean isReject() {
        return isReject;
    }

    public void setIsReject(boolean reject) {
        isReject = reject;
    }
}
