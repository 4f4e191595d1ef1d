/*
 * Checks at flow start that a request has a security validity when its classification requires
 * one. Requests are checked only while in draft, or on their first submission from the start node.
 * The check also applies only when the security level or validity is unset and classified
 * protection is enabled for the tenant, and a failure carries SEC_VALIDITY_REQUIRED.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.datasecurity.entity.DSClassification;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;

import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;

/**
 * Runs synchronously on FLOW_START, so a false result returned here can block the flow.
 */
@WorkflowRequestListener(flowEvent = WorkflowExeEventType.FLOW_START, async = false)
public class CheckSecValidityListener implements WorkflowExeListener {

    @Resource
    private WfSecLevelUtil wfSecLevelUtil;

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType,WorkflowRequestEntityInterface requestEntity,Map<String,Object> customPropertiesMap) {
        WeaUser user = requestEntity.getCurrentUser();
        // Uses the request info from before this update, so the status and last node describe the
        // request as it was before this submission.
        RequestBaseInfoEntity baseInfo = requestEntity.getBeforeUpdateRequestInfo();
        WfpNodeEntity userCurrentNode = requestEntity.getUserCurrentNode();
        // 非草稿且非开始节点首次提交的流程直接放过
        if(baseInfo.getFlowStatus() != RequestFlowStatusEnum.DRAFT && (userCurrentNode == null || userCurrentNode.getNodeType() != WfpNodeType.START
                || baseInfo.getFlowStatus() != RequestFlowStatusEnum.PENDING_APPROVE || baseInfo.getLastNodeId() != 0)) {
            return new WorkflowExeEventListenerResult(true);
        }
        // When a positive level and a non-empty validity are both present, the request passes
        // without any lookup.
        if(baseInfo.getSecLevel() <= 0 || StringUtils.isEmpty(baseInfo.getSecValidity())) {
            // 分级保护未开启
            boolean isOpenSec = wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey());
            if(!isOpenSec) {
                return new WorkflowExeEventListenerResult(true);
            }
            // 控制为启用
            DSClassification cache = wfSecLevelUtil.getResourceClassificationCache(user.getTenantKey(), baseInfo.getSecLevel());
            // A missing validityShowType is treated as -1, so only a show type of exactly 0
            // combined with an empty validity blocks the request.
            if(cache != null && Optional.ofNullable(cache.getValidityShowType()).orElse(-1) == 0 && StringUtils.isEmpty(baseInfo.getSecValidity())) {
                WorkflowExeEventListenerResult listenerResult = new WorkflowExeEventListenerResult(false);
                listenerResult.setFlowExceptionType(RequestFlowExceptionTypeEnum.SEC_VALIDITY_REQUIRED);
                return listenerResult;
            }
        }
        return new WorkflowExeEventListenerResult(true);
    }

}
