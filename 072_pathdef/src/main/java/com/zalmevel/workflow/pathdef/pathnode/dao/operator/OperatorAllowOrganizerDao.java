/*
 * MyBatis mapper that lists, saves and deletes OperatorAllowOrganizerEntity rows by a tenant key
 * string.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.operator;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorAllowOrganizerEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface OperatorAllowOrganizerDao {

    public List<OperatorAllowOrganizerEntity> getAllByAllowTenantKey(String tenantKey);

    public boolean saveOperatorAllowOrganizer(OperatorAllowOrganizerEntity operatorAllowOrganizer);

    public boolean deleteOperatorAllowOrganizer(String allowTenantKey);
}
