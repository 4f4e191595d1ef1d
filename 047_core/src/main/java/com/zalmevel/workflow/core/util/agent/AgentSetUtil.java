/*
 * Helper logic for delegation settings in the workflow module. It derives a delegation's state
 * from its open flag and time window, and resolves who should create a sub-workflow on a user's
 * behalf using the DAO, role data and assistant data. It builds browser display entries for
 * workflow types, workflows and nodes from the injected workflow_engine RPC services. It also
 * validates RPC input into an AgentParamsEntity. The static methods need no injected members.
 * verifyRpcAgentParam takes a WeaUser, such as the one verifyRpcUser returns, whose language and
 * tenant localize every error message.
 */
package com.zalmevel.workflow.core.util.agent;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.elog.util.Util;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.context.WeaverCommonContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.core.agent.AgentOpenEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentRangeType;
import com.zalmevel.workflow.common.constant.core.agent.AgentStateEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentDetailInfoEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentOperateTypeEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentParamsEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentRangeEntity;
import com.zalmevel.workflow.common.entity.core.agent.BatchAgentEntity;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.entity.rpc.WfcAgentRpcEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.agent.AgentSetDao;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 委托设置工具类
 *
 */
@Component
public class AgentSetUtil {
    private static Logger logger = LoggerFactory.getLogger(AgentSetUtil.class);

    /**
     * The workflow_engine RPC clients below are called once or more per id by the browser-data
     * builders and by getAgentSubWfCreator, so long id lists mean many remote calls.
     */
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    WfpTypeSetRest wfpTypeSetRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * Only getAgentSubWfCreator queries this DAO, for direct creators and for role-based assistant
     * delegations.
     */
    @Autowired
    AgentSetDao agentSetDao;

    /**
     * Splits a comma-separated string, converts each piece with getLongValue and keeps only values
     * above zero, so "5,0,-2,9" gives [5, 9]. The input must not be null because split is called
     * on it directly.
     */
    public static List<Long> valStr2List(String values){
        return Arrays.asList(values.split(",")).stream().map(value -> DataTransUtil.getLongValue(value)).filter(value -> value>0L).collect(Collectors.toList());
    }

    /**
     * Unpacks the open flag and time window from the entity and applies the shared state rules.
     */
    public static int calculateAgentState(AgentEntity agentEntity) {
        return calculateAgentState(agentEntity.getAgentOpen(), agentEntity.getBeginDateTime(), agentEntity.getEndDateTime());
    }

    /**
     * Same as the AgentEntity overload, but reads from a batch entity.
     */
    public static int calculateAgentState(BatchAgentEntity batchAgentEntity) {
        return calculateAgentState(batchAgentEntity.getAgentOpen(), batchAgentEntity.getBeginDateTime(), batchAgentEntity.getEndDateTime());
    }

    /**
     * Maps an open flag and an optional time window to a state code, measured against the current
     * time. A null begin or end means that side has no limit.
     */
    public static int calculateAgentState(int agentOpen, LocalDateTime beginDateTime, LocalDateTime endDateTime) {
        // Stays -1 when no branch matches, for example when endDateTime equals the current instant
        // exactly and the begin time is not in the future.
        int agentState = -1;
        LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();
        // The branches are checked in priority order: closed, then finished, then recover, then
        // not yet started, then valid. A closed flag therefore wins even when the end time has
        // passed.
        if (agentOpen == AgentOpenEnum.AGENT_CLOSD.getAgentOpen()) {
            agentState = AgentStateEnum.AGENT_CLOSD.getStatus();
        } else if (agentOpen == AgentOpenEnum.AGENT_FINISH.getAgentOpen() || (endDateTime != null && endDateTime.isBefore(currentDateTime))) {
            // Reached either by the finish flag or by an end time already in the past. An expired
            // window reports finished even when the flag says recover.
            agentState = AgentStateEnum.AGENT_FINISH.getStatus();
        } else if (agentOpen == AgentOpenEnum.AGENT_RECOVER.getAgentOpen()) {
            agentState = AgentStateEnum.AGENT_RECOVER.getStatus();
        } else if (beginDateTime != null && beginDateTime.isAfter(currentDateTime)) {
            // Open but not yet started: for example, a begin time of tomorrow gives the invalid
            // state even when the end time is further ahead.
            agentState = AgentStateEnum.AGENT_INVALID.getStatus();
        } else if (endDateTime == null || endDateTime.isAfter(currentDateTime)) {
            // Example: begin yesterday, end tomorrow, flag not closed, finish or recover, gives
            // the valid state. A null end also counts as valid.
            agentState = AgentStateEnum.AGENT_VALID.getStatus();
        }
        return agentState;
    }
    /**
     * 获取委托流程的最终创建者id
     *
     * @param workflowId 流程id
     * @param userId     委托人id
     * @param tenantKey  租户
     * @return 创建者id
     */
    public Long getAgentSubWfCreator(Long workflowId, Long userId, String tenantKey) {
        // Any exception in the lookup chain is logged below, and the method then falls back to
        // returning userId unchanged.
        try {
            LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();
            WeaUser user = OrgUtil.getUser(userId);
            // A non-positive workflow type is normalized to -1 before it reaches the DAO query.
            WfpPathEntity wfpPathEntity = wfpPathRest.buildPathBaseEntity(workflowId, user);
            Long workflowType = wfpPathEntity.getWorkflowType() > 0 ? wfpPathEntity.getWorkflowType() : -1;
            List<Long> workflowIds = new ArrayList<>();
            workflowIds.add(workflowId);
            // The DAO receives the id list returned by getAllVersionWfId rather than the single
            // workflowId.
            List<Long> allVersionWorkflowIds = wfpPathRest.getAllVersionWfId(workflowIds, userId.longValue());
            // Finds creators from delegations active at the current time for this user, workflow
            // type and version ids, scoped to tenantKey.
            List<Long> createrIds = agentSetDao.getAgentSubWfCreator(userId, workflowType, allVersionWorkflowIds, currentDateTime, tenantKey);
            // When several creators match, the first one in the DAO's returned order is used.
            if (!CollectionUtils.isEmpty(createrIds)) {
                return createrIds.get(0);
            } else if (!CollectionUtils.isEmpty(createrIds)) {
                return userId;
            }
            //无原始委托时 判断需要查找的工作流创建权限包含关联角色时 判断是否有小秘
            //获取用户所有角色信息（含兼职角色）
            UserService userService = OrgConfig.getUserService();
            List<WeaRole> userRoles;
            // If the user resolved for userId carries a different id, userId is treated as a
            // part-time identity and its part-time roles are loaded instead of the regular roles.
            if (user.getUserId().equals(userId)) {
                userRoles = userService.getUserRoles(userId, user.getTenantKey());
            } else {
                userRoles = userService.getPartTimeUserRoles(userId, user.getTenantKey());
            }
            // Normalizing null to an empty list keeps the role-id stream below from failing.
            userRoles = userRoles == null ? new ArrayList<>() : userRoles;
            //判断是否有创建权限包含某个角色的被委托流程 否-返回原userId 是-判断是否有小秘 否-返回原userId 是-返回小秘
            int isAExistsAssistantAgentSubWfCreator = agentSetDao.isAExistsAssistantAgentSubWfCreator(Arrays.asList(userId),
                    Arrays.asList(user.getDepartMentId()), Arrays.asList(user.getJobId()),
                    userRoles.stream().map(item -> item.getRoleId()).collect(Collectors.toList()),
                    workflowType, allVersionWorkflowIds, currentDateTime, tenantKey);
            // The DAO is given the user's id, department, job and role ids. A count of zero or
            // less means no delegation applies through any of them, so the original user creates
            // the workflow.
            if (isAExistsAssistantAgentSubWfCreator <= 0) {
                return userId;
            }
            // Assistants are looked up for userId alone. A null result is treated as none, and the
            // first assistant's id becomes the creator.
            List<WeaUser> assistantByEmpIds = Optional.ofNullable(userService.getAssistantByEmpIds(Arrays.asList(userId), tenantKey)).orElseGet(() -> new ArrayList<>());
            if (CollectionUtils.isEmpty(assistantByEmpIds)) {
                return userId;
            }
            return assistantByEmpIds.get(0).getUserId();
        } catch (Exception e) {
            // Logs the workflow and user ids with the stack trace. Execution then continues to the
            // final fallback return.
            logger.error("getAgentSubWfCreator-err{},{}", workflowId, userId, e);
        }
        return userId;
    }

    /**
     * Builds one browser entry per type id, in input order, calling the type RPC once for each
     * positive id.
     */
    public List<BrowserEntity> getPathTypeBrowserData(List<Long> typeIds, WeaUser user) {
        List<BrowserEntity> datas = new ArrayList<>();
        for (Long typeId : typeIds) {
            // Non-positive ids skip the RPC call and become a localized "other" entry keyed by the
            // raw id, with content but no title.
            if (typeId > 0) {
                WfpTypeInfoEntity wfpTypeInfoEntity = wfpTypeSetRest.getWfpTypeInfo(typeId, user.getUserId());
                BrowserEntity browserEntity = new BrowserEntity();
                browserEntity.setDataId(DataTransUtil.null2String(wfpTypeInfoEntity.getId()));
                String title = wfpTypeInfoEntity.getTypeName();
                String content = wfpTypeInfoEntity.getTypeName();
                // A non-zero delete flag marks the type as deleted. The title gets the plain label
                // appended, and the content gets the same label wrapped in a red HTML span.
                if (wfpTypeInfoEntity.getDeleteType() != 0) {
                    title += SystemEnv.getHtmlLabelName(99376, user.getLanguageId(), user.getTenantKey(),"[已删除]");
                    content += "<span style=color:red>" + SystemEnv.getHtmlLabelName(99376, user.getLanguageId(), user.getTenantKey(),"[已删除]") + "</span>";
                }
                browserEntity.setTitle(title);
                browserEntity.setContent(content);
                datas.add(browserEntity);
            } else {
                BrowserEntity browserEntity = new BrowserEntity();
                browserEntity.setDataId(DataTransUtil.null2String(typeId));
                browserEntity.setContent(SystemEnv.getHtmlLabelName(55634, user.getLanguageId(), user.getTenantKey(),"其它"));
                datas.add(browserEntity);
            }
        }
        return datas;
    }

    /**
     * Builds one entry per workflow id. Each id costs one RPC call, and the delete flag is read
     * from the path's base info.
     */
    public List<BrowserEntity> getPathBrowserData(List<Long> workflowIds, WeaUser user) {
        List<BrowserEntity> datas = new ArrayList<>();
        for (Long workflowId : workflowIds) {
            WfpPathEntity wfpPathEntity = wfpPathRest.buildPathBaseEntity(workflowId, user);
            BrowserEntity browserEntity = new BrowserEntity();
            browserEntity.setDataId(DataTransUtil.null2String(wfpPathEntity.getId()));
            String title = wfpPathEntity.getWorkflowName();
            String content = wfpPathEntity.getWorkflowName();
            if (wfpPathEntity.getBaseInfo().getDeleteType() != 0) {
                title += SystemEnv.getHtmlLabelName(99376, user.getLanguageId(), user.getTenantKey(),"[已删除]");
                content += "<span style=color:red>" + SystemEnv.getHtmlLabelName(99376, user.getLanguageId(), user.getTenantKey(),"[已删除]") + "</span>";
            }
            browserEntity.setTitle(title);
            browserEntity.setContent(content);
            datas.add(browserEntity);
        }
        return datas;
    }

    /**
     * Builds one entry per node. Each node costs two RPC calls, one for the node and one for its
     * owning workflow, which supplies the name and version.
     */
    public List<BrowserEntity> getPathNodeBrowserData(List<Long> nodeIds, WeaUser user) {
        List<BrowserEntity> datas = new ArrayList<>();
        for (Long nodeId : nodeIds) {
            WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeRest.getNodeBaseById(nodeId, user);
            BrowserEntity browserEntity = new BrowserEntity();
            browserEntity.setDataId(DataTransUtil.null2String(wfpNodeBaseEntity.getId()));
            // The custom map carries the node's workflow id alongside the entry, as a string.
            HashMap<String, Object> custom = new HashMap<>();
            custom.put("workflowId", DataTransUtil.null2String(wfpNodeBaseEntity.getWorkflowId()));
            browserEntity.setCustom(custom);
            String nodeName = wfpNodeBaseEntity.getNodeName();
            WfpPathEntity wfpPathEntity = wfpPathRest.buildPathBaseEntity(wfpNodeBaseEntity.getWorkflowId(), user);
            // Version 0 is displayed as 1. For example, node "Approve" in workflow "Leave" at
            // version 0 is shown as "Approve(Leave(v1))".
            int versionId = wfpPathEntity.getBaseInfo().getVersionId() == 0 ? 1 : wfpPathEntity.getBaseInfo().getVersionId();
            nodeName += "(" + wfpPathEntity.getWorkflowName() + "(v" + versionId + "))";
            String title = nodeName;
            String content = nodeName;
            // The delete flag checked here is the node's own, not its workflow's.
            if (wfpNodeBaseEntity.getDeleteType() != 0) {
                title += SystemEnv.getHtmlLabelName(99376, user.getLanguageId(), user.getTenantKey(),"[已删除]");
                content += "<span style=color:red>"  + SystemEnv.getHtmlLabelName(99376, user.getLanguageId(), user.getTenantKey(),"[已删除]") + "</span>";
            }
            browserEntity.setTitle(title);
            browserEntity.setContent(content);
            datas.add(browserEntity);
        }
        return datas;
    }



    /**
     * 验证rpc传进来的用户信息 并获取result<用户对象>
     * @param employeeId 用户id
     * @param tenantKey 租户信息
     * @return result<用户对象>
     */
    public static WeaResult<WeaUser> verifyRpcUser(Long employeeId, String tenantKey) {
        // The checks run in order, and each returns a failure result with a fixed message: null
        // id, then empty tenant, then an unknown employee, then a tenant mismatch.
        if (employeeId == null){ return WeaResult.fail("参数错误，userId为空"); }
        if (tenantKey == null || tenantKey.length() == 0){ return WeaResult.fail("参数错误，tenantKey为空"); }
        SimpleEmployee currentUser = OrgUtil.getSimpleEmployeeById(employeeId);
        if (currentUser==null){ return WeaResult.fail("参数错误，用户id无效"); }
        // The tenant comparison ignores case.
        if (!tenantKey.equalsIgnoreCase(DataTransUtil.null2String(currentUser.getTenantKey()))){ return WeaResult.fail("参数错误，用户id无效"); }

        WeaUser weaUser = OrgUtil.getUser(employeeId);
        // A non-positive id that got past the checks above yields the current context user instead
        // of the user looked up by id.
        if (employeeId <= 0) { weaUser = OrgUtil.getCurrentUser(); }
        return WeaResult.success(weaUser);
    }
    /**
     * 验证rpc传进来的委托参数信息 并获取result<AgentParamsEntity>
     * @param wfcAgentRpcEntity 委托rpc参数
     * @return result<实体对象>
     */
    public static WeaResult<AgentParamsEntity> verifyRpcAgentParam(WfcAgentRpcEntity wfcAgentRpcEntity, WeaUser weaUser) {

        // The parameter object starts with id -1 and auto-replace type -1. The range, detail and
        // operate-type entities built below also get -1 ids.
        AgentParamsEntity agentParamsEntity = new AgentParamsEntity();
        agentParamsEntity.setAutoReplaceType(-1);
        agentParamsEntity.setId(-1L);

        /*
        * 委托人不能为空
        * */
        long userId = wfcAgentRpcEntity.getUserId();
        // The delegator id from the RPC entity must be positive. The user's language and tenant
        // localize this message and every later one.
        if (userId <= 0){ return WeaResult.fail(SystemEnv.getHtmlLabelName(181304, weaUser.getLanguageId(), weaUser.getTenantKey(),"参数错误，委托人不允许为空")); }
        String beAgentidentity = DataTransUtil.null2String(wfcAgentRpcEntity.getBeAgentidentity());
        // An empty identity or "all" keeps the RPC userId, and "all" also sets userRange to "all".
        // Any other value is parsed as a user id, defaulting to -1, and must resolve to a user.
        if ("".equals(beAgentidentity) || "all".equals(beAgentidentity)) {
            if ("all".equals(beAgentidentity)) {
                agentParamsEntity.setUserRange("all");
            }
        } else {
            // This replacement id is stored as the delegator, and it is the one the
            // self-delegation check compares against further down.
            userId = DataTransUtil.getLongValue(beAgentidentity, -1L);
            WeaUser user = OrgUtil.getUser(userId);
            if (user == null) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(181309, weaUser.getLanguageId(), weaUser.getTenantKey(),"参数错误，委托身份无效"));
            }
        }
        agentParamsEntity.setUserId(userId);
        /*
        * 委托说明非必传
        * */
        agentParamsEntity.setAgentExplain(wfcAgentRpcEntity.getAgentExplain());
        /*
        * 委托时间
        * 1、结束时间不能小于等于开始时间
        * 2、结束时间不能在当前时间之前
        * */
        if (wfcAgentRpcEntity.getBeginDateTime() != null) {
            // Formatting and re-parsing with minute precision drops seconds, so 09:30:45 is stored
            // as 09:30. The same applies to the end time.
            agentParamsEntity.setBeginDateTime(LocalDateTime.parse(DateTimeUtil.format(wfcAgentRpcEntity.getBeginDateTime(),"yyyy-MM-dd HH:mm"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        }
        if (wfcAgentRpcEntity.getEndDateTime() != null) {
            agentParamsEntity.setEndDateTime(LocalDateTime.parse(DateTimeUtil.format(wfcAgentRpcEntity.getEndDateTime(),"yyyy-MM-dd HH:mm"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        }
        if (agentParamsEntity.getEndDateTime() != null && agentParamsEntity.getBeginDateTime() != null) {
            // The end time must be strictly later, so a begin and end in the same minute are
            // rejected.
            if (!agentParamsEntity.getEndDateTime().isAfter(agentParamsEntity.getBeginDateTime())) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(181302, weaUser.getLanguageId(), weaUser.getTenantKey(),"参数错误，结束时间不能小于等于开始时间"));
            }
        }
        if (agentParamsEntity.getEndDateTime() != null) {
            // Only the end time is checked against now, so a begin time in the past is accepted.
            if (!agentParamsEntity.getEndDateTime().isAfter(DateTimeUtil.getCurrentDate())) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(181310, weaUser.getLanguageId(), weaUser.getTenantKey(),"参数错误，结束时间不能在当前时间之前"));
            }
        }
        // Every delegation accepted here is saved with the open flag set to 1.
        agentParamsEntity.setAgentOpen(1);
        /*
        * 委托范围
        * 1、委托范围的小分类不能为空，都传完再操作
        * */
        int rangeType = wfcAgentRpcEntity.getRangeType();
        List<AgentRangeEntity> agentRangeEntities = new ArrayList<>();
        // Type, workflow and node ranges require a non-empty comma-separated list. Any other
        // rangeType is stored as ALL with an empty range list.
        if (rangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType() || rangeType == AgentRangeType.WORKFLOW_ID.getRangeType() || rangeType == AgentRangeType.NODE_ID.getRangeType()) {
            if ("".equals(DataTransUtil.null2String(wfcAgentRpcEntity.getRangeObjects()))) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(181306, weaUser.getLanguageId(), weaUser.getTenantKey(),"参数错误，委托范围不允许为空"));
            }
            List<String> rangeObjects = Arrays.asList(DataTransUtil.null2String(wfcAgentRpcEntity.getRangeObjects()).split(","));
            for (String rangeObject : rangeObjects) {
                AgentRangeEntity agentRangeEntity = new AgentRangeEntity();
                agentRangeEntity.setAgentId(-1L);
                agentRangeEntity.setId(-1L);
                // Only the column that matches the range type holds the parsed id, and the other
                // two are -1. For example, WORKFLOW_ID with "12,15" yields two entities, with
                // workflowid 12 and 15.
                if (rangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType()) {
                    agentRangeEntity.setWorkflowtype(DataTransUtil.getLongValue(rangeObject)); agentRangeEntity.setWorkflowid(-1L); agentRangeEntity.setNodeid(-1L);
                } else if (rangeType == AgentRangeType.WORKFLOW_ID.getRangeType()) {
                    agentRangeEntity.setWorkflowtype(-1L); agentRangeEntity.setWorkflowid(DataTransUtil.getLongValue(rangeObject)); agentRangeEntity.setNodeid(-1L);
                } else {
                    agentRangeEntity.setWorkflowtype(-1L); agentRangeEntity.setWorkflowid(-1L); agentRangeEntity.setNodeid(DataTransUtil.getLongValue(rangeObject));
                }
                agentRangeEntities.add(agentRangeEntity);
            }
            agentParamsEntity.setRangeType(rangeType);
        } else {
            agentParamsEntity.setRangeType(AgentRangeType.ALL.getRangeType());
        }
        agentParamsEntity.setAgentRangeEntities(agentRangeEntities);
        /**
         * 委托详细信息
         * 1、委托的被委托人不能为空
         * 3、委托不能委托给自己
         * 4、委托发起 和 委托处理 至少启用一项
         * 5、指定操作类型
         * 6、指定操作类型数据不能为空
         *
         * */
        AgentDetailInfoEntity agentDetailInfoEntity = new AgentDetailInfoEntity();
        // Exactly one detail entity is attached. It is added to the list before its fields are
        // filled and validated.
        agentParamsEntity.setAgentDetailInfoEntities(new ArrayList<>()); agentParamsEntity.getAgentDetailInfoEntities().add(agentDetailInfoEntity);
        agentDetailInfoEntity.setAgentId(-1L); agentDetailInfoEntity.setId(-1L);
        long agentUserId = wfcAgentRpcEntity.getAgentUserId();
        // The delegate must be positive and must differ from the delegator id chosen above.
        if (agentUserId <= 0){ return WeaResult.fail(SystemEnv.getHtmlLabelName(181303, weaUser.getLanguageId(), weaUser.getTenantKey(),"参数错误，被委托人不允许为空")); }
        if (agentUserId == userId){ return WeaResult.fail(SystemEnv.getHtmlLabelName(181305, weaUser.getLanguageId(), weaUser.getTenantKey(),"参数错误，被委托人与委托人不允许相同")); }
        agentDetailInfoEntity.setAgentUserId(agentUserId);
        agentDetailInfoEntity.setAgentUserType(0);
        // A negative create flag is treated as 0. Creating sub-workflows stays 0 unless creating
        // is enabled, and a negative sub-workflow value also becomes 0.
        int isAgentCreate = wfcAgentRpcEntity.getIsAgentCreate() < 0 ? 0 : wfcAgentRpcEntity.getIsAgentCreate();
        agentDetailInfoEntity.setIsAgentCreate(isAgentCreate);
        int isAgentCreateSubWf = isAgentCreate == 0 ? 0 : (wfcAgentRpcEntity.getIsAgentCreateSubWf() < 0 ? 0 : wfcAgentRpcEntity.getIsAgentCreateSubWf());
        agentDetailInfoEntity.setIsAgentCreateSubWf(isAgentCreateSubWf);
        // A negative deal flag defaults to 1, and node ranges always force it to 1. Pending
        // handling follows the deal flag and also defaults to 1. For example, all flags -1 on a
        // node range gives create 0, subWf 0, deal 1, pending 1.
        int isAgentDeal = wfcAgentRpcEntity.getIsAgentDeal() < 0 ? 1 : wfcAgentRpcEntity.getIsAgentDeal();
        if (rangeType == AgentRangeType.NODE_ID.getRangeType()) {
            isAgentDeal = 1;
        }
        agentDetailInfoEntity.setIsAgentDeal(isAgentDeal);
        int isAgentPendingWf = isAgentDeal == 0 ? 0 : (wfcAgentRpcEntity.getIsAgentPendingWf() < 0 ? 1 : wfcAgentRpcEntity.getIsAgentPendingWf());
        agentDetailInfoEntity.setIsAgentPendingWf(isAgentPendingWf);
        agentDetailInfoEntity.setRuleId(-1L);
        agentDetailInfoEntity.setAgentBatch((float) 0);
        // Rejects input where both creating and handling end up disabled. A node range never
        // reaches this failure because its deal flag is already 1.
        if (isAgentCreate == 0 && isAgentDeal == 0){ return WeaResult.fail(SystemEnv.getHtmlLabelName(181307, weaUser.getLanguageId(), weaUser.getTenantKey(),"委托审批发起 和 委托审批处理 至少启用了一项")); }

        // A negative operate type becomes 0. Only type 1 requires a comma list, and each item
        // becomes an operate-type entity holding its parsed int value.
        int operateType = wfcAgentRpcEntity.getOperateType() < 0 ? 0 : wfcAgentRpcEntity.getOperateType();
        agentDetailInfoEntity.setOperateType(operateType);
        if (operateType == 1) {
            if ("".equals(DataTransUtil.null2String(wfcAgentRpcEntity.getOperateObjects()))) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(181308, weaUser.getLanguageId(), weaUser.getTenantKey(),"委托指定操作类型不允许为空"));
            }
            List<String> operateObjects = Arrays.asList(DataTransUtil.null2String(wfcAgentRpcEntity.getOperateObjects()).split(","));
            List<AgentOperateTypeEntity> agentOperateTypeEntities = new ArrayList<>();
            for (String operateObject : operateObjects) {
                AgentOperateTypeEntity agentOperateTypeEntity = new AgentOperateTypeEntity();
                agentOperateTypeEntity.setAgentId(-1L); agentOperateTypeEntity.setAgentdtId(-1L);agentOperateTypeEntity.setId(-1L);
                agentOperateTypeEntity.setOperateType(DataTransUtil.getIntValue(operateObject));
                agentOperateTypeEntities.add(agentOperateTypeEntity);
            }
            agentDetailInfoEntity.setAgentOperateTypeEntities(agentOperateTypeEntities);
        }
        // The request id comes from the current common context. It is logged and stored as the
        // no-agent request ids, and may be empty when the context has none.
        String requestid = Util.null2String(WeaverCommonContext.getCommonContext().getKeyWfcRequestId());
        logger.info("=====WfcAgentRest=====" + " 获取requestid;" + requestid);
        agentParamsEntity.setNoAgentRequestIds(requestid);

        return WeaResult.success(agentParamsEntity);
    }
}
