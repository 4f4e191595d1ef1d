/*
 * Implements WfcRequestBaseDataRest with eight methods, each of which ignores its arguments and
 * returns null. Lookups of request marks, unoperated users, operator field content, current nodes,
 * valid-data flags, common entities and related form ids therefore all yield null. The class holds
 * no state, so the calls do not depend on each other.
 */
package com.zalmevel.workflow.core.api.defimpl.flow;

import com.zalmevel.workflow.common.dto.formrelate.WfcFormRelateDataQueryDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUpdateFlowSysInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestBaseDataRest;

import java.util.List;
import java.util.Map;

public class WfcRequestBaseDataDefImplRest implements WfcRequestBaseDataRest {
    /**
     * 更新流程系统信息
     */
    @Override
    public Boolean updateFlowSysInfo(RequestUpdateFlowSysInfoEntity paramData, WeaUser user) {
        // The result is a boxed Boolean, and assigning this null to a boolean unboxes it and
        // throws NullPointerException.
        return null;
    }

    @Override
    public String getRequestMarkByRequestId(Long requestId, WeaUser user) {
        return null;
    }

    @Override
    public List<WeaUser> findAllUnOperatedByNode(Long requestId, Long nodeId, WeaUser user) {
        return null;
    }

    @Override
    public Map<Long, List<WfFieldValueEntity>> getOperatorFieldContent(List<OperatorSetEntity> operatorSetList, Long requestId, Long workflowId, WeaUser user) {
        return null;
    }

    /**
     * Nothing is looked up for the list of ids, and callers get null rather than an empty map
     * keyed by request id.
     */
    @Override
    public Map<Long, WfpNodeBaseEntity> getCurrentNodeByRequestID(List<Long> requestId, WeaUser user) {
        return null;
    }

    @Override
    public Map<Long, Boolean> getWorkflowHasValidData(List<Long> workflowIds, WeaUser user) {
        return null;
    }

    @Override
    public RequestCommonEntity getRequestCommonEntity(long requestId, long nodeId, WeaUser user) {
        return null;
    }

    @Override
    public List<Long> getRelateFormIdByCondition(WfcFormRelateDataQueryDto restQueryDto, WeaUser user) {
        return null;
    }
}
