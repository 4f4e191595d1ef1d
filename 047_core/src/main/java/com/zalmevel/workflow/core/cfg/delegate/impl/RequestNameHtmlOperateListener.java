/*
 * Keeps the request title in step after title-related events. Every event it listens for is first
 * handed to the title HTML service, and that service's return value becomes the listener result.
 * Only for the rename-end event is the new title then copied into two log tables, the add-action
 * execute log and the data-rule execute log, so existing log rows carry the changed name.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.core.flow.log.datarulelog.DataRuleExecuteLogEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.dao.flowlog.AddActionExecuteLogDao;
import com.zalmevel.workflow.core.dao.flowlog.DataRuleExecuteLogDao;
import com.zalmevel.workflow.list.listener.services.impl.RequestNameHtmlOperateListenerImpl;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程标题
 */
@WorkflowRequestListener(
        operateEvent = {
                WorkflowOperateEventType.SAVE_END,
                WorkflowOperateEventType.UPDATEREQUESTNAME_END
        },
        flowEvent = {
                WorkflowExeEventType.FLOW_END,
                WorkflowExeEventType.FLOW_TRANSACTION_ROLLED_BACK
        }
)
public class RequestNameHtmlOperateListener implements WorkflowExeListener {
    // Both DAOs are injected by Spring and are used only in the rename-end branch.
    @Autowired
    DataRuleExecuteLogDao dataRuleExecuteLogDao;
    @Autowired
    AddActionExecuteLogDao addActionExecuteLogDao;

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        // The service is resolved with the request's user and runs for every registered event,
        // including flow end and a rolled-back transaction. Its return value is wrapped as this
        // listener's result.
        WorkflowExeEventListenerResult exeEventListenerResult = new WorkflowExeEventListenerResult(ServiceUtil.getService(RequestNameHtmlOperateListenerImpl.class, requestEntity.getUser()).requestNameHtmlOperate(eventType, requestEntity, customPropertiesMap));
        // Only a title update goes on to rewrite log rows. Save-end and the flow events stop after
        // the service call.
        if(eventType.getOperateEventType() == WorkflowOperateEventType.UPDATEREQUESTNAME_END) {
            RequestBaseInfoEntity requestBaseInfo = requestEntity.getRequestBaseInfo();
            // The cast relies on the rename-end event arriving as a RequestOperateEventDataEntity,
            // whose data map supplies the new title under requestName.
            RequestOperateEventDataEntity operateEventDataEntity = (RequestOperateEventDataEntity) requestEntity;
            Map<String, Object> data = operateEventDataEntity.getData();
            String newRequestName = DataTransUtil.null2String(data.get("requestName"));
            // A missing or blank title leaves both log tables untouched. For example, a
            // requestName of "  " writes nothing.
            if(StringUtils.isNotBlank(newRequestName)) {
                // Rows are matched by request id and tenant key, and today's date is passed along
                // with the new name.
                addActionExecuteLogDao.updateRequestNameByRequestId(requestBaseInfo.getRequestId(), newRequestName, DateTimeUtil.getCurrentDate(), requestBaseInfo.getTenantKey());

                // The data-rule log rows must match workflow id, tenant key and request id
                // together, and only the requestName column is set.
                LambdaUpdateWrapper<DataRuleExecuteLogEntity> lambdaUpdateWrapper = new LambdaUpdateWrapper<>();
                lambdaUpdateWrapper.eq(DataRuleExecuteLogEntity::getWorkflowId, requestBaseInfo.getWorkflowId())
                        .eq(DataRuleExecuteLogEntity::getTenantKey, requestBaseInfo.getTenantKey())
                        .eq(DataRuleExecuteLogEntity::getRequestId, requestBaseInfo.getRequestId())
                        .set(DataRuleExecuteLogEntity::getRequestName,newRequestName);
                // With a null entity, MyBatis-Plus applies only the wrapper's set clause, so no
                // other column changes.
                dataRuleExecuteLogDao.update(null,lambdaUpdateWrapper);
            }
        }
        return exeEventListenerResult;
    }
}
