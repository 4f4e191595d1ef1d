/*
 * Forwards completed workflow-right transfers to the remote report service so it can update
 * handover data. notify accepts only the transfer-end event. It then checks the custom properties
 * in order: a non-empty map, non-zero from and to user ids, a WeaUser curUser with a non-empty
 * tenant key, and a non-empty requestIds list. The first failed check returns false without any
 * remote call. When all checks pass, the remote call's boolean becomes the result, and exceptions
 * are logged and turned into false.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.report.api.rest.reportstat.WfrCalculateReportRest;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 工作交接完成后，需要触发报表的监听接口
 */
@WorkflowRequestListener(operateEvent = WorkflowOperateEventType.TRANSFER_WF_RIGHT_END)
public class ReportWorkHandoverFlowListener implements WorkflowExeListener {

    private static final Logger logger = LoggerFactory.getLogger(ReportWorkHandoverFlowListener.class);

    /**
     * Remote report endpoint resolved by the RPC reference annotation in the workflow_engine
     * group; it is used only for the handover notification.
     */
    @RpcReference(group = "workflow_engine")
    WfrCalculateReportRest wfrCalculateReportRest;

    /**
     * 校验交接参数后通知报表服务更新交接数据，参数不完整时返回false
     */
    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        try {
            // Logs the full input before any check, so rejected calls can still be traced.
            logger.info("触发report服务监听事件，eventType:{}. requestEntity:{}. customPropertiesMap:{}", eventType, JSON.toJSONString(requestEntity, SerializerFeature.DisableCircularReferenceDetect), JSON.toJSONString(customPropertiesMap));
            // Identity comparison: the passed event must be this exact constant, and any other
            // event skips to the false return at the end.
            if (eventType == WorkflowOperateEventType.TRANSFER_WF_RIGHT_END) {
                if (Objects.isNull(customPropertiesMap) || customPropertiesMap.isEmpty()) {
                    return new WorkflowExeEventListenerResult(Boolean.FALSE.booleanValue());
                }
                // Ids pass through string form and are parsed with 0 as the fallback, and 0 is
                // then treated as missing. For example, fromUserId 12 with toUserId 0 returns
                // false at the next check.
                long fromUserId = DataTransUtil.getLongValue(DataTransUtil.null2String(customPropertiesMap.get("fromUserId")), 0L);
                long toUserId = DataTransUtil.getLongValue(DataTransUtil.null2String(customPropertiesMap.get("toUserId")), 0L);
                if (fromUserId == 0L || toUserId == 0L) {
                    return new WorkflowExeEventListenerResult(Boolean.FALSE.booleanValue());
                }
                Object curUserObj = customPropertiesMap.get("curUser");
                // curUser must be an actual WeaUser instance, and the tenant key it carries is the
                // one sent to the report service.
                if (Objects.isNull(curUserObj) || !(curUserObj instanceof WeaUser)) {
                    return new WorkflowExeEventListenerResult(Boolean.FALSE.booleanValue());
                }
                WeaUser curUser = (WeaUser) curUserObj;
                if (Objects.isNull(curUser.getTenantKey()) || curUser.getTenantKey().length() == 0) {
                    return new WorkflowExeEventListenerResult(Boolean.FALSE.booleanValue());
                }
                Object requestIdsObj = customPropertiesMap.get("requestIds");
                // Only the container type is checked; the elements are cast to Long unchecked and
                // passed on as they are.
                if (Objects.isNull(requestIdsObj) || !(requestIdsObj instanceof List<?>)) {
                    return new WorkflowExeEventListenerResult(Boolean.FALSE.booleanValue());
                }

                List<Long> requestIds = (List<Long>) requestIdsObj;
                if (requestIds.isEmpty()) {
                    return new WorkflowExeEventListenerResult(Boolean.FALSE.booleanValue());
                }

                // Reached only when every check passed; the remote boolean is logged and returned
                // unchanged.
                boolean notifyResult = wfrCalculateReportRest.updateHandOverDataNotify(fromUserId, toUserId, requestIds, curUser.getTenantKey());
                logger.info("触发report服务监听事件结果:{}", notifyResult);
                return new WorkflowExeEventListenerResult(notifyResult);

            }
            return new WorkflowExeEventListenerResult(Boolean.FALSE.booleanValue());

        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace. Throwables that are not
            // Exceptions are not caught here and propagate.
            logger.error("触发report服务监听事件出现异常:{}", e.getMessage());
            return new WorkflowExeEventListenerResult(Boolean.FALSE.booleanValue());
        }

    }

}
