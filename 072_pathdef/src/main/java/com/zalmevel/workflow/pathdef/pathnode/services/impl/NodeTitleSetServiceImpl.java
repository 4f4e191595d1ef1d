/*
 * Manages the title setting of one workflow node. Each method wraps its arguments, plus the user
 * field inherited from WeaService, in a command object and returns whatever the inherited
 * commandExecutor yields for it. The class holds no state of its own, and no method depends on
 * another being called first.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodetitle.WfpNodeTitleEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.pathnode.cmd.nodetitle.AddNodeTitleCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.nodetitle.DeleteNodeTitleCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.nodetitle.GetNodeTitleCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.nodetitle.GetNodeTitleFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.nodetitle.UpdateNodeTitleCmd;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeTitleSetService;

import java.util.Map;

/**
 * 节点标题设置实现类
 */
public class NodeTitleSetServiceImpl extends WeaService implements NodeTitleSetService {

    /**
     * 新增节点标题设置
     */
    @Override
    public Map<String, Object> addNodeTitleSet(WfpNodeTitleEntity wfpNodeTitleEntity){
        return commandExecutor.execute( new AddNodeTitleCmd( wfpNodeTitleEntity,  user));
    }

    /**
     * 根据ID获取节点标题设置
     *
     * @param workflowId 工作流ID
     * @param nodeId     节点ID
     */
    @Override
    public WfpNodeTitleEntity getNodeTitleSet(long workflowId, long nodeId){
        // Both ids are primitive long, so a missing id cannot reach the command as null.
        return commandExecutor.execute( new GetNodeTitleCmd( workflowId,  nodeId,  user));
    }

    /**
     * 修改节点标题设置
     */
    @Override
    public Map<String, Object> updateNodeTitleSet(WfpNodeTitleEntity wfpNodeTitleEntity){
        // As in add, the entity is passed unchecked, and no separate id parameter is taken.
        return commandExecutor.execute( new UpdateNodeTitleCmd( wfpNodeTitleEntity,  user));
    }

    /**
     * 删除节点标题设置
     */
    @Override
    public Map<String, Object> deleteNodeTitleSet(long workflowId, long nodeId){
        // Delete uses the same workflowId and nodeId pair as get, not an entity.
        return commandExecutor.execute( new DeleteNodeTitleCmd( workflowId,  nodeId,  user));
    }

    /**
     * 获取节点标题设置表单
     */
    @Override
    public WeaForm getNodeTitleForm(long workflowId, long nodeId){
        // The same pair selects the node, but the result is a WeaForm rather than the stored
        // entity.
        return commandExecutor.execute( new GetNodeTitleFormCmd( workflowId,  nodeId,  user));
    }

}
