/*
 * Decides whether an approval action should send feedback, from two settings fetched over RPC: the
 * apply base setting and the per-node sign configuration. needRemarkFeedBack checks the global
 * switch through isOpenWfpApplyFeedBack, then the node's feedback flag, then the node's rule for
 * empty remarks.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeSignConfigRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 审批反馈工具
 */
@Component
public class RequestFeedBackUtil {
    private static Logger logger = LoggerFactory.getLogger(RequestFeedBackUtil.class);

    /**
     * Remote service resolved in the workflow_engine group, so each use below is a remote call.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeSignConfigRest wfpNodeSignConfigRest;

    @RpcReference(group = "workflow_engine")
    WfpApplySetRest wfpApplySetRest;

    /**
     * 是否需要反馈
     * 
     * @param workflowId
     * @param nodeId
     * @param remark
     * @param user
     * @return
     */
    public boolean needRemarkFeedBack(long workflowId, long nodeId,
                                      String remark, WeaUser user) {
        if (!isOpenWfpApplyFeedBack(user) ) {
            return false;
        }
        WfpNodeSignConfigRpcDto wfpNodeSignConfigRpcDto = wfpNodeSignConfigRest.getNodeSignConfigInfo(workflowId, nodeId, user);
        // A missing node config counts as feedback off.
        if (wfpNodeSignConfigRpcDto == null
                || !wfpNodeSignConfigRpcDto.isFeedback()) {
            return false;
        }
        // 如果外部没有传入反馈备注信息，则结点上的设置-“在反馈意见为空时不发送反馈”
        if (!wfpNodeSignConfigRpcDto.isNullNotFeedback()
                || DataTransUtil.null2String(remark).length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否开启审批反馈功能
     * 
     * @param user
     * @return
     */
    public boolean isOpenWfpApplyFeedBack(WeaUser user) {
        // For a robot user the setting is read for the current user instead, when one exists; user
        // itself must not be null.
        if (RobotUtil.isRoboter(user.getUserId())) {
            WeaUser oldUser = OrgUtil.getCurrentUser();
            if (oldUser != null) {
                user = oldUser;
            }
        }
        try {
            WfpApplyBaseSetEntity applyBaseSetEntity = wfpApplySetRest
                    .getBaseSetSimpleConfig(user);
            if (applyBaseSetEntity == null || !BoolTransUtil.toBool(applyBaseSetEntity.getEnableFeedBack())) {
                return false;
            }
        } catch (Exception e) {
            // If the lookup throws, the error is logged and the method falls through to true, so
            // the feature counts as enabled.
            logger.error("{},{}isOpenWfpApplyFeedBack,err", user.getUserId(),
                    user.getTenantKey(), e);
        }
        return true;
    }

}
