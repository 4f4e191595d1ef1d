/*
 * Collects the context values of every context defined on one related form for one request.
 * execute asks WfpContextRest for the contexts bound to relateFormId. For each context it calls
 * WfcContextUtil.getContextValue with the request and that context's id, and joins all results
 * into one list in context order.
 */
package com.zalmevel.workflow.core.form.cmd.wfccontext;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.pathdef.api.rest.context.WfpContextRest;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据流程id,取出目标表单的值，如此，流程进行过了，目标表单也就产生了
 *
 */
public class GetTargetFormContextValuesCmd extends AbstractCommonCommand<List<WfFieldValueEntity>> {

    private long requestId;
    private long relateFormId;

    @RpcReference(group = "workflow_engine")
    private WfpContextRest wfpContextRest;
    @Autowired
    private WfcContextUtil wfcContextUtil;

    public GetTargetFormContextValuesCmd(long requestId, long relateFormId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
        this.relateFormId = relateFormId;
    }

    @Override
    public List<WfFieldValueEntity> execute(CommandContext commandContext) {

        List<WfFieldValueEntity> res = new ArrayList<>();
        // The returned list must not be null for the loop to run; an empty list gives an empty
        // result.
        List<WfpContextFieldEntity> contexts = wfpContextRest.getContextListByRelateFormId(relateFormId, user);
        for(WfpContextFieldEntity context : contexts){
            List<WfFieldValueEntity> contextValue = wfcContextUtil.getContextValue(requestId, context.getId(), user);
            // addAll needs a non-null list, so each per-context lookup must return a list even
            // when it finds nothing.
            res.addAll(contextValue);
        }
        return res;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
