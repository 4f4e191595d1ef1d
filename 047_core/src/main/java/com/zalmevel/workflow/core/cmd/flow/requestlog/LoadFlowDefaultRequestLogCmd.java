/*
 * Works out the default approval remark for a request during flow processing and stores it on the
 * shared runtime data as the final remark. The reject-apply helper runs first, then the flow
 * default remark is fetched, passed through DataTransUtil.null2String, set on runtimeData and
 * returned. Any exception is written to both the logger and the flow log instead of being thrown,
 * and the flow log end date is stamped on every exit.
 */
package com.zalmevel.workflow.core.cmd.flow.requestlog;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.util.flow.RejectApplyUtil;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class LoadFlowDefaultRequestLogCmd extends RequestFlowCommonCommand<String>{
    private static Logger logger= LoggerFactory.getLogger(LoadFlowDefaultRequestLogCmd.class);

    @Autowired
    RequestLogUtil requestLogUtil;
    @Autowired
    RejectApplyUtil rejectApplyUtil;


    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    public LoadFlowDefaultRequestLogCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
        // Both helper calls in execute receive this user, taken from the same runtime data the
        // command works on.
        this.user = runtimeData.getCurrentUser();
    }

    @Override
    public String execute(CommandContext commandContext) {
        String defaultRemark = null;
        try{
            // Runs before the default remark is read, so whatever it does to runtimeData is
            // already in place when requestLogUtil is called.
            rejectApplyUtil.calculateRejectApplyRemark(runtimeData, user);
            defaultRemark = DataTransUtil.null2String(requestLogUtil.getFlowDefaultRemark(runtimeData, user));
            runtimeData.setFinalRemark(defaultRemark);
        }catch(Exception e){
            logger.error("{}获取默认意见报错",runtimeData.getRequestId(),e);
            flowLog.addExeCmdLog("获取默认意见报错:"+ e.getMessage());
        }finally {
            // In finally so the end date is recorded whether the remark lookup succeeded or
            // failed.
            flowLog.setEndDate(LocalDateTime.now());
        }
        // Null when either helper call throws, and in that case no final remark is set on
        // runtimeData.
        return defaultRemark;
    }

}
