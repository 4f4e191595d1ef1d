/*
 * Decides where WfpApplySetRest calls go: to a bean in this Spring context when the path
 * definition service runs here, otherwise to an RPC proxy for the workflow_engine group.
 * pathDefServiceStartExecute sets a static flag that must be on before the static getter returns a
 * local bean. This component and the local bean are both looked up lazily and cached in static
 * fields.
 */
package com.zalmevel.workflow.pathdef.api.rest;

import com.zalmevel.framework.optimizer.InitBean;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.framework.util.WorkflowSpringUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@InitBean
@Component("workflow_PathDefRpcTool")
public class PathDefRpcTool {

    final static Logger logger = LoggerFactory.getLogger(PathDefRpcTool.class);

    /**
     * Static so the instance setter and the static getter share it; it stays false until
     * pathDefServiceStartExecute runs.
     */
    private static boolean containPathDefService = false;

    public void pathDefServiceStartExecute() {
        containPathDefService = true;
    }

    private static PathDefRpcTool pathDefRpcTool;

    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest_rpc;


    private static WfpApplySetRest wfpApplySetRest_local;

    /**
     * The RPC reference is an instance field, so static code reaches it through this Spring bean,
     * which is fetched once and then cached.
     */
    private static PathDefRpcTool getBean() {
        if (Objects.nonNull(pathDefRpcTool)) {
            return pathDefRpcTool;
        }
        pathDefRpcTool = WorkflowSpringUtil.getContext().getBean("workflow_PathDefRpcTool", PathDefRpcTool.class);
        return pathDefRpcTool;
    }

    /**
     * Returns the local bean when the path definition service runs in this process, otherwise the RPC reference.
     */
    public static WfpApplySetRest getWfpApplySetRestInstance() {
        PathDefRpcTool bean = getBean();
        try {
            logger.error("containPathDefService {} beanIsNotEmptyNew {}", containPathDefService, bean == null);
            if (containPathDefService && bean != null) {
                logger.error("return local wfpApplySetRest_local empty1 {} empty2 {}", wfpApplySetRest_local == null, wfpApplySetRest_local == null);
                if (wfpApplySetRest_local != null) {
                    return wfpApplySetRest_local;
                } else {
                    // If this lookup returns null or anything in the block throws, the method
                    // falls through to the RPC reference.
                    wfpApplySetRest_local = WorkflowSpringUtil.getContext().getBean("workflowPath_WfpApplySetRest", WfpApplySetRest.class);
                    if (wfpApplySetRest_local != null) {
                        logger.error("return local wfpApplySetRest_local second empty {}", wfpApplySetRest_local == null);
                        return wfpApplySetRest_local;
                    }
                }
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        return bean.wfpApplySetRest_rpc;
    }

}
