/*
 * Interface through which the fna side reads workflow path names and base info, each call taking
 * the caller's user id.
 */
package com.zalmevel.workflow.pathdef.api.rest.fna;

import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;

import io.swagger.annotations.ApiOperation;

import java.util.List;

/**
 * @Description fna调用流程相关
 */
public interface WfpFnaRest {
    @ApiOperation("获取路径名称")
    String getWorkflowName(long workflowId, long userId);

    /**
     * Batch form: takes several workflow ids and returns their base-info entities in one call.
     */
    List<WfpBaseInfoEntity> getBaseInfoByIdS(List<Long> wfIds, long userId);
}
