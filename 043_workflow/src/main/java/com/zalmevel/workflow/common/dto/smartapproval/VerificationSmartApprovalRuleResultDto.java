/*
 * Returns the outcome of a smart-approval check, a success flag that is false until set, and the
 * conformance log entries behind it.
 */
package com.zalmevel.workflow.common.dto.smartapproval;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceLogEntity;

import java.io.Serializable;
import java.util.List;

/**
 * @description: 校验智能审批条件结果dto
 */
public class VerificationSmartApprovalRuleResultDto implements Serializable {
    //是否通过，true 智能审批可达成
    private boolean success;

    //详细数据
    private List<ConformanceLogEntity> recordList;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<ConformanceLogEntity> getRecordList() {
        return recordList;
    }

    /**
     * Stores the caller's list reference, so result and caller share one list; it stays null until
     * set.
     */
    public void setRecordList(List<ConformanceLogEntity> recordList) {
        this.recordList = recordList;
    }
}
