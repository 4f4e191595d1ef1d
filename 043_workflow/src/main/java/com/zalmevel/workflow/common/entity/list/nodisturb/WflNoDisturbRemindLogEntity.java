package com.zalmevel.workflow.common.entity.list.nodisturb;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 流程免打扰-提醒日志表 (wfl_no_disturb_remind_log).
 */
@Data
@TableName("wfl_no_disturb_remind_log")
public class WflNoDisturbRemindLogEntity implements Serializable {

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
    private Long remindUserId;

    private String remindWay;

    private String remindContent;

    private Integer moduleType;

    private Integer remindStatus;
}
