/*
 * Holds the parameters of a data initialization run: a tenant key, a BridgeServiceEnum value, a
 * maximum ID and a time-limit flag. These are exposed through plain getters and setters, and
 * toString renders them as one readable string.
 */
package com.zalmevel.workflow.common.dto.synctable;

import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;

import java.io.Serializable;

/**
 * @descript: 初始化数据参数Dto
 **/
public class InitDataParamsDto implements Serializable {

    private String tenantKey;
    private BridgeServiceEnum bridgeServiceEnum;
    /**
     * A primitive long, so it reads 0 rather than null until setMaxId is called.
     */
    private long maxId;
    /**
     * Starts as true, so a new instance counts as time-limited until setLimitByTime(false) is
     * called.
     */
    private boolean limitByTime = true;

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public BridgeServiceEnum getBridgeServiceEnum() {
        return bridgeServiceEnum;
    }

    public void setBridgeServiceEnum(BridgeServiceEnum bridgeServiceEnum) {
        this.bridgeServiceEnum = bridgeServiceEnum;
    }

    public long getMaxId() {
        return maxId;
    }

    public void setMaxId(long maxId) {
        this.maxId = maxId;
    }

    public boolean isLimitByTime() {
        return limitByTime;
    }

    public void setLimitByTime(boolean limitByTime) {
        this.limitByTime = limitByTime;
    }

    @Override
    public String toString() {
        // Only tenantKey is wrapped in quotes, so a null key prints as 'null'. The enum prints
        // through its own toString.
        return "InitDataParamsDto{" +
                "tenantKey='" + tenantKey + '\'' +
                ", bridgeServiceEnum=" + bridgeServiceEnum +
                ", maxId=" + maxId +
                ", limitByTime=" + limitByTime +
                '}';
    }
}
