/*
 * Sends a fragment-create value to the remote WAuthRespTableSetRest service for the public flow
 * segments referenced by selected workflows. It first checks that the service is started, then
 * keeps the workflow IDs that WfpPublicFlowUtil.workflowIsCreateByAuthResp accepts. Next it looks
 * up their referenced segments, keeps those of segment type 2, and sends their IDs as strings in
 * one remote call. That call's answer becomes the result; when no call is made, the result stays
 * true.
 */
package com.zalmevel.workflow.pathdef.authresp.cmd;

import com.zalmevel.authresp.api.rest.WAuthRespTableSetRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetRefSegmentsByWfIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Title: 更新权责流程片段的创建状态</p>
 */
public class WfpUpdateAuthRespFragmentCreateCmd extends AbstractCommonCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(WfpUpdateAuthRespFragmentCreateCmd.class);

    private List<Long> workflowIds;

    /**
     * Passed unchanged to the remote update; this class gives it no range or meaning of its own.
     */
    private int fragmentCreate;

    private WeaUser user;

    @Autowired
    WfpPublicFlowUtil wfpPublicFlowUtil;

    @RpcReference(group = "authresp_engine", timeout = 60000)
    WAuthRespTableSetRest wAuthRespTableSetRest;

    public WfpUpdateAuthRespFragmentCreateCmd(List<Long> workflowIds, int fragmentCreate,WeaUser user){
        this.workflowIds = workflowIds;
        this.fragmentCreate = fragmentCreate;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        boolean isUpdateStatus = true;
        try {
            // A null or empty list returns true without contacting the remote service.
            if(workflowIds != null && workflowIds.size() > 0){
                if (wAuthRespTableSetRest.checkServiceStart()) {
                    List<Long> authRespWorkflowIds = new ArrayList<>();
                    // One workflowIsCreateByAuthResp check runs per workflow ID, so a list of n
                    // IDs makes n checks before any segment lookup.
                    for(long workflowId : workflowIds){
                        boolean isAuthrespCreate = wfpPublicFlowUtil.workflowIsCreateByAuthResp(workflowId, user);
                        if(isAuthrespCreate){
                            authRespWorkflowIds.add(workflowId);
                        }
                    }
                    // authRespWorkflowIds decides whether the segment lookup runs, and the lookup
                    // itself receives only the authRespWorkflowIds list.
                    if(authRespWorkflowIds.size() > 0) {
                        List<WfpPublicFlowSegmentEntity> wfpPublicFlows = CommandExecutorUtil.execute(new GetRefSegmentsByWfIdCmd(authRespWorkflowIds, user));
                        if (wfpPublicFlows != null && wfpPublicFlows.size() > 0) {
                            // Example: referenced segments with IDs 5 and 8 and types 2 and 1 give
                            // the list [5], so only segment 5 reaches the remote update.
                            List<Long> authrespPubFlowSourceIds = wfpPublicFlows
                                    .stream().filter(wfpPublicFlowSegment -> wfpPublicFlowSegment.getSegmentType() == 2)
                                    .map(WfpPublicFlowSegmentEntity::getId)
                                    .collect(Collectors.toList());
                            // If no type-2 segment remains, no remote update is sent and the
                            // result stays true.
                            if (authrespPubFlowSourceIds != null && authrespPubFlowSourceIds.size() > 0) {
                                isUpdateStatus = wAuthRespTableSetRest.updateAuthRespFragmentCreate(authrespPubFlowSourceIds
                                                .stream()
                                                .map(s -> DataTransUtil.null2String(s))
                                                .collect(Collectors.toList()),
                                        fragmentCreate, user);
                            }
                        }
                    }
                }

            }

        }catch (Exception e){
            // As in the single-ID command, only missing-provider and network RPC errors make the
            // result false. Other failures, such as one thrown by the workflow checks, return true
            // after logging.
            if (WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
                isUpdateStatus = false;
            }
            logger.error("WfpAuthRespCreateStatusCmd=",e);
        }
        return isUpdateStatus;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
