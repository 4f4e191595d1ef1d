package com.zalmevel.workflow.common.entity.right.monitorset;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class RequestMonitorSearchAdParamEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer current;
    private Long detachOrgId;
    private String monitorName;
    private Long monitorType;
    private Integer pageSize;
    private List<Long> sourceId;
}
