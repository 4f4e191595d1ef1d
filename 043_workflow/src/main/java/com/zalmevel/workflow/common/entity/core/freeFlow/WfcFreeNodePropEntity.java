package com.zalmevel.workflow.common.entity.core.freeFlow;

import com.zalmevel.workflow.common.constant.core.freeFlow.FreeNodeDataSourceEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.BaseEntity;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

@Data
@EqualsAndHashCode(callSuper = true)
public class WfcFreeNodePropEntity extends BaseEntity implements Serializable {

    private long addFromNodeId;
    private Integer advanceRemind;
    private Integer afterLoopRemind;
    private Integer afterRemindInterval;
    private Integer beforeLoopRemind;
    private Integer beforeRemindInterval;
    private String ccOperators;
    private SignOrder ccSignType;
    private FreeNodeDataSourceEnum dataSource;
    private int excludeApprovedPerson;
    private long forkEndNodeId;
    private long forkStartNodeId;
    private long freePathId;
    private Integer isChangeRemindNode;
    /** 1 = root group */
    private int isRoot;
    private int mergeType;
    private int mergeValue;
    private long nextGroupId;
    private Integer nextNodeEditPurview;
    private long nodeId;
    private int nodeOrder;
    private String operators;
    private String overFtDate;
    private Integer overFtFlowToNext;
    private Integer overFtHour;
    private Integer overFtMinute;
    private Integer overFtType;
    private long parentGroupId;
    private long preGroupId;
    private Integer rejectRemind;
    private Integer rejectSubmitType;
    private Integer rejectType;
    private SignOrder signType;
    private long targetId;
    private boolean currentGroup;
    private boolean newGroup;
    /** 1 = this entry is a node, 0 = a group */
    private int isNode;
    /** 1 = the node must be passed */
    private Integer isMustPass;
    private int isTemplate;
    private long operateLogId;

    public boolean isRoot() {
        return isRoot == 1;
    }

    public void setRoot(boolean root) {
        this.isRoot = root ? 1 : 0;
    }

    public boolean isNode() {
        return isNode == 1;
    }

    public Integer getMustPass() {
        return isMustPass;
    }

    public void setMustPass(boolean mustPass) {
        this.isMustPass = mustPass ? 1 : 0;
    }
}
