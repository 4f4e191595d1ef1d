/*
 * Parameters for taking back a request. They extend the base parameters with monitor flags, the
 * operation source, a request context entity and batch-return data. Setters only store values, and
 * no checks run here.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;

public class RequestTakeBackParamEntity extends RequestBaseParamEntity {

    private boolean isMonitor;

    /**
     * Defaults to true, so monitor authority is validated unless a caller explicitly sets it to
     * false.
     */
    private boolean needValidateMonitorAuth = true;

    private FlowOperateSourceEnum flowOperateSource;

    private RequestCommonEntity requestCommonEntity;

    //是否源头批量退回
    private boolean isManyOperateBack;

    //源头批量退回对应咨询Id
    private long consulReplyId;

    /**
     * consulReplyId is a primitive long, so it reads 0 until set.
     */
    public long getConsulReplyId() {
        return consulReplyId;
    }

    public void setConsulReplyId(long consulReplyId) {
        this.consulReplyId = consulReplyId;
    }

    public boolean isNeedValidateMonitorAuth() {
        return needValidateMonitorAuth;
    }

    public void setNeedValidateMonitorAuth(boolean needValidateMonitorAuth) {
        this.needValidateMonitorAuth = needValidateMonitorAuth;
    }

    /**
     * Overrides the inherited accessor pair and keeps the flag in this class's own isMonitor
     * field.
     */
    @Override
    public boolean isMonitor() {
        return isMonitor;
    }

    @Override
    public void setMonitor(boolean monitor) {
        isMonitor = monitor;
    }

    public FlowOperateSourceEnum getFlowOperateSource() {
        return flowOperateSource;
    }

    public void setFlowOperateSource(FlowOperateSourceEnum flowOperateSource) {
        this.flowOperateSource = flowOperateSource;
    }

    public RequestCommonEntity getRequestCommonEntity() {
        return requestCommonEntity;
    }

    public void setRequestCommonEntity(RequestCommonEntity requestCommonEntity) {
        this.requestCommonEntity = requestCommonEntity;
    }

    public boolean isManyOperateBack() {
        return isManyOperateBack;
    }

    public void setManyOperateBack(boolean manyOperateBack) {
        isManyOperateBack = manyOperateBack;
    }
}
