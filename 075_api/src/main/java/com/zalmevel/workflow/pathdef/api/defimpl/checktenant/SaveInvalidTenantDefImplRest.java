/*
 * Reports that saving an invalid-tenant record failed by returning false for any entity, including
 * null, and stores nothing.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.checktenant;

import com.zalmevel.workflow.common.entity.checktenant.TenantInvalidEntity;
import com.zalmevel.workflow.pathdef.api.rest.checktenant.SaveInvalidTenantRest;

/**
 * 保存失效租户
 */
public class SaveInvalidTenantDefImplRest implements SaveInvalidTenantRest {
    @Override
    public boolean saveTenantInvalidEntity(TenantInvalidEntity tenantInvalidEntity) {
        return false;
    }
}
