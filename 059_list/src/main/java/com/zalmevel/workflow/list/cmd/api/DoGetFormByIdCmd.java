/*
 * Looks up the workflow form entries linked to one form id. execute builds a form condition that
 * uses that id as the relate key with the WEA_FORM relation type. It hands this condition, with
 * the stored user, to the form service and returns the service's list as is. The command context
 * is not used.
 */
package com.zalmevel.workflow.list.cmd.api;

import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DoGetFormByIdCmd extends AbstractCommand<List<WfFormEntity>> {

    @Autowired
    private WfFormService wfFormService;

    private Long formId;

    private WeaUser user;

    public DoGetFormByIdCmd(Long formId, WeaUser user) {
        this.formId = formId;
        this.user = user;
    }

    @Override
    public List<WfFormEntity> execute(CommandContext commandContext) {
        WfFormCondition wfFormCondition = new WfFormCondition();
        wfFormCondition.setRelateKey(this.formId);
        // The id is set as a relate key rather than looked up directly, and it is paired with the
        // WEA_FORM relation type.
        wfFormCondition.setRelateType(WfpRelateFormType.WEA_FORM);
        return wfFormService.getFormListByCondition(wfFormCondition, user);
    }
}
