/*
 * Implements the fna REST interface with fixed results. Both methods ignore their arguments, run
 * no lookup and return null.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.fna;

import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.pathdef.api.rest.fna.WfpFnaRest;

import java.util.List;

public class WfpFnaDefImplRest implements WfpFnaRest {
    @Override
    public String getWorkflowName(long workflowid, long userId) {
        return null;
    }

    /**
     * Returns null rather than a list for any id list, whether it holds many ids, none, or is
     * null.
     */
    @Override
    public List<WfpBaseInfoEntity> getBaseInfoByIdS(List<Long> workflowids, long userId) {
        return null;
    }
}
