/*
 * Builds the API list parameter from an SDK list request. Paging, the user id and the user id list
 * go through the constructor, and the merge-show and need-os flags are copied afterwards.
 */
package com.zalmevel.workflow.list.util.adapter.impl;

import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.RequestListParamSDKEntity;
import com.zalmevel.workflow.list.util.adapter.RequestListParamAdapter;

/**
 * 流程列表入参sdk适配器
 */
public class RequestListParamSDKAdapter implements RequestListParamAdapter<RequestListParamSDKEntity> {
    @Override
    public RequestListParamApiEntity handleParam(RequestListParamSDKEntity param) {
        RequestListParamApiEntity paramEntity = new RequestListParamApiEntity(param.getPageNo(), param.getPageSize(), param.getUserId(), param.getUserIds());
        paramEntity.setMergeShow(param.isMergeShow());
        paramEntity.setNeedOs(param.isNeedOs());
        return paramEntity;
    }
}
