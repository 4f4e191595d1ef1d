/*
 * Works out which delegation (agent) settings apply to the people handling a workflow request, and
 * links delegate operate rows to the rows of the people they act for. getUserAgentConfig gathers
 * manual, automatic and assistant agent settings, drops detail entries whose rule fails, and
 * groups what remains by the delegated-for user id. calculateUserAgentConfig then picks the first
 * setting and detail that match a node and operator type. The other methods decide whether
 * delegated work enters the to-do list, fill in user names, and walk the operate-agent and
 * operate-extend tables to find or flag operate rows linked through delegation. Apart from
 * injected DAOs and remote clients the class keeps no state, so each call works only from its
 * arguments.
 */
package com.zalmevel.workflow.core.util.agent;

import com.alibaba.fastjson.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.agent.AgentAssistantType;
import com.zalmevel.workflow.common.constant.core.agent.AgentIdentityType;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperaterTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentRangeType;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.global.GlobalConfigEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.core.agent.AgentDetailInfoEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentRangeEntity;
import com.zalmevel.workflow.common.entity.core.agent.UserAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateExtendEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.OperateUserEntity;
import com.zalmevel.workflow.common.entity.core.global.GlobalConfigEntity;
import com.zalmevel.workflow.common.entity.core.org.WfcMultiOrgEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpFlowSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.WfcMultiOrgUtil;
import com.zalmevel.workflow.core.dao.agent.AgentRequestDao;
import com.zalmevel.workflow.core.dao.agent.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.operate.OperateExtendDao;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.flow.RequestRuleUtil;
import com.zalmevel.workflow.core.util.flow.WfcGlobalConfigUtil;
import com.zalmevel.workflow.core.util.sql.BatchExecuteSqlUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpTransferSetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Spring bean named requestAgentUtil. The helpers validateOperateType, getAgentOperaterType and
 * the logger are not declared here, so they come from AgentCommonUtil or its ancestors.
 */
@Component("requestAgentUtil")
public class RequestAgentUtil extends AgentCommonUtil {
    @Deprecated
    private final int maxUserSize = 15;
    public static final Long assistantBeAgentCid = -9910L;
    @Autowired
    private RequestRuleUtil requestRuleUtil;
    @Autowired
    private AgentRequestDao agentRequestDao;

    @Autowired
    private OperateAgentDao operateAgentDao;
    @Autowired
    private OperateExtendDao operateExtendDao;
    @Autowired
    private OperateDao operateDao;

    /**
     * Remote path service. getUserAgentConfig uses it to build the path base entity when runtime
     * data has none, and to list the ids of every version of a workflow.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;


    /**
     * Remote apply-set service. Only agentIsTodoApplySet reads it, to get the per-user flow
     * setting.
     */
    @RpcReference(group = "workflow_engine")
    private WfpTransferSetRest wfpTransferSetRest;
    /**
     * Source of the user-count threshold that decides between per-user and request-wide agent
     * queries.
     */
    @Autowired
    WfcGlobalConfigUtil wfcGlobalConfigUtil;

    /**
     * 获取人员对应的代理配置
     *
     * @param requestId
     * @param workflowId
     * @param useriIdList
     * @param user
     * @return 被代理人id -> 代理配置
     */
    public Map<Long, List<AgentEntity>> getUserAgentConfig(long requestId, long workflowId, List<Long> useriIdList, WeaUser user) {
        // Passes null runtime data and a null flow log. The path is therefore always fetched
        // remotely, and slow-call timings can reach only the logger, never a flow log.
        return getUserAgentConfig(requestId, workflowId, useriIdList, null, null, user);
    }

    /**
     * 获取人员对应的代理配置
     *
     * @param requestId
     * @param workflowId
     * @param useriIdList
     * @param runtimeDataEntity
     * @param flowLog
     * @param user
     * @return 被代理人id -> 代理配置
     */
    public Map<Long, List<AgentEntity>> getUserAgentConfig(long requestId, long workflowId, List<Long> useriIdList, RequestRuntimeDataEntity runtimeDataEntity, RequestFlowLogEntity flowLog, WeaUser user) {
        // Each startWatch call opens a named timing segment. The total across segments drives the
        // slow-call logging at the end.
        WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("getUserAgentConfig");
        Map<Long, List<AgentEntity>> userAgentEntities = new HashMap<>();
        String tenantKey = user.getTenantKey();
        LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();

        // When the global config is missing the threshold stays 200. The second argument of
        // getIntValue is the fallback passed in for the config value.
        GlobalConfigEntity config = wfcGlobalConfigUtil.getConfig(GlobalConfigEnum.WFC_CAL_AGENT_BY_USER_MAX_NUM);
        int maxValue = 200;
        if (config != null) {
            String configValue = config.getConfigValue();
            maxValue = DataTransUtil.getIntValue(configValue, 200);
        }
        // A path already held in the request's runtime data is reused, which avoids the remote
        // buildPathBaseEntity call.
        WfpPathEntity wfpPathEntity = null;
        if (runtimeDataEntity != null && runtimeDataEntity.getRequestBaseInfo() != null) {
            if (runtimeDataEntity.getRequestBaseInfo().getWfpPath() != null) {
                wfpPathEntity = runtimeDataEntity.getRequestBaseInfo().getWfpPath();
            }
        }
        if (wfpPathEntity == null) {
            wfcStopWatch.startWatch("buildPathBaseEntity");
            wfpPathEntity = wfpPathRest.buildPathBaseEntity(workflowId, user);
        }
        // If no path can be obtained, or the path does not belong to a company, the result is an
        // empty map and no agent query runs.
        if (wfpPathEntity == null) {
            return userAgentEntities;
        }
        if (wfpPathEntity.getBaseInfo().getBelongType() != WfpBelongType.COMPANY) {
            return userAgentEntities;
        }

        // A workflow type of zero or below is normalised to -1 before it goes to the automatic and
        // assistant queries.
        long workflowType = wfpPathEntity.getWorkflowType();
        if (workflowType <= 0) {
            workflowType = -1;
        }
        List<AgentEntity> requestAgent = new ArrayList<>();
        List<Long> workflowIdList = new ArrayList<>();
        workflowIdList.add(workflowId);
        // With a null or empty user list nothing is queried, and the loop below sees no settings.
        // For example, with threshold 200, a list of 250 users uses the request-wide manual query
        // and the range-based automatic query, while 150 users uses the per-user queries.
        if (useriIdList != null && useriIdList.size() > 0) {
            // 手动代理：人数超过上限时按请求查询，否则按人员查询
            if (useriIdList.size() > maxValue) {
                wfcStopWatch.startWatch("getManualAgentByRequestid");
                requestAgent.addAll(agentRequestDao.getManualAgentByRequestid(requestId, tenantKey));
            } else {
                wfcStopWatch.startWatch("getManualAgentByUser");
                requestAgent.addAll(agentRequestDao.getManualAgentByUser(requestId, useriIdList, tenantKey));
            }
            //  workflowId 升级部分配置在老版本上，需要兼容支持
            wfcStopWatch.startWatch("getAllVersionWfId");
            // workflowIdList begins with the current workflow id, and every version id returned is
            // appended, so settings saved against older versions still match.
            List<Long> workflowIdListTemp = wfpPathRest.getAllVersionWfId(workflowIdList, user.getUserId());
            if (workflowIdListTemp != null) {
                workflowIdList.addAll(workflowIdListTemp);
            }
            // 自动代理：人数超过上限时按代理范围查询，否则按人员（分批）查询
            if (useriIdList.size() > maxValue) {
                wfcStopWatch.startWatch("getAutoAgentByAgentRange");
                requestAgent.addAll(agentRequestDao.getAutoAgentByAgentRange(workflowType, workflowIdList, currentDateTime, tenantKey));
            } else {
                // This branch needs at least 1000 ids while still being at or under the threshold,
                // so it is reachable only when the configured threshold is 1000 or more. The ids
                // are then split with batch size 500, and each batch is queried separately.
                if (useriIdList.size() >= 1000) {
                    List<List<Long>> dataList = BatchExecuteSqlUtil.getDataList(useriIdList, 500);
                    for (List<Long> userIds : dataList) {
                        wfcStopWatch.startWatch("getAutoAgentInfoByUser");
                        requestAgent.addAll(agentRequestDao.getAutoAgentInfoByUser(workflowType, workflowIdList, userIds, currentDateTime, tenantKey));
                    }
                } else {
                    wfcStopWatch.startWatch("getAutoAgentInfoByUser");
                    requestAgent.addAll(agentRequestDao.getAutoAgentInfoByUser(workflowType, workflowIdList, useriIdList, currentDateTime, tenantKey));
                }
            }
            wfcStopWatch.startWatch("getAssistantAgentByAgentRange");
            // Assistant settings are loaded by range whatever the user count. They are matched
            // against the requested users only in the loop below.
            requestAgent.addAll(agentRequestDao.getAssistantAgentByAgentRange(workflowType, workflowIdList, currentDateTime, tenantKey));
        }

        // A setting is kept only if it has detail entries, relates to at least one requested user,
        // and keeps at least one detail after rule checking.
        for (AgentEntity agentEntity : requestAgent) {
            wfcStopWatch.startWatch("verifyAgent:" + agentEntity.getId());
            List<AgentDetailInfoEntity> agentDetailInfoEntities = agentEntity.getAgentDetailInfoEntities();
            if (agentDetailInfoEntities != null && agentDetailInfoEntities.size() > 0) {
                Set<Long> assistantBeagentUserIds = null;
                // For an assistant setting, the users it covers are expanded from org entries into
                // user ids and narrowed to the requested users. Any empty result along the way
                // skips the setting.
                if (BoolTransUtil.toBool(agentEntity.getIsAssistantAgent())) {
                    wfcStopWatch.startWatch("AssistantAgent-verify");
                    List<WfcMultiOrgEntity> assistantBeAgentUser = agentEntity.getAssistantBeAgentUser();
                    if (CollectionUtils.isEmpty(assistantBeAgentUser)) {
                        continue;
                    }
                    wfcStopWatch.startWatch("transToUserIds");
                    assistantBeagentUserIds = WfcMultiOrgUtil.transToUserIds(assistantBeAgentUser, user).stream().collect(Collectors.toSet());
                    if (CollectionUtils.isEmpty(assistantBeagentUserIds)) {
                        continue;
                    }
                    // Intersects the covered users with the request's users. For example, covered
                    // {1,2,3} with requested [2,5] leaves {2}, and only user 2 gets a copy of this
                    // setting below.
                    assistantBeagentUserIds.retainAll(useriIdList);
                    if (CollectionUtils.isEmpty(assistantBeagentUserIds)) {
                        continue;
                    }
                } else {
                    // An ordinary setting counts only when its owner is one of the requested
                    // users.
                    if (!useriIdList.contains(agentEntity.getUserId())) {
                        continue;
                    }
                }
                //校验规则
                Iterator<AgentDetailInfoEntity> iterator = agentDetailInfoEntities.iterator();
                while (iterator.hasNext()) {
                    AgentDetailInfoEntity detailInfoEntity = iterator.next();
                    long ruleid = detailInfoEntity.getRuleId();
                    boolean ruleResult = true;
                    if (ruleid > 0) {
                        wfcStopWatch.startWatch("verifyRule");
                        ruleResult = requestRuleUtil.verifyRule(requestId, ruleid, user);
                    }
                    if (!ruleResult) {
                        iterator.remove();
                    }
                }
                // The setting is recorded only if some detail survived the rule checks.
                if (agentDetailInfoEntities != null && agentDetailInfoEntities.size() > 0) {
                    if (BoolTransUtil.toBool(agentEntity.getIsAssistantAgent())) {
                        // An assistant setting is fanned out, one copy per matching user, with
                        // userId replaced by that user. BeanUtils.copyProperties copies property
                        // references, so the copies share the same detail list.
                        for (Long userIdTemp : assistantBeagentUserIds) {
                            List<AgentEntity> agentEntities = userAgentEntities.get(userIdTemp) == null ? new ArrayList<>() : userAgentEntities.get(userIdTemp);
                            AgentEntity agentEntityTemp = new AgentEntity();
                            BeanUtils.copyProperties(agentEntity, agentEntityTemp);
                            agentEntityTemp.setUserId(userIdTemp);
                            agentEntities.add(agentEntityTemp);
                            userAgentEntities.put(userIdTemp, agentEntities);
                        }
                    } else {
                        // An ordinary setting is appended under its owner. A user can collect
                        // several settings, kept in query order, which calculateUserAgentConfig
                        // later scans first-match-first.
                        long userId = agentEntity.getUserId();
                        List<AgentEntity> agentEntities = userAgentEntities.get(userId) == null ? new ArrayList<>() : userAgentEntities.get(userId);
                        agentEntities.add(agentEntity);
                        userAgentEntities.put(userId, agentEntities);
                    }
                }
            }
        }

        // Timings are serialised once here. Slow calls over 500 ms go to the flow log cut to 100
        // characters, and to the logger cut to 1000 characters.
        wfcStopWatch.stopWatch();
        String taskDetail = JSON.toJSONString(wfcStopWatch.getTaskDetailInfo());
        // Logging failures are caught and logged, so they never change the returned map.
        try {
            //耗时 日志
            if (flowLog != null && wfcStopWatch.getTotalTimeMillis() > 500) {
                flowLog.addExeCmdLog("耗时：" + (taskDetail.length() > 100 ? taskDetail.substring(0, 100) : taskDetail));
            }
            if (wfcStopWatch.getTotalTimeMillis() > 500) {
                logger.info("代理耗时信息：" + (taskDetail.length() > 1000 ? taskDetail.substring(0, 1000) : taskDetail));
            }
        } catch (Exception e) {
            logger.error("代理耗时信息报错：", e);
        }

        // Keys are delegated-for user ids. Only users with at least one surviving setting appear.
        return userAgentEntities;

    }

    /**
     * 获取对应节点当前人员的代理配置
     *
     * @param nodeId
     * @param agentOperaterType
     * @param agentEntities
     * @param currentUser
     * @return
     */
    public UserAgentEntity calculateUserAgentConfig(long nodeId, AgentOperaterTypeEnum agentOperaterType, List<AgentEntity> agentEntities, WeaUser currentUser) {
        // Returns null for a null or empty list, and also when no setting and detail match.
        UserAgentEntity userAgentEntity = null;
        if (agentEntities == null || agentEntities.isEmpty()) {
            return userAgentEntity;
        }
        //按人员取的代理配置，此处计算与当前操作者符合条件的代理信息
        for (AgentEntity agentEntity : agentEntities) {
            int rangeType = agentEntity.getRangeType();
            if (AgentRangeType.NODE_ID.getRangeType() == rangeType) {
                if (!containsRangeObject(nodeId, agentEntity.getAgentRangeEntities())) {
                    continue;
                }
            }
            List<AgentDetailInfoEntity> agentDetailInfoEntities = agentEntity.getAgentDetailInfoEntities();
            for (AgentDetailInfoEntity agentDetailInfoEntity : agentDetailInfoEntities) {
                // The first detail accepted by the inherited validateOperateType for this operator
                // type and user wins, and the method returns at once.
                if (validateOperateType(agentDetailInfoEntity.getOperateType(), agentDetailInfoEntity.getAgentOperateTypeEntities(), agentOperaterType, currentUser)) {
                    userAgentEntity = new UserAgentEntity();
                    userAgentEntity.setAgentId(agentEntity.getId());
                    userAgentEntity.setAgentDtId(agentDetailInfoEntity.getId());
                    userAgentEntity.setAgentType(agentEntity.getAgentType());
                    userAgentEntity.setModule(agentEntity.getModule());
                    userAgentEntity.setUserId(agentEntity.getUserId());
                    userAgentEntity.setUserType(agentEntity.getUserType());

                    userAgentEntity.setAgentUserId(agentDetailInfoEntity.getAgentUserId());
                    userAgentEntity.setAgentUserType(agentDetailInfoEntity.getAgentUserType());
                    int agentUserIdentityType = agentDetailInfoEntity.getAgentUserIdentityType();
                    // For an assistant-identity detail, the agent user is replaced below by the
                    // owner's first remaining assistant.
                    if (agentUserIdentityType == AgentIdentityType.ASSISTANT.getType()) {
                        userAgentEntity.setAgentUserIdentityType(AgentIdentityType.ASSISTANT);
                        AgentAssistantType agentAssistantType = AgentAssistantType.getAgentAssistantType(agentDetailInfoEntity.getAssistantType());
                        // 非节点操作者设置的助理审批后本人处理的配置，强制改为普通助理类型
                        if (agentAssistantType == AgentAssistantType.ASSISTANT_IN_TURN && agentOperaterType != AgentOperaterTypeEnum.NODE_OPERATOR) {
                            agentAssistantType = AgentAssistantType.ASSISTANT;
                            logger.error("异常数据，非节点操作者身份设置的助理审批后本人处理！agentid:{},agentdtid:{}",
                                    agentDetailInfoEntity.getAgentId(), agentDetailInfoEntity.getId());
                        }

                        userAgentEntity.setAssistantType(agentAssistantType);
                        // A null service result becomes an empty list. Null entries, entries
                        // without a user id and departed users are then dropped.
                        List<WeaUser> assistantByEmpIds = Optional.ofNullable(
                                OrgConfig.getUserService().getAssistantByEmpIds(Arrays.asList(agentEntity.getUserId()),
                                        currentUser.getTenantKey())).orElseGet(() -> new ArrayList<>());
                        assistantByEmpIds.removeIf(e -> e == null || e.getUserId() == null || e.getStatus() == WeaUserStatus.DEPARTURE);

                        // With no usable assistant this detail is abandoned and the scan continues
                        // with the next detail. If nothing later matches, the method returns null
                        // rather than this partly filled entity.
                        if (CollectionUtils.isEmpty(assistantByEmpIds)) {
                            logger.error("助理委托，但是本人没有设置助理！agentid:{},agentdtid:{}, userId:{}",
                                    agentDetailInfoEntity.getAgentId(), agentDetailInfoEntity.getId(), agentEntity.getUserId());
                            continue;
                        }
                        userAgentEntity.setAssistantUsers(assistantByEmpIds);
                        // Overwrites the agent user id taken from the detail, and keeps the full
                        // filtered assistant list alongside.
                        userAgentEntity.setAgentUserId(assistantByEmpIds.get(0).getUserId());
                    }

                    return userAgentEntity;
                }
            }
        }
        return null;

    }

    /**
     * 判断代理数据是否进入待办，取当前用户的流程设置
     *
     * @param operateTypeEnum
     * @param user
     * @return
     */
    public boolean agentIsTodoApplySet(RequestOperateTypeEnum operateTypeEnum, WeaUser user) {
        // Circulation, consultation and its to-do transfer, manual CC, forwarding, and both
        // intervener designations never put delegated data into the to-do list. Any other type
        // follows the user's agentInTodo setting.
        if (operateTypeEnum == RequestOperateTypeEnum.CIRCULATE
                || operateTypeEnum == RequestOperateTypeEnum.CONSUL_TURN_TODO
                || operateTypeEnum == RequestOperateTypeEnum.MANUAL_CC
                || operateTypeEnum == RequestOperateTypeEnum.CONSULTATION
                || operateTypeEnum == RequestOperateTypeEnum.FORWARD
                || operateTypeEnum == RequestOperateTypeEnum.OVERTIME_DESIGNATE_INTERVENER
                || operateTypeEnum == RequestOperateTypeEnum.EXCEPTION_DESIGNATE_INTERVENER) {
            return false;
        }
        WfpFlowSetEntity flowSetInfo = wfpTransferSetRest.getFlowSetInfo(user.getUserId());
        int agentInTodo = flowSetInfo.getAgentInTodo();
        return BoolTransUtil.toBool(agentInTodo);
    }

    /**
     * Static helper that fills names in place. Every entry gets its own user name. Entries with an
     * agent user id above zero are also marked as agent and get the agent's name, while other
     * entries keep their existing agent flag.
     */
    public static void fullUserName(List<OperateUserEntity> userEntities) {
        if (CollectionUtils.isEmpty(userEntities)) {
            return;
        }
        for (OperateUserEntity targetUser : userEntities) {
            targetUser.setUserName(OrgUtil.getUser(targetUser.getUserId()).getUserName());
            long agentUserIdTemp = targetUser.getAgentUserId();
            if (agentUserIdTemp > 0) {
                targetUser.setAgent(true);
                targetUser.setAgentUserName(OrgUtil.getUser(agentUserIdTemp).getUserName());
            }
        }
    }

    /**
     * 助理类型的代理不进入待办，其余按流程设置
     *
     * @param agentIsTodoApplySet
     * @param agentAssistantTyp
     * @return
     */
    public boolean agentIsTodo(boolean agentIsTodoApplySet, AgentAssistantType agentAssistantTyp) {
        // Both assistant types force false whatever the apply setting. Any other value, including
        // null, passes the setting through.
        if (agentAssistantTyp == AgentAssistantType.ASSISTANT || agentAssistantTyp == AgentAssistantType.ASSISTANT_IN_TURN) {
            return false;
        }
        return agentIsTodoApplySet;
    }

    /**
     * 校验节点是否在范围内
     *
     * @param nodeId
     * @param agentRangeEntities
     * @return
     */
    private boolean containsRangeObject(long nodeId, List<AgentRangeEntity> agentRangeEntities) {
        // Linear scan. It returns true at the first range entry whose node id equals nodeId.
        for (AgentRangeEntity agentRangeEntity : agentRangeEntities) {
            if (nodeId == agentRangeEntity.getNodeid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 按签字顺序和人员来源计算代理配置
     *
     * @param nodeId
     * @param signOrder
     * @param userSource
     * @param agentEntities
     * @param currentUser
     * @return
     */
    public UserAgentEntity calculateUserAgentConfig(long nodeId, SignOrder signOrder, OperateUserSourceEnum userSource,
                                                    List<AgentEntity> agentEntities, WeaUser currentUser) {
        // 默认按节点操作者计算
        OperateRemarkEnum isremark = OperateRemarkEnum.NODE_OPERATOR;
        // 抄送的情况，区分是否需要提交
        if (signOrder != null) {
            // Only the two CC sign orders change the remark type: CC_NO_SUBMIT maps to the
            // no-feedback CC operator and CC_SUBMIT to the CC operator. A null or any other order
            // keeps the node-operator default.
            switch (signOrder) {
                case CC_NO_SUBMIT:
                    isremark = OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK;
                    break;
                case CC_SUBMIT:
                    isremark = OperateRemarkEnum.CC_OPERATOR;
                    break;
                default:
                    break;
            }
        }
        // The remark type and user source are combined into an operator type, then the node-based
        // overload makes the choice.
        AgentOperaterTypeEnum agentOperaterType = getAgentOperaterType(isremark, userSource);
        return calculateUserAgentConfig(nodeId, agentOperaterType, agentEntities, currentUser);
    }

    /**
     * 更新被代理人操作数据的退回标记
     *
     * @param requestId    请求id
     * @param agentCIds    代理表中的agentcid集合
     * @param needWfBack   退回标记
     * @param user         当前用户
     * @return
     */
    public boolean updateBeAgentOperateNeedWfback(long requestId, List<Long> agentCIds, int needWfBack, WeaUser user) {
        // Returns true when there is nothing to update, whether because the id list is null or
        // empty or because no delegation rows match. Otherwise it returns the DAO's update result.
        if (agentCIds != null && agentCIds.size() > 0) {
            // 1.获取agentEntities 对应 operate表中的行， 修改对应的 isNeedBack

            List<OperateAgentEntity> agentEntities = operateAgentDao.findByAgentCIds(requestId, agentCIds, user.getTenantKey());
            if (agentEntities != null && agentEntities.size() > 0) {
                // The delegated-for row ids are deduplicated, so a row reached through several
                // delegate rows is updated once.
                List<Long> cids = agentEntities.stream().map(e -> e.getBeAgentCid()).distinct().collect(Collectors.toList());
                boolean result = operateDao.updateNeedWfbackByCid(requestId, needWfBack, DateTimeUtil.getCurrentDate(), cids, user.getTenantKey());
                return result;
            }
            return true;
        }
        return true;
    }

    /**
     * 查询并设置Operate表中被代理人的信息
     *
     * @param operateEntities 操作数据集合
     * @param requestId       请求id
     * @param user            当前用户
     */
    public void setBeAgentOperateInfo(List<OperateEntity> operateEntities, long requestId, WeaUser user) {
        if (operateEntities != null && operateEntities.size() > 0) {
            // Only rows flagged NODE_OPERATOR_AGENT are considered. The delegation-table lookup
            // only gates whether the rows are re-read.
            Set<Long> agentCIds = operateEntities.stream().filter(e -> e.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR_AGENT).map(e -> e.getId()).collect(Collectors.toSet());
            if (agentCIds != null && agentCIds.size() > 0) {
                List<OperateAgentEntity> agentEntities = operateAgentDao.findByAgentCIds(requestId, new ArrayList<>(agentCIds), user.getTenantKey());
                if (agentEntities != null && agentEntities.size() > 0) {
                    // Re-reads those same delegate rows by id and copies their stored
                    // beAgentUserId onto the caller's entities. Duplicate ids keep the first row.
                    List<OperateEntity> agentOperates = operateDao.findOperateByCids(requestId, agentCIds, user.getTenantKey());
                    Map<Long, OperateEntity> agentMap = agentOperates.stream().collect(Collectors.toMap(OperateEntity::getId, e -> e, (t1, t2) -> t1));
                    for (OperateEntity operateEntity : operateEntities) {
                        long agentId = operateEntity.getId();
                        OperateEntity agentOperate = agentMap.get(agentId);
                        if (agentOperate == null) {
                            continue;
                        }
                        operateEntity.setBeAgentUserId(agentOperate.getBeAgentUserId());
                    }
                }

            }
        }
    }

    /**
     * 有代理设置时，需要把被代理人员的未操作意见返回前端进行展示
     *
     * @param operateEntities 操作数据集合
     * @param requestId       请求id
     * @param user            当前用户
     */
    public void setAllAgentUnOperateInfo(List<OperateEntity> operateEntities, long requestId, WeaUser user) {
        // Appends linked rows that are not in a done state to the caller's list, so
        // operateEntities must be modifiable. With no linked ids the list is left untouched.
        Set<Long> allCids = getAllAgentUnOperateIds(operateEntities, requestId, user);
        if (CollectionUtils.isEmpty(allCids)) {
            return;
        }
        List<OperateEntity> agentOperates = operateDao.findOperateByCids(requestId, allCids, user.getTenantKey());
        for (OperateEntity operateEntity : agentOperates) {
            if (!OperateRemarkEnum.isDoneRight(operateEntity.getIsRemark())) {
                operateEntities.add(operateEntity);
            }
        }
    }

    /**
     * 获取与传入操作数据相关的其他代理/被代理操作数据id
     *
     * @param operateEntities 操作数据集合
     * @param requestId       请求id
     * @param user            当前用户
     * @return 不含传入数据的相关操作数据id
     */
    public Set<Long> getAllAgentUnOperateIds(List<OperateEntity> operateEntities, long requestId, WeaUser user) {
        if (operateEntities != null && operateEntities.size() > 0) {
            // 1.获取OperateEntities中的 cid，查询代理表是否包含这些cid
            Set<Long> oldCIds = operateEntities.stream().map(e -> e.getId()).collect(Collectors.toSet());
            List<OperateAgentEntity> agentEntities = operateAgentDao.findByAgentCIds(requestId, new ArrayList<>(oldCIds), user.getTenantKey());
            // 2. 扩展到包括对应的代理人操作数据
            Set<Long> beAgentCids = agentEntities.stream().map(e -> e.getBeAgentCid()).collect(Collectors.toSet());
            beAgentCids.addAll(oldCIds);
            agentEntities = operateAgentDao.findByBeAgentCIds(requestId, new ArrayList<>(beAgentCids), user.getTenantKey());
            Set<Long> allCids = new HashSet<>();
            for (OperateAgentEntity agentEntity : agentEntities) {
                long agentCid = agentEntity.getAgentCid();
                long beAgentCid = agentEntity.getBeAgentCid();
                allCids.add(agentCid);
                allCids.add(beAgentCid);
            }
            // 按同一领导、来源日志和操作组明细补充相关操作数据
            List<OperateExtendEntity> operateExtendEntities = operateExtendDao.selectDataByOperateId(requestId, new ArrayList<>(oldCIds), user.getTenantKey());
            if (!CollectionUtils.isEmpty(operateExtendEntities)) {
                for (OperateExtendEntity operateExtendEntity : operateExtendEntities) {
                    long fromOperateLogId = operateExtendEntity.getFromOperateLogId();
                    long leaderId = operateExtendEntity.getLeaderId();
                    long optGroupDetailId = operateExtendEntity.getOptGroupDetailId();
                    List<OperateExtendEntity> sameLeaderExtendEntities = operateExtendDao.selectDataByLeader(requestId, leaderId, fromOperateLogId, optGroupDetailId, user.getTenantKey());
                    if (CollectionUtils.isEmpty(sameLeaderExtendEntities)) {
                        continue;
                    }
                    allCids.addAll(sameLeaderExtendEntities.stream().map(e->e.getOperateId()).collect(Collectors.toList()));
                }
            }

            allCids.removeIf(e -> oldCIds.contains(e)); // 移除传入的数据， 以留下其他人的操作信息
            return allCids;
        }
        // A null or empty input gives an empty set without querying.
        return new HashSet<>();
    }
}
