/*
 * Carries the parameters of a forced archiving request on top of the base request parameters,
 * adding flags that decide which permission checks apply.
 */
package com.zalmevel.workflow.common.entity.core.flow.mandatoryarchiving;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;

/***
 * 强制归档请求参数
 */
public class RequestMandatoryArchivingParamEntity extends RequestBaseParamEntity {

    /**
     * 组件化使用，表示既可以归档正在流转中的，也可以归档已归档的
     */
    private boolean isMonitor ;

    /**
     * 是否需要验证流程监控权限， 默认 ： true
     */
    private boolean needValidateMonitorAuth = true;

    /**
     * 不需要验证流程的正常操作权限(未提交,被退回)
     */
    private boolean notNeedValidateAuthRight;

    public boolean isNotNeedValidateAuthRight() {
        return notNeedValidateAuthRight;
    }

    public void setNotNeedValidateAuthRight(boolean notNeedValidateAuthRight) {
        this.notNeedValidateAuthRight = notNeedValidateAuthRight;
    }

    /**
     * Only constructor, so the monitor flag and request id are always supplied at creation; the id
     * goes to the base class through setRequestId, while needValidateMonitorAuth keeps its default
     * of true and notNeedValidateAuthRight stays false.
     */
    public RequestMandatoryArchivingParamEntity(boolean isMonitor, long requestId){
        this.isMonitor = isMonitor;
        this.setRequestId(requestId);
    }

    public boolean isNeedValidateMonitorAuth() {
        return needValidateMonitorAuth;
    }

    public void setNeedValidateMonitorAuth(boolean needValidateMonitorAuth) {
        this.needValidateMonitorAuth = needValidateMonitorAuth;
    }

    /**
     * These overrides read and write this class's own isMonitor field, so code holding the object
     * as the base type sees the value set here.
     */
    @Override
    public boolean isMonitor() {
        return isMonitor;
    }

    @Override
    public void setMonitor(boolean monitor) {
        isMonitor = monitor;
    }
}
