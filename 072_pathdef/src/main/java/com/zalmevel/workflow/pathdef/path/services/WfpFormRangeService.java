/*
 * Declares the form-range operations for workflows: map-based loading and saving of the range list
 * and its condition, RPC lookups of related forms, and the ids of workflows using free forms.
 */
package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormRestCondition;

import java.util.List;
import java.util.Map;

public interface WfpFormRangeService {

    Map<String, Object> getRangeList(long workflowId);

    Map<String, Object> saveRangeList(Map<String, Object> reqParam);

    List<WfpRelateFormEntity> getRelateFormRangeListRpc(RelateFormRestCondition condition);

    List<WfFormEntity> getFormRangeListRpc(RelateFormRestCondition condition);

    /**
     * Takes no workflow id and returns a flat list of workflow ids.
     */
    List<Long> getAllFreeFormWfIds();

    Boolean saveCondition(Map<String, Object> reqParam);
}
