/*
 * Serves the supervise configuration form for a workflow by running a form command with the
 * workflow id and a caller-supplied user.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.path.cmd.supervise.GetSuperviseConfigFormCmd;
import com.zalmevel.workflow.pathdef.path.services.SuperviseConfigService;

import org.springframework.stereotype.Service;

@Service
public class SuperviseConfigServiceImpl extends WeaService implements SuperviseConfigService {


    /**
     * Unlike the other services, this one takes the user from the caller rather than from the
     * inherited field.
     */
    @Override
    public WeaForm getSuperviseConfigForm(long workflowId, WeaUser user) {
        return commandExecutor.execute(new GetSuperviseConfigFormCmd(workflowId,user));
    }

}
