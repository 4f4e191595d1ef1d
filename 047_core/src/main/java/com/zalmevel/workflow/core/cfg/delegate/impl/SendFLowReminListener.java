/*
 * Sends the flow-transfer reminder after the listed operations, at listener order 101. It picks a
 * user and keeps only the operator changes of the ADD or INSERT type. It returns false without
 * sending when there are none, or when every new operator is on the node the user was on, except
 * for withdraw. Otherwise MsgServiceImpl sends the reminder, and its boolean becomes the
 * listener's result.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.services.impl.MsgServiceImpl;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 流转提醒
 **/
@WorkflowRequestListener(
        operateEvent = {
                WorkflowOperateEventType.SUBMIT_END,  //提交
                WorkflowOperateEventType.ASYN_SUBMIT_END,  //提交后置操作
                WorkflowOperateEventType.APPROVAL_END,
                WorkflowOperateEventType.REJECT_END, ///退回
                WorkflowOperateEventType.FORCE_OVER_END,    // 归档
                WorkflowOperateEventType.INTERVENTION_END,  // 干预
                WorkflowOperateEventType.WITHDRAW_END   // 撤回
        }, order = 101
)
public class SendFLowReminListener implements WorkflowExeListener {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType,
                                                 WorkflowRequestEntityInterface requestEntity,
                                                 Map<String, Object> customPropertiesMap) {
        long requestId = requestEntity.getRequestId();
        //当前用户 或原始用户
        WeaUser user = requestEntity.getCurrentUser();
        if (user == null) {
            user = (requestEntity.getUser() == null ? OrgUtil.getCurrentUser() : requestEntity.getUser());
        }

        //新增的操作者数据
        List<RequestOperateModifyDataEntity> operateModifyData =  requestEntity.getOperateModifyData();
        // distinct relies on the entity's equals, so rows collapse only as far as that method
        // treats them as equal.
        List<RequestOperateModifyDataEntity> newOperate = operateModifyData.stream().filter(e -> e.getModifyType() == DataModifyTypeEnum.ADD||
                e.getModifyType() == DataModifyTypeEnum.INSERT).distinct().collect(Collectors.toList());

        if (newOperate != null && newOperate.size() > 0) {
            // The node the user was on comes from the custom properties, with 0L as the default; a
            // value of 0 skips the same-node test.
            long userCurrentNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(customPropertiesMap.get("userCurrentNodeId")), 0L);
            if (userCurrentNodeId != 0L && eventType.getOperateEventType() != WorkflowOperateEventType.WITHDRAW_END) {
                List<Long> nextNodes = newOperate.stream().map(e -> e.getNodeId()).distinct().collect(Collectors.toList());
                // For example, with userCurrentNodeId 5, new operators only on node 5 give no
                // reminder, while nodes {5, 7} or {7} do. For withdraw the reminder is sent
                // whenever there are new operators.
                if (nextNodes.size() == 1 && (nextNodes.get(0).longValue() == userCurrentNodeId)) {
                    logger.info("{}节点未发生变化，不发流转提醒，userCurrentNodeId:{}", requestId, userCurrentNodeId);
                    return new WorkflowExeEventListenerResult(false);
                }
            }

            MsgServiceImpl msgService = ServiceUtil.getService(MsgServiceImpl.class, user);
            // The listener reports exactly what sendFlowRemindMsg returns.
            return new WorkflowExeEventListenerResult(msgService.sendFlowRemindMsg(eventType, requestEntity, customPropertiesMap));
        } else {
            // No added operators means no reminder is sent and the result is false.
            logger.info("{}SendFLowReminListener-newOperate-exception", requestId);
            return new WorkflowExeEventListenerResult(false);
        }
    }
}
