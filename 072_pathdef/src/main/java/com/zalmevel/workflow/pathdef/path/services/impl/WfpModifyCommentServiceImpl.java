/*
 * Implements the modify-comment service by delegating every call to one command, run through the
 * inherited commandExecutor together with the inherited current user. Listing, form building and
 * RPC data are keyed by workflow id. Saving takes the settings DTO, and deleting takes a parameter
 * map that is passed on unchanged.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.path.modifycomment.WfpModifyCommentSetRpcDTO;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.path.cmd.modifycomment.DeleteModifyCommentSetCmd;
import com.zalmevel.workflow.pathdef.path.cmd.modifycomment.GetModifyCommentFormCmd;
import com.zalmevel.workflow.pathdef.path.cmd.modifycomment.GetModifyCommentListCmd;
import com.zalmevel.workflow.pathdef.path.cmd.modifycomment.GetModifyCommentRpcDataCmd;
import com.zalmevel.workflow.pathdef.path.cmd.modifycomment.SaveModifyCommentFormCmd;
import com.zalmevel.workflow.pathdef.path.dto.WfpModifyCommentSetDTO;
import com.zalmevel.workflow.pathdef.path.services.WfpModifyCommentService;

import java.util.List;
import java.util.Map;

public class WfpModifyCommentServiceImpl extends WeaService implements WfpModifyCommentService {

    @Override
    public Map<String, Object> getWfpModifyCommentList(long workflowId) {
        return this.commandExecutor.execute(new GetModifyCommentListCmd(workflowId, this.user));
    }

    @Override
    public WeaForm getWfpModifyCommentForm(long id, long workflowId) {
        // This call passes the same inherited user field as the others, only written without this.
        return this.commandExecutor.execute(new GetModifyCommentFormCmd(id, workflowId, user));
    }

    @Override
    public boolean saveWfpModifyCommentForm(WfpModifyCommentSetDTO entityDto) {
        // The DTO goes to the command as received, and the command's boolean result is returned
        // directly.
        return this.commandExecutor.execute(new SaveModifyCommentFormCmd(entityDto, this.user));
    }

    @Override
    public boolean deleteWfpModifyCommentSet(Map<String, Object> params) {
        // The parameters are not read here; the command decides what to delete from the map.
        return this.commandExecutor.execute(new DeleteModifyCommentSetCmd(params, this.user));
    }

    @Override
    public List<WfpModifyCommentSetRpcDTO> getModifyCommentRpcData(long workflowId) {
        // Returns RPC-facing DTOs for the workflow, built by the command with the current user.
        return this.commandExecutor.execute(new GetModifyCommentRpcDataCmd(workflowId, this.user));
    }
}
