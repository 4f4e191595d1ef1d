/*
 * Routes add-operation requests to AddOperationServiceImpl, fetched through ServiceUtil on each
 * call for the acting user. Methods given a userId resolve it with OrgUtil.getUser through the
 * private getService helper. Methods given a SimpleEmployee convert it with
 * transSimpleEmployee2WeaUser before the lookup. Service results are returned unchanged.
 */
package com.zalmevel.workflow.pathdef.path.api.rest.impl;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.pathdef.path.addOperation.WfpOperationTriggerModeEnum;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperationEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpAddOperationRest;
import com.zalmevel.workflow.pathdef.path.services.impl.AddOperationServiceImpl;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 加操作rest实现
 */
@Service("workflowPath_WfpAddOperationRest")
public class WfpAddOperationRestImpl implements WfpAddOperationRest {

    @Override
    public List<WfpAddOperationEntity> getExecuteAddOperation(long workflowId, WfpOperationTriggerModeEnum wfpOperationTriggerModeEnum, long userId) {
        // Returns the add operations the service selects for this workflow and trigger mode.
        return getService(userId).getExecuteAddOperation(workflowId, wfpOperationTriggerModeEnum);
    }

    @Override
    public Long addAddOperationForRest(Long workflowId, Long ruleId, List<Long> objIds, int triggerMode, int addOperationSrc, SimpleEmployee simpleEmployee) {
        // An empty string is passed as the second service argument, between the workflow id and
        // the rule id.
        return ServiceUtil.getService(AddOperationServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee))
                .addAddOperationForRest(workflowId, "", ruleId, objIds, triggerMode, addOperationSrc);
    }

    @Override
    public Long addAddOperationForRest(WfpAddOperationEntity wfpAddOperationEntity, SimpleEmployee simpleEmployee) {
        // This overload hands the whole entity to the service instead of separate fields.
        return ServiceUtil.getService(AddOperationServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee))
                .addAddOperationForRest(wfpAddOperationEntity);
    }

    @Override
    public Map<String, Object> deleteAddOperation(long id, long workflowId, long userId) {
        // Deletion needs both the record id and its workflow id. The service's result map is
        // passed straight back.
        return getService(userId).deleteAddOperation(id, workflowId);
    }

    @Override
    public List<WfpAddOperationEntity> getAddOperationForRest(WfpAddOperationEntity wfpAddOperationEntity, SimpleEmployee simpleEmployee) {
        // Lookup driven by the fields of the given entity, run as the converted employee.
        return ServiceUtil.getService(AddOperationServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee)).getAddOperationForRest(wfpAddOperationEntity);
    }

    @Override
    public Boolean updateAddOperationObjIds(long id, List<Long> objIds, long userId) {
        // Changes the object ids of the single add operation identified by id.
        return getService(userId).updateAddOperationObjIds(id, objIds);
    }

    /**
     * Shared by the userId-based methods; it performs a fresh service lookup for the resolved user
     * on every call.
     */
    private AddOperationServiceImpl getService(long userId) {
        return ServiceUtil.getService(AddOperationServiceImpl.class, OrgUtil.getUser(userId));
    }
}
