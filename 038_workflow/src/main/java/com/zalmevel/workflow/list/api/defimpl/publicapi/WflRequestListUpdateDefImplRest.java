/*
 * Implements the workflow type update interface with three updateWorkflowType overloads whose
 * bodies are empty, so every call changes nothing and returns normally.
 */
package com.zalmevel.workflow.list.api.defimpl.publicapi;

import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestListUpdateRest;

import java.util.List;

public class WflRequestListUpdateDefImplRest implements WflRequestListUpdateRest {
    /**
     * The overloads take old and new type ids with an optional workflow id list, or a workflow id
     * list with one target type. None of them reads its arguments.
     */
    @Override
    public void updateWorkflowType(long oldTypeId, long newTypeId, List<Long> workflowIdList, String tenantKey) {

    }

    @Override
    public void updateWorkflowType(long oldTypeId, long newTypeId, String tenantKey) {

    }

    @Override
    public void updateWorkflowType(List<Long> wfIds, Long wfType, String tenantKey) {

    }
}
