/*
 * Command shaped like the other import steps, taking a request, a workflow, copy settings and a
 * user, whose execute yields the constant -1 as the form data copy id; the result depends on none
 * of those inputs.
 */
package com.zalmevel.workflow.core.cmd.importdata;

import com.zalmevel.common.form.dto.data.FormDataCopyDto;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoUpdateFormRelateCmd extends AbstractCommonCommand<Long> {
    Logger logger = LoggerFactory.getLogger(DoUpdateFormRelateCmd.class);

    @Autowired
    WfcWeaFormUtil wfcWeaFormUtil;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Autowired
    WfcRelateFormDataUtil wfcRelateFormDataUtil;

    long requestId;
    long workflowId;
    /**
     * Held by reference exactly as the caller passed it; the command makes no copy.
     */
    FormDataCopyDto copyFormDataDto;


    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * user goes into the field inherited from AbstractCommonCommand, as in the other import
     * commands.
     */
    public DoUpdateFormRelateCmd( long requestId, long workflowId, FormDataCopyDto copyFormDataDto, WeaUser user) {
        this.requestId = requestId;

        this.user = user;
        this.copyFormDataDto = copyFormDataDto;
        this.workflowId = workflowId;
    }


    @Override
    public Long execute(CommandContext commandContext) {
        // 不复制表单数据，始终返回 -1
        long copyFormDataId = -1L;

        // Same value on every call, e.g. requestId 100 and workflowId 5 still give -1, autoboxed
        // to Long.
        return copyFormDataId;


    }
}
