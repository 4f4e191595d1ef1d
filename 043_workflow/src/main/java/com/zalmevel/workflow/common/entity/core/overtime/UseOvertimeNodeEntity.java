package com.zalmevel.workflow.common.entity.core.overtime;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * A node that has an overtime setting, synced to the engine: whether the setting is in use and
 * whether it was deleted. requestId is 0 for nodes of a path definition, else the request of a
 * free node.
 */
@Data
public class UseOvertimeNodeEntity implements Serializable {

    private Long id;

    private Long nodeId;

    private Long requestId;

    /**
     * 是否使用 1:是；未设置为未使用
     */
    private Integer isUsed;

    private Integer deleteType = 0;

    private Long creator;

    private LocalDateTime createTime;

    private String tenantKey;

    private LocalDateTime updateTime;
}
