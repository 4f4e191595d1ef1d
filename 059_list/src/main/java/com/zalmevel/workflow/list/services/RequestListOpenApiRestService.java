package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.entity.list.api.RequestCountParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.openapi.MultiRequestListOpenApiResult;
import com.zalmevel.workflow.common.entity.list.api.openapi.RequestCountOpenApiResult;
import com.zalmevel.workflow.common.entity.list.api.openapi.RequestFlowOpenApiResult;
import com.zalmevel.workflow.common.entity.list.api.openapi.RequestListOpenApiMapResult;
import com.zalmevel.workflow.common.entity.list.api.openapi.RequestListOpenApiResult;

public interface RequestListOpenApiRestService {
    RequestListOpenApiResult getTodoListByUser(RequestListParamApiEntity listRestParam);
    RequestListOpenApiResult getDoneListByUser(RequestListParamApiEntity listRestParam);
    RequestListOpenApiResult getAllListByFormId(RequestListParamApiEntity listRestParam);
    MultiRequestListOpenApiResult getChangeFlowList(RequestListParamApiEntity listRestParam);
    MultiRequestListOpenApiResult getChangeFlowLisByType(RequestListParamApiEntity listRestParam);
    RequestFlowOpenApiResult getDoneListByUserIds(RequestListParamApiEntity listRestParam);
    RequestCountOpenApiResult getStateCountByType(RequestCountParamApiEntity listRestParam);
    RequestCountOpenApiResult getStateCount(RequestCountParamApiEntity listRestParam);
    RequestListOpenApiMapResult getAllListByFormIds(RequestListParamApiEntity listRestParam);
    RequestFlowOpenApiResult getTodoListByUserIds(RequestListParamApiEntity listRestParam);
}

