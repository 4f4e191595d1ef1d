/*
 * Timer-driven statistics payload for do-not-disturb delay compensation that adds two user IDs and
 * a no-disturb ID to the shared compensation fields from the parent.
 */
package com.zalmevel.workflow.common.dto.list.delaycomp;

/**
 *  延迟补偿免打扰定时统计类
 */
public class WflDelayCalcNoDisturbStatDto extends WflDelayCompParentDto{


    /**
     * The IDs are boxed Longs, so an unset one reads back as null, not zero.
     */
    private Long userId;

    private Long operateUserId;

    private Long noDisturbRWfId;


    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getOperateUserId() {
        return operateUserId;
    }

    public void setOperateUserId(Long operateUserId) {
        this.operateUserId = operateUserId;
    }

    public Long getNoDisturbRWfId() {
        return noDisturbRWfId;
    }

    public void setNoDisturbRWfId(Long noDisturbRWfId) {
        this.noDisturbRWfId = noDisturbRWfId;
    }
}
