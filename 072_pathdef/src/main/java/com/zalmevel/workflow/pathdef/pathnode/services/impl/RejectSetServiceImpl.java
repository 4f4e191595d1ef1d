/*
 * Serves node reject settings by wrapping each request in a command, usually with the inherited
 * user, and returning whatever the inherited command executor produces for it. Add, update and
 * delete work on one setting keyed by workflow and node, while saveNodeRejectSetInfo takes a loose
 * parameter map instead. getNodeRejectSetForm is the one method that chains calls: it loads the
 * stored setting first and hands it to the form command, so the form reflects the saved state.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.nodeset.cmd.reject.DoAddRejectSettingCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.reject.DoDeleteRejectSettingCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.reject.DoUpdateRejectSettingCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.reject.GetRejectSetFormCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.reject.GetRejectSettingCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.reject.SaveRejectSetFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.services.RejectSetService;

import java.util.Map;

public class RejectSetServiceImpl extends WeaService implements RejectSetService{

    @Override
    public WfpNodeRejectEntity addNodeRejectSetInfo(WfpNodeRejectEntity wfpNodeRejectEntity) {
        return commandExecutor.execute(new DoAddRejectSettingCmd(wfpNodeRejectEntity, user));
    }

    @Override
    public WfpNodeRejectEntity getNodeRejectSetInfo(long workflowId, long nodeId) {
        return commandExecutor.execute(new GetRejectSettingCmd(workflowId, nodeId, user));
    }

    @Override
    public WeaForm getNodeRejectSetForm(long workflowId, long nodeId) {
        // Loads through this class's own getter, so the form command receives the current stored
        // setting along with the ids.
        WfpNodeRejectEntity rejectSetInfo = getNodeRejectSetInfo(workflowId, nodeId);
        return commandExecutor.execute(new GetRejectSetFormCmd(workflowId, nodeId, rejectSetInfo, user));
    }

    @Override
    public WfpNodeRejectEntity updateNodeRejectSetInfo(WfpNodeRejectEntity wfpNodeRejectEntity) {
        return commandExecutor.execute(new DoUpdateRejectSettingCmd(wfpNodeRejectEntity, user));
    }

    @Override
    public Map<String, Object> saveNodeRejectSetInfo(Map<String, Object> params) {
        return commandExecutor.execute(new SaveRejectSetFormCmd(params,user));
    }

    @Override
    public boolean deleteNodeRejectSetInfo(long workflowId, long nodeId) {
        // The command's Boolean is auto-unboxed on return, so a null result raises
        // NullPointerException here instead of becoming false.
        Boolean result = commandExecutor.execute(new DoDeleteRejectSettingCmd(workflowId, nodeId, user));
        return result;
    }

}
