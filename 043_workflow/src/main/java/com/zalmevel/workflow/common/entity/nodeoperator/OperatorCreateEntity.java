package com.zalmevel.workflow.common.entity.nodeoperator;

import lombok.Data;
import java.time.LocalDateTime;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;

import java.io.Serializable;

/**
 * One create-permission row of a node's operator setting (who may create requests).
 */
@Data
public class OperatorCreateEntity implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long workflowId;
    private long nodeId;
    private long groupId;
    private long groupDetailId;
    private OperatorItemType type;
    private long content;
    private int objLevel;
    private long levelObj;
    private int minLevel;
    private Integer maxLevel;
    private int includeSub;
    private int isBelong;
    private int userType;
    private int dataSrc;
    private int module;
    private long creator;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private String tenantKey;

    @Override
    public OperatorCreateEntity clone() throws CloneNotSupportedException {
        return (OperatorCreateEntity) super.clone();
    }
}
