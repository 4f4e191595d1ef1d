/*
 * Looks up where custom variables are referenced: reference entities for one variable, related
 * variable ids, and per-workflow detail references.
 */
package com.zalmevel.workflow.engine.applyset.service;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpVariableDetailReferEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpVariableReferEntity;

import java.util.ArrayList;
import java.util.List;

public interface VariableReferService {

    @Deprecated
    List<WfpVariableReferEntity> getVariableReferInfo(long variableId, WeaUser currentUser);

    List<Long> getBeReferredVariableIds(long variableId, WeaUser currentUser);

    /**
     * The default returns a new, modifiable empty list on every call. Implementations that do not
     * override it report no detail references.
     */
    default List<WfpVariableDetailReferEntity> getVarDetailReferInfo(long varId, long workflowId, WeaUser user) {
        return new ArrayList<>();
    }

}
