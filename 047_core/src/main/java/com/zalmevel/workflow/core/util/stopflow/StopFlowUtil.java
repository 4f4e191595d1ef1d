/*
 * Decides whether a workflow path counts as stopped, meaning its status is not VALID and its base
 * info's stop-flow flag is set. From that it decides whether a request's menus may be shown and
 * whether a user may perform an operation: on a stopped path only the request's creator passes,
 * and only for operation types that RequestOperateTypeEnum.stopCanOperate accepts. A second group
 * handles stop periods: it takes the earliest receive time and the latest operate time over a list
 * of OperateEntity, asks StopFlowSettingDao for the stop records in that window, then either
 * reshapes them into key/value maps or clips them to one receive-to-operate span. All members are
 * static and share only the logger and two map-key constants.
 */
package com.zalmevel.workflow.core.util.stopflow;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.WfStopStatusSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.stopFlow.StopFlowSettingDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class StopFlowUtil {
    private static Logger logger = LoggerFactory.getLogger(StopFlowUtil.class);

    private static final String MAX_TIME = "maxTime";
    /**
     * getMaxAndMinTime writes these keys and getAllStopFlowTime reads them, so a window map built
     * without getMaxAndMinTime(LocalDateTime, LocalDateTime) must use these exact strings or the
     * lookups return null.
     */
    private static final String MIN_TIME = "minTIme";

    /**
     * 判断该流程是否被停用中
     *
     * @param requestBaseInfo
     */
    public static boolean isStop(RequestBaseInfoEntity requestBaseInfo) {
        // A missing path or base info counts as not stopped, so the permission checks below then
        // allow everything.
        if (requestBaseInfo == null || requestBaseInfo.getWfpPath() == null || requestBaseInfo
                .getWfpPath().getBaseInfo() == null) {
            return false;
        }
        // 当前状态非有效 且 启用流程停用
        WfpPathEntity wfpPath = requestBaseInfo.getWfpPath();
        // Both conditions must hold: a VALID path is never stopped even when the stop-flow flag is
        // on, and a non-valid path is stopped only when the flag converts to true.
        return wfpPath.getStatus() != WfpBaseStatus.VALID && BoolTransUtil.toBool(wfpPath.getBaseInfo().getStopFlowData());
    }

    /**
     * 判断该流程是否被停用中
     *
     * @param wfpPath
     */
    public static boolean isStop(WfpPathEntity wfpPath) {
        // Same rule as the request-based overload, applied to a path directly.
        if (wfpPath == null || wfpPath.getBaseInfo() == null) {
            return false;
        }
        // 当前状态非有效 且 启用流程停用
        return wfpPath.getStatus() != WfpBaseStatus.VALID && BoolTransUtil.toBool(wfpPath.getBaseInfo().getStopFlowData());
    }

    /**
     * 停用的流程不能被查看
     *
     * @param requestBaseInfo
     * @return true - 可以查看 false -不可以查看
     */
    public static boolean stopCanShow(RequestBaseInfoEntity requestBaseInfo, WfpMenuType wfpMenuType) {
        // On a non-stopped request every menu type is shown; on a stopped one the answer comes
        // from the menu-type switch.
        if (isStop(requestBaseInfo)) {
            return StopFlowUtil.stopCanShow(wfpMenuType);
        }
        return true;
    }

    /**
     * 停用的流程不能被查看
     * 只产生点击事件
     *
     * @param menuType
     * @return true - 可以查看 false -不可以查看
     */
    public static boolean stopCanShow(WfpMenuType menuType) {
        // false - 不可以查看
        // true - 可以查看
        switch (menuType) {
            // 管理类菜单
            case CUSTOM: // 自定义
            case SUBMIT: //提交
            case AGREE: //批准
            case VERIFY: //校验
            case REJECT:// 退回
            case TAKE_BACK: //收回
            case ADD_STEP: //增加节点
            case ADD_OPERATOR: //增加操作者
            case AGENT: // 流程代理
            case APPEAL: //申诉
            case REMIND: //催办
            case SAVE_DATA: //保存
            case SAVE_DRAFT:// 暂存
            case STOP: //停用
            case WITHDRAW: //抽回
            case SUBMIT_REJECTNODE: //转发退回的工作流
            case REMARKADVICE: //批注点评
            case DODRAWBACK: //撤销
            case OVERTIME_SET: // 超时设置
            case FLOW_SET: // 流程设置
            case SUPERVISE: // 督办
            case SEND_MESSAGE: // 发送消息
            case SEND_SMS: // 发送短信
            case SEND_MAIL: // 发送邮件
            case TURNTODO: // 转办


            case INTERVENE: //流程干预
            case EXCEPTION_INTERVENE: // 异常干预
            case MINUS_OPERATOR: //删除节点操作者
            case FINISH_TODO://一键完成相关待办
            case RECOVER_TODO://一键恢复相关待办
            case REPLY_NOFEEDBACK:// 无需反馈
            case REPLY:// 回复
                // Each menu type listed above is hidden on a stopped path; any other type reaches
                // the default and stays visible. A null menuType makes the switch throw
                // NullPointerException.
                return false;
            default:
                return true;
        }

    }

    /**
     * 停用的流程，必须是创建人才可以点击
     *
     * @param requestBaseInfo
     * @return true - 可以点击 false - 不可点击
     */
    public static boolean stopCanOperate(RequestBaseInfoEntity requestBaseInfo, RequestOperateTypeEnum operateType, WeaUser user) {
        // Returns true for any non-stopped request. On a stopped one it returns false unless both
        // the operation type and the creator check pass, and it logs which of the two checks
        // failed.
        if (isStop(requestBaseInfo)) {
            if (RequestOperateTypeEnum.stopCanOperate(operateType)) {
                // The user id is unboxed and compared with the creator as a long, so a null user
                // id throws. Example: creator 1001 and user 1001 gives true; user 1002 logs the
                // non-creator message and gives false.
                if (user.getUserId().longValue() == requestBaseInfo.getCreator()) {
                    return true;
                } else {
                    logger.info("===审批workflowId:{},requestId：{},已经停用，操作用户：{}，非审批创建人，不允许：{}",
                            requestBaseInfo.getWorkflowId(), requestBaseInfo.getRequestId(), user.getUserId(), operateType.getDesc());
                }
            } else {
                logger.info("===审批workflowId:{},requestId：{},已经停用，不允许：{}",
                        requestBaseInfo.getWorkflowId(), requestBaseInfo.getRequestId(), operateType.getDesc());
            }
            return false;
        }
        return true;
    }

    /**
     * 已经停用的流程，必须是创建人才可以点击
     *
     * @param requestBaseInfo
     * @return true - 可以点击 false - 不可点击
     */
    public static boolean stoppedCanOperate(RequestBaseInfoEntity requestBaseInfo, RequestOperateTypeEnum operateType, WeaUser user) {
        // Unlike stopCanOperate, this returns false for a request that is not stopped. It is true
        // only for a stopped request, an allowed operation type and the creator, which is the one
        // case it logs.
        if (isStop(requestBaseInfo)) {
            if (RequestOperateTypeEnum.stopCanOperate(operateType)) {
                if (user.getUserId().longValue() == requestBaseInfo.getCreator()) {
                    logger.info("===审批workflowId:{},requestId：{},已经停用，并且是流程创建人，放开：{}权限",
                            requestBaseInfo.getWorkflowId(), requestBaseInfo.getRequestId(), operateType.getDesc());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 停用的流程，必须是创建人才可以点击
     *
     * @param creator
     * @return true - 可以点击 false - 不可点击
     */
    public static boolean stopCanOperate(long creator, RequestOperateTypeEnum operateType, WeaUser user) {
        // Skips the stop check entirely and answers only the operation-type and creator part, so
        // the caller must already know the path is stopped.
        if (RequestOperateTypeEnum.stopCanOperate(operateType)) {
            if (user.getUserId().longValue() == creator) {
                return true;
            }
        }
        return false;
    }

    /**
     * 停用的流程，必须是创建人才可以操作
     *
     * @param requestBaseInfo
     * @return 操作校验结果，不可操作时status为false
     */
    public static RequestOperationResultEntity stopCanOperation(RequestBaseInfoEntity requestBaseInfo, RequestOperateTypeEnum operateType, WeaUser user) {
        // The result starts as success and is returned unchanged for a non-stopped request or when
        // the creator passes on a stopped one.
        RequestOperationResultEntity operationResultEntity = RequestOperationResultEntity.initOperationResult(true);
        if (isStop(requestBaseInfo)) {
            if (RequestOperateTypeEnum.stopCanOperate(operateType)) {
                if (user.getUserId().longValue() == requestBaseInfo.getCreator()) {
                    return operationResultEntity;
                } else {
                    logger.info("===审批workflowId:{},requestId：{},已经停用，操作用户：{}，非审批创建人，不允许：{}", requestBaseInfo.getWorkflowId(),
                            requestBaseInfo.getRequestId(), user.getUserId(), operateType.getDesc());
                }
            } else {
                logger.info("===审批workflowId:{},requestId：{},已经停用，不允许：{}", requestBaseInfo.getWorkflowId(), requestBaseInfo.getRequestId(),
                        operateType.getDesc());
            }
            // Both rejection paths on a stopped request end here with the same failure: status
            // false, the no-right result type, and a label text looked up in the user's language,
            // falling back to the given default message.
            operationResultEntity.setStatus(false);
            operationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
            operationResultEntity.setResultMessage(SystemEnv.getHtmlLabelName(154787L, user.getLanguageId(), "该流程已停用，不允许操作"));
            return operationResultEntity;
        }
        return operationResultEntity;
    }

    /**
     * 停用时间转换
     *
     * @param stopFlowTime StopFlowSettingDao#getStopFlowByTime
     */
    public static List<Map<String, LocalDateTime>> transStopTimes(List<WfStopStatusSetEntity> stopFlowTime) {
        // Null or empty input gives null rather than an empty list, so callers must check for
        // null.
        if (!CollectionUtils.isEmpty(stopFlowTime)) {
            List<Map<String, LocalDateTime>> minusTimes = new ArrayList<>(stopFlowTime.size());
            for (WfStopStatusSetEntity wfStopStatusSetEntity : stopFlowTime) {
                Map<String, LocalDateTime> minusTime = new HashMap<>(2);
                // Each record becomes one two-entry map, in input order, with the stop's end under
                // "endTime" and its start under "beginTime".
                minusTime.put("endTime", wfStopStatusSetEntity.getEndTime());
                minusTime.put("beginTime", wfStopStatusSetEntity.getStartTime());
                minusTimes.add(minusTime);
            }
            return minusTimes;
        }
        return null;
    }

    /**
     * 停用时间转换
     *
     * @param stopFlowTime StopFlowSettingDao#getStopFlowByTime
     */
    public static List<Map<String, LocalDateTime>> transStopTimes4OverTime(List<WfStopStatusSetEntity> stopFlowTime) {
        if (!CollectionUtils.isEmpty(stopFlowTime)) {
            List<Map<String, LocalDateTime>> minusTimes = new ArrayList<>(stopFlowTime.size());
            for (WfStopStatusSetEntity wfStopStatusSetEntity : stopFlowTime) {
                Map<String, LocalDateTime> minusTime = new HashMap<>(2);
                // Same reshaping with other keys: the stop's end becomes "openDate", when the flow
                // reopens, and its start becomes "stopDate".
                minusTime.put("openDate", wfStopStatusSetEntity.getEndTime());
                minusTime.put("stopDate", wfStopStatusSetEntity.getStartTime());
                minusTimes.add(minusTime);
            }
            return minusTimes;
        }
        return null;
    }

    /**
     * 获取最大的一个开启时间
     *
     * @return 毫秒
     */
    public static long getMaxOpenTime(StopFlowSettingDao stopFlowSettingDao, long workflowId, String tenantKey) {
        try {
            // Asks for the latest open time of this workflow and tenant in the current module. No
            // record and any exception both give 0, so 0 cannot tell the two apart.
            LocalDateTime maxOpenTime = stopFlowSettingDao.getMaxOpenTime(workflowId, tenantKey, ModuleUtil.getModule());
            if (maxOpenTime == null) {
                return 0;
            }
            // A found time is converted to milliseconds by DateTimeUtil.
            return DateTimeUtil.getDateTimeMs(maxOpenTime);
        } catch (Exception e) {
            logger.error("err", e);
            return 0;
        }
    }

    /**
     * 获取所有的停用时间
     *
     * @param maxAndMinTime
     * @param workflowId
     */
    public static List<WfStopStatusSetEntity> getAllStopFlowTime(StopFlowSettingDao stopFlowSettingDao, Map<String, LocalDateTime> maxAndMinTime, long workflowId, String tenantKey) {
        try {
            // Both bounds are required; if either is missing, nothing is queried and null is
            // returned. A null map also ends in null, through the catch block.
            LocalDateTime minTime = maxAndMinTime.get(MIN_TIME);
            LocalDateTime maxTime = maxAndMinTime.get(MAX_TIME);
            if (minTime == null || maxTime == null) {
                return null;
            }
            // Exceptions from the query are logged and give null, the same as missing bounds.
            return stopFlowSettingDao.getStopFlowByTime(workflowId, minTime, maxTime, tenantKey, 0, ModuleUtil.getModule());
        } catch (Exception e) {
            logger.error("err", e);
            return null;
        }
    }

    /**
     * 获取所有的停用时间
     *
     * @param operateEntityList
     * @param workflowId
     */
    public static List<WfStopStatusSetEntity> getAllStopFlowTime(StopFlowSettingDao stopFlowSettingDao, List<OperateEntity> operateEntityList, long workflowId, String tenantKey) {
        try {
            //找出最小的接收时间，和最大的操作时间
            Map<String, LocalDateTime> maxAndMinTime = getMaxAndMinTime(operateEntityList);
            return getAllStopFlowTime(stopFlowSettingDao, maxAndMinTime, workflowId, tenantKey);
        } catch (Exception e) {
            logger.error("err", e);
            return null;
        }
    }

    /**
     * 获取最大的最小的操作时间
     *
     * @param minTime
     * @param maxTime
     */
    public static Map<String, LocalDateTime> getMaxAndMinTime(LocalDateTime minTime, LocalDateTime maxTime) {
        // Capacity 2 fits the two fixed keys.
        Map<String, LocalDateTime> map = new HashMap<>(2);
        map.put(MIN_TIME, minTime);
        map.put(MAX_TIME, maxTime);
        return map;
    }

    /**
     * 获取最小的接收时间和最大的操作时间
     *
     * @param operateEntityList
     */
    public static Map<String, LocalDateTime> getMaxAndMinTime(List<OperateEntity> operateEntityList) {
        // Null datetimes are skipped. If every receive or operate time is null, or the list is
        // empty, that bound is null and getAllStopFlowTime then returns null. A null list throws
        // here.
        LocalDateTime minReceiveDatetime = operateEntityList.stream().filter(e -> e.getReceiveDatetime() !=
                null).map(OperateEntity::getReceiveDatetime).min(Comparator.comparing(e -> e)).orElse(null);
        LocalDateTime maxOperateDatetime = operateEntityList.stream().filter(e -> e.getOperateDatetime() !=
                null).map(OperateEntity::getOperateDatetime).max(Comparator.comparing(e -> e)).orElse(null);
        return getMaxAndMinTime(minReceiveDatetime, maxOperateDatetime);
    }

    /**
     * 获取接收时间与操作时间之间的停用时间段
     *
     * @param wfStopStatusSetEntities
     * @param receiveDatetime
     * @param operateDatetime
     */
    public static List<WfStopStatusSetEntity> getStopFlowTimeByReceiveAndOperate(List<WfStopStatusSetEntity> wfStopStatusSetEntities, LocalDateTime receiveDatetime, LocalDateTime operateDatetime) {
        // Null or empty input gives null, but input where no record overlaps gives an empty list.
        if (CollectionUtils.isEmpty(wfStopStatusSetEntities)) {
            return null;
        }
        List<WfStopStatusSetEntity> wfStopStatusSet = new ArrayList<>();
        for (WfStopStatusSetEntity wfStopStatusSetEntity : wfStopStatusSetEntities) {
            LocalDateTime startTime = wfStopStatusSetEntity.getStartTime();
            LocalDateTime endTime = wfStopStatusSetEntity.getEndTime();
            // Overlap is inclusive at both ends: start no later than operate and end no earlier
            // than receive. All four times must be non-null. Example: with receive 10:00 and
            // operate 12:00, a record from 09:00 to 11:00 is clipped to 10:00 to 11:00; one from
            // 12:00 to 13:00 touches and becomes 12:00 to 12:00; one from 13:00 to 14:00 is
            // dropped.
            if ((startTime.isBefore(operateDatetime) || startTime.isEqual(operateDatetime)) && (endTime.isAfter
                    (receiveDatetime) || endTime.isEqual(receiveDatetime))) {
                // A new entity holds only the clipped start and end, so the input records are not
                // modified.
                WfStopStatusSetEntity wfStopStatus = new WfStopStatusSetEntity();
                wfStopStatus.setStartTime(receiveDatetime.isAfter(startTime) ? receiveDatetime : startTime);
                wfStopStatus.setEndTime(endTime.isBefore(operateDatetime) ? endTime : operateDatetime);
                wfStopStatusSet.add(wfStopStatus);
            }
        }
        return wfStopStatusSet;
    }
}
