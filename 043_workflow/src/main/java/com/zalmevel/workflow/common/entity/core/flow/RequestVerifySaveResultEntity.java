/*
 * Reports whether a save on a target workflow request is allowed and, if it is not, which flow
 * exception type applies.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;

import java.io.Serializable;

public class RequestVerifySaveResultEntity implements Serializable {
    /**
     * 目标RequestId
     */
    private Long requestId;

    /**
     * 是否可以保存
     */
    private boolean canSave;

    /**
     * 异常枚举
     */
    private RequestFlowExceptionTypeEnum exceptionTypeEnum;

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    /**
     * canSave defaults to false, so an instance reports that saving is not allowed until
     * setCanSave(true) is called. requestId is boxed and stays null if it is never set.
     */
    public boolean isCanSave() {
        return canSave;
    }

    public void setCanSave(boolean canSave) {
        this.canSave = canSave;
    }

    public RequestFlowExceptionTypeEnum getExceptionTypeEnum() {
        return exceptionTypeEnum;
    }

    public void setExceptionTypeEnum(RequestFlowExceptionTypeEnum exceptionTypeEnum) {
        this.exceptionTypeEnum = exceptionTypeEnum;
    }
}
