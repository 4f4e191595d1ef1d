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
     * Runs the same command as getAllTodoCount with the params marked "unread", so only the to-dos
     * never viewed are counted; no user is passed.
     */
    @Override
    public DSAllResultEntity getUnReadTodoCount(DSCommonParamsEntity params) {
        params.setTypeForm("unread");
        return commandExecutor.execute(new RequestListTodoCountCmd(params));
    }
}
