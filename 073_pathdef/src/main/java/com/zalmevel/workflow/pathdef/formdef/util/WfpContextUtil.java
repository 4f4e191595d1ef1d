/*
 * Extends the engine's `ContextUtil` with one lookup that fetches a context field's definition
 * over RPC from the workflow engine form service.
 */
package com.zalmevel.workflow.pathdef.formdef.util;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.formdef.util.ContextUtil;

import org.springframework.stereotype.Component;

@Component
public class WfpContextUtil extends ContextUtil {
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    /**
     * Only the user's id is sent, so `weaUser` must not be null.
     */
    public WfFormFieldEntity getContextFieldInfo(long contextId, WeaUser weaUser) {
        return wfcFormRest.getContextFieldInfo(contextId, weaUser.getUserId());
    }
}
