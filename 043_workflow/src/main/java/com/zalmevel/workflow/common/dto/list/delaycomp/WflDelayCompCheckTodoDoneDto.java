/*
 * Pending-task compensation payload that adds one user master ID and a list of modified user
 * master IDs to the common compensation fields of the parent.
 */
package com.zalmevel.workflow.common.dto.list.delaycomp;

import java.util.List;

/**
 *    WflDelayCompCheckTodoDoneDto 待办补偿类
 */
public class WflDelayCompCheckTodoDoneDto extends WflDelayCompParentDto {

    private Long userMasterId;
    /**
     * Stored and returned as the same reference, so the caller and reader share one mutable list.
     */
    private List<Long> modifyUserMasterIds;

    public Long getUserMasterId() {
        return userMasterId;
    }

    public void setUserMasterId(Long userMasterId) {
        this.userMasterId = userMasterId;
    }

    public List<Long> getModifyUserMasterIds() {
        return modifyUserMasterIds;
    }

    public void setModifyUserMasterIds(List<Long> modifyUserMasterIds) {
        this.modifyUserMasterIds = modifyUserMasterIds;
    }
}
