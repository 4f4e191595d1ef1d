/*
 * Implements the sub-request set open API with a single lookup. It returns null for every workflow
 * id, tenant key and enable flag, including null strings.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.openApi;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.pathdef.api.rest.openApi.SubRequestSetOpenApiRest;

import java.util.List;

public class SubRequestSetOpenApiDefImpRest implements SubRequestSetOpenApiRest {
    @Override
    public List<SubWfSetEntity> selectSubRequestSetByWorkflowId(String workflowId, String tenantKey, boolean isEnable) {
        return null;
    }
}
