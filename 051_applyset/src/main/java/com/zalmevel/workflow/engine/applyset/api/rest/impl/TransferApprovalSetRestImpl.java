/*
 * Reads the transfer and approval settings through a TransferApprovalSetService bound to
 * OrgUtil.getCurrentUser(). getApprovalHandlerSetInfo forwards the caller's WeaUser directly,
 * while getFlowSetInfo first resolves a user id with OrgUtil.
 */
package com.zalmevel.workflow.engine.applyset.api.rest.impl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpApprovalHandleSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpFlowSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.service.TransferApprovalSetService;
import com.zalmevel.workflow.engine.applyset.service.impl.TransferApprovalSetServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpTransferSetRest;

import org.springframework.stereotype.Service;

/**
 * 查询转办审批设置的rpcImpl接口
 *
 */
@Service("workflowPath_WfpTransferConfigRest")
public class TransferApprovalSetRestImpl implements WfpTransferSetRest {

    /**
     * 获取审批转办情况实体
     * @param user 当前登录会员信息
     */
    public WfpApprovalHandleSetEntity getApprovalHandlerSetInfo(WeaUser user) {
        // The interface-facing name getApprovalHandlerSetInfo maps onto the service's
        // getApprovalHandleSetInfo. The given user is passed on to the service and is not used for
        // binding.
        return getService().getApprovalHandleSetInfo(user);
    }

    /**
     * 获取审批流转情况实体
     * @param userId 当前登录会员ID
     */
    public WfpFlowSetEntity getFlowSetInfo(long userId){
        return getService().getFlowSetInfo(OrgUtil.getUser(userId));
    }

    /**
     * 转办审批设置的Service
     *
     * @return 返回TransferApprovalSetService
     */
    public TransferApprovalSetService getService(){
        // Binding uses the current context user, so it does not depend on the user or id passed to
        // either public getter.
        return (TransferApprovalSetService) ServiceUtil.getService(TransferApprovalSetServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
