package com.zalmevel.workflow.pathdef.smartprocess.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartCountSet;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.smartprocess.cmd.*;
import com.zalmevel.workflow.pathdef.smartprocess.services.SmartProcessCountSetService;

import java.util.List;
import java.util.Map;

/**
 * 智能审批统计项设置服务: each method runs its command with the service's user.
 */
public class SmartProcessCountSetServiceImpl extends WeaService implements SmartProcessCountSetService {

    @Override
    public WeaResult<Object> getSmartCountSetList(Map<String, Object> params) {
        return commandExecutor.execute(new GetSmartCountSetListCmd(params, user));
    }

    @Override
    public Boolean deleteSmartCountSet(Map<String, Object> params) {
        return commandExecutor.execute(new DeleteSmartCountSetSetCmd(params, user));
    }

    @Override
    public Map<String, Object> saveSmartCountSet(Map<String, Object> params) {
        return commandExecutor.execute(new SaveSmartCountSetCmd(params, user));
    }

    @Override
    public List<WfFormEntity> getWorkflowTableId(String workflowId) {
        return commandExecutor.execute(new GetWorkflowTableIdCmd(workflowId, user));
    }

    @Override
    public Boolean getHasEditWorkflowPath(long workflowId, WeaUser user) {
        return commandExecutor.execute(new GetHasEditWorkflowPathCmd(workflowId, user));
    }

    @Override
    public List<Long> getSmartCountSetBySearchName(long workflowId, String countName, WeaUser user) {
        return commandExecutor.execute(new GetSmartCountSetBySearchNameCmd(workflowId, countName, user));
    }

    @Override
    public List<WfpSmartCountSet> getSmartCountSetByIds(List<Long> countSetIds, boolean isIncludeName, WeaUser user) {
        return commandExecutor.execute(new GetSmartCountSetByIdsCmd(countSetIds, isIncludeName, user));
    }

    @Override
    public List<WfpSmartCountSet> getSmartCountSetByIds(List<Long> countSetIds, WeaUser user) {
        return commandExecutor.execute(new GetSmartCountSetByIdsCmd(countSetIds, user));
    }

    @Override
    public Boolean cleanSmartCount(List<Long> workflowIds, WeaUser user) {
        return commandExecutor.execute(new CleanSmartCountCmd(workflowIds, user));
    }
}
