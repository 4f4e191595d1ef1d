package com.zalmevel.workflow.application.form.service;

import com.zalmevel.workflow.common.entity.compatible.FlowStepEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

/**
 * 流程步骤
 **/
public interface FlowStepService {


    /**
     * 获取流程步骤
     * @param workflowId
     * @param nodeId
     * @param user
     * @return
     */
    FlowStepEntity getFlowStep(long workflowId, long nodeId, WeaUser user);
}
