/*
 * Works out which node a user is treated as being on for a request, then builds that node's entity
 * through the node RPC service and stores it in the shared authority data. The request's base info
 * is reused from that data if present; otherwise it is loaded by request id and tenant and cached
 * there. The node comes from the user-specified id unless that id is unusable or the authority
 * type is SHARED. In that case it falls back to the first view-right node, then the first current
 * node of the request, then the request's last node. Each run adds an execute-log entry to the
 * authority data's verify log.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class LoadRequestCurrentNodeCmd extends AbstractCommand<RequestUserAuthorityDataEntity> {

    private Logger logger = LoggerFactory.getLogger(LoadRequestCurrentNodeCmd.class);

    //查看权限参数实体类
    private RequestVerifyAuthorityParamEntity verifyAuthParam;

    //用户权限数据总体实体类
    private RequestUserAuthorityDataEntity userAuth;

    @Autowired
    private CurrentNodeDao currentNodeDao;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @Autowired
    private RequestBaseDao requestBaseDao;


    /**
     * @param userAuth 用户权限数据总体实体类
     * @param verifyAuthParam 查看权限参数实体类
     */
    public LoadRequestCurrentNodeCmd(RequestUserAuthorityDataEntity userAuth, RequestVerifyAuthorityParamEntity verifyAuthParam) {
        this.userAuth = userAuth;
        this.verifyAuthParam = verifyAuthParam;
        // The log entry is added to the shared verify log when the command is constructed, so it
        // is listed even if execute later throws. Its end time is set only on success.
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
        this.userAuth.getVerifyAuthLog().add(this.cmdExecuteLog);
    }


    @Override
    public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {
        // Uses the tenant of the verifying user when one is given, and otherwise the tenant from
        // TenantUtil.
        String tenantKey = verifyAuthParam.getCurrentUser() != null ? verifyAuthParam.getCurrentUser().getTenantKey() : TenantUtil.getCurrentTenantKey();
        long requestId = verifyAuthParam.getRequestId();

        RequestBaseInfoEntity requestBaseInfo = this.userAuth.getRequestBaseInfo();
        // Later commands reuse the cached base info and skip this database read.
        if (requestBaseInfo == null) {
            requestBaseInfo = this.requestBaseDao.findByRequestId(requestId,tenantKey);
            this.userAuth.setRequestBaseInfo(requestBaseInfo);
        }
        long reqCurrentNodeId = verifyAuthParam.getUserSpecifiedNodeId();
        // A non-free id of zero or less means no node was specified. SHARED access ignores any
        // specified id.
        if ((!NodeUtil.isFree(reqCurrentNodeId) && reqCurrentNodeId <= 0)
                || this.userAuth.getAuthType() == RequestViewAuthorityTypeEnum.SHARED) {
            // For example, a specified id of 0 with non-SHARED access and view-right nodes [12,
            // 40] picks 12. SHARED access always goes to the current-node lookup instead.
            if (this.userAuth.getAllViewRightNodes().size() > 0 && this.userAuth.getAuthType() != RequestViewAuthorityTypeEnum.SHARED) {
                RequestViewNodeEntity viewNodeEntity = this.userAuth.getAllViewRightNodes().get(0);
                reqCurrentNodeId = viewNodeEntity.getNodeId();
            } else {
                List<Long> currentNodeList = this.currentNodeDao.findNodeIdByRequestId(requestId,tenantKey);
                // With no current nodes, the request's last node id is used.
                if (currentNodeList.size() == 0) {
                    reqCurrentNodeId = requestBaseInfo.getLastNodeId();
                } else if (currentNodeList.get(0) != null) {
                    reqCurrentNodeId = currentNodeList.get(0);
                }
            }
        }
        try {
            // The node is built for the user on the authority data, or for the verifying user when
            // that is null.
            WfpNodeEntity reqCurrentNode = this.wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(requestBaseInfo.getWorkflowId(), reqCurrentNodeId, requestId), (this.userAuth.getUser() != null ? this.userAuth.getUser() : this.verifyAuthParam.getCurrentUser()));
            this.userAuth.setWorkflowId(requestBaseInfo.getWorkflowId());
            this.userAuth.setUserCurrentNode(reqCurrentNode);
        } catch (Exception e) {
            // Any failure while building the node, including the RPC call, is rethrown as a
            // load-base-data flow exception. In that case the workflow id and node are not set.
            throw new RequestFlowException(e, RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_EXCEPTION);
        }

        this.cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
        return this.userAuth;
    }

    public RequestUserAuthorityDataEntity getUserAuth() {
        return userAuth;
    }

    public void setUserAuth(RequestUserAuthorityDataEntity userAuth) {
        this.userAuth = userAuth;
    }
}
