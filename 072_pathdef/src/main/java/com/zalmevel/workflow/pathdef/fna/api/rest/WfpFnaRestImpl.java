/*
 * Serves the finance-module REST interface by passing every call unchanged to the path REST
 * service. Workflow names and base info for a list of workflow ids come straight from that bean's
 * results. No extra checks or transforms run here.
 */
package com.zalmevel.workflow.pathdef.fna.api.rest;

import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.pathdef.api.rest.fna.WfpFnaRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("workflowPathdef_WfpFnaRest")
public class WfpFnaRestImpl implements WfpFnaRest {

    /**
     * Injected by bean name, so a bean registered as "workflowPath_WfpPathRest" must exist for
     * this class to start.
     */
    @Resource(name = "workflowPath_WfpPathRest")
    WfpPathRest wfpPathRest;


    /**
     * 根据流程id,获取流程名称
     */
    @Override
    public String getWorkflowName(long workflowId, long userId) {
        return wfpPathRest.getWorkflowName(workflowId, userId);
    }


    /**
     * 根据路径id集合来获取对应的基础信息
     *
     * @param workflowIds 工作流id
     * @param userId      用户id
     */
    @Override
    public List<WfpBaseInfoEntity> getBaseInfoByIdS(List<Long> workflowIds, long userId) {
        return wfpPathRest.getBaseInfoByIdS(workflowIds, userId);
    }

}
