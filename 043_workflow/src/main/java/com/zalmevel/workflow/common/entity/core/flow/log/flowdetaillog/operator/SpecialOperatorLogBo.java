/*
 * Serializable log record of a special-operator case for one node within one flow log. It stores
 * which special type applied and the last-round operator type. It also owns the list of
 * SpecialOperatorDtLogBo detail rows. Common id and bookkeeping fields come from BaseEntity.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator;

import com.zalmevel.workflow.common.constant.core.flow.LastRoundOperatorEnum;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpecialOperatorLogBo extends BaseEntity implements Serializable {
    private static final long serialVersionUID = -1231432424324324859L;

    //日志id
    private long logId;

    //当前节点id
    private long nodeId;

    //特殊类型
    private SpecialOperatorEnum specialType;

    //取上一轮操作者类型
    private LastRoundOperatorEnum lastRoundType;

    //特殊类型明细表
    private List<SpecialOperatorDtLogBo> specialOperatorDtLogBos;


    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Only callers set this value. Nothing here ties it to specialType being LAST_ROUND, so it
     * stays null unless assigned.
     */
    public LastRoundOperatorEnum getLastRoundType() {
        return lastRoundType;
    }

    public void setLastRoundType(LastRoundOperatorEnum lastRoundType) {
        this.lastRoundType = lastRoundType;
    }

    public SpecialOperatorEnum getSpecialType() {
        return specialType;
    }

    public void setSpecialType(SpecialOperatorEnum specialType) {
        this.specialType = specialType;
    }

    /**
     * Swaps a null detail list for a new empty ArrayList and keeps it, so rows can be appended
     * straight to the returned list.
     */
    public List<SpecialOperatorDtLogBo> getSpecialOperatorDtLogBos() {
        if (specialOperatorDtLogBos == null){
            specialOperatorDtLogBos = new ArrayList<>();
        }
        return specialOperatorDtLogBos;
    }

    public void setSpecialOperatorDtLogBos(List<SpecialOperatorDtLogBo> specialOperatorDtLogBos) {
        this.specialOperatorDtLogBos = specialOperatorDtLogBos;
    }
}
