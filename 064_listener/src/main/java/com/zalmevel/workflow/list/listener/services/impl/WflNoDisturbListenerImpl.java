package com.zalmevel.workflow.list.listener.services.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.operate.WfcOperateDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbUserRRequestEntity;
import com.zalmevel.workflow.common.entity.operate.WfcSimpleOperateEntity;
import com.zalmevel.workflow.common.entity.operate.WfcSimpleOperateTodoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbUserRRequestDao;
import com.zalmevel.workflow.list.base.dao.operate.WfcOperateTodoDao;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.base.util.WflNoDisturbCommonUtil;
import com.zalmevel.workflow.list.listener.cmd.nodisturb.WflBuildNoDisturbDataCmd;
import com.zalmevel.workflow.list.listener.cmd.nodisturb.WflCalculateNoDisturbNumRUserCmd;
import com.zalmevel.workflow.list.listener.cmd.nodisturb.WflRemindByQuantitiveCmd;
import com.zalmevel.workflow.list.listener.cmd.nodisturb.WflSendNoDisturbRemindNotifyCmd;
import com.zalmevel.workflow.list.listener.services.WflNoDisturbListener;

import java.net.InetAddress;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.curator.shaded.com.google.common.collect.ImmutableList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 免打扰数据 - 监听动作
 */
public class WflNoDisturbListenerImpl extends WeaService implements WflNoDisturbListener {

    /**
     * Reads request base info, used only to look up a missing workflow id in the default handler.
     */
    @Autowired
    private RequestBaseInfoDao requestBaseInfoDao;

    /**
     * Reads and updates the per-user, per-request no-disturb rows (user_id, request_id,
     * count_flag, delete_type, life cycle type).
     */
    @Autowired
    private WflNoDisturbUserRRequestDao wflNoDisturbUserRRequestDao;

    @Autowired
    private WfcOperateTodoDao wfcOperateTodoDao;

    /**
     * Supplies the request-status gate and the permission filter for no-disturb users.
     */
    @Autowired
    private WflNoDisturbCommonUtil wflNoDisturbCommonUtil;

    private static final Logger logger = LoggerFactory.getLogger(WflNoDisturbListenerImpl.class);

    public WflNoDisturbListenerImpl() {
    }

    /**
     * 构建免打扰数据监听动作
     *
     * @param eventType
     * @param requestEntity
     * @param customPropertiesMap
     * @return
     */
    @Override
    public WorkflowExeEventListenerResult buildNoDisturbData(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        // Built once with TRUE and never changed, so every return path of this method reports
        // success; exceptions thrown by the handlers before the count step are not caught here.
        WorkflowExeEventListenerResult eventListenerResult = new WorkflowExeEventListenerResult(Boolean.TRUE);
        List<RequestOperateModifyDataEntity> operateModifyData  = requestEntity.getOperateModifyData();
        WorkflowOperateEventType operateEventType = eventType.getOperateEventType();
        long requestId = requestEntity.getRequestId();
        long workflowId = requestEntity.getWorkflowId();
        WeaUser currentUser = requestEntity.getCurrentUser();
        String tenantKey = currentUser.getTenantKey();
        // A non-positive request id or a missing event type ends processing early, still with the
        // success result.
        if (requestId <= 0L || operateEventType == null) {
            logger.warn("构建免打扰数据参数异常，无需后继计算！！");
            return eventListenerResult;
        }
        // 校验流程状态是否需要进行免打扰处理
        if (! wflNoDisturbCommonUtil.validReqStatusForNoDisturb(requestId, tenantKey)) {
            logger.info("草稿流程不进行免打扰，无需后继计算！！");
            return eventListenerResult;
        } else {
            logger.info("对应流程ID：{}, 进入了免打扰逻辑校验， 触发事件：{}", requestId, operateEventType.name());
        }

        // Collects the users whose no-disturb totals need recounting; it stays empty if the
        // handler finds nothing to change.
        List<WeaUser> modifyUserList = new ArrayList<>();
        // DELETE, STOP and CANCEL share one path, RESTART and RESTORED share another,
        // REQUEST_READ_END has its own path, and every other event type falls to the default
        // handler.
        switch (operateEventType) {
            case DELETE_END:
            case STOP_END:
            case CANCEL_END:
                // 删除流程，免打扰数据失效，同时重新计算免打扰数据
                List<WeaUser> delUserList = dealDelEventData(requestId, tenantKey);
                modifyUserList.addAll(delUserList);
                break;
            case RESTART_END:
            case RESTORED_END:
                // 恢复流程，根据当前待办重新构建免打扰数据
                List<WeaUser> recoverUserList = dealRecoverEventData(requestId, tenantKey, currentUser);
                modifyUserList.addAll(recoverUserList);
                break;
            case REQUEST_READ_END:
                // 处理已读事件
                List<WeaUser> readUserList = dealReadEndEventData(operateModifyData, requestId, workflowId, tenantKey, currentUser);
                modifyUserList.addAll(readUserList);
                break;
            default:
                List<WeaUser> weaUsersList = dealDefaultEventData(operateModifyData, requestId, workflowId, tenantKey, currentUser);
                modifyUserList.addAll(weaUsersList);
                break;
        }

        // 统计免打扰数量，并对超过阈值的进行提醒
        if (modifyUserList.size() > 0) {
            // Resolves the server address for the log line only; any failure is swallowed so
            // logging can never stop the recount below.
            try {
                InetAddress localHost = InetAddress.getLocalHost();
                String ipAddress = localHost.getHostAddress();
                logger.info("对应审批：{} 在时间点：{} 在服务器：{} 成功触发执行，通知用户集合：{}", requestId, LocalDateTime.now(), ipAddress, StringUtils.join(modifyUserList.stream().map(WeaUser::getMainUserId).collect(Collectors.toList()), ","));
            } catch (Exception ignored) { }
            // Processes each user on its own, because calculateNoDisturbNumAndTriggerRemind
            // catches its own exceptions and one user's failure does not skip the others.
            modifyUserList.forEach(notifyUser -> calculateNoDisturbNumAndTriggerRemind(notifyUser, currentUser));
        }

        return eventListenerResult;
    }

    /**
     * 处理删除流程监听事件
     * @param requestId
     * @param tenantKey
     * @return
     * @see #buildNoDisturbData(WorkflowEvent,WorkflowRequestEntityInterface,Map)
     */
    private List<WeaUser> dealDelEventData(long requestId, String tenantKey) {
        List<WeaUser> rtnWeaUserList = new ArrayList<>();
        // 查询审批下对应的免打扰数据
        QueryWrapper<WflNoDisturbUserRRequestEntity> userRRequestEntityQueryWrapper = new QueryWrapper<>();
        // Selects only live rows (delete_type 0) that still count (count_flag 1) for this request,
        // tenant and module.
        userRRequestEntityQueryWrapper.eq("delete_type", 0);
        userRRequestEntityQueryWrapper.eq("tenant_key", tenantKey);
        userRRequestEntityQueryWrapper.eq("module_type", ModuleUtil.getModuleType().getType());
        userRRequestEntityQueryWrapper.eq("count_flag", 1);
        userRRequestEntityQueryWrapper.eq("request_id", requestId);
        List<WflNoDisturbUserRRequestEntity> wflNoDisturbUserRRequestEntities = wflNoDisturbUserRRequestDao.selectList(userRRequestEntityQueryWrapper);
        // 按照生命周期 进行 免打扰数据 区分
        List<WflNoDisturbUserRRequestEntity> durableLifeCycleList = wflNoDisturbUserRRequestEntities.stream().filter(wflNoDisturbUserRRequestEntity -> wflNoDisturbUserRRequestEntity.getLifeCycleType() == 1).collect(Collectors.toList());
        List<WflNoDisturbUserRRequestEntity> onceLifeCycleList = wflNoDisturbUserRRequestEntities.stream().filter(wflNoDisturbUserRRequestEntity -> wflNoDisturbUserRRequestEntity.getLifeCycleType() != 1).collect(Collectors.toList());
        LocalDateTime currDt = LocalDateTime.now();
        // Persistent rows survive the delete and only stop counting, through count_flag 0, so they
        // are filtered out of later queries that require count_flag 1.
        if (durableLifeCycleList.size() > 0) {
            // 按照持久型生命周期进行数据更新
            List<Long> idList = durableLifeCycleList.stream().map(WflNoDisturbUserRRequestEntity::getId).collect(Collectors.toList());
            WflNoDisturbUserRRequestEntity durableEntity = new WflNoDisturbUserRRequestEntity();
            durableEntity.setCountFlag(0);
            durableEntity.setUpdateTime(currDt);
            QueryWrapper<WflNoDisturbUserRRequestEntity> durableUpdateQueryWrapper = new QueryWrapper<>();
            WorkflowPageUtil.wrapperIn(durableUpdateQueryWrapper, "id", idList, true);
            durableUpdateQueryWrapper.eq("tenant_key", tenantKey);
            durableUpdateQueryWrapper.eq("module_type", ModuleUtil.getModuleType().getType());
            wflNoDisturbUserRRequestDao.update(durableEntity, durableUpdateQueryWrapper);
        }
        // Rows of any other life cycle type are soft-deleted with delete_type 3 rather than
        // physically removed.
        if (onceLifeCycleList.size() > 0) {
            // 按照 临时型 生命周期进行数据 删除
            List<Long> idList = onceLifeCycleList.stream().map(WflNoDisturbUserRRequestEntity::getId).collect(Collectors.toList());
            WflNoDisturbUserRRequestEntity delEntity = new WflNoDisturbUserRRequestEntity();
            delEntity.setDeleteType(3);
            delEntity.setUpdateTime(currDt);
            QueryWrapper<WflNoDisturbUserRRequestEntity> durableUpdateQueryWrapper = new QueryWrapper<>();
            WorkflowPageUtil.wrapperIn(durableUpdateQueryWrapper, "id", idList, true);
            durableUpdateQueryWrapper.eq("tenant_key", tenantKey);
            durableUpdateQueryWrapper.eq("module_type", ModuleUtil.getModuleType().getType());
            wflNoDisturbUserRRequestDao.update(delEntity, durableUpdateQueryWrapper);
        }
        // 返回受影响的用户，用于重新计算免打扰数量
        List<Long> userIdList = wflNoDisturbUserRRequestEntities.stream().map(WflNoDisturbUserRRequestEntity::getUserId).collect(Collectors.toList());
        if (userIdList.size() > 0) {
            rtnWeaUserList = WflHrCommonUtil.getUserByIds(userIdList, tenantKey);
        }
        return rtnWeaUserList;
    }

    /**
     * 处理恢复流程监听事件
     * @param requestId
     * @param tenantKey
     * @param currentUser
     * @return
     * @see #buildNoDisturbData(WorkflowEvent,WorkflowRequestEntityInterface,Map)
     */
    private List<WeaUser> dealRecoverEventData(long requestId, String tenantKey, WeaUser currentUser) {
        List<WeaUser> rtnWeaUserList = new ArrayList<>();
        // 查询流程当前待办
        WfcOperateDto queryEntity = new WfcOperateDto();
        queryEntity.setModule(ModuleUtil.getModuleType().getType());
        queryEntity.setTenantKey(tenantKey);
        queryEntity.setDeleteType(0);
        queryEntity.setRequestIdList(ImmutableList.of(requestId));
        List<WfcSimpleOperateTodoEntity> wfcSimpleOperateTodoEntities = wfcOperateTodoDao.selectListOperateTodoByCondition(null, queryEntity);
        if (wfcSimpleOperateTodoEntities.size() > 0) {
            List<Long> userIdList = wfcSimpleOperateTodoEntities.stream().map(WfcSimpleOperateEntity::getUserMasterId).collect(Collectors.toList());
            Long workflowId = wfcSimpleOperateTodoEntities.get(0).getWorkflowId();
            // 处理待办的免打扰事宜
            WflCommonRtnDTO<List<WeaUser>> wflCommonRtnDTO = commandExecutor.execute(new WflBuildNoDisturbDataCmd(requestId, workflowId, userIdList, currentUser));
            // A failed command or an empty result returns an empty list, so no recount is
            // triggered for this event.
            if (wflCommonRtnDTO.getSuccFlag() && wflCommonRtnDTO.getRtnData().size() > 0) {
                rtnWeaUserList.addAll(wflCommonRtnDTO.getRtnData());
            }
        }
        return rtnWeaUserList;
    }

    /**
     * 处理已读流程监听事件
     * @param operateModifyData
     * @param requestId
     * @param workflowId
     * @param tenantKey
     * @param currentUser
     * @return
     * @see #buildNoDisturbData(WorkflowEvent,WorkflowRequestEntityInterface,Map)
     */
    private List<WeaUser> dealReadEndEventData(List<RequestOperateModifyDataEntity> operateModifyData, long requestId, long workflowId, String tenantKey, WeaUser currentUser) {
        List<WeaUser> rtnWeaUserList = new ArrayList<>();
        // 无变更数据时直接返回
        if (operateModifyData == null || operateModifyData.size() <= 0) {
            return rtnWeaUserList;
        }
        List<Long> userIdList = operateModifyData.stream().map(RequestOperateModifyDataEntity::getUserId).collect(Collectors.toList());
        // 已读状态流转判断为小于100的状态更改至大于等于100的流转为已读操作
        operateModifyData  = operateModifyData.stream().filter(item -> item.getModifyBefore() != null && item.getModifyAfter() != null && item.getModifyBefore().getCode() < 100 && item.getModifyAfter().getCode() >= 100).collect(Collectors.toList());
        List<Long> readUserIdList = operateModifyData.stream().map(RequestOperateModifyDataEntity::getUserId).collect(Collectors.toList());
        // The users whose change was not a read transition; contains is a linear scan over the
        // read list.
        List<Long> diffUserIdList = userIdList.stream().filter(item -> ! readUserIdList.contains(item)).collect(Collectors.toList());
        // 判断当前 用户集合是否具备 流程免打扰的权限范围，不具备的权限 剔除
        diffUserIdList = wflNoDisturbCommonUtil.hasNoDisturbPermission(diffUserIdList, currentUser);
        if (diffUserIdList.size() > 0) {
            // No-disturb rows are keyed by main user id, so the ids are resolved to users and
            // mapped to their main ids before querying.
            List<WeaUser> userList = OrgUtil.getUserList(diffUserIdList);
            List<Long> userMasterIdList = userList.stream().map(WeaUser::getMainUserId).collect(Collectors.toList());
            if (userMasterIdList.size() > 0) {
                QueryWrapper<WflNoDisturbUserRRequestEntity> userRRequestEntityQueryWrapper = new QueryWrapper<>();
                userRRequestEntityQueryWrapper.eq("delete_type", 0);
                userRRequestEntityQueryWrapper.eq("tenant_key", tenantKey);
                userRRequestEntityQueryWrapper.eq("module_type", ModuleUtil.getModuleType().getType());
                WorkflowPageUtil.wrapperIn(userRRequestEntityQueryWrapper, "user_id", userMasterIdList, true);
                userRRequestEntityQueryWrapper.eq("count_flag", 1);
                userRRequestEntityQueryWrapper.eq("request_id", requestId);
                List<WflNoDisturbUserRRequestEntity> wflNoDisturbUserRRequestEntities = wflNoDisturbUserRRequestDao.selectList(userRRequestEntityQueryWrapper);
                if (wflNoDisturbUserRRequestEntities.size() > 0) {
                    // 存在免打扰数据的用户，将其待办标记为免打扰
                    List<Long> updateNoDisburbUserMasterIdList = wflNoDisturbUserRRequestEntities.stream().map(WflNoDisturbUserRRequestEntity::getUserId).collect(Collectors.toList());
                    LocalDateTime currDt = LocalDateTime.now();
                    WfcOperateDto updateEntity = new WfcOperateDto();
                    updateEntity.setNoDisturbFlag(1);
                    updateEntity.setUpdateTime(currDt);
                    WfcOperateDto queryEntity = new WfcOperateDto();
                    queryEntity.setModule(ModuleUtil.getModuleType().getType());
                    queryEntity.setTenantKey(tenantKey);
                    queryEntity.setDeleteType(0);
                    queryEntity.setRequestIdList(ImmutableList.of(requestId));
                    queryEntity.setUserMasterIdList(updateNoDisburbUserMasterIdList);
                    wfcOperateTodoDao.updateWfcOperateTodoByCondition(updateEntity, queryEntity);
                }
            }
        }

        // 对转为已读的操作数据进行免打扰处理
        if (operateModifyData.size() > 0) {
            rtnWeaUserList.addAll(dealDefaultEventData(operateModifyData, requestId, workflowId, tenantKey, currentUser));
        }
        return rtnWeaUserList;
    }

    /**
     * 处理默认 流程监听事件
     * @param operateModifyData
     * @param requestId
     * @param workflowId
     * @param tenantKey
     * @param currentUser
     * @return
     * @see #buildNoDisturbData(WorkflowEvent,WorkflowRequestEntityInterface,Map)
     */
    private List<WeaUser> dealDefaultEventData(List<RequestOperateModifyDataEntity> operateModifyData, long requestId, long workflowId, String tenantKey, WeaUser currentUser) {
        List<WeaUser> rtnWeaUserList = new ArrayList<>();
        if (operateModifyData != null && operateModifyData.size() > 0) {
            List<Long> userIdList = operateModifyData.stream().map(RequestOperateModifyDataEntity::getUserId).collect(Collectors.toList());
            if (user != null && user.getMainUserId() != null && user.getMainUserId() > 0) {
                userIdList.add(user.getMainUserId());
            }
            // A workflow id of 0 is looked up from the request base info by tenant and request id;
            // when no row is found it stays 0 and is passed on as is.
            if (workflowId == 0L) {
                // 如果流程ID为空，则重新查询流程ID
                QueryWrapper<RequestBaseInfoEntity> baseInfoWrapper = new QueryWrapper<>();
                baseInfoWrapper.eq("tenant_key", tenantKey);
                baseInfoWrapper.eq("requestid", requestId);
                RequestBaseInfoEntity requestInfo = requestBaseInfoDao.getRequestInfo(baseInfoWrapper);
                if (requestInfo != null) {
                    workflowId = requestInfo.getWorkflowId();
                }
            }
            // 处理待办的免打扰事宜
            WflCommonRtnDTO<List<WeaUser>> wflCommonRtnDTO = commandExecutor.execute(new WflBuildNoDisturbDataCmd(requestId, workflowId, userIdList, currentUser));
            // Success with an empty result adds nothing, matching the recover handler.
            if (wflCommonRtnDTO.getSuccFlag() && wflCommonRtnDTO.getRtnData().size() > 0) {
                rtnWeaUserList.addAll(wflCommonRtnDTO.getRtnData());
            }
        }
        return rtnWeaUserList;
    }

    /**
     * 计算免打扰数量，并提醒
     * @param notifyUser
     * @param operateUser
     */
    private void calculateNoDisturbNumAndTriggerRemind(WeaUser notifyUser, WeaUser operateUser) {
        try {
            // 修改统计免打扰数量
            commandExecutor.execute(new WflCalculateNoDisturbNumRUserCmd(notifyUser, operateUser));
            // 进行是否需要提醒 分析
            Boolean remindFlag = commandExecutor.execute(new WflRemindByQuantitiveCmd(notifyUser, null));
            if (remindFlag) {
                // 发送提醒消息
                commandExecutor.execute(new WflSendNoDisturbRemindNotifyCmd(notifyUser, operateUser.getMainUserId()));
            }
        } catch (Exception e) {
            String errInfo = ">>> 用户：" + notifyUser.getUserName() + ", 用户ID: " + notifyUser.getUserId() + " 免打扰数量计算和提醒通知存在异常！！";
            logger.error(errInfo, e);
        }
    }
}
