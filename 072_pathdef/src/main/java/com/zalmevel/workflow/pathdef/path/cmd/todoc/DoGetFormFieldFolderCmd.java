/*
 * Fetches the option list of one form field through the workflow engine's form REST service,
 * passing the field ID and the command user's ID and returning the service's list as is.
 */
package com.zalmevel.workflow.pathdef.path.cmd.todoc;

import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;

import java.util.List;

public class DoGetFormFieldFolderCmd  extends AbstractCommonCommand<List<FieldOptionDto>> {

    private Long workflowId;
    private Long fieldId;

    /**
     * Resolved as an RPC client bound to the "workflow_engine" group rather than a local bean.
     */
    @RpcReference(group = "workflow_engine")
    WfcFormRest wfcFormRest;

    public DoGetFormFieldFolderCmd(Long workflowId, Long fieldId, WeaUser user) {
        this.workflowId = workflowId;
        this.fieldId = fieldId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<FieldOptionDto> execute(CommandContext commandContext) {
        return wfcFormRest.listFieldOptionDto(fieldId,user.getUserId());
    }
}
