package com.zalmevel.workflow.mark.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.mark.type.MarkFieldShowType;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.type.SeqAloneTypeEnum;
import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Entity for the table named wfp_markfield: one part (字段) of a mark definition's numbering rule,
 * in the order given by position.
 */
@Data
@ElogTransform(tablename = "wfp_markfield", name = "编号字段表", labelId = 70386)
public class MarkFieldEntity implements Serializable {

    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    /** 编号定义id (wfp_markdef) */
    @JsonSerialize(using = ToStringSerializer.class)
    private long markDefId;

    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /** 编号字段类型 */
    private MarkFieldTypeEnum markFieldType;

    /** 字段类型名称 */
    private String markFieldTypeName;

    /** 关联对象值: field id, variable, fixed text or digit count, by markFieldType */
    private String relateObjValue;

    /** 自定义关联对象值 */
    private String customRelateobjvalue;

    /** 原始值 */
    private String orginalValue;

    /** 显示值 */
    private String showValue;

    /** 排列位置 */
    private int position;

    /** 扩展设置 (digit padding, half year, abbreviation kind ...) */
    private int markExtend;

    /** 是否可单独编辑 */
    private int canEditAlone;

    private MarkFieldShowType showType;

    /** 是否单独流水 */
    private int seqAlone;

    private SeqAloneTypeEnum seqAloneTypeEnum;

    /** 单独流水的前缀 */
    private String seqAloneFromIndex;

    /** 上级分部/分部 */
    private int subComType;

    private String markFieldContextId;

    private String markContextName;

    private String variableName;

    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    private int deleteType;
    private String tenantKey;
}
