/*
 * Decides whether the delete button is available. The user must be a node operator or node
 * operator agent on the start node, with no running task. Deletion must also not be blocked by the
 * node's delete setting: when that setting says rejected requests cannot be deleted and the
 * request already has log entries, the answer is false. The config and log lookups run inside one
 * try block, so any failure there leaves the operator flag false and denies deletion.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeDeleteEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 判断删除的权限
 */
public class JudgeDelBtnRightCmd extends AbstractCommand<Boolean> {
    private Logger logger =  LoggerFactory.getLogger(this.getClass());
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    RequestLogDao requestLogDao;
    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest wfpLoadNodeConfigRest;
    private RequestUserAuthorityDataEntity userAuth;

    public JudgeDelBtnRightCmd(RequestUserAuthorityDataEntity userAuth) {
        this.userAuth = userAuth;
        this.user = userAuth.getUser();
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        //检查是否有正在运行的task
        if (userAuth.isProcessing()) {
            return false;
        }
        long requestId = userAuth.getRequestId();
        long workflowId = userAuth.getWorkflowId();
        // Defaults to allowing deletion, and only the configured rule combined with existing logs
        // turns it off.
        boolean rejectCanDelete = true;
        // Starts false so that an exception before the role check yields a false result.
        boolean isNodeOperator = false;
        WfpNodeEntity userCurrentNode = userAuth.getUserCurrentNode();
        try {
            WfpNodeDeleteEntity wfpNodeDeleteEntity =
                    wfpLoadNodeConfigRest.getDeleteConfig(new WfBaseParamEntity(workflowId, userAuth.getUserCurrentNode().getId(), requestId), user.getUserId());
            // Any log row for the request, counted within the current tenant, counts as history
            // that triggers the reject rule.
            int count = requestLogDao.findCountByRequestId(requestId, TenantUtil.getCurrentTenantKey());
            //如果配置退回后不可删除，并且已有流程日志，则不能删除
            if (wfpNodeDeleteEntity != null && !BoolTransUtil.toBool(wfpNodeDeleteEntity.getRejectCanDelete()) && count > 0) {
                rejectCanDelete = false;
            }
            RequestViewAuthorityTypeEnum authType = userAuth.getAuthType();
            isNodeOperator = authType == RequestViewAuthorityTypeEnum.OPERATOR
                    && (userAuth.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR || userAuth.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR_AGENT);
        } catch (Exception e) {
            logger.error("err",e);
        }
        // The start-node test uses the node read before the try block, so it applies even when the
        // lookups failed.
        return isNodeOperator && userCurrentNode.getNodeType() == WfpNodeType.START && rejectCanDelete;
    }
}
