package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.workflow.common.dto.orgicon.DSAllResultEntity;
import com.zalmevel.workflow.common.dto.orgicon.DSCommonParamsEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.orgicon.RequestListTodoCountCmd;
import com.zalmevel.workflow.list.services.RequestOrgIconService;

public class RequestOrgIconServiceImpl extends WeaService implements RequestOrgIconService {
    @Override
    public DSAllResultEntity getAllTodoCount(DSCommonParamsEntity params) {
        return commandExecutor.execute(new RequestListTodoCountCmd(params));
    }

    /**
     * This runs the same command with the same params as getAllTodoCount, so both return the same
     * result for the same params; no user is passed.
     */
    @Override
    public DSAllResultEntity getUnReadTodoCount(DSCommonParamsEntity params) {
        return commandExecutor.execute(new RequestListTodoCountCmd(params));
    }
}
