/*
 * Gathers the outcome of a submit confirmation: whether confirmation is needed, whether free nodes
 * or operators may be added, whether the flow is free, the nodes to confirm, command execution
 * logs, the current node's modify flag, a default signature type, and receiver range and limit
 * settings. Logs are appended one at a time through addCmdExeLogs, which creates the list on first
 * use. getCmdExeLogs returns null until then, and there is no setter for it.
 */
package com.zalmevel.workflow.core.entity.flow.flowpage;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.dto.limitreceiver.WfpLimitReceiverRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConfirmResultEntity implements Serializable {
    private boolean submitConfirm;
    private boolean isCanAddFreeNode;
    private boolean isCanAddOperator;
    private boolean isFree;
    /**
     * Stored by reference and null until set; each element carries one node's details as a
     * ConfirmNodeInfoEntity.
     */
    private List<ConfirmNodeInfoEntity> operateNodeInfo;
    private List<CmdExecuteLogEntity> cmdExeLogs;
    private boolean currentNodeAllowModify;
    /** 默认签字意见类型 */
    @JsonSerialize(using= ToStringSerializer.class)
    private int defaultSignType;

    /** 人员选择流程设置 */
    private RequestReceiverRangInfoEntity rangeFilter;

    /** 流程限制配置信息 */
    private WfpLimitReceiverRpcDTO limitReceiverConfig;

    public WfpLimitReceiverRpcDTO getLimitReceiverConfig() {
        return limitReceiverConfig;
    }

    public void setLimitReceiverConfig(WfpLimitReceiverRpcDTO limitReceiverConfig) {
        this.limitReceiverConfig = limitReceiverConfig;
    }

    public boolean isSubmitConfirm() {
        return submitConfirm;
    }

    public void setSubmitConfirm(boolean submitConfirm) {
        this.submitConfirm = submitConfirm;
    }

    /**
     * Bean naming derives the property canAddFreeNode from this getter and its setter, not from
     * the field name isCanAddFreeNode; isCanAddOperator and isFree map to canAddOperator and free
     * the same way.
     */
    public boolean isCanAddFreeNode() {
        return isCanAddFreeNode;
    }

    public void setCanAddFreeNode(boolean canAddFreeNode) {
        isCanAddFreeNode = canAddFreeNode;
    }

    public boolean isCanAddOperator() {
        return isCanAddOperator;
    }

    public void setCanAddOperator(boolean canAddOperator) {
        isCanAddOperator = canAddOperator;
    }

    public List<ConfirmNodeInfoEntity> getOperateNodeInfo() {
        return operateNodeInfo;
    }

    public void setOperateNodeInfo(List<ConfirmNodeInfoEntity> operateNodeInfo) {
        this.operateNodeInfo = operateNodeInfo;
    }


    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public List<CmdExecuteLogEntity> getCmdExeLogs() {
        return cmdExeLogs;
    }

    /**
     * Creates the list lazily on the first call and then appends, so calling this with three logs
     * gives a list of size 3 in call order. Null entries are added as given.
     */
    public void addCmdExeLogs(CmdExecuteLogEntity cmdExeLog) {
        if(cmdExeLogs==null){
            cmdExeLogs = new ArrayList<>();
        }
        this.cmdExeLogs.add(cmdExeLog);
    }

    public boolean isCurrentNodeAllowModify() {
        return currentNodeAllowModify;
    }

    public void setCurrentNodeAllowModify(boolean currentNodeAllowModify) {
        this.currentNodeAllowModify = currentNodeAllowModify;
    }

    public int getDefaultSignType() {
        return defaultSignType;
    }

    public void setDefaultSignType(int defaultSignType) {
        this.defaultSignType = defaultSignType;
    }

    public RequestReceiverRangInfoEntity getRangeFilter() {
        return rangeFilter;
    }

    public void setRangeFilter(RequestReceiverRangInfoEntity rangeFilter) {
        this.rangeFilter = rangeFilter;
    }
}
