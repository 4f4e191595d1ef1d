/*
 * Exposes a REST-facing save of a TenantInvalidEntity and hands the entity straight to
 * TenantInvalidDao.
 */
package com.zalmevel.workflow.pathdef.checktenant.api.impl;

import com.zalmevel.workflow.common.entity.checktenant.TenantInvalidEntity;
import com.zalmevel.workflow.pathdef.api.rest.checktenant.SaveInvalidTenantRest;
import com.zalmevel.workflow.pathdef.checktenant.dao.TenantInvalidDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowPathdef_SaveInvalidTenantRest")
public class SaveInvalidTenantRestImpl implements SaveInvalidTenantRest {

    @Autowired
    TenantInvalidDao tenantInvalidDao;

    @Override
    public boolean saveTenantInvalidEntity(TenantInvalidEntity tenantInvalidEntity) {
        int result = tenantInvalidDao.insert(tenantInvalidEntity);
        // insert returns the number of affected rows, so one written row gives true and zero gives
        // false.
        return result > 0;
    }
}
