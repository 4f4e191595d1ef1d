package com.zalmevel.workflow.common.entity.list.nodisturb;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 流程免打扰-免打扰设置与流程(固定版本工作流)关联关系表 (wfl_no_disturb_r_workflow); nodeType 0 = all nodes, 1 = the nodes listed in wfl_no_disturb_wf_r_node.
 */
@Data
@TableName("wfl_no_disturb_r_workflow")
public class WflNoDisturbRWorkflowEntity implements Serializable {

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
    private Long fixWorkflowId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long userId;

    private Integer nodeType;
}
