/*
 * Returns a workflow's add/minus operator settings for a belong type as RPC entities, fetched
 * through WfpAddMinusOperatorServiceImpl for the resolved user.
 */
package com.zalmevel.workflow.pathdef.path.api.rest.impl;

import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorBelongType;
import com.zalmevel.workflow.common.entity.pathdef.path.addminus.WfpAddMinusOperatorRpcEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpAddMinusOperatorRest;
import com.zalmevel.workflow.pathdef.path.services.impl.WfpAddMinusOperatorServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 增减签实现类
 */
@Service("workflowPath_WfpAddMinusOperatorRest")
public class WfpAddMinusOperatorRestImpl implements WfpAddMinusOperatorRest {

    @Override
    public List<WfpAddMinusOperatorRpcEntity> getAddMinusOperator(long workflowId, WfpAddMinusOperatorBelongType belongType, long userId) {
        // A non-positive workflow id or a missing belong type returns a new empty list without
        // calling the service. For example, workflowId 0 yields an empty list.
        if (workflowId <= 0 || belongType == null) {
            return new ArrayList<>();
        } else {
            // The service receives the belong type's code rather than the enum.
            return ServiceUtil.getService(WfpAddMinusOperatorServiceImpl.class, OrgUtil.getUser(userId)).getAddMinusOperatorRpc(workflowId, belongType.getCode());
        }
    }
}
