package com.zalmevel.workflow.common.entity.pathdef.path.function;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 流程功能设置实体的公共字段（主键、租户、创建/修改信息、删除标记、流程id）。
 * Subclasses that are built by workflow id offer a (long workflowId, String tenantKey) constructor.
 */
@Data
public class WfpFunctionBaseEntity implements Serializable {

    private Long id;

    private String tenantKey;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private Long creator;

    private int deleteType;

    private Long workflowId;

    public WfpFunctionBaseEntity() {
    }

    public WfpFunctionBaseEntity(long workflowId, String tenantKey) {
        this.workflowId = workflowId;
        this.tenantKey = tenantKey;
    }
}
