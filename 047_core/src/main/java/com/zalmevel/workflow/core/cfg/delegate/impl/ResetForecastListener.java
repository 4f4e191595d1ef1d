/*
 * After the listed operations, clears the stored forecast for a request. Unless the request is
 * archived or still being processed, it then schedules a new flow analysis on the flow-analysis
 * thread pool. The tenant key and the service binding come from the request's creator, not from
 * the acting user. The analysis runs later, so its outcome never reaches the result, and each path
 * returns success.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.services.impl.RequestFLowAnalysisServiceImpl;
import com.zalmevel.workflow.core.util.forecast.ForecastUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 重置预测监听器
 **/
@WorkflowRequestListener(
        operateEvent = {
                WorkflowOperateEventType.FORCED_RAWBACK_END,  //强制收回
                WorkflowOperateEventType.WITHDRAW_END,  //撤回
                WorkflowOperateEventType.SUBMIT_END,  //提交
                WorkflowOperateEventType.ASYN_SUBMIT_END,  //提交后置操作
                WorkflowOperateEventType.REJECT_END, ///退回
                WorkflowOperateEventType.INTERVENTION_END,
                WorkflowOperateEventType.REJECTAPPLY_AGREE_END
        }
)
public class ResetForecastListener implements WorkflowExeListener {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    ForecastUtil forecastUtil;

    @Autowired
    OperateDao operateDao;

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType,
                                                 WorkflowRequestEntityInterface requestEntity,
                                                 Map<String, Object> customPropertiesMap) {
        // The creator is loaded from the base info's userId. Its tenant key is used for the reset
        // and the processing check, and the user itself binds the analysis service in the worker
        // thread.
        WeaUser createUser = OrgUtil.getUser(requestEntity.getRequestBaseInfo().getUserId());
        // The reset happens before any early return, so an archived or processing request loses
        // its old forecast and gets no new one scheduled.
        forecastUtil.resetForecast(requestEntity.getRequestId(),createUser.getTenantKey());
        //流程处于归档状态
        if(requestEntity.getRequestBaseInfo() != null && requestEntity.getRequestBaseInfo().getFlowStatus() == RequestFlowStatusEnum.NORMAL_ARCHIVE ||
                requestEntity.getRequestBaseInfo() != null && requestEntity.getRequestBaseInfo().getFlowStatus() == RequestFlowStatusEnum.MANDATORY_ARCHIVE){
            return new WorkflowExeEventListenerResult(true);
        }
        //流程处于处理中，则不进行预测
        boolean isProcessing = operateDao.requestIsProcessing(requestEntity.getRequestId(), createUser.getTenantKey()) > 0;
        if (isProcessing) {
            return new WorkflowExeEventListenerResult(true);
        }

        try {
            // The task runs on a pool thread, so the sharding key for this request is set inside
            // the task. It is removed in finally so a reused thread does not carry it into its
            // next task.
            WfcThreadPoolUtil.getWfcFlowAnalysisThreadPool().execute(() -> {
                try {
                    RequestShardingTableUtil.addSharingKey(requestEntity.getRequestId());
                    RequestFLowAnalysisServiceImpl requestFLowAnalysis = ServiceUtil.getService(RequestFLowAnalysisServiceImpl.class,createUser);
                    requestFLowAnalysis.flowAnalysis(requestEntity.getRequestId(), requestEntity.getWorkflowId());
                } finally {
                    //清理线程变量
                    RequestShardingTableUtil.removeSharingKey();
                }
            });
        } catch (Exception e) {
            logger.error("预测到达线程池中，队列已经满了:requestId:" + requestEntity.getRequestId(),e);
        }
        return new WorkflowExeEventListenerResult(true);
    }
}
