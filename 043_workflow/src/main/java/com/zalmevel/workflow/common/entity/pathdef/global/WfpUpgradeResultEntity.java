/*
 * Pairs a success flag with log text as one result object.
 */
package com.zalmevel.workflow.common.entity.pathdef.global;

import java.io.Serializable;

public class WfpUpgradeResultEntity implements Serializable {

    private boolean success;

    private String logInfo;

    /**
     * Leaves success false and logInfo null, so an unfilled result reads as a failure.
     */
    public WfpUpgradeResultEntity() {
    }

    public WfpUpgradeResultEntity(boolean success, String logInfo) {
        this.success = success;
        this.logInfo = logInfo;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getLogInfo() {
        return logInfo;
    }

    public void setLogInfo(String logInfo) {
        this.logInfo = logInfo;
    }

    @Override
    public String toString() {
        // logInfo is wrapped in single quotes, so a null log prints as 'null'.
        return "WfpUpgradeResultEntity{" +
                "success=" + success +
                ", logInfo='" + logInfo + '\'' +
                '}';
    }
}
