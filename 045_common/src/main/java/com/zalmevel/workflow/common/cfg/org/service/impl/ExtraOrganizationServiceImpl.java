/*
 * Spring service bean for HrmExtraOrganization records that inherits the mapper-holding base
 * class; its one query method returns a new empty list whatever condition or tenant key it is
 * given.
 */
package com.zalmevel.workflow.common.cfg.org.service.impl;

import com.zalmevel.common.hrm.dao.HrmCommonExtraOrganizationDao;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmExtraOrganizationCondition;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 附加岗位
 */
@Service
@Deprecated
public class ExtraOrganizationServiceImpl extends PathdefServiceImpl<HrmCommonExtraOrganizationDao, HrmExtraOrganization> {



    public List<HrmExtraOrganization> queryByCondition(HrmExtraOrganizationCondition condition, String tenantKey) {
        return new ArrayList<>();
    }
}
