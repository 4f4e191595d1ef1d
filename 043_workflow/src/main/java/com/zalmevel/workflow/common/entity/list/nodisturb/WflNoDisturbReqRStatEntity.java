package com.zalmevel.workflow.common.entity.list.nodisturb;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 流程免打扰-流程请求与统计项关系表 (wfl_no_disturb_req_r_stat).
 */
@Data
@TableName("wfl_no_disturb_req_r_stat")
public class WflNoDisturbReqRStatEntity implements Serializable {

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
    private Long requestId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long noDisturbRWfId;

    private Integer statType;

    private String statCode;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long userId;
}
