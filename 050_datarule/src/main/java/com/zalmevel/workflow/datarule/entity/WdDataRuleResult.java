package com.zalmevel.workflow.datarule.entity;

import java.io.Serializable;

/**
 * 结果 of a rule run from workflow. No caller in this program reads or writes its members.
 */
public class WdDataRuleResult implements Serializable {
}
