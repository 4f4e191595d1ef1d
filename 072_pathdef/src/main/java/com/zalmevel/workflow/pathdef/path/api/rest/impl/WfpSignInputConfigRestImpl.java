/*
 * Returns the sign input configuration for a user at a given node of a workflow by running a
 * command object through the shared command executor.
 */
package com.zalmevel.workflow.pathdef.path.api.rest.impl;

import com.zalmevel.workflow.common.dto.sign.WfpSignInputConfigDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpSignInputConfigRest;
import com.zalmevel.workflow.pathdef.path.cmd.signinput.SignInputConfigCmd;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpSignInputConfigRest")
public class WfpSignInputConfigRestImpl implements WfpSignInputConfigRest {
    public WfpSignInputConfigDto getSignInputConfig(long userId, long workflowId, long userCurrentNodeId) {
        WeaUser user = OrgUtil.getUser(userId);
        // userId comes first in this signature, unlike the workflowId-first methods of the other
        // classes; the command receives the resolved user, the workflow id and the current node
        // id, and its result is returned unchanged.
        return CommandExecutorUtil.execute(new SignInputConfigCmd(user,workflowId,userCurrentNodeId));
    }
}
