package com.zalmevel.workflow.list.api.rest.openApi;

import com.zalmevel.workflow.common.entity.list.api.openapi.MultiRequestListOpenApiResult;
import com.zalmevel.workflow.common.entity.list.api.openapi.RequestCountOpenApiResult;
import com.zalmevel.workflow.common.entity.list.api.openapi.RequestFlowOpenApiResult;
import com.zalmevel.workflow.common.entity.list.api.openapi.RequestListOpenApiMapResult;
import com.zalmevel.workflow.common.entity.list.api.openapi.RequestListOpenApiResult;

import java.util.List;

/**
 * Request lists and counts for the open API.
 */
public interface WflRequestListOpenApiRest {

    RequestListOpenApiResult getTodoListByUser(Long userid, int pageNo, int pageSize);

    RequestListOpenApiResult getDoneListByUser(Long userid, int pageNo, int pageSize);

    RequestListOpenApiResult queryStatFormDatasForFlow(Long userid, Long formid, Object param, int pageNo, int pageSize);

    RequestListOpenApiResult queryFlowAll(Long userid, Long id, int pageNo, int pageSize);

    RequestListOpenApiResult queryFlowAllWithCondition(Long userid, Long id, Object param, int pageNo, int pageSize);

    MultiRequestListOpenApiResult getChangeFlowList(Long userid, Long formid, Object datamap, Integer pageNo, Integer pageSize);

    MultiRequestListOpenApiResult getChangeFlowListV3(Long userid, Long formid, Object datamap, Integer pageNo, Integer pageSize);

    MultiRequestListOpenApiResult getChangeFlowLisByType(Long userid, Long formid, String type, Object dataMap, Integer pageNo, Integer pageSize);

    RequestListOpenApiMapResult getAllListByFormIds(Long userid, List<Long> formIds, Integer pageNo, Integer pageSize);

    RequestFlowOpenApiResult getTodoListByUserIds(Long userid, List<Long> userIds, Integer pageNo, Integer pageSize);

    RequestFlowOpenApiResult getDoneListByUserIds(Long userid, List<Long> userIds, Integer pageNo, Integer pageSize);

    RequestCountOpenApiResult getStateCountByType(Long userid, List<Long> formIds, String type);

    RequestCountOpenApiResult getStateCount(Long userid, List<Long> formIds);
}
