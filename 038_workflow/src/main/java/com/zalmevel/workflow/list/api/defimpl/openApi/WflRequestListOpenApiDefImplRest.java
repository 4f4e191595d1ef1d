package com.zalmevel.workflow.list.api.defimpl.openApi;

import com.zalmevel.workflow.common.entity.list.api.openapi.MultiRequestListOpenApiResult;
import com.zalmevel.workflow.common.entity.list.api.openapi.RequestCountOpenApiResult;
import com.zalmevel.workflow.common.entity.list.api.openapi.RequestFlowOpenApiResult;
import com.zalmevel.workflow.common.entity.list.api.openapi.RequestListOpenApiMapResult;
import com.zalmevel.workflow.common.entity.list.api.openapi.RequestListOpenApiResult;
import com.zalmevel.workflow.list.api.rest.openApi.WflRequestListOpenApiRest;

import java.util.List;

public class WflRequestListOpenApiDefImplRest implements WflRequestListOpenApiRest {
    /**
     * No lookup is done: userid and the paging values are not read, so a null userid or a pageSize
     * of 0 gives the same null result.
     */
    @Override
    public RequestListOpenApiResult getTodoListByUser(Long userid, int pageNo, int pageSize) {
        return null;
    }

    @Override
    public RequestListOpenApiResult getDoneListByUser(Long userid, int pageNo, int pageSize) {
        return null;
    }

    /**
     * The param object is not inspected, so a filter passed here has no effect on the null that
     * comes back.
     */
    @Override
    public RequestListOpenApiResult queryStatFormDatasForFlow(Long userid, Long formid, Object param, int pageNo, int pageSize) {
        return null;
    }

    @Override
    public RequestListOpenApiResult queryFlowAll(Long userid, Long id, int pageNo, int pageSize) {
        return null;
    }

    @Override
    public RequestListOpenApiResult queryFlowAllWithCondition(Long userid, Long id, Object param, int pageNo, int pageSize) {
        return null;
    }

    /**
     * The boxed pageNo and pageSize are never unboxed, so passing null for them raises no
     * exception.
     */
    @Override
    public MultiRequestListOpenApiResult getChangeFlowList(Long userid, Long formid, Object datamap, Integer pageNo, Integer pageSize) {
        return null;
    }

    @Override
    public MultiRequestListOpenApiResult getChangeFlowListV3(Long userid, Long formid, Object datamap, Integer pageNo, Integer pageSize) {
        return null;
    }

    @Override
    public MultiRequestListOpenApiResult getChangeFlowLisByType(Long userid, Long formid, String type, Object dataMap, Integer pageNo, Integer pageSize) {
        return null;
    }

    /**
     * formIds is not iterated, so an empty list, a null list and a list of many ids all yield
     * null.
     */
    @Override
    public RequestListOpenApiMapResult getAllListByFormIds(Long userid, List<Long> formIds, Integer pageNo, Integer pageSize) {
        return null;
    }

    @Override
    public RequestFlowOpenApiResult getTodoListByUserIds(Long userid, List<Long> userIds, Integer pageNo, Integer pageSize) {
        return null;
    }

    @Override
    public RequestFlowOpenApiResult getDoneListByUserIds(Long userid, List<Long> userIds, Integer pageNo, Integer pageSize) {
        return null;
    }

    /**
     * Both count methods return null rather than a zero count, so callers must check for null
     * before reading a count.
     */
    @Override
    public RequestCountOpenApiResult getStateCountByType(Long userid, List<Long> formIds, String type) {
        return null;
    }

    @Override
    public RequestCountOpenApiResult getStateCount(Long userid, List<Long> formIds) {
        return null;
    }
}
