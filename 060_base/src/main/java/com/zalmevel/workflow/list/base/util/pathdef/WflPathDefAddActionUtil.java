/*
 * Asks the remote workflow engine, through an RPC reference, whether a workflow supports adding an
 * action for the given user, and turns any failure of that call into a false answer after logging
 * its message.
 */
package com.zalmevel.workflow.list.base.util.pathdef;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.api.rest.addaction.AddActionRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WflPathDefAddActionUtil {

    @RpcReference(group = "workflow_engine")
    AddActionRest addActionRest;

    private final static Logger logger = LoggerFactory.getLogger(WflPathDefAddActionUtil.class);

    public boolean supportAddAction(long workflowId, WeaUser user) {
        // Starts as false so that an exception from the remote call leaves the method returning
        // false instead of propagating.
        boolean supportFlag = Boolean.FALSE;
        try {
            supportFlag = addActionRest.supportAddAction(workflowId, user);
        } catch (Exception e) {
            logger.error("list invoke pathdef addActionRest.supportAddAction error. {}", e.getMessage());
        }
        return supportFlag;
    }
}
