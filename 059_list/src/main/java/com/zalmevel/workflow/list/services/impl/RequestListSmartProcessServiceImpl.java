/*
 * Returns smart-process statistics by running a single statistics command through the inherited
 * command executor, with the list parameters and the current user.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.smartprocess.SmartProcessStatEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.smartprocess.GetRequestListSmartProcessStatCmd;
import com.zalmevel.workflow.list.services.RequestListSmartProcessService;

import java.util.List;

/**
 * @description: 智能流程统计服务实现
 */
public class RequestListSmartProcessServiceImpl extends WeaService implements RequestListSmartProcessService {
    @Override
    public List<SmartProcessStatEntity> getSmartProcessStat(RequestListParamVoEntity listParamVoEntity) {
        // The parameter entity is passed through unchanged, together with the current user.
        return commandExecutor.execute(new GetRequestListSmartProcessStatCmd(listParamVoEntity , user));
    }
}
