/*
 * Returns null as the base workflow information for every workflow ID and user, so no base info is
 * produced for any workflow.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.bpm;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.pathdef.api.rest.bpm.WfpBpmRest;

/**
 * 查询引擎的流程信息
 */
public class WfpBpmDefImplRest implements WfpBpmRest {
    @Override
    public WfpBaseInfoEntity getWorkflowBaseInfo(long workflowId, WeaUser user) {
        return null;
    }
}
