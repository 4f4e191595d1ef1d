/*
 * Answers questions about workflow node operators and about which workflows a user may create.
 * Most methods wrap their arguments and the current user in a command and run it through
 * commandExecutor. The two verifyUserCreateAuthority methods hold most of the logic. They read
 * workflow base info, swap a history version for its active version, refuse invalid and template
 * workflows, and grant some workflows to their creator depending on belong type. For the rest they
 * check membership in a create-permission list, which comes from a separate command for part-time
 * users. Operator link log deletes and counts go straight to OperatorLinkLogDao, while reading and
 * saving those logs run through commands.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorLinkLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoSaveOperatorLinkLogCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoGetOperatorLinkLogCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorLinkLogDao;
import java.time.LocalDateTime;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorConfirmEntity;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorExtendEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoTotalEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseInfoCmd;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetCreateNodeOperatorCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetCreateWorkflowListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetFreeNodeOperatorCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetManagerCycleEndOperatorCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetManagerCycleOperatorBySetListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetManagerCycleOperatorCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetManagerCycleOperatorSetDetailIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetNextNodeOperatorCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetNodeOperatorShowInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetOverTimeNodeOperatorCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetPartTimeUserCreateWorkflowListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.VerifyIsFreeChoiceOperatorSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.getCreateWorkflowListExtendCmd;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorInfoService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class OperatorInfoServiceImpl extends WeaService implements OperatorInfoService {
    /**
     * Used only by the single-workflow create check, which builds one message per call and logs it
     * on most of its return paths.
     */
    Logger logger = LoggerFactory.getLogger(OperatorInfoServiceImpl.class);

    /**
     * Used directly for the date-based delete and the per-log count; reading and saving link logs
     * go through commands instead.
     */
    @Autowired
    OperatorLinkLogDao operatorLinkLogDao;
    /**
     * Lets the batch create check fetch base info for many workflow ids in a single cached lookup
     * instead of one command per id.
     */
    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    /**
     * <p>用户创建流程时，为过滤后的流程树，只显示具备创建流程权限的流程</p>
     *
     * @param userId     用户id
     * @param belongType
     * @return
     */
    @Override
    public List<WfpBaseInfoEntity> getCreateWorkflowListByUserId(long userId, int belongType) {
        // The command returns a map, and the list is read from its "createWorkflowList" entry with
        // an unchecked cast, so a missing entry comes back as null.
        Map<String, Object> result = commandExecutor.execute(new GetCreateWorkflowListCmd(userId, belongType, user));
        return (List<WfpBaseInfoEntity>) result.get("createWorkflowList");
    }

    /**
     * <p>用户创建流程时，为过滤后的流程树，只显示具备创建流程权限的流程</p>
     *
     * @param userId     用户id
     * @param belongType
     * @param otherParam 其它参数
     * @return
     */
    @Override
    public List<WfpBaseInfoEntity> getCreateWorkflowListByUserId(long userId, int belongType, Map<String, Object> otherParam) {
        Map<String, Object> result = commandExecutor.execute(new GetCreateWorkflowListCmd(userId, belongType, otherParam, user));
        return (List<WfpBaseInfoEntity>) result.get("createWorkflowList");
    }

    /**
     * @param userId
     * @param belongType
     * @param otherParam
     * @return 返回的Map中createWorkflowList——有权限的流程
     */
    @Override
    public Map<String, Object> getCreateWorkflowListAndMsgByUserId(long userId, int belongType, Map<String, Object> otherParam) {
        // Returns the command's whole map, so callers also see any entries the command puts beside
        // createWorkflowList.
        return commandExecutor.execute(new GetCreateWorkflowListCmd(userId, belongType, otherParam, user));
    }

    @Override
    public Map<Long, List<WfpBaseInfoEntity>> getCreateWorkflowListByIds(List<Long> idList, Map<String, Object> otherParams) {
        // Every id and the extra parameters go to one command, which returns the lists keyed by
        // Long.
        return commandExecutor.execute(new getCreateWorkflowListExtendCmd(idList, otherParams, user));
    }

    @Override
    public OperatorInfoEntity getManagerCycleOperator(long userId, long nodeId, long optGroupDtId, long creator, List<Long> currentOperatorList) {
        // currentOperatorList is handed to the command unchanged, together with the service's
        // user.
        return commandExecutor.execute(new GetManagerCycleOperatorCmd(
                userId, nodeId, optGroupDtId, creator, user, currentOperatorList
        ));
    }

    /**
     * 获取上级节点指定终止审批人
     * @param userId
     * @param nodeId
     * @param optGroupDtId
     * @param creator
     * @param currentOperatorList
     * @return
     */
    @Override
    public List<Long> getManagerCycleEndOperator(long userId, long nodeId, long optGroupDtId, long creator, List<Long> currentOperatorList) {
        return commandExecutor.execute(new GetManagerCycleEndOperatorCmd(
                userId, nodeId, optGroupDtId, creator, user, currentOperatorList
        ));
    }

    @Override
    public Map<Long,Boolean> verifyUserCreateAuthority(long userId, List<Long> workflowIds){
        // Answers are keyed by the workflow id the caller asked about, including when a history
        // version was checked through its active version.
        Map<Long, Boolean> result = new HashMap<>();
        // A null or empty input returns an empty map without any cache or command calls.
        if(workflowIds == null || workflowIds.isEmpty()){ return result; }
        // Working copy, because history swaps and removeAll below edit it.
        workflowIds = new ArrayList<>(workflowIds);

        // Decides which command supplies the permission list further down.
        boolean isPartTime = OrgConfig.getUserService().isPartTimeId(userId);
        // Copied as List<Object> because the cache lookup takes that type; workflowIds is a local
        // copy, so the caller's list is not changed below.
        List<Object> workflowIdObjectList = new ArrayList<>(workflowIds);
        // Maps an active version id back to the history id the caller asked for, so the final
        // answer lands under the requested key.
        Map<Long, Long> historyMap = new HashMap<>();
        List<WfpBaseInfoEntity> wfpBaseComInfoList = wfpComInfoUtil.getWfpBaseComInfoList(workflowIdObjectList, user);
        List<Long> noComInfo = new ArrayList<>(); // 缓存中没有流程信息的流程
        // Ids the cache did not return are collected. Example: asking for [10, 20, 30] when the
        // cache returns 10 and 20 gives noComInfo = [30].
        if (workflowIds.size() != wfpBaseComInfoList.size()) {
            List<Long> comCacheWorkflowIds = wfpBaseComInfoList.stream().map(WfpBaseInfoEntity::getId).collect(Collectors.toList());
            noComInfo.addAll(workflowIds.stream().filter(o -> !comCacheWorkflowIds.contains(o)).collect(Collectors.toList()));
        }

        // 是否有默认创建权限、是否是历史版本、是否为无效状态、所属类型
        for (WfpBaseInfoEntity baseInfoEntity : wfpBaseComInfoList) {
            if(baseInfoEntity != null){
                long workflowId = baseInfoEntity.getId();

                // A HISTORY workflow is swapped for its active version in the working list.
                // INVALID and TEMPLATE workflows are answered false at once. Any other status goes
                // straight to the belong-type check.
                switch (baseInfoEntity.getStatus()){
                    case HISTORY: {
                        long workflowIdTemp = workflowId;
                        // Example: requested id 10 is a history version with active id 15. The
                        // working list loses 10 and gains 15, and historyMap becomes {15 -> 10}.
                        workflowId = baseInfoEntity.getActiveWfId();
                        workflowIds.remove(workflowIdTemp);
                        workflowIds.add(workflowId);
                        historyMap.put(workflowId, workflowIdTemp);
                        break;
                    }
                    case INVALID:
                    case TEMPLATE:{
                        result.put(workflowId, false);
                        break;
                    }
                }

                WfpBelongType belongType = baseInfoEntity.getBelongType();
                // 流程创建者有权限
                if(belongType == WfpBelongType.PERSONAL) {
                    // A personal workflow is creatable by its own creator, keyed by the requested
                    // id, unless that id was already refused above.
                    long creator = baseInfoEntity.getCreator();
                    if(creator == userId) {
                        result.putIfAbsent(baseInfoEntity.getId(), true);
                    }
                }
            }
        }

        // 缓存中没有流程信息的流程，视为无权限
        for (Long workflowId : noComInfo) {
            result.put(workflowId, false);
        }

        List<WfpBaseInfoEntity> createWorkflowList = null;
        if (isPartTime) {
            // Fetched once for all ids, with the fixed argument 1, rather than once per workflow.
            createWorkflowList = commandExecutor.execute(new GetPartTimeUserCreateWorkflowListCmd(userId, 1, this.user));
        } else {
            Map<String, Object> resultMap = commandExecutor.execute(new GetCreateWorkflowListCmd(userId, 1, this.user));
            createWorkflowList = (List<WfpBaseInfoEntity>) resultMap.get("createWorkflowList");
        }

        // If the permission list is null or empty this loop is skipped, so ids not already decided
        // get no entry in the result at all.
        if(createWorkflowList != null && !createWorkflowList.isEmpty()){
            List<Long> canCreateWorkflowIds = createWorkflowList.stream().map(WfpBaseInfoEntity::getId).collect(Collectors.toList());
            // Ids already decided keep their earlier answer; the permission list does not
            // change them.
            workflowIds.removeAll(result.keySet());
            // Each remaining id is looked up in the permission list and stored under its requested
            // id. Example: 15 is in the list and historyMap holds {15 -> 10}, so the result gets
            // 10 -> true.
            for (Long workflowId : workflowIds) {
                result.putIfAbsent(
                        historyMap.getOrDefault(workflowId, workflowId),
                        canCreateWorkflowIds.contains(workflowId)
                );
                historyMap.remove(workflowId);
            }
        }

        return result;
    }

    @Override
    public Boolean verifyUserCreateAuthority(long userId, long workflowId, Map<String, Object> otherParam) {
        // Returned by every path that does not grant permission.
        Boolean result = false;

        // One message per call, built from fixed text markers plus the user id, workflow id and
        // the elapsed time of the base-info lookup.
        StringBuffer loggerStringBuffer = new StringBuffer();
        loggerStringBuffer.append(userId + "\u521b\u5efa\u6d41\u7a0b\u6743\u9650\u8017\u65f6\u7edf\u8ba1\u5f00\u59cb" + workflowId);
        // A positive id checks that workflow itself. Zero or a negative id skips to the general
        // permission-list query further down.
        if (workflowId > 0) {
            boolean isTest = false;// 测试专用，实际给false
            // When isTest is true, a history version is not swapped for its active version and
            // invalid or template workflows are not refused.
            if (otherParam != null && otherParam.get("isTest") != null) {
                isTest = (Boolean) otherParam.get("isTest");
            }
            boolean isPartTime = OrgConfig.getUserService().isPartTimeId(userId);

            // start and start02 bracket only the base-info command, and their difference goes into
            // the log message.
            long start = System.currentTimeMillis();
            WfpBaseInfoEntity baseInfoEntity = commandExecutor.execute(new GetBaseInfoCmd(workflowId, user));

            long start02 = System.currentTimeMillis();
            loggerStringBuffer.append("\u83b7\u53d6\u6d41\u7a0b\u57fa\u7840\u4fe1\u606f\u8017\u65f6\uff1a" + (start02 - start));

            if (baseInfoEntity != null) {

                // 有默认创建权限、是否是历史版本、是否为无效状态、所属类型
                switch (baseInfoEntity.getStatus()){
                    case HISTORY: {
                        if(!isTest){
                            // The active version is fetched, and workflowId is reassigned so that
                            // the company permission check below uses the active id.
                            baseInfoEntity = commandExecutor.execute(new GetBaseInfoCmd(baseInfoEntity.getActiveWfId(), user));
                            workflowId = baseInfoEntity.getId();
                        }
                        break;
                    }
                    case INVALID:
                    case TEMPLATE:{
                        if(!isTest){
                            // This early refusal returns without writing the log message.
                            return false;
                        }
                        break;
                    }
                }

                WfpBelongType belongType = baseInfoEntity.getBelongType();
                long creator = baseInfoEntity.getCreator();

                // Company workflows are granted only when the permission command, run for this
                // workflowId and otherParam, returns a non-empty list.
                if (belongType == WfpBelongType.COMPANY) {
                    List<WfpBaseInfoEntity> createWorkflowList = null;
                    if (isPartTime) {
                        createWorkflowList = commandExecutor.execute(new GetPartTimeUserCreateWorkflowListCmd(userId, workflowId, otherParam, user));
                    } else {
                        Map<String, Object> resultMap = commandExecutor.execute(new GetCreateWorkflowListCmd(userId, workflowId, otherParam, user));
                        createWorkflowList = (List<WfpBaseInfoEntity>) resultMap.get("createWorkflowList");
                    }

                    if (createWorkflowList != null && createWorkflowList.size() > 0) {
                        result = true;
                        loggerStringBuffer.append("\u521b\u5efa\u6d41\u7a0b\u6743\u9650\u8017\u65f6\u7edf\u8ba1\u7ed3\u675f");
                        logger.info(loggerStringBuffer.toString());
                        return result;
                    }
                }else{
                    // Other belong types are granted when the workflow's creator equals the
                    // service's own user id.
                    if(creator == user.getUserId()){
                        loggerStringBuffer.append("\u521b\u5efa\u6d41\u7a0b\u6743\u9650\u8017\u65f6\u7edf\u8ba1\u7ed3\u675f03");
                        logger.info(loggerStringBuffer.toString());
                        return true;
                    }
                }

                loggerStringBuffer.append("\u521b\u5efa\u6d41\u7a0b\u6743\u9650\u8017\u65f6\u7edf\u8ba1\u7ed3\u675f04");
                logger.info(loggerStringBuffer.toString());
                // Reached when the company list is empty or the creator does not match, so the
                // answer is false.
                return result;
            }else{
                // No base info for a positive id means no permission.
                loggerStringBuffer.append("\u521b\u5efa\u6d41\u7a0b\u6743\u9650\u8017\u65f6\u7edf\u8ba1\u7ed3\u675f05");
                logger.info(loggerStringBuffer.toString());
                return result;
            }

        }

        // Reached only for a workflowId of zero or below. A non-empty list grants permission.
        Map<String, Object> resultMap = commandExecutor.execute(new GetCreateWorkflowListCmd(userId, workflowId, user));
        List<WfpBaseInfoEntity> createWorkflowList = (List<WfpBaseInfoEntity>) resultMap.get("createWorkflowList");

        if (createWorkflowList != null && createWorkflowList.size() > 0) {
            result = true;
            loggerStringBuffer.append("\u521b\u5efa\u6d41\u7a0b\u6743\u9650\u8017\u65f6\u7edf\u8ba1\u7ed3\u675f01");
            logger.info(loggerStringBuffer.toString());
            return result;
        }

        // Checked against the service user's tenant and id. A system administrator is granted
        // permission even when the list is empty.
        boolean sysadmin = OrgUtil.isSysadmin(this.user.getTenantKey(), this.user.getUserId());
        if (sysadmin) {
            loggerStringBuffer.append("\u521b\u5efa\u6d41\u7a0b\u6743\u9650\u8017\u65f6\u7edf\u8ba1\u7ed3\u675f02");
            logger.info(loggerStringBuffer.toString());
            return true;
        }

        loggerStringBuffer.append("\u521b\u5efa\u6d41\u7a0b\u6743\u9650\u8017\u65f6\u7edf\u8ba1\u7ed3\u675f03");
        logger.info(loggerStringBuffer.toString());
        return result;

    }

    /**
     * 获取流程节点操作者详细信息
     *
     * @param workflowId
     * @param requestInfo
     * @return
     */
    @Override
    public Map<Long, List<OperatorConfirmEntity>> getNodeOperatorShowInfo(long workflowId, RequestRuntimeDataEntity requestInfo) {
        return commandExecutor.execute(new GetNodeOperatorShowInfoCmd(
                workflowId, requestInfo, user
        ));
    }

    @Override
    public List<OperatorInfoEntity> getOverTimeNodeOperator(long workflowId, long nodeId, long groupId, RequestRuntimeDataEntity requestInfo) {
        // The executor itself is passed into the command, so the command can run further commands.
        return commandExecutor.execute(new GetOverTimeNodeOperatorCmd(
                workflowId, nodeId, groupId, requestInfo, commandExecutor, user
        ));
    }

    @Override
    public List<OperatorInfoEntity> getCreateNodeOperator(long workflowId, String tenantKey) {
        return commandExecutor.execute(new GetCreateNodeOperatorCmd(
                workflowId, tenantKey
        ));
    }

    @Override
    public OperatorInfoTotalEntity getNextNodeOperator(RequestRuntimeDataEntity requestInfo, List<OperatorSetEntity> operatorSetList,
                                                       Map<Long, List<WfFieldValueEntity>> requestContext, OperatorExtendEntity operatorExtendEntity) {
        // Also passes the executor, plus the request context and extension entity, for the command
        // to resolve the next node's operators.
        return commandExecutor.execute(new GetNextNodeOperatorCmd(
                operatorSetList, requestInfo, commandExecutor, user, requestContext, operatorExtendEntity
        ));
    }

    @Override
    public boolean verifyIsFreeChoiceOperatorSet(long workflowId) {
        // The command's result is cast and unboxed to boolean.
        return (boolean) commandExecutor.execute(new VerifyIsFreeChoiceOperatorSetCmd(
                workflowId, user
        ));
    }

    @Override
    public Map<Long, List<OperatorInfoEntity>> getFreeNodeOperator(long requestId, long workflowId) {
        return commandExecutor.execute(new GetFreeNodeOperatorCmd(
                requestId, workflowId, user
        ));
    }

    /**
     * @param nodeId
     * @return 上级节点轮询的操作者设置明细id
     */
    @Override
    public Long getManagerCycleOperatorSetDetailId(long nodeId) {
        return commandExecutor.execute(new GetManagerCycleOperatorSetDetailIdCmd(nodeId, this.user));
    }

    @Override
    public List<OperatorInfoEntity> getManagerCycleOperatorBySetList(WeaUser user, long nodeId, long groupDtId, long currentOperator, long creator, long tableOperatorId, List<Long> currentOperatorList) {
        // Uses the WeaUser argument rather than the service's own user.
        return commandExecutor.execute(new GetManagerCycleOperatorBySetListCmd(user, nodeId, groupDtId, currentOperator, creator, tableOperatorId, currentOperatorList));
    }

    /**
     * Marks as deleted (deleteType) the operator link logs written before dateTime.
     */
    @Override
    public boolean delOperatorLinkLogByDate(LocalDateTime dateTime, int deleteType) {
        // LocalDateTime.now() is taken at call time and passed as the DAO's third argument.
        return operatorLinkLogDao.delOperatorLinkLogByDateTime(dateTime, deleteType, LocalDateTime.now());
    }

    /**
     * Whether operator link logs were written for the request log (requestLogId) in the user's tenant.
     */
    @Override
    public boolean hasOperatorLinklog(long requestLogId, WeaUser currentUser) {
        // currentUser must be non-null, because its tenant key scopes the count, and any count
        // above zero means true.
        return operatorLinkLogDao.getLinkLogSizeByLogId(requestLogId, currentUser.getTenantKey()) > 0;
    }

    /**
     * The operator link logs written for the request log (requestLogId).
     */
    @Override
    public Map<String, Object> getOperatorLinkLog(long requestLogId, WeaUser currentUser) {
        // Reads through a command with the given user rather than the DAO used for the count.
        return commandExecutor.execute(new DoGetOperatorLinkLogCmd(requestLogId, currentUser));
    }

    /**
     * Saves the given operator link log rows.
     */
    @Override
    public Map<String, Object> saveOperatorLinkLog(List<OperatorLinkLogEntity> logs, WeaUser user) {
        return commandExecutor.execute(new DoSaveOperatorLinkLogCmd(logs, user));
    }
}
