/*
 * Reads and saves the transfer-approval settings in three groups: global reject, approval handling
 * and flow. Each form getter pairs with a save. The approval-handle and flow form getters first
 * load the stored settings entity, then build a form from it, so each makes two executor calls.
 * The global reject methods use the inherited user, while the rest take a user argument.
 */
package com.zalmevel.workflow.engine.applyset.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpGlobalRejectSetFormDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpApprovalHandleSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpFlowSetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.applyset.cmd.transfer.GetApprovalHandleSetFormCmd;
import com.zalmevel.workflow.engine.applyset.cmd.transfer.GetApprovalHandleSetInfoCmd;
import com.zalmevel.workflow.engine.applyset.cmd.transfer.GetFlowSetFormCmd;
import com.zalmevel.workflow.engine.applyset.cmd.transfer.GetFlowSetInfoCmd;
import com.zalmevel.workflow.engine.applyset.cmd.transfer.GetGlobalRejectSetFormCmd;
import com.zalmevel.workflow.engine.applyset.cmd.transfer.SaveApprovalHandlerSetCmd;
import com.zalmevel.workflow.engine.applyset.cmd.transfer.SaveFlowSetCmd;
import com.zalmevel.workflow.engine.applyset.cmd.transfer.SaveGlobalRejectSetFormCmd;
import com.zalmevel.workflow.engine.applyset.service.TransferApprovalSetService;

import java.util.Map;

/**
 * 转审设置
 */
public class TransferApprovalSetServiceImpl extends WeaService implements TransferApprovalSetService {


    @Override
    public Map<String, WeaForm> getGlobalRejectSetForm() {
        // The form map is keyed by string, and its cast is unchecked.
        return (Map) commandExecutor.execute(new GetGlobalRejectSetFormCmd(this.user));
    }

    @Override
    public Map<String, Object> saveGlobalRejectSet(WfpGlobalRejectSetFormDTO wfpGlobalRejectSetFormDTO) {
        return (Map) commandExecutor.execute(new SaveGlobalRejectSetFormCmd(wfpGlobalRejectSetFormDTO,this.user));
    }

    @Override
    public Map<String, WeaForm> getApprovalHandleSetForm(WeaUser user) {
        // Loads the stored entity for the inherited user with the flag false, whereas
        // getApprovalHandleSetInfo passes true. The form is then built for the user argument, so
        // the two users can differ.
        WfpApprovalHandleSetEntity wfpApprovalHandleSetEntity = commandExecutor.execute(new GetApprovalHandleSetInfoCmd(this.user,false));
        return (Map) commandExecutor.execute(new GetApprovalHandleSetFormCmd(wfpApprovalHandleSetEntity,user));
    }

    @Override
    public Map<String, Object> saveApprovalHandleSet(WfpApprovalHandleSetEntity wfpApprovalHandleSetEntity, WeaUser user) {
        // Saves under the user argument rather than the inherited user.
        return (Map) commandExecutor.execute(new SaveApprovalHandlerSetCmd(wfpApprovalHandleSetEntity,user));
    }

    @Override
    public WfpApprovalHandleSetEntity getApprovalHandleSetInfo(WeaUser user) {
        return commandExecutor.execute(new GetApprovalHandleSetInfoCmd(user,true));
    }

    @Override
    public WfpFlowSetEntity getFlowSetInfo(WeaUser user) {
        return commandExecutor.execute(new GetFlowSetInfoCmd(user));
    }

    @Override
    public Map<String, WeaForm> getFlowSetForm(WeaUser user) {
        // Calls getFlowSetInfo on this object first, so the form is built from the flow settings
        // loaded for the same user.
        return (Map) commandExecutor.execute(new GetFlowSetFormCmd(getFlowSetInfo(user),user));
    }

    @Override
    public Map<String, Object> saveFlowSetForm(WfpFlowSetEntity wfpFlowSetEntity, WeaUser user) {
        return (Map) commandExecutor.execute(new SaveFlowSetCmd(wfpFlowSetEntity,user));
    }
}
