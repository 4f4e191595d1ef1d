/*
 * Reads flow-analysis settings for the tenant of a given user. Each method turns the user id into
 * a tenant key through OrgUtil and passes it, with the workflow id where one is needed, to the
 * injected FlowAnalysisSetDao. One method returns a single workflow's configuration, and the other
 * returns the ids of the tenant's workflows that have flow analysis configured.
 */
package com.zalmevel.workflow.pathdef.smartprocess.api.rest.impl;

import com.zalmevel.workflow.common.entity.flowanalysis.FlowAnalysisConfigEntity;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.smartapproval.WfpFlowAnalysisRest;
import com.zalmevel.workflow.pathdef.smartprocess.dao.FlowAnalysisSetDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowPath_WfpFlowAnalysisRest")
public class WfpFlowAnalysisRestImpl implements WfpFlowAnalysisRest {

    @Autowired
    FlowAnalysisSetDao flowAnalysisSetDao;

    /**
     * 流程的流转分析配置
     *
     * @param workflowId
     * @param userId
     * @return
     */
    @Override
    public FlowAnalysisConfigEntity getFlowAnalysisConfig(long workflowId, long userId) {
        // The configuration is looked up by workflow id plus the tenant key of the user, so the
        // same workflow id in another tenant is not matched.
        FlowAnalysisConfigEntity flowAnalysisConfigEntity = flowAnalysisSetDao.getFlowAnalysisConfigEntity(workflowId, OrgUtil.getUser(userId).getTenantKey());

        // A missing configuration yields an empty FlowAnalysisConfigEntity instead of null, so
        // callers never need a null check.
        return flowAnalysisConfigEntity==null?new FlowAnalysisConfigEntity():flowAnalysisConfigEntity;
    }

    /**
     * 某个租户开启的流转分析的流程id
     *
     * @param userId
     * @return
     */
    @Override
    public List<Long> getAllFlowAnalysisWorkflowId(long userId) {

        return flowAnalysisSetDao.getAllFlowAnalysisWorkflowId(OrgUtil.getUser(userId).getTenantKey());
    }
}
