/*
 * Implements WfpDocShareConfigRest with fixed results that ignore every argument. Both lookups and
 * the add call return null, so callers get null rather than an entity, list or result map.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.docshare;

import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;
import com.zalmevel.workflow.pathdef.api.rest.docshare.WfpDocShareConfigRest;

import java.util.List;
import java.util.Map;

public class WfpDocShareConfigDefImplRest implements WfpDocShareConfigRest {

    @Override
    public WfpDocShareConfigEntity getDocShareConfig(long workflowId, long userId) {
        return null;
    }

    @Override
    public List<WfpDocShareConfigEntity> batchGetDocShareConfig(List<Long> workflowIds, long userId) {
        // The result is null, not an empty list, even when workflowIds is empty.
        return null;
    }

    @Override
    public Map<String, Object> addDocShareConfig(WfpDocShareConfigEntity wfpDocShareConfigEntity, long userId) {
        return null;
    }
}
