/*
 * Deletes or restores the files attached to a workflow request: form field files, request log and
 * comment files, and relevance files. Each kind is handled by its own command, run through the
 * inherited command executor under the inherited user. Deletion happens only when the workflow's
 * file configuration enables it. Recovery runs unconditionally.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.pathdef.path.file.WfpFileConfigEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.common.GetRequestInfoCmd;
import com.zalmevel.workflow.core.cmd.file.DeleteFormFileCmd;
import com.zalmevel.workflow.core.cmd.file.DeleteRelevanceFileCmd;
import com.zalmevel.workflow.core.cmd.file.DeleteRequestLogAndCommentFileCmd;
import com.zalmevel.workflow.core.cmd.file.RecoveryFormFileCmd;
import com.zalmevel.workflow.core.cmd.file.RecoveryRelevanceFileCmd;
import com.zalmevel.workflow.core.cmd.file.RecoveryRequestLogAndCommentFileCmd;
import com.zalmevel.workflow.core.services.WfcFileOperateService;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WfcFileOperateServiceImpl extends WeaService implements WfcFileOperateService {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;

    @Override
    public boolean deleteFlowFile(WorkflowRequestEntityInterface requestEntity) {
        long requestId=requestEntity.getRequestId();
        RequestOperateTypeEnum requestOperateTypeEnum=requestEntity.getOperateType();
        long workflowid=requestEntity.getWorkflowId();
        // When the request entity lacks a workflow id, it is read from the stored request base
        // info, since the file configuration is kept per workflow.
        if (DataTransUtil.getLongValue(workflowid) <= 0) {
            RequestBaseInfoEntity baseInfoEntity = CommandExecutorUtil.execute(new GetRequestInfoCmd(requestId, this.user.getTenantKey()));
            workflowid = baseInfoEntity.getWorkflowId();
        }
        WfpFileConfigEntity wfpFileConfigEntity = wfpLoadPathConfigRest.getFileConfig(workflowid, this.user.getUserId());
        // A missing configuration is replaced by a fresh entity so the flag check below has an
        // object to read.
        if(wfpFileConfigEntity==null){
            wfpFileConfigEntity=new WfpFileConfigEntity();
        }
        // With the switch off nothing is deleted, yet the method reports success with true.
        if(!BoolTransUtil.toBool(wfpFileConfigEntity.getAsyncDelete())){
            logger.info("删除审批的同时删除附件 开关关闭 workflowId:{},requestId:{}",workflowid,requestId);
            return true;
        }
        // The three delete commands run one after another and each runs whatever the earlier ones
        // returned; the method is true only if all three report true.
        boolean result = commandExecutor.execute(new DeleteFormFileCmd(workflowid,requestId,requestOperateTypeEnum,this.user));
        boolean commentResult = commandExecutor.execute(new DeleteRequestLogAndCommentFileCmd(requestId,requestOperateTypeEnum,this.user));
        boolean relevanceResult = commandExecutor.execute(new DeleteRelevanceFileCmd(requestId,requestOperateTypeEnum,this.user));
        return result && commentResult && relevanceResult;
    }

    @Override
    public boolean recoveryFlowFile(WorkflowRequestEntityInterface requestEntity) {
        long requestId=requestEntity.getRequestId();

        boolean result = commandExecutor.execute(new RecoveryFormFileCmd(requestId,this.user));
        boolean commentResult = commandExecutor.execute(new RecoveryRequestLogAndCommentFileCmd(requestId,this.user));
        boolean relevanceResult = commandExecutor.execute(new RecoveryRelevanceFileCmd(requestId,this.user));
        return result && commentResult && relevanceResult;
    }
}
