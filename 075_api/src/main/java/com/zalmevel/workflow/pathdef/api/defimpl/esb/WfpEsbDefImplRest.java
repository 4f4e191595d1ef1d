/*
 * Answers isBindCard with false for every workflow and user, with no lookup.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.esb;

import com.zalmevel.workflow.pathdef.api.rest.esb.WfpEsbRest;

public class WfpEsbDefImplRest implements WfpEsbRest {

    @Override
    public boolean isBindCard(long workflowId, long userId) {
        return false;
    }
}
