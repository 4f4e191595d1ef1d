/*
 * Serves the handwritten signature settings with one command per request: a form for editing them,
 * a save, and a read of the stored entity. The form and save commands act for the inherited user,
 * while getHandSignatureSetInfo uses the user passed in by the caller.
 */
package com.zalmevel.workflow.engine.applyset.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpHandSignatureSetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.applyset.cmd.signature.GetHandSignatureSetFormCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signature.GetHandSignatureSetInfoCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signature.SaveHandSignatureSetCmd;
import com.zalmevel.workflow.engine.applyset.service.HandSignatureSetService;

import java.util.Map;

public class HandSignatureSetServiceImpl extends WeaService implements HandSignatureSetService {
    @Override
    public Map<String, WeaForm> getHandSignatureSetForm() {
        return commandExecutor.execute(new GetHandSignatureSetFormCmd(user));
    }

    @Override
    public Map<String, Object> saveHandSignatureSet(WfpHandSignatureSetEntity wfpHandSignatureSetEntity) {
        // The save result map comes straight from the command.
        return commandExecutor.execute(new SaveHandSignatureSetCmd(wfpHandSignatureSetEntity,user));
    }

    @Override
    public WfpHandSignatureSetEntity getHandSignatureSetInfo(WeaUser user) {
        return commandExecutor.execute(new GetHandSignatureSetInfoCmd(user));
    }
}
