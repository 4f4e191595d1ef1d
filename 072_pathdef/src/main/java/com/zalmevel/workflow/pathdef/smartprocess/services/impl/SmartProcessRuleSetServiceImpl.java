package com.zalmevel.workflow.pathdef.smartprocess.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.smart.SmartCommentDto;
import com.zalmevel.workflow.common.dto.smartapproval.SmartApprovalCfgDto;
import com.zalmevel.workflow.common.dto.smartapproval.SmartApprovalConditionDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartBase;
import com.zalmevel.workflow.common.entity.smart.WfpSmartGlobal;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.smartprocess.cmd.*;
import com.zalmevel.workflow.pathdef.smartprocess.services.SmartProcessRuleSetService;

import java.util.List;
import java.util.Map;

/**
 * 智能审批规则设置服务: each method runs its command with the service's user.
 */
public class SmartProcessRuleSetServiceImpl extends WeaService implements SmartProcessRuleSetService {

    @Override
    public WeaResult<Object> getSmartRuleSetList(Map<String, Object> params) {
        return commandExecutor.execute(new GetSmartRuleSetListCmd(params, user));
    }

    @Override
    public Object getSmartProcessRuleSetSearchItem(WeaUser user) {
        return commandExecutor.execute(new GetSmartProcessRuleSetSearchItemCmd(user));
    }

    @Override
    public Boolean deleteSmartRuleSet(Map<String, Object> params) {
        return commandExecutor.execute(new DeleteSmartRuleSetSetCmd(params, user));
    }

    @Override
    public WeaResult<Object> getAddSmartRuleSetInfo(Map<String, Object> params) {
        return commandExecutor.execute(new GetAddSmartRuleSetInfoCmd(params, user));
    }

    @Override
    public Map<String, Object> saveSmartRuleSet(Map<String, Object> params) {
        return commandExecutor.execute(new SaveSmartRuleSetCmd(params, user));
    }

    @Override
    public WeaForm getSmartRuleSetForm(String type, long smartRuleSetId, long workflowId, long listWorkflowId) {
        return commandExecutor.execute(new GetSmartRuleSetFormCmd(type, smartRuleSetId, workflowId, listWorkflowId, user));
    }

    @Override
    public WeaResult<Object> getChoseSmartRuleSetList(Map<String, Object> params) {
        return commandExecutor.execute(new GetChoseSmartRuleSetListCmd(params, user));
    }

    @Override
    public Boolean deleteChoseSmartRuleSet(Map<String, Object> params) {
        return commandExecutor.execute(new DeleteChoseSmartRuleSetSetCmd(params, user));
    }

    @Override
    public Boolean updateIsOpen(long smartRuleSetId, int isOpen) {
        return commandExecutor.execute(new UpdateIsOpenCmd(smartRuleSetId, isOpen, user));
    }

    @Override
    public Map<String, Object> getSmartSyncSet(WeaUser user) {
        return commandExecutor.execute(new GetSmartSyncSetCmd(user));
    }

    @Override
    public Map<String, Object> saveSyncSet(Map<String, Object> params) {
        return commandExecutor.execute(new SaveSyncSetCmd(params, user));
    }

    @Override
    public WfpSmartGlobal getSmartGolbalConfig(WeaUser user) {
        return commandExecutor.execute(new GetSmartGolbalConfigCmd(user));
    }

    @Override
    public Boolean updateControlModeStatus(int controlMode, int isOpen, WeaUser user) {
        return commandExecutor.execute(new UpdateControlModeStatusCmd(controlMode, isOpen, user));
    }

    @Override
    public Boolean saveSmartConfigSet(Map<String, Object> params, WeaUser user) {
        return commandExecutor.execute(new SaveSmartConfigSetCmd(params, user));
    }

    @Override
    public Object getSmartExpressionBean(Map<String, Object> params, WeaUser user) {
        return commandExecutor.execute(new GetSmartExpressionBeanCmd(params, user));
    }

    @Override
    public boolean checkSimpleMode(Map<String, Object> params, WeaUser user) {
        return Boolean.TRUE.equals(commandExecutor.execute(new CheckSimpleModeCmd(params, user)));
    }

    @Override
    public Boolean checkSwitchData(Map<String, Object> params, WeaUser user) {
        return commandExecutor.execute(new CheckSwitchDataCmd(params, user));
    }

    @Override
    public Boolean checkHaveData(Map<String, Object> params, WeaUser user) {
        return commandExecutor.execute(new CheckHaveDataCmd(params, user));
    }

    @Override
    public Object saveSimpleModeCondition(Map<String, Object> params, WeaUser user) {
        return commandExecutor.execute(new SaveSimpleModeConditionCmd(params, user));
    }

    @Override
    public List<SmartApprovalCfgDto> getSmartApprovalSet(SmartApprovalConditionDto smartApprovalConditionDto) {
        return commandExecutor.execute(new GetSmartApprovalSetCmd(smartApprovalConditionDto, user));
    }

    @Override
    public List<WfpSmartBase> getSmartBaseList(List<Long> smartBaseList, WeaUser user) {
        return commandExecutor.execute(new GetSmartBaseListCmd(smartBaseList, user));
    }

    @Override
    public List<WfpSmartBase> getSmartBaseListIncludeDelete(List<Long> smartBaseList, WeaUser user) {
        return commandExecutor.execute(new GetSmartBaseListCmd(smartBaseList, true, user));
    }

    @Override
    public List<SmartCommentDto> isOpenSmartRuleSet(long workflowId, List<Long> nodeIds, WeaUser user) {
        return commandExecutor.execute(new IsOpenSmartRuleSetCmd(workflowId, nodeIds, user));
    }

    @Override
    public int checkSmartEditFieldByWorkflowId(long workflowId, WeaUser user) {
        Integer count = commandExecutor.execute(new CheckSmartEditFieldByWorkflowIdCmd(workflowId, user));
        return count == null ? 0 : count;
    }

    @Override
    public Boolean cleanSmartApprove(List<Long> workflowIds, WeaUser user) {
        return commandExecutor.execute(new CleanSmartApproveCmd(workflowIds, user));
    }
}
