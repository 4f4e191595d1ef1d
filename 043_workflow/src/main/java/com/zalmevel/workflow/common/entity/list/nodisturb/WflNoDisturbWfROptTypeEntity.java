package com.zalmevel.workflow.common.entity.list.nodisturb;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 流程免打扰高级设置-工作流与操作类型关系表 (wfl_no_disturb_wf_r_opt_type); optType = WflNoDisturbOperateTypeEnum code.
 */
@Data
@TableName("wfl_no_disturb_wf_r_opt_type")
public class WflNoDisturbWfROptTypeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long creator;

    private Integer deleteType;

    private String tenantKey;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long noDisturbId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long noDisturbRWfId;

    private String optType;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long userId;
}
