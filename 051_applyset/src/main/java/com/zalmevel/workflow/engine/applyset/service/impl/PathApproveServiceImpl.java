package com.zalmevel.workflow.engine.applyset.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.applyset.cmd.pathapprove.GetPathApproveFormCmd;
import com.zalmevel.workflow.engine.applyset.cmd.pathapprove.SavePathApproveCmd;
import com.zalmevel.workflow.engine.applyset.cmd.pathapprove.SavePathApproveConditionCmd;
import com.zalmevel.workflow.engine.applyset.dto.pathapprove.WfpPathApproveDTO;
import com.zalmevel.workflow.engine.applyset.service.PathApproveService;

import java.util.Map;

/**
 * Each method hands its work to a command run for the service's user.
 */
public class PathApproveServiceImpl extends WeaService implements PathApproveService {

    @Override
    public WeaForm getForm() {
        return commandExecutor.execute(new GetPathApproveFormCmd(user));
    }

    @Override
    public Boolean saveForm(WfpPathApproveDTO dto) {
        return commandExecutor.execute(new SavePathApproveCmd(dto, user));
    }

    @Override
    public Boolean saveCondition(Map<String, Object> params) {
        return commandExecutor.execute(new SavePathApproveConditionCmd(params, user));
    }
}
