package com.zalmevel.workflow.common.entity.right.monitortype;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

@Data
public class RequestMonitorTypeEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer bridgeService;
    private LocalDateTime createTime;
    private Long creator;
    private Integer deleteType;
    private Long id;
    private Integer module;
    private String monitorTypeDesc;
    private String monitorTypeDescShow;
    private String monitorTypeName;
    private String monitorTypeNameShow;
    private Integer sortNum;
    private String tenantKey;
    private LocalDateTime updateTime;
}
