/*
 * Exposes easy-mode switching and detection as a service: each method wraps the inherited current
 * user in a command, runs it through the inherited commandExecutor and returns its Boolean
 * unchanged.
 */
package com.zalmevel.workflow.pathdef.global.service.impl;

import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.global.cmd.easymode.WfpChangeDisplayTypeCmd;
import com.zalmevel.workflow.pathdef.global.cmd.easymode.WfpJudgeEasyModeCmd;
import com.zalmevel.workflow.pathdef.global.service.WfpEasyModeService;

import java.util.Map;

public class WfpEasyModeServiceImpl extends WeaService implements WfpEasyModeService{


    @Override
    public Boolean changeType(Map<String, Object> param) {
        return commandExecutor.execute(new WfpChangeDisplayTypeCmd(param,user));
    }

    @Override
    public Boolean judgeEasyMode() {
        return commandExecutor.execute(new WfpJudgeEasyModeCmd(user));
    }
}
