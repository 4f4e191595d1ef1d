package com.zalmevel.workflow.rule.common.entity;

import java.io.Serializable;

/**
 * Parameters of a rule comparison (WfcConditionRest.compareRuleforWF); which ones are set depends
 * on the rule.
 */
public class CompareParam implements Serializable {
}
