package com.zalmevel.workflow.datarule.entity;

import java.io.Serializable;

/**
 * 规则数据 handed to a create/update/delete/restore run. No caller in this program reads or writes its members.
 */
public class WdRuleData implements Serializable {
}
