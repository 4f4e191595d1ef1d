/*
 * Builds the form for adding a reserved mark by forwarding to the remote mark service held in
 * wfpGenerateMarkRest. The constructor stores the parameter map and user. execute parses
 * workflowId and markDefId from the map. Only when isForm is present and true does it also read
 * requestId and ask markUtils for the mark field values, keyed by context id. That map, or an
 * empty one otherwise, is passed with the raw params and user to addMarkReserveForm, and the
 * returned form is returned unchanged.
 */
package com.zalmevel.workflow.core.cmd.mark;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.util.mark.MarkUtils;
import com.zalmevel.workflow.pathdef.api.rest.mark.WfpGenerateMarkRest;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

public class AddMarkReserveFormCmd extends AbstractCommonCommand<WeaForm> {


    /**
     * Replaced by the constructor argument. execute expects workflowId, markDefId and requestId as
     * Strings and isForm as a Boolean.
     */
    private Map<String, Object> params = new HashMap<>();
    private Long workflowId;
    private Long requestId;
    private Long markDefId;

    @Autowired
    private MarkUtils markUtils;

    @RpcReference(group = "workflow_engine")
    private WfpGenerateMarkRest wfpGenerateMarkRest;

    public AddMarkReserveFormCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        Map<String, WfFieldValueEntity> markFieldContextIdMap = new HashMap<>();
        this.workflowId = DataTransUtil.getLongValue((String) params.get("workflowId"));
        this.markDefId = DataTransUtil.getLongValue((String) params.get("markDefId"));
        // isForm is tested for null or empty before the cast, so a missing flag skips the field
        // lookup. A String value such as "true" would fail the Boolean cast with
        // ClassCastException.
        if (!StringUtils.isEmpty(params.get("isForm"))) {
            if ((Boolean) params.get("isForm")) {
                this.requestId = DataTransUtil.getLongValue((String) params.get("requestId"));
                markFieldContextIdMap = markUtils.getMarkFieldContextIdList(workflowId, markDefId, requestId, user);
            }
        }

        return wfpGenerateMarkRest.addMarkReserveForm(params, markFieldContextIdMap, user);
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
