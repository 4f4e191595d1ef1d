/*
 * Returns the field authority rows for a permission id, scoped to the caller's tenant by passing
 * the user's tenant key to FieldAuthorityDao. The user must not be null, since its tenant key is
 * read before the query runs.
 */
package com.zalmevel.workflow.application.form.service.impl;

import com.zalmevel.workflow.application.form.dao.FieldAuthorityDao;
import com.zalmevel.workflow.application.form.service.FieldAuthorityService;
import com.zalmevel.workflow.common.entity.compatible.FieldAuthorityEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class FieldAuthorityServiceImpl extends WeaService implements FieldAuthorityService {

    @Autowired
    private FieldAuthorityDao fieldAuthorityDao ;
    @Override
    public List<FieldAuthorityEntity> getFieldAuthority(long permissionId, WeaUser user) {

        return fieldAuthorityDao.getFieldAuthority(permissionId, user.getTenantKey());
    }
}
