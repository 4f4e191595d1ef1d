package com.zalmevel.workflow.pathdef.path.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

import lombok.Data;

/**
 * 获取工作流基础信息的查询条件
 */
@Data
public class WfpBaseInfoOpenApiCondition implements Serializable {

    /**
     * 用户id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long userid;

    /**
     * 流程名称（模糊匹配，可选）
     */
    private String workflowName;

    /**
     * 流程状态（可选）
     */
    private Integer status;

    /**
     * 流程类型id（可选，&lt;=0 表示未分类）
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long workflowType;
}
