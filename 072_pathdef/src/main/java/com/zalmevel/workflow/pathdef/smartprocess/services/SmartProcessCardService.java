package com.zalmevel.workflow.pathdef.smartprocess.services;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.Map;

/**
 * 智能审批卡片（自动填写）设置服务
 */
public interface SmartProcessCardService {

    Map<String, Object> getSmartAdvancedCardSet(long workflowId, WeaUser user);

    Object getSmartRuleMapping(Map<String, Object> params, WeaUser user);

    Map<String, Object> saveSmartUpdateTableSetConfig(long workflowId, boolean open, WeaUser user);

    Map<String, Object> updateRemarkShowSetChange(Map<String, Object> params, WeaUser user);
}
