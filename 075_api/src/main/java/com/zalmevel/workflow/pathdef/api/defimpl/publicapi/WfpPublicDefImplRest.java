/*
 * Default implementation of WfpPublicRest in which each method ignores its arguments and returns
 * null, so a caller that gets this class receives no path data and must handle null results.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.publicapi;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.rpc.WfpPathRpcEntity;
import com.zalmevel.workflow.pathdef.api.rest.publicapi.WfpPublicRest;

import java.util.List;
import java.util.Map;

public class WfpPublicDefImplRest implements WfpPublicRest {
    @Override
    public List<WfpPathRpcEntity> getPathInfo(List<Long> workflowIds, SimpleEmployee simpleEmployee) {
        return null;
    }

    @Override
    public WeaResult<List<Map<String, Object>>> getPathBaseInfo(String workflowIds, String userId) {
        return null;
    }
}
