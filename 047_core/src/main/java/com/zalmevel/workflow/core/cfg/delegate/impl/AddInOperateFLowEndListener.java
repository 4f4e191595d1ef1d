/*
 * Runs the statistics listener AddInOperateListener a second time, at flow end, for requests that
 * ended through a submit, reject, reject-apply-agree or intervention. It skips tenants on a
 * private deployment, operate types outside that list, and calls with no custom properties map,
 * and it reports success each time it skips. When it does run, it first marks the map with
 * finalExecution and then returns whatever the delegate returns.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.google.common.base.Strings;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.util.forecast.ForecastUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程到结束时，走统计额外入口，更新统计结果。
 */
@WorkflowRequestListener(flowEvent = WorkflowExeEventType.FLOW_END, order = 0)
public class AddInOperateFLowEndListener implements WorkflowExeListener {
    // 产生这类操作的时候需要触发统计
    private final List<RequestOperateTypeEnum> operateList = Arrays.asList(RequestOperateTypeEnum.SUBMIT, RequestOperateTypeEnum.REJECT, RequestOperateTypeEnum.REJECT_APPLY_AGREE,RequestOperateTypeEnum.INTERVENTION);

    /**
     * This is the delegate that does the real statistics work, and notify ends by calling it.
     */
    @Autowired
    AddInOperateListener addInOperateListener;
    @Autowired
    WfDeployUtil wfDeployUtil;
    @Autowired
    ForecastUtil forecastUtil;

    /**
     * The checks run in order: deployment type, then operate type, then whether the map exists.
     * Any check that fails ends the call with a success result.
     */
    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {

        // 私有化部署的租户直接返回
        String tenantKey = forecastUtil.getCurrentUser(requestEntity).getTenantKey();
        // The tenant key comes from the current user that ForecastUtil resolves. A null or empty
        // key skips the private-deploy check, so the request goes on to the operate-type filter.
        if (!Strings.isNullOrEmpty(tenantKey)&& wfDeployUtil.isPrivateDeploy(tenantKey)) {
            return new WorkflowExeEventListenerResult(true);
        }

        // A null operate type is not in the list, so such a request also returns here. For
        // example, a flow that ends through FORCE_OVER is not recounted.
        if (!operateList.contains(requestEntity.getOperateType())) {
            return new WorkflowExeEventListenerResult(true);
        }

        // Without a map there is nowhere to put finalExecution, so the delegate is not called at
        // all.
        if (customPropertiesMap==null){
            return new WorkflowExeEventListenerResult(true);
        }
        // The flag is written into the caller's own map, so any code holding the same map
        // afterwards also sees finalExecution set to true.
        customPropertiesMap.put("finalExecution",true);

        // The same event, request and now-flagged map are forwarded, and the delegate's result is
        // returned unchanged.
        return addInOperateListener.notify(eventType, requestEntity, customPropertiesMap);
    }
}
