/*
 * Looks up the flow step record for a request and node through FlowStepDao, limiting the query to
 * the user's tenant key. A null user fails with a NullPointerException before the DAO is reached.
 */
package com.zalmevel.workflow.application.form.service.impl;

import com.zalmevel.workflow.application.form.dao.FlowStepDao;
import com.zalmevel.workflow.application.form.service.FlowStepService;
import com.zalmevel.workflow.common.entity.compatible.FlowStepEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FlowStepServiceImpl extends WeaService implements FlowStepService {

    @Autowired
    private FlowStepDao flowStepDao;

    @Override
    public FlowStepEntity getFlowStep(long requestId, long nodeId, WeaUser user) {

        return flowStepDao.getFlowStep(requestId, nodeId, user.getTenantKey());
    }
}
