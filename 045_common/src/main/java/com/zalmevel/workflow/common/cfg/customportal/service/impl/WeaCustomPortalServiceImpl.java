/*
 * Spring component implementing all seven CustomPortalService queries. Each one returns null
 * whatever id or value it receives. A caller using this bean, for example through
 * CustomPortalConfig after this implementation's manager has been registered, therefore gets null
 * rather than an empty list from every lookup and must check for it.
 */
package com.zalmevel.workflow.common.cfg.customportal.service.impl;

import com.zalmevel.workflow.common.cfg.customportal.service.CustomPortalService;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class WeaCustomPortalServiceImpl implements CustomPortalService {
    @Override
    public List<WeaUser> getUserByType(long typeIntValue) {
        return null;
    }

    @Override
    public List<WeaUser> getUserByStatus(long statusIntValue) {
        return null;
    }

    @Override
    public List<WeaUser> getUserByDepartment(long departmentId) {
        return null;
    }

    @Override
    public List<WeaUser> getUserBySubcompany(long subcompanyId) {
        return null;
    }

    @Override
    public List<WeaUser> getUserByManager(long managerId) {
        return null;
    }

    @Override
    public List<WeaUser> getUserById(long userId) {
        return null;
    }

    @Override
    public List<WeaUser> getUsers() {
        return null;
    }
}
