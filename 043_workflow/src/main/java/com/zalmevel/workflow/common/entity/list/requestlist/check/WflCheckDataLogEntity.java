package com.zalmevel.workflow.common.entity.list.requestlist.check;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 数据构建/准确性巡检日志 (wfl_check_data_log)；logType = WflCheckDataLogTypeEnum, logStatus = WflCheckDataLogStatusEnum.
 */
@Data
public class WflCheckDataLogEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long requestId;

    private String tenantKey;

    private String operateType;

    private String detailInfo;

    private Integer logType;

    private Integer logStatus;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long creator;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private Integer deleteType;
}
