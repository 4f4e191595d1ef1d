/*
 * Implements the flow analysis REST interface with two lookups that read none of their arguments.
 * The config lookup returns null, and the workflow id lookup returns null rather than an empty
 * list.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.path;

import com.zalmevel.workflow.common.entity.flowanalysis.FlowAnalysisConfigEntity;
import com.zalmevel.workflow.pathdef.api.rest.smartapproval.WfpFlowAnalysisRest;

import java.util.List;

public class WfpFlowAnalysisDefImplRest implements WfpFlowAnalysisRest {
    @Override
    public FlowAnalysisConfigEntity getFlowAnalysisConfig(long workflowId, long userId) {
        return null;
    }

    @Override
    public List<Long> getAllFlowAnalysisWorkflowId(long userId) {
        return null;
    }
}
