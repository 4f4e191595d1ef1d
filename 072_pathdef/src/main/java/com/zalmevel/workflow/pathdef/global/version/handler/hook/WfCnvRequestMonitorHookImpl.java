/*
 * Runs as a global hook when a workflow is saved. For a new version, it looks up the currently
 * active workflow id for the old workflow and asks the remote request-monitor service to re-grant
 * monitoring permissions from that active version to the new one. Other save types pass straight
 * through. The handler returns true unless the ids are invalid or the remote call throws.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.hook;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.engine.version.annotation.WfCnvHookImpl;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvHookHandler;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WfCnvHookImpl(moduleType = ModuleType.WORKFLOW,global = true)
public class WfCnvRequestMonitorHookImpl implements WfCnvHookHandler {
    private static Logger logger = LoggerFactory.getLogger(WfCnvRequestMonitorHookImpl.class);

    /**
     * Remote service in the workflow_engine group that carries out the actual permission re-grant.
     */
    @RpcReference(group = "workflow_engine")
    private WflRequestMonitorRest wflRequestMonitorRest;

    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    @Override
    public boolean handler(WfCnvBaseParamsEntity requestParams) throws Exception {
        //流程另存为新版时，需要重新赋权
        if(requestParams.getSaveType()==SaveTypeEnum.NEWVERSION){
            long oldWorkflowId = requestParams.getOldWorkflowId();
            long newWorkflowId = requestParams.getNewWorkflowId();
            WeaUser user = requestParams.getUser();
            // The permission source is the active version of the old workflow, which need not be
            // oldWorkflowId itself, and the lookup is made for the requesting user.
            long activeWfId = workflowNewVersionUtil.getActiveWfId(oldWorkflowId, user);
            // A non-positive new id or active id stops the hook with an exception before any
            // re-grant is sent. oldWorkflowId is only reported in the message, not checked.
            if(newWorkflowId <= 0 || activeWfId <= 0){
                throw new Exception("流程存为新版WfCnvRequestMonitorHookImpl钩子执行参数异常，oldWorkflowId："+oldWorkflowId+"newWorkflowId:"+newWorkflowId+"activeWfId:"+activeWfId);
            }

            wflRequestMonitorRest.reAuthNewVersionWfPermission(requestParams.getNewWorkflowId(),activeWfId,user.getUserId());
        }



        return true;
    }

    @Override
    public void rollBack(WfCnvBaseParamsEntity requestParams) throws Exception {

    }
}
