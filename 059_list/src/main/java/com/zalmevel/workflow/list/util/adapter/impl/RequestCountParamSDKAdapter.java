/*
 * Copies an SDK count request into a new internal count-parameter entity, one field per setter,
 * and returns that entity. The SDK getUserid value feeds setUserId, and the flags are copied
 * unchanged.
 */
package com.zalmevel.workflow.list.util.adapter.impl;

import com.zalmevel.workflow.common.entity.list.api.RequestCountParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.RequestCountParamSDKEntity;
import com.zalmevel.workflow.list.util.adapter.RequestCountParamAdapter;

/**
 * 统计总数入参sdk适配器
 */
public class RequestCountParamSDKAdapter implements RequestCountParamAdapter<RequestCountParamSDKEntity> {
    @Override
    public RequestCountParamApiEntity handleParam(RequestCountParamSDKEntity data) {
        // A new entity is built on every call, so callers may change the result without touching
        // the SDK input.
        RequestCountParamApiEntity countParamEntity = new RequestCountParamApiEntity();
        countParamEntity.setMergeShow(data.isMergeShow());
        countParamEntity.setNeedOs(data.isNeedOs());
        countParamEntity.setUserId(data.getUserid());
        countParamEntity.setRequestId(data.getRequestId());
        countParamEntity.setOnlyNeedValidWorkflow(data.isOnlyNeedValidWorkflow());
        countParamEntity.setInCludePTJob(data.isInCludePTJob());
        return countParamEntity;
    }
}
