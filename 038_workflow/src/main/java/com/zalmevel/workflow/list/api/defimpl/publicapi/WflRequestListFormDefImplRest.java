/*
 * Implements the form request list interface. It has three methods that return statistic strings,
 * two condition converters, a search-form builder, and paged data and count queries over form or
 * workflow filters. Each object-returning method ignores its arguments and returns null, and
 * getFormFilterRequestCount returns 0. No state is held, so each call stands alone.
 */
package com.zalmevel.workflow.list.api.defimpl.publicapi;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestListFormRest;

import java.util.List;
import java.util.Map;

public class WflRequestListFormDefImplRest implements WflRequestListFormRest {
    /**
     * The two getDataRuleStatis overloads differ only by the extra workflowId. Both return null,
     * so choosing either overload gives the same result.
     */
    @Override
    public String getDataRuleStatis(String functionType, long formId, long fieldId, List<Integer> filterFlowStatus, Map<String, Object> otherParams, RequestListSearchConditionEntity searchConditionEntity, SimpleEmployee employee) {
        return null;
    }

    @Override
    public String getDataRuleStatis(String functionType, long workflowId, long formId, long fieldId, List<Integer> filterFlowStatus, Map<String, Object> otherParams, RequestListSearchConditionEntity searchConditionEntity, SimpleEmployee employee) {
        return null;
    }

    @Override
    public String getDataRuleStatisByWorkflowId(String functionType, long workflowId, long fieldId, List<Integer> filterFlowStatus, Map<String, Object> otherParams, RequestListSearchConditionEntity searchConditionEntity, SimpleEmployee employee) {
        return null;
    }

    /**
     * Returns null for any conditionId, including null, so a caller that chains a call on the
     * result must check for null first.
     */
    @Override
    public RequestListParamVoEntity convertEtCondition(Long conditionId) {
        return null;
    }

    @Override
    public String convertEtSearch(String content, long formId) {
        return null;
    }

    @Override
    public WeaSearchCondition getFormRequestFilterSearchAd(Long formId, Map<String, Object> params) {
        return null;
    }

    /**
     * The page argument is neither read nor filled, so a caller expecting records to be set on it
     * finds it unchanged.
     */
    @Override
    public List<RequestListDataVoEntity> getFormFilterRequestDatas(Map<String, Object> params, Long formId, RequestListSearchConditionEntity searchConditionEntity, Page<RequestListDataVoEntity> page, SimpleEmployee employee) {
        return null;
    }

    @Override
    public List<RequestListDataVoEntity> getFormFilterRequestDatasByWfId(Map<String, Object> params, Long workflowId, RequestListSearchConditionEntity searchConditionEntity, Page<RequestListDataVoEntity> page, SimpleEmployee employee) {
        return null;
    }

    /**
     * Returns 0 whatever filters are passed, while the matching data methods return null, so a
     * count of 0 and a null list come back together.
     */
    @Override
    public long getFormFilterRequestCount(Map<String, Object> params, Long formId, RequestListSearchConditionEntity searchConditionEntity, SimpleEmployee employee) {
        return 0;
    }
}
