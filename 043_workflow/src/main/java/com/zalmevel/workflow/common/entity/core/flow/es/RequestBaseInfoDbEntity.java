package com.zalmevel.workflow.common.entity.core.flow.es;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 流程基础信息(数据库行)，供 ES 同步使用；异构系统(统一待办)数据另带其系统侧的编码。
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class RequestBaseInfoDbEntity extends RequestBaseInfoEntity {

    private static final long serialVersionUID = 1L;

    /**
     * 异构系统的流程编码
     */
    private String requestCode;

    /**
     * 异构系统的路径编码
     */
    private String workflowCode;

    /**
     * 异构系统编码
     */
    private String sysCode;

    /**
     * 统一待办数据的原始id
     */
    private Long iutRequestId;

    /**
     * 系统编码(本系统数据为流程类型)
     */
    private Long sysId;

    /**
     * 异构系统数据的查看类型
     */
    private int viewType;

    /**
     * 异构系统数据的当前节点名称
     */
    private String currentNodeName;
}
