/*
 * Global workflow-module conversion hook. When a path is copied and belongs to a company, it runs
 * InitMaintainAuthCmd for the new workflow id and the requesting user.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.hook;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvHookImpl;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvHookHandler;
import com.zalmevel.workflow.pathdef.path.cmd.auth.InitMaintainAuthCmd;

@WfCnvHookImpl(moduleType = ModuleType.WORKFLOW, global = true, afterExecute = false)
public class WfCnvInitPathAuthHookImpl implements WfCnvHookHandler {

    @Override
    public boolean handler(WfCnvBaseParamsEntity requestParams) throws Exception {
        // Both conditions are needed; for other save types or belong types the hook does nothing.
        if(requestParams.getSaveType() == SaveTypeEnum.COPY && requestParams.getBelongType() == WfpBelongType.COMPANY){
            CommandExecutorUtil.execute(new InitMaintainAuthCmd(requestParams.getNewWorkflowId(),requestParams.getUser()));
        }
        // Returns true in every case, including when no command ran; an exception from the command
        // propagates instead.
        return true;
    }

    /**
     * Rollback does nothing, so maintain authority created by a copy stays in place.
     */
    @Override
    public void rollBack(WfCnvBaseParamsEntity requestParams) throws Exception {

    }
}
