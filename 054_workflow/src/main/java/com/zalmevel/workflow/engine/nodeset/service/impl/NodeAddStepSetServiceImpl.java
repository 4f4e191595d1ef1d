/*
 * Serves the add-step setting of a workflow node by turning each service call into a command run
 * through the inherited commandExecutor. Every command receives the inherited user field with its
 * arguments, so all of them act for whatever user the base service holds. Add, update and delete
 * return the command's result map unchanged. The form method chains two commands.
 */
package com.zalmevel.workflow.engine.nodeset.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.nodeset.cmd.addstep.DoAddAddStepCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.addstep.DoDeleteAddStepSetCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.addstep.DoUpdateAddStepSetCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.addstep.GetAddStepSetCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.addstep.GetAddStepSetFormCmd;
import com.zalmevel.workflow.engine.nodeset.service.NodeAddStepSetService;
import com.zalmevel.workflow.engine.nodeset.util.WfpAddStepSetUtil;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class NodeAddStepSetServiceImpl extends WeaService implements NodeAddStepSetService {

    @Autowired
    private WfpAddStepSetUtil wfpAddStepSetUtil;

    /**
     * 新增设置
     * @param wfpNodeAddStepEntity
     * @return
     */
    @Override
    public Map<String, Object> addNodeAddStepSetInfo(WfpNodeAddStepEntity wfpNodeAddStepEntity) {
        // The entity is passed to the command as received; no field is checked or filled in here.
        return this.commandExecutor.execute(new DoAddAddStepCmd(wfpNodeAddStepEntity, this.user));
    }

    /**
     * 获取设置数据
     * @param workflowId 流程ID
     * @param nodeId     节点ID
     * @return
     */
    @Override
    public WfpNodeAddStepEntity getNodeAddStepSetInfo(long workflowId, long nodeId) {
        return this.commandExecutor.execute(new GetAddStepSetCmd(workflowId, nodeId, this.user));
    }

    @Override
    public Map<String, WeaForm> getNodeAddStepForm(long workflowId, long nodeId) throws Exception {
        // The saved setting is loaded first because it is an argument of the form command. This is
        // the same GetAddStepSetCmd that getNodeAddStepSetInfo runs, so both methods see the same
        // data.
        WfpNodeAddStepEntity addStepSetInfo = this.commandExecutor.execute(new GetAddStepSetCmd(workflowId, nodeId, this.user));
        // Whatever the first command returned, including no setting at all, is handed to the form
        // command as is, and that command's map is returned.
        return this.commandExecutor.execute(new GetAddStepSetFormCmd(workflowId, nodeId, addStepSetInfo, this.user));
    }

    /**
     * 保存设置数据
     * @param wfpNodeAddStepEntity
     * @return
     */
    @Override
    public Map<String, Object> updateNodeAddStepSetInfo(WfpNodeAddStepEntity wfpNodeAddStepEntity) {
        return this.commandExecutor.execute(new DoUpdateAddStepSetCmd(wfpNodeAddStepEntity, this.user));
    }

    /**
     * 删除设置
     * @param workflowId 流程id
     * @param nodeId 节点id
     * @return
     */
    @Override
    public Map<String, Object> deleteNodeAddStepSetInfo(long workflowId, long nodeId) {
        return this.commandExecutor.execute(new DoDeleteAddStepSetCmd(workflowId, nodeId, this.user));
    }

}
