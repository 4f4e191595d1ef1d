/*
 * Maps a request to the currently active version of its workflow. execute loads the request's base
 * info, asks the path service for the active id of that request's workflow, logs the old and new
 * ids, and returns the active one.
 */
package com.zalmevel.workflow.core.cmd.importdata;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoGetImportParamCmd extends AbstractCommonCommand<Long> {

    Logger logger = LoggerFactory.getLogger(DoGetImportParamCmd.class);


    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;


    /**
     * 根据requestId查询主表
     **/
    @Autowired
    RequestCommonBaseUtil requestCommonBaseUtil;

    long requestId;



    public BizLogContext getLogContext() {
        return null;
    }

    public DoGetImportParamCmd(long requestId, WeaUser user) {
        this.requestId = requestId;

        this.user = user;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        RequestBaseInfoEntity requestBaseInfo = requestCommonBaseUtil.findByRequestId(requestId, user);

        Long currentWfId = requestBaseInfo.getWorkflowId();
        List<Long> workflowIds = new ArrayList<>();
        workflowIds.add(currentWfId);
        // The service answers for a list of ids, so the single workflow id is wrapped; the result
        // maps each given id to its active id.
        Map<Long, Long> activeWfIdMap = wfpPathRest.getActiveWfIdMap(workflowIds, user.getUserId());

        logger.info("xyz入参老workflowId" + currentWfId + "新值 =" + activeWfIdMap.get(currentWfId));

        // Unboxing into long requires the map to hold currentWfId; an absent entry throws
        // NullPointerException here.
        long workflowId = activeWfIdMap.get(currentWfId);

        return workflowId;


    }
}
