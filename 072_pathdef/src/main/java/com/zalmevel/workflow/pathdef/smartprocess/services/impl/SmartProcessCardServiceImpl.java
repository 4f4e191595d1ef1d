package com.zalmevel.workflow.pathdef.smartprocess.services.impl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.smartprocess.cmd.GetSmartAdvancedCardSetCmd;
import com.zalmevel.workflow.pathdef.smartprocess.cmd.GetSmartRuleMappingCmd;
import com.zalmevel.workflow.pathdef.smartprocess.cmd.SaveSmartUpdateTableSetConfigCmd;
import com.zalmevel.workflow.pathdef.smartprocess.cmd.UpdateRemarkShowSetChangeCmd;
import com.zalmevel.workflow.pathdef.smartprocess.services.SmartProcessCardService;

import java.util.Map;

/**
 * 智能审批卡片（自动填写）设置服务: each method runs its command.
 */
public class SmartProcessCardServiceImpl extends WeaService implements SmartProcessCardService {

    @Override
    public Map<String, Object> getSmartAdvancedCardSet(long workflowId, WeaUser user) {
        return commandExecutor.execute(new GetSmartAdvancedCardSetCmd(workflowId, user));
    }

    @Override
    public Object getSmartRuleMapping(Map<String, Object> params, WeaUser user) {
        return commandExecutor.execute(new GetSmartRuleMappingCmd(params, user));
    }

    @Override
    public Map<String, Object> saveSmartUpdateTableSetConfig(long workflowId, boolean open, WeaUser user) {
        return commandExecutor.execute(new SaveSmartUpdateTableSetConfigCmd(workflowId, open, user));
    }

    @Override
    public Map<String, Object> updateRemarkShowSetChange(Map<String, Object> params, WeaUser user) {
        return commandExecutor.execute(new UpdateRemarkShowSetChangeCmd(params, user));
    }
}
