/*
 * Base class for timed delay-compensation payloads. Each subclass here adds its own fields and
 * inherits the compensation type, tenant key, identify key, module number, timestamp and queue
 * record IDs. Because it implements Serializable, every subclass is serializable too, and all
 * fields are reached only through the getters and setters.
 */
package com.zalmevel.workflow.common.dto.list.delaycomp;

import java.io.Serializable;
import java.util.List;

/**
 * WflDelayCompParentDto 定时补偿基类
 */
public class WflDelayCompParentDto implements Serializable {

    private String delayCompType;

    private String tenantKey;

    private String identifyKey;


    /**
     * A primitive int, so an unset module reads as 0, while the boxed fields start as null.
     */
    private int module;

    /**
     * Boxed Long holding a millisecond time value; it stays null until set.
     */
    private Long currTimeMillis;

    /**
     * 延迟补偿队列ID
     */
    private List<Long> delayCompRecordLogIds;

    public List<Long> getDelayCompRecordLogIds() {
        return delayCompRecordLogIds;
    }

    public void setDelayCompRecordLogIds(List<Long> delayCompRecordLogIds) {
        this.delayCompRecordLogIds = delayCompRecordLogIds;
    }

    public String getDelayCompType() {
        return delayCompType;
    }

    public void setDelayCompType(String delayCompType) {
        this.delayCompType = delayCompType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getIdentifyKey() {
        return identifyKey;
    }

    public void setIdentifyKey(String identifyKey) {
        this.identifyKey = identifyKey;
    }

    public Long getCurrTimeMillis() {
        return currTimeMillis;
    }

    public void setCurrTimeMillis(Long currTimeMillis) {
        this.currTimeMillis = currTimeMillis;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }
}
