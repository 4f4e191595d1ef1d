/*
 * Stops, cancels and reopens a workflow request, and runs a batch check before those actions. Each
 * of the three actions takes a single RequestOperateBaseParamEntity and reports through
 * RequestOperationResultEntity. The check works over a list of request ids and returns a list of
 * WfcVerifyStopCancelOpenResultDto.
 */
package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcVerifyStopCancelOpenResultDto;

import java.util.List;

/**
 * verifyStopCancelOpen tells cancel from stop only through its boolean, so reopening has no flag
 * of its own in that signature.
 */
public interface RequestFlowSCOService {
    /**
     * 中止
     * @param requestOperateBaseParamEntity
     */
    public RequestOperationResultEntity stop(RequestOperateBaseParamEntity requestOperateBaseParamEntity);

    /**
     * 撤销
     * @param requestOperateBaseParamEntity
     */
    public RequestOperationResultEntity cancel(RequestOperateBaseParamEntity requestOperateBaseParamEntity);

    /**
     * 打开
     * @param requestOperateBaseParamEntity
     */
    public RequestOperationResultEntity open(RequestOperateBaseParamEntity requestOperateBaseParamEntity);

    /**
     * 中止/撤销/打开 等操作 验证
     * @param requestIds 被操作流程的请求id列表
     * @param isCancel 是否是撤销（true：撤销  false：中止）
     * @return
     */
    List<WfcVerifyStopCancelOpenResultDto> verifyStopCancelOpen(List<Long> requestIds, boolean isCancel);

}
