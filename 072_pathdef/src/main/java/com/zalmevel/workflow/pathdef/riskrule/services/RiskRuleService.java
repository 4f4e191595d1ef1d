/*
 * Declares the three risk rule lookups the controller calls, each taking the current user and
 * returning an untyped Object result.
 */
package com.zalmevel.workflow.pathdef.riskrule.services;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.Map;

public interface RiskRuleService {

    /**
     *获取风险规则查询条件
     */
    Object getRiskRuleSearchItem(WeaUser user);

    /**
     * 获取风险规则映射信息
     */
    Object getRiskRuleMapping(Map<String, Object> params, WeaUser user);

    /**
     * 获取风险规则映射查询条件
     */
    Object getRiskRuleMappingSearchItem(WeaUser user);
}
