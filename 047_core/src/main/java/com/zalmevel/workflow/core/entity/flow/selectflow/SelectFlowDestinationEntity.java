package com.zalmevel.workflow.core.entity.flow.selectflow;

import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A saved destination (chosen next nodes) of a user at a node; traditionData holds its detail rows.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class SelectFlowDestinationEntity extends RequestOperateBaseParamEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private Long creator;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private int deleteType;
    private String tenantKey;
    private long nodeId;
    private Long userId;
    private Long identityId;
    private String destinationName;
    private List<SelectFlowDestinationDetailEntity> traditionData;

    private List<SelectFlowDestinationDetailEntity> destinationDetails;
    private boolean disabled;
}
