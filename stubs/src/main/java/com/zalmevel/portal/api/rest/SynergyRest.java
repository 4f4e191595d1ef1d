// Stand-in for the platform's SynergyRest; not this product's code.
package com.zalmevel.portal.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;

/** The portal's synergy (collaboration panel) settings. */
public interface SynergyRest {

    /** The data is a Boolean: whether the synergy panel is used for the flow's pages (create or view). */
    WeaResult<Object> getWorkflowSynergyIsUse(String tenantKey, String module, long workflowId, int create);
}
