/*
 * Decides whether the given user may forward the request, and returns true only when every check
 * passes. The authority data must allow viewing and be of operator type. The remote node service
 * is then asked whether the forward menu is enabled for the user's node. Any exception raised
 * while resolving that node or calling the service counts as no right.
 */
package com.zalmevel.workflow.core.cmd.forward;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.dao.operate.ForwardDao;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.operate.RequestForwardUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.Collections;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程转发权限校验
 */
public class RequestVerifyForwardRightCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    RequestAuthUtil requestAuthUtil;
    @Autowired
    RequestCommonUtil requestCommonUtil;
    @Autowired
    RequestForwardUtil forwardUtil;
    @Autowired
    ForwardDao forwardDao;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    RequestUserAuthorityDataEntity authData;

    /**
     * The user goes into the inherited field, and execute later passes its id to the menu lookup.
     */
    public RequestVerifyForwardRightCmd(RequestUserAuthorityDataEntity authData , WeaUser user) {
        this.authData = authData;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        if (!authData.isCanView()) {
            return false;
        }


        // Viewing alone is not enough. Only operator-type authority passes, so other authority
        // types that can view are still refused.
        if (authData.getAuthType() != RequestViewAuthorityTypeEnum.OPERATOR) {
            return false;
        }

        try {
            WfpNodeEntity userCurrentNode = authData.getUserCurrentNode();
            // This defaults to the current node id. It is replaced only in the free-node case
            // below.
            long menuNodeId = authData.getUserCurrentNodeId();
            if (userCurrentNode != null) {
                // A free node takes its forward menu setting from a parent that is not free. For
                // example, a free node whose parent is an ordinary node makes the parent's id the
                // one queried; if the parent is also free, the current node id is kept.
                if (NodeUtil.isFree(userCurrentNode.getId())) {
                    long parentNodeId = userCurrentNode.getBaseInfo().getParentNodeId();
                    if (!NodeUtil.isFree(parentNodeId)) {
                        menuNodeId = parentNodeId;
                    }
                }
            }

            Map<Long, Boolean> nodeMenuIsEnableMap = wfpNodeRest.getNodeMenuIsEnable(WfpMenuType.FORWARD, Collections.singletonList(menuNodeId), user.getUserId());
            // A null map skips the check and the method returns true. A missing entry or a false
            // value denies the right.
            if (nodeMenuIsEnableMap != null) {
                Boolean isEnable = nodeMenuIsEnableMap.get(menuNodeId);
                if (isEnable == null || !isEnable) {
                    return false;
                }
            }
        } catch (Exception e) {
            // This covers exceptions from the remote call and from reading the node's base info
            // alike.
            return false;
        }


        return true;
    }


    /**
     * No business log context is supplied for this check.
     */
    public BizLogContext getLogContext() {
        return null;
    }

}
