/*
 * Decides whether the submit-confirm dialog should be shown for the user's current node. The path
 * definition comes from the preloaded authority data when present, otherwise from a remote call.
 * If the path has no submit-confirm settings, they are fetched and stored on that path entity, so
 * later readers of the same entity reuse them. The answer is false when no settings exist or
 * confirmation is off; otherwise the node range decides: ALL always shows, INCLUDE shows only
 * listed nodes and EXCLUDE shows all but the listed ones, with free nodes matched by their parent
 * node id.
 */
package com.zalmevel.workflow.core.cmd.submitconfirm;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpSubmitConfirmEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 校验是否要进行后续流程选择框
 */
public class RequestVerifySubmitConfirmCmd extends AbstractCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(RequestVerifySubmitConfirmCmd.class);

    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;
    
    Long requestId;

    Long workflowId;

    /**
     * Current node id; loadParentNodeId may replace it with a free node's parent id before the
     * range check.
     */
    Long nodeId;

    /**
     * Optional preloaded data, set only by the view constructor; when it is null, the path and
     * node are fetched remotely.
     */
    private RequestUserAuthorityDataEntity userAuth;
    
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;
    
    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;
    
    public RequestVerifySubmitConfirmCmd(RequestBaseParamEntity requestBaseParam, WeaUser user) {
        super();
        this.workflowId = requestBaseParam.getWorkflowId();
        this.nodeId = requestBaseParam.getUserCurrentNodeId();
        this.user = user;
        this.requestId = requestBaseParam.getRequestId();
    }

    public RequestVerifySubmitConfirmCmd(RequestViewParamEntity requestViewParam, WeaUser user,  RequestUserAuthorityDataEntity userAuth ) {
        super();
        this.workflowId = requestViewParam.getWorkflowId();
        this.nodeId = requestViewParam.getUserCurrentNodeId();
        this.user = user;
        this.userAuth=userAuth;
        this.requestId = requestViewParam.getRequestId();
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        WfpPathEntity wfpPath = null ;   
        if(userAuth != null && userAuth.getRequestBaseInfo()!= null && userAuth.getRequestBaseInfo().getWfpPath() != null) {
            wfpPath =userAuth.getRequestBaseInfo().getWfpPath();
        }
        if(wfpPath == null) {
            wfpPath =wfpPathRest.buildPathBaseEntity(workflowId, user);
        }
        if(wfpPath.getSubmitConfirmConfig() == null) {
            WfpSubmitConfirmEntity sconfirm =  wfpLoadPathConfigRest.getSubmitConfirm(workflowId, user.getUserId());
            // Because the settings are stored on the path entity, a path taken from the authority
            // data also carries them after this call.
            wfpPath.setSubmitConfirmConfig(sconfirm);
        }
        WfpSubmitConfirmEntity sconfirm = wfpPath.getSubmitConfirmConfig();
        if (sconfirm == null) {
            return false;
        }
        WfpNodeScopeEnum nrange = sconfirm.getNodeRange();
        // The confirm switch is checked before the range, so a disabled switch returns false even
        // when the range is ALL.
        if(!BoolTransUtil.toBool(sconfirm.getConfirm())) {
            return false;
        }
        if (nrange == WfpNodeScopeEnum.ALL) {
            return true;
        } else if (nrange == WfpNodeScopeEnum.INCLUDE) {
            loadParentNodeId();// 自由节点按父节点判断
            List<BrowserEntity> bValues = sconfirm.getNodeRangeBrowserValue();
            // Browser values hold node ids as their ids, and converting them to Long lets them be
            // compared with nodeId. For example, with listed ids 5 and 7, node 7 returns true here
            // and false in the EXCLUDE branch.
            List<Long> unins = bValues.stream().map(item -> DataTransUtil.getLongValue(item.getId())).collect(Collectors.toList());
            if (unins.contains(nodeId)) {
                return true;
            }
        } else if (nrange == WfpNodeScopeEnum.EXCLUDE) {
            loadParentNodeId();// 自由节点按父节点判断
            List<BrowserEntity> bValues = sconfirm.getNodeRangeBrowserValue();
            List<Long> unins = bValues.stream().map(item -> DataTransUtil.getLongValue(item.getId())).collect(Collectors.toList());
            if (!unins.contains(nodeId)) {
                return true;
            }
        }
        // Also reached for a listed node under EXCLUDE, an unlisted node under INCLUDE, or any
        // other range value.
        return false;
    }
    
    private void loadParentNodeId() { 
        // Nodes that are not free keep their own id for matching.
        if(!NodeUtil.isFree(nodeId)) {
            return ;
        }
        WfpNodeEntity node= null;   
        if(userAuth!= null) {
            node= userAuth.getUserCurrentNode();
        }
        // Falls back to a remote node lookup; a failure is only logged, which leaves nodeId
        // unchanged so the range check runs against the free node itself.
        if (node == null) {
            try {
                node = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, nodeId, requestId), user);
            } catch (Exception e) {
                logger.error("load node error requestId:{},nodeid:{}",requestId,nodeId,e);
            }
        }
        // A parent id of zero or less means there is no parent, so the free node's own id is kept.
        if (node != null && node.getBaseInfo() != null && node.getBaseInfo().getParentNodeId() > 0) {
            nodeId = node.getBaseInfo().getParentNodeId();
        }
    }
}
