/*
 * Declares one call that stores a TenantInvalidEntity and returns a boolean outcome.
 */
package com.zalmevel.workflow.pathdef.api.rest.checktenant;

import com.zalmevel.workflow.common.entity.checktenant.TenantInvalidEntity;

public interface SaveInvalidTenantRest {


    boolean saveTenantInvalidEntity(TenantInvalidEntity tenantInvalidEntity);
}
