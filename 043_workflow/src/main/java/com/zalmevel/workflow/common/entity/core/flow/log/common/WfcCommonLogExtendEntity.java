/*
 * Holds extra data attached to one workflow log entry: the request and log it belongs to, the
 * first added operator's id and name, how many operators were added, and all added operator ids in
 * one string. It is a plain holder extending the base entity, with no logic of its own.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.common;

import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;

public class WfcCommonLogExtendEntity extends BaseEntity implements Serializable {

    /**
     * The id and count fields are primitive long, so an unset value reads as 0 rather than null.
     */
    private long requestId;

    private long logId;

    private long firstAddOperatorId;

    private String firstAddOperatorName;

    private long addOperatorCount;

    /**
     * All ids sit in a single String; its separator is chosen by whoever fills it, not here.
     */
    private String allAddOperatorIds;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public long getFirstAddOperatorId() {
        return firstAddOperatorId;
    }

    public void setFirstAddOperatorId(long firstAddOperatorId) {
        this.firstAddOperatorId = firstAddOperatorId;
    }

    public String getFirstAddOperatorName() {
        return firstAddOperatorName;
    }

    public void setFirstAddOperatorName(String firstAddOperatorName) {
        this.firstAddOperatorName = firstAddOperatorName;
    }

    public long getAddOperatorCount() {
        return addOperatorCount;
    }

    public void setAddOperatorCount(long addOperatorCount) {
        this.addOperatorCount = addOperatorCount;
    }

    public String getAllAddOperatorIds() {
        return allAddOperatorIds;
    }

    public void setAllAddOperatorIds(String allAddOperatorIds) {
        this.allAddOperatorIds = allAddOperatorIds;
    }
}
