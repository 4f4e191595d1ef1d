package com.zalmevel.workflow.rule.common.cfg;

/**
 * Switches of the rule comparison. The Drools engine decides (the new evaluator runs beside it
 * and mismatches are recorded), and compare results are not logged, unless a tenant is switched.
 */
public class RuleConfig {

    /** Whether the tenant's conditions are decided by RuleCompareService instead of Drools. */
    public static boolean useNewRule(String tenantKey) {
        return false;
    }

    /** Whether each compare result is saved. */
    public static boolean islog(String tenantKey) {
        return false;
    }
}
