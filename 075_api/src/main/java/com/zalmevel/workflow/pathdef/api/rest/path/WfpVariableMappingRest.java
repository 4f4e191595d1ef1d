/*
 * Variable mappings for one workflow, fetched either by tenantKey (deprecated) or by WeaUser; the
 * overloads differ only in the type of their second parameter.
 */
package com.zalmevel.workflow.pathdef.api.rest.path;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.variablemapping.VariableMappingEntity;

import java.util.List;

public interface WfpVariableMappingRest {
    @Deprecated
    List<VariableMappingEntity> getVariableMappingByWfId(long workflowId,long tenantKey);
    List<VariableMappingEntity> getVariableMappingByWfId(long workflowId, WeaUser loginUser);
}
