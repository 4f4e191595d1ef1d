package com.zalmevel.workflow.mark.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 标记字段映射: a field of a public (virtual) mark definition mapped, for one workflow's (real) mark
 * definition, to the value it takes there (relateObjValue, e.g. a form field id for a variable).
 */
@Data
public class MarkFieldMapEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    /** 流程(实)编号定义id */
    @JsonSerialize(using = ToStringSerializer.class)
    private long markDefId;

    /** 公共(虚)编号定义id */
    @JsonSerialize(using = ToStringSerializer.class)
    private long publicMarkDefId;

    /** 公共编号的编号字段id */
    @JsonSerialize(using = ToStringSerializer.class)
    private long markFieldId;

    private long workflowId;

    /** 映射到的值 */
    private String relateObjValue;

    private long creator;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private int deleteType;

    private String tenantKey;
}
