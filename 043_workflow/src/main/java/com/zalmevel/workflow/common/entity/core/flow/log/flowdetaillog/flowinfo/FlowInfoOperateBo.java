/*
 * Records one operator row under a flow-direction log entry. A row ties a user and the person who
 * actually processed it to a node, an operator group, a batch and a countersign group. It keeps
 * the operation status both before and after as OperateRemarkEnum values and a display order.
 * Every field is a plain stored value with a getter and setter, and id and audit fields come from
 * BaseEntity.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.flowinfo;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel("流转走向操作者日志")
public class FlowInfoOperateBo extends BaseEntity implements Serializable {
    private static final long serialVersionUID = -1542346057916819188L;

    /**
     * Links the row to its flow-direction log entry, whose rows are listed in
     * FlowInfoLogBo.flowInfoOperate.
     */
    @ApiModelProperty("走向日志id")
    private long flowInfoId;

    @ApiModelProperty("用户id")
    private long userId;

    /**
     * May differ from userId; the class stores both without relating them.
     */
    @ApiModelProperty("实际处理人")
    private long processUser;

    /**
     * Current operation status, and preIsRemark holds the status before it; both are null until
     * set.
     */
    @ApiModelProperty("操作状态")
    private OperateRemarkEnum isRemark;

    @ApiModelProperty("前操作状态")
    private OperateRemarkEnum preIsRemark;

    /**
     * Int ordering value that starts at 0; nothing here sorts by it.
     */
    @ApiModelProperty("顺序")
    private int showOrder;

    @ApiModelProperty("节点id")
    private long nodeId;

    @ApiModelProperty("节点类型")
    private WfpNodeType nodeType;

    /**
     * Id of the person the operator acts for; 0 when never set.
     */
    @ApiModelProperty("被代理人id")
    private long beAgentOperateId;

    /**
     * optGroupId names the operator group and optGroupDetailId the batch within it, so one group
     * can own several batches.
     */
    @ApiModelProperty("操作组")
    private long optGroupId;

    @ApiModelProperty("批次")
    private long optGroupDetailId;

    /**
     * The countersign relation enum sits beside signGroup, the long id of the countersign group.
     */
    @ApiModelProperty("会签关系")
    private SignOrder signOrder;

    @ApiModelProperty("会签组")
    private long signGroup;

    /**
     * Operation id stored as a long. Unlike FlowInfoOperateVo, these long ids carry no string
     * serializer.
     */
    @ApiModelProperty("操作id")
    private long operateId;

    public long getFlowInfoId() {
        return flowInfoId;
    }

    public void setFlowInfoId(long flowInfoId) {
        this.flowInfoId = flowInfoId;
    }

    public OperateRemarkEnum getIsRemark() {
        return isRemark;
    }

    public void setIsRemark(OperateRemarkEnum isRemark) {
        this.isRemark = isRemark;
    }

    public OperateRemarkEnum getPreIsRemark() {
        return preIsRemark;
    }

    public void setPreIsRemark(OperateRemarkEnum preIsRemark) {
        this.preIsRemark = preIsRemark;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public WfpNodeType getNodeType() {
        return nodeType;
    }

    public void setNodeType(WfpNodeType nodeType) {
        this.nodeType = nodeType;
    }

    public long getBeAgentOperateId() {
        return beAgentOperateId;
    }

    public void setBeAgentOperateId(long beAgentOperateId) {
        this.beAgentOperateId = beAgentOperateId;
    }

    public long getOptGroupId() {
        return optGroupId;
    }

    public void setOptGroupId(long optGroupId) {
        this.optGroupId = optGroupId;
    }

    public long getOptGroupDetailId() {
        return optGroupDetailId;
    }

    public void setOptGroupDetailId(long optGroupDetailId) {
        this.optGroupDetailId = optGroupDetailId;
    }

    public SignOrder getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(SignOrder signOrder) {
        this.signOrder = signOrder;
    }

    public long getSignGroup() {
        return signGroup;
    }

    public void setSignGroup(long signGroup) {
        this.signGroup = signGroup;
    }

    public long getOperateId() {
        return operateId;
    }

    public void setOperateId(long operateId) {
        this.operateId = operateId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getProcessUser() {
        return processUser;
    }

    public void setProcessUser(long processUser) {
        this.processUser = processUser;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }
}
