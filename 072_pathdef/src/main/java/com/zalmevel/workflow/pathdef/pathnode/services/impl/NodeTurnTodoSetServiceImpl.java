package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.turntodo.WfpNodeTurnTodoSetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.pathnode.cmd.turntodo.GetNodeTurnTodoSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.turntodo.GetNodeTurnTodoSetFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.turntodo.SaveNodeTurnTodoSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeTurnTodoSetService;

import java.util.Map;

public class NodeTurnTodoSetServiceImpl extends WeaService implements NodeTurnTodoSetService {
    /**
     * 获取当前节点传阅的流程配置
     */
    @Override
    public WfpNodeTurnTodoSetEntity getNodeTurnTodoSet(long nodeId) {
        // The setting is looked up by node id alone; no workflow id is passed.
        return commandExecutor.execute(new GetNodeTurnTodoSetCmd(nodeId, user));
    }

    /**
     * 获取节点传阅流程表单
     */
    @Override
    public Map<String, Object> getNodeTurnTodoSetForm(Map<String, Object> params) {
        return commandExecutor.execute(new GetNodeTurnTodoSetFormCmd(params, user));
    }

    /**
     * 保存节点传阅流程
     */
    @Override
    public WeaResult<Boolean> saveTurnTodoSet(Map<String, Object> params) {
        // The outcome comes back wrapped in a `WeaResult`, so callers read success and any message
        // from it rather than from an exception.
        return commandExecutor.execute(new SaveNodeTurnTodoSetCmd(params, user));
    }
}
