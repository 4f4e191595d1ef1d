/*
 * Declares the operator rule operations the REST controller calls: paged lists with their search
 * conditions, enabling or disabling a rule, reference lookups, batch and reference deletion, and
 * log listing. Ids arrive as long values already converted by the caller, while list methods read
 * their filters from the request or from a body map.
 */
package com.zalmevel.workflow.pathdef.operatorrule.services;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface OperatorRuleService {


    WeaTable getOperatorRuleList(HttpServletRequest request);

    WeaSearchCondition getSearchCondition();

    boolean isOperatorReference(long operatorRuleId);

    /**
     * isReference and updateReferenceChange are passed through unchanged from the request,
     * alongside the numeric status.
     */
    boolean startOperatorRule(long operatorRuleId, int status, boolean isReference, boolean updateReferenceChange);

    WeaTable getBatchDeleteList(Map<String, Object> params);

    WeaSearchCondition getBatchDeleteSearchCondition();

    /**
     * groupIds arrives as one string; the result holds one string map for each deletion outcome.
     */
    List<Map<String,String>> deleteBatchByIds(String groupIds);

    WeaTable getViewReferenceList(HttpServletRequest request);

    WeaSearchCondition getViewReferenceSearchCondition();

    WeaTable getRuleLogList(HttpServletRequest request);

    boolean updateRuleLogStatus(long operatorRuleId);

    boolean getOperatorRuleAuth();

    List<Map<String,String>> deleteReferenceOperatorRule(long operatorRuleId);
}
