/*
 * Implements RemoteFlowRequestService with fixed results that do not depend on any argument.
 * Entity, list, map and page lookups return null, and the int counts return 0.
 * countByCreatorNoDraft returns a null Integer. Nothing is read from or written to a store, so no
 * call affects another.
 */
package com.zalmevel.workflow.core.api.defimpl.flow;

import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.core.api.rest.flow.RemoteFlowRequestService;

import java.util.List;
import java.util.Map;

public class RemoteFlowRequestDefImplRest implements RemoteFlowRequestService {
    @Override
    public RequestBaseInfoEntity updateSerNum(RequestBaseInfoEntity flowRequest, String tenantKey) {
        // No serial number is assigned; null comes back instead of the updated request entity.
        return null;
    }

    @Override
    public List<SimpleEmployee> queryById(Long id, String param, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public List<SimpleEmployee> queryCreatorById(Long id, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public int searchCount(RequestBaseInfoEntity flow, String tenantKey) {
        // Reports 0 matches for any filter entity and tenant.
        return 0;
    }

    @Override
    public Page<RequestBaseInfoEntity> search(RequestBaseInfoEntity request, Page<RequestBaseInfoEntity> page, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public List<Long> findNewCommentByIdList(List<Long> idList, Long userId, String tenantKey) {
        return null;
    }

    @Override
    public List<RequestBaseInfoEntity> queryByIds(List<Long> ids, String tenantKey) {
        return null;
    }

    @Override
    public RequestBaseInfoEntity getLastFlowRequest(Long userId, String tenantKey) {
        return null;
    }

    @Override
    public int queryEmpCompletions(Long employeeId, String year, SimpleEmployee currentUser) {
        return 0;
    }

    @Override
    public Integer countByCreatorNoDraft(Long employeeId, SimpleEmployee currentUser) {
        // Returns a null Integer, not 0, so unboxing it into an int at the caller throws a
        // NullPointerException.
        return null;
    }

    @Override
    public Map<Long, String> getTargetNamesByIds(List<Long> targetIds, SimpleEmployee currentUser) {
        return null;
    }

    /**
     * This overload adds no names to resultMap and returns null instead of that map. A caller that
     * relies on the passed map being filled finds it unchanged.
     */
    @Override
    public Map<Long, String> getTargetNamesByIds(List<Long> targetIds, Map<Long, String> resultMap, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public Page<RequestBaseInfoEntity> pageQueryKeyword(Map<String, Object> map, Long userId, String tenantKey, Page<?> page) {
        return null;
    }

    @Override
    public List<RequestBaseInfoEntity> findFlowRequestListbyFormDataIds(List<Long> dataIds, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public int countContractTodoRequest(SimpleEmployee employee) {
        // Returns 0 for every employee, null included.
        return 0;
    }

    @Override
    public Page<RequestBaseInfoEntity> fulltextByWorkflow(Map<String, Object> map, Long userId, Page<?> page, String tenantKey) {
        return null;
    }

    @Override
    public List<Long> queryBatchDelFlow(String tenantKey, Long formId) {
        // Returns null rather than a list of ids, for any tenant and formId.
        return null;
    }

    @Override
    public RequestBaseInfoEntity queryByRequestId(Long id, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public List<RequestBaseInfoEntity> queryByRequestIds(List<Long> ids, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public RequestBaseInfoEntity queryRequestByFormData(Long formDataId, SimpleEmployee currentUser) {
        return null;
    }
}
