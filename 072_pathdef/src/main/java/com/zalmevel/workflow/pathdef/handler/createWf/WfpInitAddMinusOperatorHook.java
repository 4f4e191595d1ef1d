/*
 * Runs as a global, default-level hook in the same path-creation scene. For company-owned
 * workflows it resolves the creator's user and runs InitWfpAddMinusOperatorCmd through
 * CommandExecutorUtil for the new workflow id.
 */
package com.zalmevel.workflow.pathdef.handler.createWf;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.hook.annotation.WfCommonHook;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.constant.WfHookLevelEnum;
import com.zalmevel.workflow.common.hook.handler.WfCommonHookHandler;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.path.cmd.addminus.InitWfpAddMinusOperatorCmd;

/**
 * 新建审批流之后，初始化加审设置钩子
 *
 */
@WfCommonHook(module = ModuleType.WORKFLOW, scene = WfCommonHookSceneEnum.CREATE_PATH,
        level = WfHookLevelEnum.DEFAULT, global = true, desc = "新建审批流之后，初始化加审设置钩子")
public class WfpInitAddMinusOperatorHook implements WfCommonHookHandler<WfpBaseInfoEntity> {

    @Override
    public boolean handler(WfpBaseInfoEntity baseInfoEntity) throws Exception {
        // Workflows of any other belong type skip the command entirely but still return true, so
        // the hook never blocks creation for them.
        if(baseInfoEntity.getBelongType() == WfpBelongType.COMPANY){
            WeaUser user = OrgUtil.getUser(baseInfoEntity.getCreator());
            // An exception raised while executing the command propagates out through the handler's
            // throws clause.
            CommandExecutorUtil.execute(new InitWfpAddMinusOperatorCmd(baseInfoEntity.getId(), false, user));
        }
        return true;
    }

    @Override
    public void rollBack(WfpBaseInfoEntity params) throws Exception {

    }
}
