/*
 * Keeps derived request data in step after almost every operation on a request. notify saves the
 * thread's sharding parameters and skips read events on stopped or cancelled requests. It then
 * dispatches list-data building, whose result is what the method returns, and calculates overtime
 * tasks. After that it pushes SDK data for non-workflow modules, builds no-disturb data for the
 * workflow module when the dispatch succeeded, and builds search data. Each of the last three runs
 * in its own try block, so their failures are only logged. Errors in the earlier steps return a
 * default result. The finally block restores the sharding parameters.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.zalmevel.framework.log4j2.container.InheritableThreadLocalContainer;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKSendByFlowDto;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.services.impl.WorkflowOvertimeServiceImpl;
import com.zalmevel.workflow.list.listener.services.impl.AysnBuildESearchDataListenerImpl;
import com.zalmevel.workflow.list.listener.services.impl.RequestFlowSend4SDKListenerServiceImpl;
import com.zalmevel.workflow.list.listener.services.impl.RequestListBuildDataListenerImpl;
import com.zalmevel.workflow.list.listener.services.impl.WflNoDisturbListenerImpl;

import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 请求操作事件监听处理类——工作流列表数据处理
 */
@WorkflowRequestListener(
        operateEvent = {
                /*aftercreate*/WorkflowOperateEventType.SUBMIT_END,
                /* 异步submit*/WorkflowOperateEventType.ASYN_SUBMIT_END,
                /*afterview*/WorkflowOperateEventType.APPROVAL_END,
                /*cancel*/WorkflowOperateEventType.CANCEL_END,
                /*forceOver*/WorkflowOperateEventType.FORCE_OVER_END,
                /*rawBack*/WorkflowOperateEventType.FORCED_RAWBACK_END,
                /*reject*/WorkflowOperateEventType.REJECT_END,
                /*restartend*/WorkflowOperateEventType.RESTART_END,
                /*restored*/WorkflowOperateEventType.RESTORED_END,
                /*stop*/WorkflowOperateEventType.STOP_END,
                /*withdraw*/WorkflowOperateEventType.WITHDRAW_END,
                /*deleteTable*/WorkflowOperateEventType.DELETE_END,
                /*auto_app*/WorkflowOperateEventType.AUTO_APPROVAL_END,
                /*circulate_annotaion*/WorkflowOperateEventType.CIRCULATE_ANNOTATION_END,
                /*circulate*/WorkflowOperateEventType.CIRCULATE_END,
                /*copy_annotaion*/WorkflowOperateEventType.COPY_ANNOTATION_END,
                /*_copyEnd*/WorkflowOperateEventType.COPY_END,
                /*forwardAnnotation*/WorkflowOperateEventType.FORWARD_ANNOTATION_END,
                /*fwd_back*/WorkflowOperateEventType.FORWARD_BACK_END,
                /*forward*/WorkflowOperateEventType.FORWARD_END,
                /*todo*/WorkflowOperateEventType.TURN_TO_DO_END,
                /*consulTodo*/WorkflowOperateEventType.CONSUL_TURN_TODO_END,//征询意见转办
                /*intervenor*/WorkflowOperateEventType.INTERVENTION_END,
                /*over_auto_approval*/WorkflowOperateEventType.OVER_AUTO_APPROVAL_END,
                /*supervision*/WorkflowOperateEventType.SUPERVISE_END,
                /*_takback*/WorkflowOperateEventType.TAK_BACK_END,
                /*_takout*/WorkflowOperateEventType.TAK_OUT_END,
                /*_takReply*/WorkflowOperateEventType.TAK_REPLY_END,
                /*_takend*/WorkflowOperateEventType.TAKEND_END,
                /*_subc*/WorkflowOperateEventType.ADD_SIGN_OPERATOR_END,
                /*agent*/WorkflowOperateEventType.AGENT_END,
                /*agent_back*/WorkflowOperateEventType.AGENT_BACK_END,
                /*autoAgent*/WorkflowOperateEventType.AUTO_AGENT_END,
                /*autoAgentBack*/WorkflowOperateEventType.AUTO_AGENT_BACK_END,
                /*read*/WorkflowOperateEventType.REQUEST_READ_END,
                /*sffui*/WorkflowOperateEventType.SAVE_END,
                /*transferWfRight*/WorkflowOperateEventType.TRANSFER_WF_RIGHT_END,
                /*triggercreate*/WorkflowOperateEventType.TRIGGER_SUB_REQUEST_END,
                //修改comment
                /*updatecomment*/WorkflowOperateEventType.UPDATECOMMENT_END,
                /*_circulate_back*/WorkflowOperateEventType.CIRCULATE_BACK_END,
                /*_agent_back*/WorkflowOperateEventType.AGENT_BACK_END,
                /*overtime_desinter*/WorkflowOperateEventType.OVERTIME_DESIGNATED_INTERVENER_END,
                /*exception_desinter*/WorkflowOperateEventType.EXCEPTION_DESIGNATED_INTERVENER_START,
                /*exception_desinter*/WorkflowOperateEventType.EXCEPTION_DESIGNATED_INTERVENER_END,
                /*minus_approval*/WorkflowOperateEventType.MINUS_APPROVAL_END,
                /*recovery_todo*/WorkflowOperateEventType.RECOVERY_TODO_END,
                /*竞合签批*/WorkflowOperateEventType.COMPETE_SIGN
        }
)
public class RequestListBuildDataListener implements WorkflowExeListener {

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        // Captured before the try so the finally block can put back the thread's sharding
        // parameters, whatever happens below.
        Map<String, Object> currShardingThreadParams = ShardingTableUtil.getCurrShardingThreadParams();
        try {
            // The request user, not the current operator, is used to obtain most services and
            // supplies the user id passed to the dispatch.
            WeaUser currentUser = requestEntity.getUser();
            //已停止或已撤销的流程在已读时不构建列表数据
            if(WorkflowOperateEventType.REQUEST_READ_END==eventType.getOperateEventType()
                    && (RequestFlowStatusEnum.STOP==requestEntity.getRequestBaseInfo().getFlowStatus() || RequestFlowStatusEnum.CANCEL==requestEntity.getRequestBaseInfo().getFlowStatus())){
                // A read event on a stopped or cancelled request returns a default result without
                // building any list data; the finally block still runs.
                return new WorkflowExeEventListenerResult();
            }
            // Logs the tenant key held in the inheritable thread-local container, showing which
            // tenant context this thread carries.
            logger.info("异步构建列表数据requestid：{}, 线程变量内容：{}", requestEntity.getRequestId(), InheritableThreadLocalContainer.INHERITABLE_TENANT_KEY.get());

            // The request id is written into the sharding thread parameters only when
            // enableShardingTable() returns 2; the finally block restores them under the same
            // condition.
            if(ShardingTableUtil.enableShardingTable() == 2){
                ShardingTableUtil.setKeyWfcRequestId(ObjectUtil.toString(requestEntity.getRequestId()));
            }

            // Right-transfer events log the full event, request, custom properties and user as
            // JSON.
            if(WorkflowOperateEventType.TRANSFER_WF_RIGHT_END == eventType.getOperateEventType()){
                logger.info("RequestListBuildDataListener-eventType:{}", JSON.toJSONString(eventType));
                logger.info("RequestListBuildDataListener-requestEntity:{}", JSON.toJSONString(requestEntity));
                logger.info("RequestListBuildDataListener-customPropertiesMap:{}", JSON.toJSONString(customPropertiesMap));
                logger.info("RequestListBuildDataListener-currentUser:{}", JSON.toJSONString(currentUser));
            }
            //构建列表数据分发处理服务
            WorkflowExeEventListenerResult exeEventListenerResult = ServiceUtil.getService(RequestListBuildDataListenerImpl.class, currentUser)
                    .buildOperateDataDispatch(eventType, requestEntity, customPropertiesMap, currentUser.getUserId());

            //计算超时任务
            ServiceUtil.getService(WorkflowOvertimeServiceImpl.class, OrgUtil.getCurrentUser())
                    .calculateOvertimeTask(eventType, requestEntity, customPropertiesMap);
            //非工作流模块推送SDK数据
            try {
                // A failure reading the module or pushing SDK data is caught just below and does
                // not change the returned result.
                int module = ModuleUtil.getModule();
                logger.info("sdk数据推送，当前模块：{}", module);
                // SDK data is pushed only for modules other than workflow.
                if (ModuleType.WORKFLOW.getType() != module) {
                    // Uses the current operator when it exists with a non-zero id, otherwise the
                    // create user.
                    WeaUser validUser = (requestEntity.getCurrentUser() != null && requestEntity.getCurrentUser().getUserId() != 0) ? requestEntity.getCurrentUser() : requestEntity.getCreateUser();
                    RequestSDKSendByFlowDto sdkSendByFlowDto = new RequestSDKSendByFlowDto();
                    sdkSendByFlowDto.setRequestEntity(requestEntity);
                    sdkSendByFlowDto.setEventType(eventType);
                    sdkSendByFlowDto.setCustomPropertiesMap(customPropertiesMap);
                    ServiceUtil.getService(RequestFlowSend4SDKListenerServiceImpl.class, validUser).sendRequestFlowMsg(sdkSendByFlowDto);
                }
            } catch (Exception e){
                logger.error("sdk数据推送异常",e);
            }
            //构建免打扰数据
            try {
                // No-disturb data is built only when the list dispatch succeeded and the module is
                // workflow, so in one call it never runs together with the SDK push.
                if (exeEventListenerResult.isExeResult() && ModuleType.WORKFLOW.getType() == ModuleUtil.getModule()) {
                    // A null service makes requireNonNull throw; the catch below logs it like any
                    // other failure.
                    Objects.requireNonNull(ServiceUtil.getService(WflNoDisturbListenerImpl.class, currentUser)).buildNoDisturbData(eventType, requestEntity, customPropertiesMap);
                }
            } catch (Exception e) {
                logger.error("免打扰构建数据异常：", e);
            }
            // 构建微搜数据
            try {
                // Search data is built for every event that gets this far; errors are logged, and
                // its result does not change what this method returns.
                new WorkflowExeEventListenerResult(ServiceUtil.getService(AysnBuildESearchDataListenerImpl.class, requestEntity.getUser())
                        .aysnBuildESearchData(eventType, requestEntity, customPropertiesMap));
            } catch (Exception e) {
                logger.error("构建微搜数据异常：", e);
            }

            // The returned result is the one from the list-data dispatch, whatever the later steps
            // did.
            return exeEventListenerResult;
        } catch (Exception e) {
            // Failures outside the inner try blocks, such as in the dispatch or the overtime
            // calculation, end here and return a default result.
            logger.error("err", e);
            return new WorkflowExeEventListenerResult();
        } finally {
            // Restores the parameters captured at entry so the request id key set above does not
            // stay on the thread for later work.
            if(ShardingTableUtil.enableShardingTable() == 2){
                ShardingTableUtil.setCurrShardingThreadParams(currShardingThreadParams);
            }
        }
    }

}
