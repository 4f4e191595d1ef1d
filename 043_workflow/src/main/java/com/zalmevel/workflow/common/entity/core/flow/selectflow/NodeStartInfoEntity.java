/*
 * Keeps the stored start settings of one workflow node for a request and turns them into the
 * flow-selection object used to route to that node. Operators and cc receivers are held as
 * comma-separated user-id strings, and the modify-operator flag is held as an int.
 * transToRequestSelectFlowDataEntity copies the node id, sign order and cc settings, converts the
 * flag with BoolTransUtil.toBool, and splits both id strings into lists of RequestOperatorEntity
 * carrying only a user id. requestId, srcNodeId, invalid, submitBackToNode, passType, passNum,
 * arrivalRoundId and operateLogId are not copied into that result.
 */
package com.zalmevel.workflow.common.entity.core.flow.selectflow;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAssignFlowCCTypeEnum;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A plain mutable bean whose setters overwrite fields without checks, so the conversion method
 * reflects whatever values were set last.
 */
public class NodeStartInfoEntity extends BaseEntity {

    /**
     * 请求id
     */
    private long requestId;

    /**
     * 节点id
     */
    private long nodeId;

    /**
     * 待办用户
     */
    private String operatorIds;

    /**
     * 会签顺序
     */
    private int signOrder;


    /**
     * 抄送用户
     */
    private String ccOperatorIds;
    /**
     * 抄送类型
     */
    private int ccType;

    private int invalid;

    /**
     * Int form of the flag that becomes RequestSelectFlowDataEntity.modifyOperator through
     * BoolTransUtil.toBool.
     */
    private int modifyOperator;

    /**
     * 来源节点id
     */
    private long srcNodeId;

    private int submitBackToNode;

    /**
     * 通过方式
     */
    private int passType;

    /**
     * 通过人数
     */
    private int passNum;

    /**
     * Starts at -1 instead of the 0 that every other numeric field gets, so an instance whose
     * round was never set reads -1 rather than 0.
     */
    private long arrivalRoundId = -1L;

    private long operateLogId;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public String getOperatorIds() {
        return operatorIds;
    }

    public void setOperatorIds(String operatorIds) {
        this.operatorIds = operatorIds;
    }

    public int getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(int signOrder) {
        this.signOrder = signOrder;
    }

    public String getCcOperatorIds() {
        return ccOperatorIds;
    }

    public void setCcOperatorIds(String ccOperatorIds) {
        this.ccOperatorIds = ccOperatorIds;
    }

    public int getCcType() {
        return ccType;
    }

    public void setCcType(int ccType) {
        this.ccType = ccType;
    }

    public int getInvalid() {
        return invalid;
    }

    public void setInvalid(int invalid) {
        this.invalid = invalid;
    }

    public int getModifyOperator() {
        return modifyOperator;
    }

    public void setModifyOperator(int modifyOperator) {
        this.modifyOperator = modifyOperator;
    }

    public long getSrcNodeId() {
        return srcNodeId;
    }

    public void setSrcNodeId(long srcNodeId) {
        this.srcNodeId = srcNodeId;
    }

    public int getSubmitBackToNode() {
        return submitBackToNode;
    }

    public void setSubmitBackToNode(int submitBackToNode) {
        this.submitBackToNode = submitBackToNode;
    }

    public int getPassType() {
        return passType;
    }

    public void setPassType(int passType) {
        this.passType = passType;
    }

    public int getPassNum() {
        return passNum;
    }

    public void setPassNum(int passNum) {
        this.passNum = passNum;
    }

    public long getArrivalRoundId() {
        return arrivalRoundId;
    }

    public void setArrivalRoundId(long arrivalRoundId) {
        this.arrivalRoundId = arrivalRoundId;
    }

    /**
     * Builds a new RequestSelectFlowDataEntity on each call without changing this entity. Target
     * fields this method never sets, such as flowType, operatorType and the two context ids, keep
     * their defaults.
     */
    public RequestSelectFlowDataEntity transToRequestSelectFlowDataEntity() {
        RequestSelectFlowDataEntity requestSelectFlowDataEntity = new RequestSelectFlowDataEntity();

        //是否可以修改节点操作者
        requestSelectFlowDataEntity.setModifyOperator(BoolTransUtil.toBool(modifyOperator));
        //抄送类型
        requestSelectFlowDataEntity.setCcType(ccType);

        //抄送人需要提交设置为true
        if (ccType == WfpAssignFlowCCTypeEnum.SUBMIT.getCode()) {
            requestSelectFlowDataEntity.setNeedSubmit(true);
        }

        requestSelectFlowDataEntity.setNodeId(nodeId);
        requestSelectFlowDataEntity.setSignOrder(signOrder);

        // The empty list is attached before it is filled, so the target holds the same list object
        // that the loop adds to.
        List<RequestOperatorEntity> nodeOperators = new ArrayList<>();
        requestSelectFlowDataEntity.setNodeOperators(nodeOperators);
        // StringUtils.split treats runs of commas as one separator and yields no tokens for an
        // empty string, so "12,,34" gives two operators and "" gives an empty list.
        String[] operatorArr = StringUtils.split(DataTransUtil.null2String(operatorIds), ",");
        for (String id : operatorArr) {
            RequestOperatorEntity requestOperatorEntity = new RequestOperatorEntity();
            requestOperatorEntity.setUserId(DataTransUtil.getLongValue(id));
            nodeOperators.add(requestOperatorEntity);
        }


        List<RequestOperatorEntity> ccNodeOperators = new ArrayList<>();
        requestSelectFlowDataEntity.setNodeCCOperators(ccNodeOperators);
        // Reuses operatorArr for the cc ids, so the same splitting rules apply, and each cc
        // operator likewise gets only its user id.
        operatorArr = StringUtils.split(DataTransUtil.null2String(ccOperatorIds), ",");
        for (String id : operatorArr) {
            RequestOperatorEntity requestOperatorEntity = new RequestOperatorEntity();
            requestOperatorEntity.setUserId(DataTransUtil.getLongValue(id));
            ccNodeOperators.add(requestOperatorEntity);
        }
        return requestSelectFlowDataEntity;
    }

    public long getOperateLogId() {
        return operateLogId;
    }

    public void setOperateLogId(long operateLogId) {
        this.operateLogId = operateLogId;
    }
}
