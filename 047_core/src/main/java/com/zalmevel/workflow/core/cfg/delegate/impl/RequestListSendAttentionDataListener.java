/*
 * After a title change, forced archive, delete, restore or save, hands follower data handling to a
 * service obtained for the request's user. It then reports pass, so this listener never blocks an
 * operation. Any exception from the service is not caught here and reaches the caller.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.list.listener.services.impl.RequestListSendAttentionDataListenerImpl;

import java.util.Map;

/**
 * 请求操作事件监听处理类——关注人数据处理
 */
@WorkflowRequestListener(
        operateEvent = {
                WorkflowOperateEventType.UPDATEREQUESTNAME_END,// 修改流程标题
                WorkflowOperateEventType.FORCE_OVER_END,//强制归档
                WorkflowOperateEventType.DELETE_END,//删除流程
                WorkflowOperateEventType.RESTORED_END,//恢复流程
                WorkflowOperateEventType.SAVE_END//保存流程
        }
)
public class RequestListSendAttentionDataListener implements WorkflowExeListener {

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        //关注人数据处理
        ServiceUtil.getService(RequestListSendAttentionDataListenerImpl.class, requestEntity.getUser())
                .requestListSendAttentionData(eventType, requestEntity, customPropertiesMap);

        // Always pass, whatever the follower data service did.
        return new WorkflowExeEventListenerResult(true);
    }

}
