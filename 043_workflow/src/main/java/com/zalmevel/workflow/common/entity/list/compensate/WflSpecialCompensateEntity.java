package com.zalmevel.workflow.common.entity.list.compensate;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 列表特殊补偿记录 (wfl_special_compensate)；sourceType = WflCompensateTypeEnum typeCode，
 * deleteType 0 = 有效, 3 = 已处理/删除。
 */
@Data
public class WflSpecialCompensateEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long creator;

    private Integer deleteType;

    private String tenantKey;

    private Integer sourceType;

    private String sourceId;

    private String sourceContent;
}
