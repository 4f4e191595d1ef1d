/*
 * Reports whether the first form related to a workflow, as found by wfpRelateFormUtil for the
 * current user, has its isWeaForm flag set.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class JudgeIsWeaFormCmd extends AbstractCommand<Boolean> {
    private long workflowId;

    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    public JudgeIsWeaFormCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Only the first related form decides the result; any later forms are ignored.
        return wfpRelateFormUtil.getFirstRelateForm(workflowId,user).isWeaForm();
    }
}
