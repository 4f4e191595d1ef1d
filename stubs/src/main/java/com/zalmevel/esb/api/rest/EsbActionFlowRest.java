// Stand-in for the platform ESB service's RPC interface; not this product's code.
package com.zalmevel.esb.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;

public interface EsbActionFlowRest {

    /** Whether the tenant bought the ESB outer-form product (status and data). */
    WeaResult<Boolean> getEsbPayAuth(String tenantKey, Long userId);

    /** Whether an action flow copy of the workflow is running now (data true) for the tenant. */
    WeaResult<Boolean> getCopyActionFlowStatus(Long workflowId, String tenantKey);

    /** The tenant's action flow (application) of that id; data null when there is none. */
    WeaResult<com.zalmevel.esb.base.entity.designer.ApplicationEntity> getActionFlowById(Long id, String tenantKey);

    /** A new id for a condition mapping base of the tenant. */
    WeaResult<Long> getConditionMapBaseId(String tenantKey);
}
