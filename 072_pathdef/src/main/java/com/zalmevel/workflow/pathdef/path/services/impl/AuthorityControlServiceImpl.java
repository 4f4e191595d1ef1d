/*
 * Implements the authority control service by handing each call to a command run through the
 * inherited commandExecutor. Each command also receives the inherited current user, so the user
 * context comes from WeaService rather than from the parameters.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.path.cmd.authoritycontrol.GetAuthorityControlListCmd;
import com.zalmevel.workflow.pathdef.path.cmd.authoritycontrol.SaveAuthorityControlListCmd;
import com.zalmevel.workflow.pathdef.path.services.AuthorityControlService;

import java.util.Map;

public class AuthorityControlServiceImpl extends WeaService implements AuthorityControlService {

    @Override
    public Map<String, Object> getControlList(long workflowId) {
        return commandExecutor.execute(new GetAuthorityControlListCmd(workflowId, user));
    }

    @Override
    public Map<String, Object> saveControlList(Map<String, Object> reqParam) {
        // The request map is passed through unchanged, and the command's returned map becomes the
        // response.
        return commandExecutor.execute(new SaveAuthorityControlListCmd(reqParam, user));
    }
}
