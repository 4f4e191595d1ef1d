/*
 * Records one outgoing link checked at a flow step: its source and target nodes, the link and its
 * condition, the field values checked, whether this link was the one taken, and if not, why. Rows
 * belong to a log entry through logId. The init factory stamps a new row with a generated id, the
 * user's tenant and creator, and one timestamp; the caller then fills in the link details. All id
 * and flag fields are primitives, so any value not set stays 0 rather than null.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.link;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 流转日志明细
 */
public class LinkLogBo extends BaseEntity implements Serializable {

    private static final long serialVersionUID = -3534368327601663842L;


    /**
     * log主表id
     */
    private long logId;


    /**
     * 源节点Id
     */
    private long sourceNodeId;

    /**
     * 目标节点Id
     */
    private long targetNodeId;


    /**
     * 出口id
     */
    private long linkId;


    /**
     * 出口名称
     */
    private String linkName;


    /**
     * 是否是默认出口 0-否，1-是
     */
    private int isDefault;

    /**
     * 出口条件Id
     */
    private long conditionKey;

    /**
     * 出口条件
     */
    private String conditionCn;

    /**
     * 校验字段值
     * */
    private String filedValues;


    /**
     * 是否是当前命中条件链接
     * 0 否，1是
     */
    private int isCurrentFLowLink;

    /**
     * 为什么不是当前命中条件链接
     */
    private NotFLowReasonEnum notFlowReason;

    /**
     * 必经节点
     * 当前流转链接非命中条件，该字段有值:为必经节点未达成
     */
    private long mustPassNode;


    /**
     * 序号
     */
    private int index;

    /**
     * 目标节点条件Id
     */
    private long targetConditionKey;

    /**
     * 目标节点条件
     */
    private String targetConditionCn;


    public long getSourceNodeId() {
        return sourceNodeId;
    }

    public void setSourceNodeId(long sourceNodeId) {
        this.sourceNodeId = sourceNodeId;
    }

    public long getLinkId() {
        return linkId;
    }

    public void setLinkId(long linkId) {
        this.linkId = linkId;
    }

    public long getConditionKey() {
        return conditionKey;
    }

    public void setConditionKey(long conditionKey) {
        this.conditionKey = conditionKey;
    }

    public String getConditionCn() {
        return conditionCn;
    }

    public void setConditionCn(String conditionCn) {
        this.conditionCn = conditionCn;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getIsCurrentFLowLink() {
        return isCurrentFLowLink;
    }

    public void setIsCurrentFLowLink(int isCurrentFLowLink) {
        this.isCurrentFLowLink = isCurrentFLowLink;
    }

    /**
     * Returns null until a reason is set, since the enum field has no default.
     */
    public NotFLowReasonEnum getNotFlowReason() {
        return notFlowReason;
    }

    public void setNotFlowReason(NotFLowReasonEnum notFlowReason) {
        this.notFlowReason = notFlowReason;
    }

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public long getTargetNodeId() {
        return targetNodeId;
    }

    public void setTargetNodeId(long targetNodeId) {
        this.targetNodeId = targetNodeId;
    }

    public String getFiledValues() {
        return filedValues;
    }

    public void setFiledValues(String filedValues) {
        this.filedValues = filedValues;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    /**
     * Returns 0 when never set; by the field's own rule, only a non-hit link blocked by an
     * unreached must-pass node carries a node id here.
     */
    public long getMustPassNode() {
        return mustPassNode;
    }

    public void setMustPassNode(long mustPassNode) {
        this.mustPassNode = mustPassNode;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getTargetConditionKey() {
        return targetConditionKey;
    }

    public void setTargetConditionKey(long targetConditionKey) {
        this.targetConditionKey = targetConditionKey;
    }

    public String getTargetConditionCn() {
        return targetConditionCn;
    }

    public void setTargetConditionCn(String targetConditionCn) {
        this.targetConditionCn = targetConditionCn;
    }

    /**
     * 初始化保存
     */
    public static LinkLogBo init(WeaUser user, LocalDateTime localDateTime, long logId){
        // init reads the tenant key and user id from user, so a null user throws
        // NullPointerException before anything is returned.
        LinkLogBo linkLogBo =  new LinkLogBo();
        // Each call draws a fresh id from the id generator, so two calls for the same log produce
        // two distinct rows.
        linkLogBo.setId(IdGenerator.generate());
        linkLogBo.setLogId(logId);
        linkLogBo.setTenantKey(user.getTenantKey());
        // Creation and update time share the one supplied timestamp, so a new row shows no later
        // update.
        linkLogBo.setCreateTime(localDateTime);
        linkLogBo.setUpdateTime(localDateTime);
        linkLogBo.setCreator(user.getUserId());
        // Delete type is set to 0 here rather than left to the inherited default.
        linkLogBo.setDeleteType(0);
        return  linkLogBo;
    }
}
