package com.zalmevel.workflow.pathdef.smartprocess.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.smart.SmartCommentDto;
import com.zalmevel.workflow.common.dto.smartapproval.SmartApprovalCfgDto;
import com.zalmevel.workflow.common.dto.smartapproval.SmartApprovalConditionDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartBase;
import com.zalmevel.workflow.common.entity.smart.WfpSmartGlobal;

import java.util.List;
import java.util.Map;

/**
 * 智能审批规则设置服务
 */
public interface SmartProcessRuleSetService {

    WeaResult<Object> getSmartRuleSetList(Map<String, Object> params);

    Object getSmartProcessRuleSetSearchItem(WeaUser user);

    Boolean deleteSmartRuleSet(Map<String, Object> params);

    WeaResult<Object> getAddSmartRuleSetInfo(Map<String, Object> params);

    Map<String, Object> saveSmartRuleSet(Map<String, Object> params);

    WeaForm getSmartRuleSetForm(String type, long smartRuleSetId, long workflowId, long listWorkflowId);

    WeaResult<Object> getChoseSmartRuleSetList(Map<String, Object> params);

    Boolean deleteChoseSmartRuleSet(Map<String, Object> params);

    Boolean updateIsOpen(long smartRuleSetId, int isOpen);

    Map<String, Object> getSmartSyncSet(WeaUser user);

    Map<String, Object> saveSyncSet(Map<String, Object> params);

    WfpSmartGlobal getSmartGolbalConfig(WeaUser user);

    Boolean updateControlModeStatus(int controlMode, int isOpen, WeaUser user);

    Boolean saveSmartConfigSet(Map<String, Object> params, WeaUser user);

    Object getSmartExpressionBean(Map<String, Object> params, WeaUser user);

    boolean checkSimpleMode(Map<String, Object> params, WeaUser user);

    Boolean checkSwitchData(Map<String, Object> params, WeaUser user);

    Boolean checkHaveData(Map<String, Object> params, WeaUser user);

    Object saveSimpleModeCondition(Map<String, Object> params, WeaUser user);

    List<SmartApprovalCfgDto> getSmartApprovalSet(SmartApprovalConditionDto smartApprovalConditionDto);

    List<WfpSmartBase> getSmartBaseList(List<Long> smartBaseList, WeaUser user);

    List<WfpSmartBase> getSmartBaseListIncludeDelete(List<Long> smartBaseList, WeaUser user);

    List<SmartCommentDto> isOpenSmartRuleSet(long workflowId, List<Long> nodeIds, WeaUser user);

    int checkSmartEditFieldByWorkflowId(long workflowId, WeaUser user);

    Boolean cleanSmartApprove(List<Long> workflowIds, WeaUser user);
}
