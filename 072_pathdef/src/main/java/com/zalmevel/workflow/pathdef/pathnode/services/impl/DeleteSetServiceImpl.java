/*
 * Reads, creates, updates and removes the delete settings of a workflow node, and builds the form
 * used to edit them. Each method wraps its arguments and the inherited user field in one command
 * and returns what the command executor yields, so that field must be set before any call.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeDeleteEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.nodeset.cmd.reject.DoDeleteRejectSettingCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.DoAddDeleteSettingCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.DoUpdateDeleteSettingCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.GetDeleteSetFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.GetDeleteSettingCmd;
import com.zalmevel.workflow.pathdef.pathnode.services.DeleteSetService;

/**
 * 删除服务实现类
 */
public class DeleteSetServiceImpl extends WeaService implements DeleteSetService {

    @Override
    public WeaForm getDeleteSetForm(long workflowId, long nodeId) {
        return commandExecutor.execute(new GetDeleteSetFormCmd(workflowId, nodeId, user));
    }

    @Override
    public WfpNodeDeleteEntity addNodeDeleteSetInfo(WfpNodeDeleteEntity wfpNodeDeleteEntity) {
        return commandExecutor.execute(new DoAddDeleteSettingCmd(wfpNodeDeleteEntity, user));
    }

    @Override
    public WfpNodeDeleteEntity getNodeDeleteSetInfo(long workflowId, long nodeId) {
        return commandExecutor.execute(new GetDeleteSettingCmd(workflowId, nodeId, user));
    }

    @Override
    public WfpNodeDeleteEntity updateNodeDeleteSetInfo(WfpNodeDeleteEntity wfpNodeDeleteEntity) {
        return commandExecutor.execute(new DoUpdateDeleteSettingCmd(wfpNodeDeleteEntity, user));
    }

    @Override
    public Boolean deleteNodeDeleteSetInfo(long workflowId, long nodeId) {
        // Removal runs DoDeleteRejectSettingCmd from the engine's node reject package, while the
        // other four methods use commands from the path-node menu package; it returns a Boolean
        // object.
        return commandExecutor.execute(new DoDeleteRejectSettingCmd(workflowId, nodeId, user));
    }

}
