/*
 * Finds the form data id of a request. It first asks the path-definition service over RPC for the
 * workflow's first related form, then resolves that form's data id for the request through
 * DataRelateUtil.
 */
package com.zalmevel.workflow.core.cmd.todoc;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.formdef.util.DataRelateUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import javax.annotation.Resource;

public class DoGetDataIdCmd extends AbstractCommonCommand<Long> {

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Resource(name = "dataRelateUtil")
    private DataRelateUtil dataRelateUtil;

    long workflowId;
    long requestId;

    public DoGetDataIdCmd(long workflowId, long requestId, WeaUser user){
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        // Only the first related form of the workflow is considered, and the RPC reply must not be
        // null, since its id is read directly.
        WfpRelateFormEntity firstRelateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, user);
        // The data id is returned exactly as DataRelateUtil yields it.
        Long dataId = dataRelateUtil.getFormDataId(requestId, firstRelateForm.getId(), user);

        return dataId;
    }
}
