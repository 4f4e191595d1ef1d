package com.zalmevel.workflow.pathdef.smartprocess.services.impl;

import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.smartprocess.cmd.SaveFlowAnalysisConfigCmd;
import com.zalmevel.workflow.pathdef.smartprocess.services.FlowAnalysisService;

import java.util.Map;

/**
 * 预测即将到达设置服务: runs the save command with the service's user.
 */
public class FlowAnalysisServiceImpl extends WeaService implements FlowAnalysisService {

    @Override
    public Map<String, Object> saveFlowAnalysisConfig(long workflowId, boolean open) {
        return commandExecutor.execute(new SaveFlowAnalysisConfigCmd(workflowId, open, user));
    }
}
