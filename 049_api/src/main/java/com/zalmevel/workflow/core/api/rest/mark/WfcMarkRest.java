/*
 * Declares calls that save and update the numbering composition records of workflows; one update
 * overload carries a workflow id and the other, deprecated, does not.
 */
package com.zalmevel.workflow.core.api.rest.mark;

import com.zalmevel.workflow.mark.entity.MarkRecordEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.time.LocalDateTime;

/**
 * @description: 流程编号模块相关的接口
 *
 */
@Api("流程编号rpc接口")
public interface WfcMarkRest {

    @ApiOperation("保存编号组成")
    void addWfcMarkRecord(MarkRecordEntity record);

    @ApiOperation("更新编号组成")
    void updateWfcMarkRecord(Long recordId, Long workflowId, String initFieldValue, String initCode, LocalDateTime operateDate, String bbtroLink);

    /**
     * Older update form that lacks the workflow id.
     */
    @Deprecated
    @ApiOperation("更新编号组成")
    void updateWfcMarkRecord(Long recordId, String initFieldValue, String initCode, LocalDateTime operateDate, String bbtroLink);

}
