package com.zalmevel.workflow.common.entity.pathdef.type;

import java.io.Serializable;

import lombok.Data;

/**
 * 查询单个流程类型的条件
 */
@Data
public class WfpTypeCondition implements Serializable {

    private long typeId;

    private long userId;

    private String tenantKey;
}
