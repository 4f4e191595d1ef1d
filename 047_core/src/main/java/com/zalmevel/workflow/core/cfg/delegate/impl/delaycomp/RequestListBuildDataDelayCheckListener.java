/*
 * Queues a delayed check message after request operations end, so that to-do and done list data
 * can be rebuilt or made up for once the operation has finished. notify collects the distinct
 * users touched by the operation and turns them into main user ids. It takes the tenant from the
 * first of those users and drops requests that are stopped or cancelled. For read events it
 * narrows the user list, then passes request id, users and tenant to the delay-component utility.
 * Every early exit returns a false result, and true follows only after the message is handed off.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl.delaycomp;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.dto.list.builddata.WflBuildReadEndDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.delaycomp.WflDelayCompCommonUtil;
import com.zalmevel.workflow.list.listener.services.impl.RequestListBuildDataListenerImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 流程列表新组件，异步数据失败补偿：RequestListBuildDataDelayCheckListener
 */
@WorkflowRequestListener(order = 999, operateEvent = {
        WorkflowOperateEventType.SUBMIT_END,                        // 提交
        WorkflowOperateEventType.ASYN_SUBMIT_END,
        WorkflowOperateEventType.APPROVAL_END,
        WorkflowOperateEventType.CANCEL_END,
        WorkflowOperateEventType.FORCE_OVER_END,
        WorkflowOperateEventType.FORCED_RAWBACK_END,
        WorkflowOperateEventType.REJECT_END,
        WorkflowOperateEventType.RESTART_END,
        WorkflowOperateEventType.RESTORED_END,
        WorkflowOperateEventType.STOP_END,
        WorkflowOperateEventType.WITHDRAW_END,
        WorkflowOperateEventType.DELETE_END,
        WorkflowOperateEventType.AUTO_APPROVAL_END,                 // 自动审批
        WorkflowOperateEventType.CIRCULATE_ANNOTATION_END,
        WorkflowOperateEventType.CIRCULATE_END,
        WorkflowOperateEventType.COPY_ANNOTATION_END,
        WorkflowOperateEventType.COPY_END,
        WorkflowOperateEventType.FORWARD_ANNOTATION_END,
        WorkflowOperateEventType.FORWARD_BACK_END,
        WorkflowOperateEventType.FORWARD_END,
        WorkflowOperateEventType.TURN_TO_DO_END,
        WorkflowOperateEventType.CONSUL_TURN_TODO_END,
        WorkflowOperateEventType.INTERVENTION_END,
        WorkflowOperateEventType.OVER_AUTO_APPROVAL_END,
        WorkflowOperateEventType.TAK_BACK_END,
        WorkflowOperateEventType.TAK_OUT_END,
        WorkflowOperateEventType.TAK_REPLY_END,
        WorkflowOperateEventType.TAKEND_END,
        WorkflowOperateEventType.ADD_SIGN_OPERATOR_END,             // 加签
        WorkflowOperateEventType.AGENT_END,                         // 代理
        WorkflowOperateEventType.AGENT_BACK_END,
        WorkflowOperateEventType.AUTO_AGENT_END,                    // 自动代理
        WorkflowOperateEventType.AUTO_AGENT_BACK_END,
        WorkflowOperateEventType.REQUEST_READ_END,                  // 已阅
        WorkflowOperateEventType.SAVE_END,                          // 保存
        WorkflowOperateEventType.TRANSFER_WF_RIGHT_END,             // 流程权转交
        WorkflowOperateEventType.TRIGGER_SUB_REQUEST_END,           // 触发子流程走到该节点
        WorkflowOperateEventType.CIRCULATE_BACK_END,                // 抄送退回
        WorkflowOperateEventType.AGENT_BACK_END,                    // 代办退回
        WorkflowOperateEventType.OVERTIME_DESIGNATED_INTERVENER_END,// 超时指定干预人
        WorkflowOperateEventType.EXCEPTION_DESIGNATED_INTERVENER_START, // 异常指定干预人节点开始触发
        WorkflowOperateEventType.EXCEPTION_DESIGNATED_INTERVENER_END,   // 异常指定干预人节点通过或退回触发
        WorkflowOperateEventType.MINUS_APPROVAL_END                 // 减签
})
public class RequestListBuildDataDelayCheckListener implements WorkflowExeListener {

    // Sends the delayed check message in the last step of notify, given the request id, the final
    // user list and the tenant key.
    @Autowired
    private WflDelayCompCommonUtil wflDelayComponentCommonUtil;
    // Used only when the request entity has no base info or no flow status, to load that status
    // from storage for the tenant.
    @Autowired
    private RequestBaseInfoDao requestBaseInfoDao;

    private Logger logger = LoggerFactory.getLogger(this.getClass());


    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        long requestId = requestEntity.getRequestId();
        WorkflowOperateEventType operateEventType = eventType.getOperateEventType();
        WorkflowExeEventType flowEventType = eventType.getFlowEventType();
        // Starts as not executed and only the final step sets it to true, so every early return
        // reports that nothing was queued.
        WorkflowExeEventListenerResult exeEventListenerResult = new WorkflowExeEventListenerResult(false);

        // && binds tighter than ||, so this reads as (both event types null) or (requestId not
        // positive); for example, an operate event with requestId 0 still returns here.
        if (operateEventType == null && flowEventType == null || requestId <= 0) {
            return exeEventListenerResult;
        }

        // 所有更新待办完成后，延迟生成待办、已办数据
        List<RequestOperateModifyDataEntity> operateModifyData = requestEntity.getOperateModifyData();

        // distinct drops repeated rows for the same user, so ids 5, 5, 9 become 5, 9 before the
        // user-service lookup.
        List<Long> oldUseridList = operateModifyData.stream().map(RequestOperateModifyDataEntity::getUserId).distinct().collect(Collectors.toList());
        // The ids used from here on are those returned by the user service's getMainUserIds, not
        // the raw operator ids.
        List<Long> buildUseridList = OrgConfig.getUserService().getMainUserIds(oldUseridList);
        // A null or empty result stops processing, because there is no user to build list data for
        // and none to take the tenant from.
        if (CollectionUtils.isEmpty(buildUseridList)) {
            logger.info(">>>> RequestListBuildDataDelayCheckListener: Delay Check Listener Interrupt, UserIdList Is Null!!!");
            return exeEventListenerResult;
        }

        // The tenant comes from the first main user only, and every later DAO and message call
        // uses this one key.
        String tenantKey = OrgUtil.getUser(buildUseridList.get(0)).getTenantKey();

        // Only sharding mode 2 stores the request id as the shard key, and it is set before the
        // possible status query below.
        if (ShardingTableUtil.enableShardingTable() == 2) {
            ShardingTableUtil.setKeyWfcRequestId(ObjectUtil.toString(requestId));
        }
        // A status already on the entity is used first, and the stored record is read only when
        // base info or its status is missing.
        if ((requestEntity.getRequestBaseInfo() != null) && (requestEntity.getRequestBaseInfo().getFlowStatus() != null)) {
            // Stopped and cancelled requests get no delayed check, and any other status continues
            // to the next step.
            if (requestEntity.getRequestBaseInfo().getFlowStatus() == RequestFlowStatusEnum.STOP || requestEntity.getRequestBaseInfo().getFlowStatus() == RequestFlowStatusEnum.CANCEL) {
                logger.info(">>>> RequestListBuildDataDelayCheckListener: Delay Request FlowStatus Is Stop / Cancel!!!");
                return exeEventListenerResult;
            }
        } else {
            // Fallback read by request id and tenant, after which the same stop/cancel rule is
            // applied to the stored status.
            RequestBaseInfoEntity requestInfoById = requestBaseInfoDao.getRequestInfoById(requestId, tenantKey);
            if (requestInfoById.getFlowStatus() == RequestFlowStatusEnum.STOP || requestInfoById.getFlowStatus() == RequestFlowStatusEnum.CANCEL) {
                logger.info(">>>> RequestListBuildDataDelayCheckListener: Delay Request FlowStatus Is Stop / Cancel!!!");
                return exeEventListenerResult;
            }
        }
        // Read events narrow the users: the list-build listener works out which of the main users
        // still need list data, and its list replaces buildUseridList.
        if (operateEventType == WorkflowOperateEventType.REQUEST_READ_END) {
            RequestListBuildDataListenerImpl requestListBuildDataListener = ServiceUtil.getService(RequestListBuildDataListenerImpl.class);
            // An empty map is passed as the extra parameters, and the acting user is taken from
            // the request entity.
            WflBuildReadEndDto wflBuildReadEndDto = requestListBuildDataListener.requestListBuildReadEndCmd(eventType, requestId, buildUseridList, new HashMap<>(), requestEntity.getUser());
            // A null dto or an empty computed list means nobody needs rebuilding after the read,
            // so nothing is queued and the result stays false.
            if (wflBuildReadEndDto != null && !ObjectUtil.isEmpty(wflBuildReadEndDto.getCalcBuildUserIdList())) {
                buildUseridList = wflBuildReadEndDto.getCalcBuildUserIdList();
            } else {
                return exeEventListenerResult;
            }
        }
        // Reached only for a request that is not stopped or cancelled and has a non-empty user
        // list, and the message carries the list as narrowed for read events.
        wflDelayComponentCommonUtil.sendDelayCheckMQForTodoOrDone(requestId, buildUseridList, tenantKey);
        exeEventListenerResult.setExeResult(true);
        return exeEventListenerResult;
    }

}
