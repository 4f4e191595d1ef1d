/*
 * Serves custom form searches over request lists: data-rule statistics, filtered request pages and
 * counts, advanced-search conditions, and conversion of saved conditions or search text. Most
 * methods take the employee as an argument and resolve a form service bound to that employee.
 * convertEtSearch and getFormFilterRequestSearchAd instead use the user from the current context.
 * convertEtCondition calls no service and fills a new parameter entity through a utility.
 */
package com.zalmevel.workflow.list.api.rest.impl.publicApi;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestListFormRest;
import com.zalmevel.workflow.list.services.RequestListFormService;
import com.zalmevel.workflow.list.services.RequestListSearchAdService;
import com.zalmevel.workflow.list.services.impl.RequestListFormServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListSearchAdServiceImpl;
import com.zalmevel.workflow.list.util.RequestListSearchParamsUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 表单自定义搜索
 */
@Service("workflowlist_WflRequestListFormRest")
public class WflRequestListFormImpl implements WflRequestListFormRest {

    /**
     * Context-bound variant, used by convertEtSearch; it depends on a current user being set for
     * the thread.
     */
    private RequestListFormService getListFormSearvice() {
        return (RequestListFormService) ServiceUtil.getService(RequestListFormServiceImpl.class, OrgUtil.getCurrentUser());
    }

    /**
     * Advanced-search service bound to the context user, used only by
     * getFormRequestFilterSearchAd.
     */
    private RequestListSearchAdService getListSearchAdService() {
        return (RequestListSearchAdService) ServiceUtil.getService(RequestListSearchAdServiceImpl.class, OrgUtil.getCurrentUser());
    }

    /**
     * Employee-bound variant, converting the passed employee to the workflow user type; used by
     * every method that takes a currentUser argument.
     */
    private RequestListFormService getListFormSearvice(SimpleEmployee currentUser) {
        return (RequestListFormService) ServiceUtil.getService(RequestListFormServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(currentUser));
    }

    /**
     * Overload keyed by form id only; the next overload adds a workflow id, and
     * getDataRuleStatisByWorkflowId drops the form id.
     */
    @Override
    public String getDataRuleStatis(String functionType, long formId, long fieldId, List<Integer> filterFlowStatus, Map<String, Object> otherParams, RequestListSearchConditionEntity searchConditionEntity, SimpleEmployee currentUser) {
        return this.getListFormSearvice(currentUser).getDataRuleStatis(functionType, formId, fieldId, filterFlowStatus, otherParams,searchConditionEntity);
    }

    @Override
    public String getDataRuleStatis(String functionType, long workflowId, long formId, long fieldId, List<Integer> filterFlowStatus, Map<String, Object> otherParams, RequestListSearchConditionEntity searchConditionEntity, SimpleEmployee currentUser) {
        // Forwards all arguments in the same order to the matching service overload.
        return this.getListFormSearvice(currentUser).getDataRuleStatis(functionType, workflowId, formId, fieldId, filterFlowStatus, otherParams, searchConditionEntity);
    }

    @Override
    public String getDataRuleStatisByWorkflowId(String functionType, long workflowId, long fieldId, List<Integer> filterFlowStatus, Map<String, Object> otherParams, RequestListSearchConditionEntity searchConditionEntity, SimpleEmployee currentUser) {
        return this.getListFormSearvice(currentUser).getDataRuleStatisByWorkflowId(functionType, workflowId, fieldId, filterFlowStatus, otherParams, searchConditionEntity);
    }

    @Override
    public RequestListParamVoEntity convertEtCondition(Long conditionId) {
        RequestListParamVoEntity requestListParamVoEntity = new RequestListParamVoEntity();
        // The utility fills the fresh entity from the condition id; the entity is returned even if
        // nothing was filled in.
        RequestListSearchParamsUtil.packageSearchParams(requestListParamVoEntity, conditionId);
        return requestListParamVoEntity;
    }

    @Override
    public String convertEtSearch(String content, long formId) {
        // Null or empty content returns null without touching the service.
        if (StringUtils.isNotEmpty(content)) {
            return this.getListFormSearvice().doDataRuleEtSearchConvert(formId, content);
        }
        return null;
    }

    @Override
    public WeaSearchCondition getFormRequestFilterSearchAd(Long formId, Map<String, Object> searchParams) {
        // Uses the context user, not an argument, so the same call can give different conditions
        // per caller.
        return this.getListSearchAdService().getFormRequestFilterSearchAd(formId, searchParams);
    }

    @Override
    public List<RequestListDataVoEntity> getFormFilterRequestDatas(Map<String, Object> searchParams, Long formId, RequestListSearchConditionEntity searchConditionEntity, Page<RequestListDataVoEntity> page, SimpleEmployee currentUser) {
        // The page object is passed through, and paging and filling are left to the service.
        return this.getListFormSearvice(currentUser).getFormFilterRequestDatas(searchParams, formId, searchConditionEntity, page);
    }

    @Override
    public List<RequestListDataVoEntity> getFormFilterRequestDatasByWfId(Map<String, Object> searchParams, Long workflowId, RequestListSearchConditionEntity searchConditionEntity, Page<RequestListDataVoEntity> page, SimpleEmployee currentUser) {
        return this.getListFormSearvice(currentUser).getFormFilterRequestDatasByWfId(searchParams, workflowId, searchConditionEntity, page);
    }

    @Override
    public long getFormFilterRequestCount(Map<String, Object> searchParams, Long formId, RequestListSearchConditionEntity searchConditionEntity, SimpleEmployee currentUser) {
        // Only this method sets the thread-local module type before querying, and nothing here
        // clears it afterwards, so it stays set for later work on the same thread.
        WfThreadLocalContext.setCurrentModuleType(ModuleType.WORKFLOW);
        return this.getListFormSearvice(currentUser).getFormFilterRequestCount(searchParams, formId, searchConditionEntity);
    }
}
