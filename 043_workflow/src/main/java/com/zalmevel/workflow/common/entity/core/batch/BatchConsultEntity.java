/*
 * Marks a batch consult request. It adds no fields of its own and carries only what
 * BatchOperateBaseEntity and its parents define.
 */
package com.zalmevel.workflow.common.entity.core.batch;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

/**
 * @Description 批量意见征询实体类
 */
@ApiModel("批量意见征询实体类")
public class BatchConsultEntity extends BatchOperateBaseEntity implements Serializable {

    private static final long serialVersionUID = 341929537221074882L;

}
