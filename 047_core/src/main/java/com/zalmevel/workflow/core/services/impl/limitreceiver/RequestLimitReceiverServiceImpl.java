/*
 * Exposes the receiver-count calculation as a service call: the request parameters and this
 * service's user go into a CalculateReceiverNumCmd, and the command executor's result map is
 * returned unchanged.
 */
package com.zalmevel.workflow.core.services.impl.limitreceiver;

import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.limitreceiver.CalculateReceiverNumCmd;
import com.zalmevel.workflow.core.services.limitreceiver.RequestLimitReceiverService;

import java.util.Map;

public class RequestLimitReceiverServiceImpl extends WeaService implements RequestLimitReceiverService {

    @Override
    public Map<String, Object> calculateReceiverNum(Map<String,Object> requestParam) {
        // Runs the calculation as a command bound to this service's current user.
        return commandExecutor.execute(new CalculateReceiverNumCmd(requestParam,this.user));
    }

}
