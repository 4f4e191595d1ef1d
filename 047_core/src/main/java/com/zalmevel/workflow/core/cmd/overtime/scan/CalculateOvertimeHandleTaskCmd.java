/*
 * Turns overtime settings into handle tasks on the temporary carrier. execute runs a single
 * calculation and always returns true. The calculation reads the flow settings from
 * overtimeSetEntity and the id lists and time maps from the carrier. It then appends up to two
 * HandleTaskEntity objects to the carrier's handle task list: an immediate one (flag false) when
 * needOvertimeIdList has ids, and a delayed one (flag true) when needOvertimeHandleIdList has ids
 * and auto-flow is 1. Each task gets an operator map built by getOperators from the per-id user
 * and agent maps that the base constructor copied, so those maps and the settings must be present.
 */
package com.zalmevel.workflow.core.cmd.overtime.scan;

import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOvertimeHandleType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.entity.overtime.HandleTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTempDataEntity;
import com.zalmevel.workflow.core.util.flow.WorkflowOvertimeUtil;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CalculateOvertimeHandleTaskCmd extends AbstractOvertimeTempCommonCmd<Boolean> {

    public CalculateOvertimeHandleTaskCmd(OvertimeTempDataEntity overtimeTempDataEntity) {
        super(overtimeTempDataEntity);
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // 计算预处理参数
        calculateOvertimeHandleTask();

        return true;
    }

    /**
     * 计算预处理参数
     */
    private void calculateOvertimeHandleTask() {
        // overtimeSetEntity is dereferenced without a check, so a carrier built without settings
        // throws NullPointerException here.
        int flowDay = overtimeSetEntity.getFlowDay();
        int flowHour = overtimeSetEntity.getFlowHour();
        int flowMinute = overtimeSetEntity.getFlowMinute();
        int isAutoFlow = overtimeSetEntity.getIsAutoFlow();// 是否自动处理
        int flowType = overtimeSetEntity.getFlowType();
        String flowObjectIds = overtimeSetEntity.getFlowObjectIds();

        // For reject-to-node and submit-to-node, the target is a single node, so the node id
        // replaces the configured object ids as text. For example, node 57 becomes "57".
        if (flowType == WfpOvertimeHandleType.REJECT_TO_NODE.getType() || flowType == WfpOvertimeHandleType.SUBMIT_TO_NODE.getType()) {
            long flowObjectNodeId = overtimeSetEntity.getFlowObjectNodeId();// 目标节点id
            flowObjectIds = flowObjectNodeId + "";
        }

        String flowRemark = DataTransUtil.null2String(overtimeSetEntity.getFlowRemark()); // 处理说明
        int checkRequired = overtimeSetEntity.getCheckRequired(); // 是否强制填写处理意见

        List<Long> needOvertimeIdList = overtimeTempDataEntity.getNeedOvertimeIdList();// 需要超时的主键id集合
        Map<Long, Long> handletimeMap = overtimeTempDataEntity.getHandletimeMap();// 超时的时间
        Map<Long, Long> handleWorktimemap = overtimeTempDataEntity.getHandleWorktimemap(); // 超时的工作时间

        // Delay in milliseconds. The 24L and 3600L literals force long arithmetic so large day
        // counts cannot overflow int. For example, 1 day 2 h 30 min gives (86400+7200+1800)*1000 =
        // 95,400,000. The value is only tested for > 0; the shifted times themselves come from
        // WorkflowOvertimeUtil.
        long overtimeHandleDelayMs = (flowDay * 24L * 3600L + flowHour * 3600L + flowMinute * 60L) * 1000L;

        // 超时处理
        long overtime_millisecond = 0;
        // The task's time is taken from the first id only. handletimeMap must contain that id,
        // otherwise unboxing the null Long throws.
        if (needOvertimeIdList.size() > 0) {
            long handleId = needOvertimeIdList.get(0);
            overtime_millisecond = handletimeMap.get(handleId);
            HandleTaskEntity handleTaskEntity = new HandleTaskEntity(false, overtime_millisecond, needOvertimeIdList,
                    handletimeMap, handleWorktimemap, flowType, flowObjectIds, flowRemark, checkRequired);

            // operators
            handleTaskEntity.setOperators(getOperators(handleTaskEntity.getHandle_id(), userIdMap, userTypeMap, beAgentUserIdMap));

            overtimeTempDataEntity.getHandleTaskEntityList().add(handleTaskEntity);
        }

        // 超时延迟处理
        List<Long> needOvertimeHandleIdList = overtimeTempDataEntity.getNeedOvertimeHandleIdList();// 需要超时延迟处理的主键id集合
        if (logBug)
            logger.info("超时处理requestid" + requestId + "   needOvertimeIdList.size()：" + needOvertimeIdList.size() + "  needOvertimeHandleIdList.size()：" + needOvertimeHandleIdList.size());
        // The delayed task is created only when there are ids and the auto-flow flag equals
        // exactly 1. Any other flag value skips it.
        if (needOvertimeHandleIdList.size() > 0 && isAutoFlow == 1) {
            // With no configured delay, the original times are reused unchanged, so the delayed
            // task fires at the same moments as the plain overtime.
            Map<Long, Long> delayHandTimeMap = handletimeMap;
            if (overtimeHandleDelayMs > 0) {
                // The "0" type is the same one the remind command passes for after-overtime
                // reminders. The offset is given as day, hour and minute, not as milliseconds.
                delayHandTimeMap = getDelayOvertimeMap(handletimeMap, userIdMap, flowDay, flowHour, flowMinute, "0", skipUnWorkTime);
            }
            long handleId = needOvertimeHandleIdList.get(0);
            // The shifted map has exactly the keys of handletimeMap, so handleId must be present
            // there as well.
            overtime_millisecond = delayHandTimeMap.get(handleId);
            HandleTaskEntity delayHandleTaskEntity = new HandleTaskEntity(true, overtime_millisecond, needOvertimeHandleIdList,
                    delayHandTimeMap, handleWorktimemap, flowType, flowObjectIds, flowRemark, checkRequired);

            // operators
            delayHandleTaskEntity.setOperators(getOperators(delayHandleTaskEntity.getHandle_id(), userIdMap, userTypeMap, beAgentUserIdMap));
            // 设置事项处理的方案
            overtimeTempDataEntity.getHandleTaskEntityList().add(delayHandleTaskEntity);
        }
    }

    /**
     * For each id, a positive be-agent user id means the id's own user acts as agent for that
     * be-agent user. Example: be-agent 34 and user 12 give (34, type, 12, true); be-agent 0 and
     * user 12 give (12, type, 0, false). Every id must be present in beAgentUserIdMap and
     * userIdMap, or unboxing throws. Repeated ids overwrite the same entry.
     */
    private Map<Long, OperatorInfoEntity> getOperators(List<Long> handldIdList, Map<Long, Long> userIdMap, Map<Long, Integer> userTypeMap, Map<Long, Long> beAgentUserIdMap) {
        Map<Long, OperatorInfoEntity> operators = new HashMap<>();
        for (int i = 0; i < handldIdList.size(); i++) {
            long id = handldIdList.get(i);
            // 被代理人
            long beAgentUserId = beAgentUserIdMap.get(id);
            boolean isAgent = beAgentUserId > 0;
            long userId = isAgent ? beAgentUserId : userIdMap.get(id);
            // 代理人
            long agentUserId = isAgent ? userIdMap.get(id) : 0;
            operators.put(id, new OperatorInfoEntity(userId, UserType.getUserType(userTypeMap.get(id)), agentUserId, isAgent));
        }
        return operators;
    }

    /**
     * 计算延迟处理的时间
     *
     * @param handleTimeMap      超时的时间map
     * @param userIdMap          相关操作对象/用户集合
     * @param flowDay            天
     * @param flowHour           小时
     * @param flowMinute         分钟
     * @param type               计算工作或非工作时间
     * @param isSkipUnWorkTime   是否每次计算都跳过休息日
     * @return Map<Long, Long>
     */
    private Map<Long, Long> getDelayOvertimeMap(
            Map<Long, Long> handleTimeMap,
            Map<Long, Long> userIdMap,
            int flowDay,
            int flowHour,
            int flowMinute, String type, boolean isSkipUnWorkTime
    ) {
        // Each millisecond time is converted to a LocalDateTime and passed with its own user to
        // getOvertime, which applies the flow offset and the skip-non-work flag. Every key of
        // handleTimeMap needs a userIdMap entry.
        Map<Long, Long> delayHandTimeMap = new HashMap<>();
        Set<Long> keySet = handleTimeMap.keySet();
        for (Long key : keySet) {
            long userId = userIdMap.get(key);
            LocalDateTime dateTime = DateTimeUtil.parse(handleTimeMap.get(key));
            delayHandTimeMap.put(key, WorkflowOvertimeUtil.getOvertime(userId, dateTime, flowDay, flowHour, flowMinute, type, isSkipUnWorkTime));
        }
        return delayHandTimeMap;
    }
}
