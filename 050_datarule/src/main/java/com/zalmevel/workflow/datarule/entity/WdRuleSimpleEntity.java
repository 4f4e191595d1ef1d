package com.zalmevel.workflow.datarule.entity;

import java.io.Serializable;

/**
 * 目标模块下的数据或目录 (one item of a rule's target module). No caller in this program reads or writes its members.
 */
public class WdRuleSimpleEntity implements Serializable {
}
