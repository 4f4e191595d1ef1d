/*
 * Builds the values of a workflow request's system fields, one SystemContext constant at a time.
 * Each value comes back as a WfFieldValueEntity with the constant's label as name and a real
 * value, or an id/name pair set through generateValueObjByList. The batch methods loop over the
 * wanted constants, and every overload ends in the eight-argument getWfFieldValue. That method
 * settles the creator and the current employee, registers the request id with
 * RequestShardingTableUtil, and switches on the constant. The switch reads the request entity,
 * DAOs, org helpers and workflow-engine RPC services. A null request entity sends most cases to a
 * creation branch built from the current user or the workflowId argument.
 */
package com.zalmevel.workflow.core.util.form;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.print.domain.log.PrintConversionLog;
import com.zalmevel.workflow.application.print.service.PrintService;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;
import com.zalmevel.workflow.common.dto.titleparse.RequestNameHtmlParseDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.SystemContextConfigParam;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaJobLevel;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.classified.WfcClassifiedUtil;
import com.zalmevel.workflow.core.util.flow.UserUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.list.requestname.services.impl.RequestTitleParseHandlerImpl;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpCustomLevelRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @ClassName SysContextValueUtil
 * @Description 系统字段的数值获取
 */
@Component
public class SysContextValueUtil {

    /**
     * Used only in the catch block of the eight-argument getWfFieldValue, which logs the request
     * id with the exception text.
     */
    private static Logger logger = LoggerFactory.getLogger(SysContextValueUtil.class);

    /**
     * The four DAOs read the request's base row, its operator rows, its current nodes and its last
     * flow step. Every query here also passes the user's tenant key.
     */
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    OperateDao operateDao;
    @Autowired
    CurrentNodeDao currentNodeDao;
    @Autowired
    FlowInfoDao flowInfoDao;
    /**
     * The RPC references in the "workflow_engine" group supply workflow names, types and
     * descriptions, node and link names, and custom urgency levels. Each call passes the user or
     * the user id.
     */
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;
    @RpcReference(group = "workflow_engine")
    WfpTypeSetRest wfpTypeSetRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeLinkRest wfpNodeLinkRest;
    @RpcReference(group = "workflow_engine")
    WfpCustomLevelRest wfpCustomLevelRest;
    /**
     * Used only by REQUEST_SECRET_LEVEL, together with wfSecLevelUtil, to get the level and its
     * display text.
     */
    @Autowired
    WfcClassifiedUtil wfcClassifiedUtil;
    @Autowired
    WfSecLevelUtil wfSecLevelUtil;
    /**
     * Used only by PRINT_COUNT to count print log entries for the module, workflow and request.
     */
    @Autowired
    PrintService printService;

    /**
     * 根据请求ID获取多个系统字段值
     *
     * @param requestId   请求ID
     * @param sysContexts 系统字段
     * @param user        当前用户
     * @return 系统字段值
     */
    public Map<SystemContext, WfFieldValueEntity> getMoreSystemContextValue(long requestId, List<SystemContext> sysContexts,
                                                                            WeaUser user) {
        // Passes -1 as the workflow id. Cases that read the workflow from the loaded entity are
        // unaffected, but WORKFLOW_ID then yields "-1" and PRINT_COUNT searches with target id -1.
        return getMoreSystemContextValue(requestId, sysContexts, -1l, user);
    }

    public Map<SystemContext, WfFieldValueEntity> getMoreSystemContextValue(long requestId, List<SystemContext> sysContexts,
                                                                            long workflowId, WeaUser user) {
        Map<SystemContext, WfFieldValueEntity> resultMap = new HashMap<SystemContext, WfFieldValueEntity>();
        if (sysContexts.size() < 0) {
            return resultMap;
        }
        // The sharding key is set before the DAO read, so the lookup below runs with this request
        // id registered. getWfFieldValue sets it again for every field.
        RequestShardingTableUtil.addSharingKey(requestId);
        // Loaded once and shared by every field in the loop. If no entity comes back, each field
        // falls into its creation-mode branch instead.
        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        for (SystemContext systemContext : sysContexts) {
            // This path passes no config param and no pre-resolved creator or employee. Each field
            // therefore repeats those org lookups inside getWfFieldValue.
            WfFieldValueEntity fieldValueEntity = getWfFieldValue(requestBaseInfoEntity, requestId, systemContext, workflowId, user);
            // The map is keyed by constant, so a constant listed twice is computed twice and
            // stored once.
            resultMap.put(systemContext, fieldValueEntity);
        }
        return resultMap;
    }

    /**
     * 批量获取系统字段数据.传入一个请求实体
     *
     * @param requestBaseInfoEntity 请求实体
     * @param sysContexts           系统字段
     * @param workflowId            流程ID
     * @param user                  当前用户
     * @return 系统字段值
     */
    public Map<SystemContext, WfFieldValueEntity> getMoreSystemContextValue(RequestBaseInfoEntity requestBaseInfoEntity,
                                                                            List<SystemContext> sysContexts, long workflowId, SystemContextConfigParam systemContextConfigParam, WeaUser user) {
        // The caller supplies the entity, so nothing is read from requestBaseDao here. The config
        // param is passed through and only changes CURRENT_NODE, REQ_HANDLER_TYPE and FLOW_STATUS.
        Map<SystemContext, WfFieldValueEntity> resultMap = new HashMap<SystemContext, WfFieldValueEntity>();
        if (sysContexts.size() < 0) {
            return resultMap;
        }
        for (SystemContext systemContext : sysContexts) {
            // The request id comes from the entity, and this call sits outside getWfFieldValue's
            // try block. A null entity therefore throws a NullPointerException to the caller
            // instead of yielding empty values.
            WfFieldValueEntity fieldValueEntity = getWfFieldValue(requestBaseInfoEntity, requestBaseInfoEntity.getRequestId(), systemContext, workflowId, systemContextConfigParam, user);
            resultMap.put(systemContext, fieldValueEntity);
        }
        return resultMap;
    }

    public Map<SystemContext, WfFieldValueEntity> getAllSystemContextValue(RequestBaseInfoEntity baseInfoEntity, WeaUser user) {
        // A null exclusion list means every SystemContext constant is computed.
        return getAllSystemContextValue(baseInfoEntity, user, null);
    }

    public Map<SystemContext, WfFieldValueEntity> getFLowNeedAllSystemContextValue(RequestBaseInfoEntity baseInfoEntity, WeaUser user) {
        // The excluded constants are exactly the ones whose branches query current nodes, the last
        // flow link, print logs, title parsing, pending operators or the user's own operate rows.
        // The result lacks those keys entirely.
        List<SystemContext> excludeSystemContext = new ArrayList<>();
        excludeSystemContext.add(SystemContext.CURRENT_NODE);
        excludeSystemContext.add(SystemContext.CURRENT_LINK);
        excludeSystemContext.add(SystemContext.PRINT_COUNT);
        excludeSystemContext.add(SystemContext.REQUEST_LIST_TITLE);
        excludeSystemContext.add(SystemContext.REQ_CURRENT_USER);
        excludeSystemContext.add(SystemContext.REQ_HANDLER_TYPE);

        Map<SystemContext, WfFieldValueEntity> systemContext = getAllSystemContextValue(baseInfoEntity, user,
                excludeSystemContext);

        return systemContext;
    }

    public Map<SystemContext, WfFieldValueEntity> getAllSystemContextValue(RequestBaseInfoEntity baseInfoEntity, WeaUser user,
                                                                           List<SystemContext> excludeSystemContext) {
        // Unlike getWfFieldValue, this resolves the creator, the user swap and the employee once
        // for the whole loop. It then passes them on so the per-field method skips those lookups.
        Map<SystemContext, WfFieldValueEntity> resultMap = new HashMap<SystemContext, WfFieldValueEntity>();
        // 创建者
        WeaUser createUser = null;
        if (baseInfoEntity != null) {
            // The creator is looked up from the request's userId. With no entity the creator stays
            // null until the fallback below.
            createUser = OrgUtil.getUser(baseInfoEntity.getUserId());
        }
        // Without a request or a found creator, the current user stands in as creator.
        // Creator-based fields then describe the caller.
        createUser = createUser == null ? user : createUser;

        // A current user with id 0 is replaced by the creator, so the current-operator fields
        // describe the creator instead. For example, a call with user id 0 on a request created by
        // user 42 makes CURRENT_OPERATER_NAME return user 42's name.
        if (user.getUserId() == 0 && createUser != null) {
            user = createUser;
        }
        // Resolved once here and reused by every CURRENT_OPERATER_* case in the loop.
        SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(user.getUserId());
        LocalDateTime start = LocalDateTime.now();
        // Walks every constant in the enum's declaration order, so the map covers all fields not
        // excluded.
        for (SystemContext systemContext : SystemContext.values()) {
            // The exclusion list is searched by indexOf for each constant. A null list excludes
            // nothing.
            if (excludeSystemContext != null && excludeSystemContext.indexOf(systemContext) > -1) {
                continue;
            }
            // The loop reads requestId and workflowId from baseInfoEntity. A null entity uses -1
            // (unknown) for both.
            WfFieldValueEntity fieldValueEntity = getWfFieldValue(baseInfoEntity,
                    baseInfoEntity == null ? -1l : baseInfoEntity.getRequestId(), systemContext,
                    baseInfoEntity == null ? -1l : baseInfoEntity.getWorkflowId(), user, createUser, employee);
            // Each constant gets an entry even when its value is empty. Failures inside
            // getWfFieldValue surface as "" values, not as missing keys.
            resultMap.put(systemContext, fieldValueEntity);
            start = LocalDateTime.now();
        }
        return resultMap;
    }

    /**
     * 获取系统字段值
     */
    public WfFieldValueEntity getSystemContextValue(long requestId, SystemContext sysContext, WeaUser user) {
        // No entity is loaded and the workflow id is -1, so only requestId-driven cases give
        // request data. These are REQUEST_ID, REQ_CURRENT_USER and PRINT_COUNT. Entity-based cases
        // take their creation branch, which is built from the user.
        return getWfFieldValue((RequestBaseInfoEntity) null, requestId, sysContext, -1, user);
    }

    public WfFieldValueEntity getWfFieldValue(RequestBaseInfoEntity requestBaseInfoEntity, long requestId,
                                              SystemContext sysContext, long workflowId, WeaUser user) {
        // Creator, employee and config param are all null, so the eight-argument method resolves
        // the first two itself and treats the request as not being created.
        return getWfFieldValue(requestBaseInfoEntity, requestId, sysContext, workflowId, user, null, null, null);
    }

    public WfFieldValueEntity getWfFieldValue(RequestBaseInfoEntity requestBaseInfoEntity, long requestId,
                                              SystemContext sysContext, long workflowId, SystemContextConfigParam systemContextConfigParam, WeaUser user) {
        // Same as the five-argument form but forwards the config param. Its isCreate flag switches
        // CURRENT_NODE, REQ_HANDLER_TYPE and FLOW_STATUS to their creation behaviour.
        return getWfFieldValue(requestBaseInfoEntity, requestId, sysContext, workflowId, user, null, null, systemContextConfigParam);
    }

    public WfFieldValueEntity getWfFieldValue(RequestBaseInfoEntity requestBaseInfoEntity, long requestId,
                                              SystemContext sysContext, long workflowId, WeaUser user, WeaUser createUser, SimpleEmployee employee) {
        // Used by getAllSystemContextValue to pass its already resolved creator and employee. A
        // non-null createUser also skips the user-id-0 swap below.
        return getWfFieldValue(requestBaseInfoEntity, requestId, sysContext, workflowId, user, createUser, employee, null);
    }

    /**
     * 获取系统字段对象.
     * 该方法会吞掉异常
     *
     * @param requestBaseInfoEntity 请求基本信息
     * @param requestId             请求ID
     * @param sysContext            系统字段
     * @param user                  当前用户
     * @return 系统字段值
     */
    public WfFieldValueEntity getWfFieldValue(RequestBaseInfoEntity requestBaseInfoEntity, long requestId,
                                              SystemContext sysContext, long workflowId, WeaUser user,
                                              WeaUser createUser, SimpleEmployee employee, SystemContextConfigParam systemContextConfigParam) {
        // Every result starts with an empty real value. Cases that find nothing, and the default
        // case, return "" rather than null, unless a case explicitly sets null.
        WfFieldValueEntity fieldValueEntity = new WfFieldValueEntity();
        fieldValueEntity.setRealValue("");
        // Read once per call. The create-time fallbacks and CURRENT_OPERATER_DATA /
        // CURRENT_OPERATER_TIME therefore share one instant.
        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
        try {
            // Creator resolution and the user-id-0 swap run only when the caller gave no creator.
            // Callers that pass one must apply the same rules themselves, as
            // getAllSystemContextValue does.
            if (createUser == null) {
                if (requestBaseInfoEntity != null) {
                    createUser = OrgUtil.getUser(requestBaseInfoEntity.getUserId());
                }
                createUser = createUser == null ? user : createUser;

                // This dereferences user before any case runs. A null user ends in the catch block
                // with an empty value.
                if (user.getUserId() == 0 && createUser != null) {
                    user = createUser;
                }
            }
            // The employee is looked up for the possibly swapped user. So with user id 0 the
            // current-operator cases read the creator's employee record.
            if (employee == null) {
                employee = OrgUtil.getSimpleEmployeeById(user.getUserId());
            }
            // Registered here for every field, so the DAO calls in REQ_CURRENT_USER, CURRENT_NODE,
            // CURRENT_LINK and REQ_HANDLER_TYPE run with this request id set.
            RequestShardingTableUtil.addSharingKey(requestId);
            // 添加工作流名称
            switch (sysContext) {
                // The entity's workflow id wins over the workflowId argument. Without an entity, a
                // workflowId of 0 or below gives an empty name and no RPC call.
                case WORKFLOW_NAME:
                    fieldValueEntity.setName(sysContext.getLaebel());
                    if (requestBaseInfoEntity != null) {
                        fieldValueEntity.setRealValue(
                                wfpPathRest.getWorkflowName(requestBaseInfoEntity.getWorkflowId(), user.getUserId()));
                    } else {
                        if (workflowId > 0) {
                            fieldValueEntity
                                    .setRealValue(wfpPathRest.getWorkflowName(workflowId, user.getUserId()));
                        } else {
                            fieldValueEntity.setRealValue("");
                        }

                    }
                    break;
                // All three constants show the request's stored name. They differ only in the
                // label placed in the name.
                case AFTERSAVE_TITLE:
                case REQUEST_NAME:
                case REQ_REQUEST_NAME:
                    // 添加请求名称
                    fieldValueEntity.setName(sysContext.getLaebel());
                    if (requestBaseInfoEntity != null) {
                        fieldValueEntity.setRealValue(requestBaseInfoEntity.getRequestName());
                    } else {
                        fieldValueEntity.setRealValue("");
                    }
                    break;
                // Both constants map to the request mark, or "" when there is no request.
                case SERIANO:
                case REQUEST_NO:
                    // 添加请求码
                    fieldValueEntity.setName(sysContext.getLaebel());
                    if (requestBaseInfoEntity != null) {
                        fieldValueEntity.setRealValue(requestBaseInfoEntity.getRequestMark());
                    } else {
                        fieldValueEntity.setRealValue("");
                    }
                    break;
                case REQUEST_LEVEL:
                    // 添加请求紧急程度
                    fieldValueEntity.setName(sysContext.getLaebel());
                    if (requestBaseInfoEntity != null) {
                        int requestLevel = requestBaseInfoEntity.getRequestLevel();

                        // The stored level number is resolved through the custom-level RPC for the
                        // user.
                        WfpCustomLevelRpcDto wfpCustomLevelRpcDto = wfpCustomLevelRest.getCustomLevel(requestLevel, user.getUserId());
                        String levelName = "";
                        if (wfpCustomLevelRpcDto != null) {
                            // A non-empty custom name is preferred over the default name. For
                            // example, level 2 with custom name "" and default name "Urgent"
                            // yields the pair ("2", "Urgent"). A null DTO keeps the id with an
                            // empty name.
                            levelName = !"".equals(DataTransUtil.null2String(wfpCustomLevelRpcDto.getCustomName())) ? wfpCustomLevelRpcDto.getCustomName() : wfpCustomLevelRpcDto.getDefaultName();
                        }
                        fieldValueEntity.generateValueObjByList(requestLevel + "", levelName);
                    } else {
                        fieldValueEntity.setRealValue("");
                    }
                    break;
                case REQUEST_ID:
                    // 添加请求ID
                    fieldValueEntity.setName(sysContext.getLaebel());
                    // Taken from the argument, so it is filled even in creation mode. null2String
                    // turns the long into its decimal text.
                    fieldValueEntity.setRealValue(DataTransUtil.null2String(requestId));
                    break;
                case CREATE_USER:
                    // 添加创建人
                    // 如果是创建模式.那么请求实体为空.因此需要从当前用户中获取
                    fieldValueEntity.setName(sysContext.getLaebel());
                    // With a request, createUser was resolved from the request's userId, or fell
                    // back to the current user.
                    if (requestBaseInfoEntity != null) {
                        fieldValueEntity.generateValueObjByList(DataTransUtil.null2String(createUser.getUserId()),
                                DataTransUtil.null2String(createUser.getUserName()));
                    } else {
                        // In creation mode the current user is reloaded through OrgUtil.getUser by
                        // id, and the reloaded record supplies the id and name.
                        WeaUser user1 = OrgUtil.getUser(user.getUserId());
                        fieldValueEntity.generateValueObjByList(DataTransUtil.null2String(user1.getUserId()),
                                DataTransUtil.null2String(user1.getUserName()));
                    }
                    break;
                case REQ_REQUESTTIME:
                case CREATE_DATE:
                    // 添加流程创建日期,不包含时间
                    fieldValueEntity.setName(sysContext.getLaebel());
                    // createTime, format and formatDateTime are declared here and reused by later
                    // cases, because all cases of a switch share one scope. Later cases reassign
                    // them and cannot redeclare them.
                    LocalDateTime createTime = null;
                    if (requestBaseInfoEntity != null) {
                        createTime = requestBaseInfoEntity.getCreateDateTime();
                    }
                    // A request without a stored create time, or no request at all, shows the
                    // current date. So a form being created shows today.
                    if (createTime == null) {
                        createTime = currentDate;
                    }
                    String format = "yyyy-MM-dd";
                    String formatDateTime = createTime.format(DateTimeFormatter.ofPattern(format));
                    fieldValueEntity.setRealValue(formatDateTime);
                    break;
                // Same fallback as CREATE_DATE, but formatted as hours, minutes and seconds only.
                case CREATE_TIME:
                    // 流程创建时间，不包含日期
                    fieldValueEntity.setName(sysContext.getLaebel());
                    createTime = null;
                    if (requestBaseInfoEntity != null) {
                        createTime = requestBaseInfoEntity.getCreateDateTime();
                    }
                    if (createTime == null) {
                        createTime = currentDate;
                    }
                    format = "HH:mm:ss";
                    formatDateTime = createTime.format(DateTimeFormatter.ofPattern(format));
                    fieldValueEntity.setRealValue(formatDateTime);
                    break;
                case CREATE_DEPT:
                    // 添加创建人部门
                    fieldValueEntity.setName(sysContext.getLaebel());
                    // CREATE_DEPT uses the department id stored on the request, not the creator's
                    // present department. REQ_SUBMIT_DEPT below uses the creator's present
                    // department.
                    if (requestBaseInfoEntity != null) {
                        fieldValueEntity.generateValueObjByList(
                                DataTransUtil.null2String(requestBaseInfoEntity.getCreatorDept()),
                                DataTransUtil.null2String(
                                        OrgUtil.getDepartMent(requestBaseInfoEntity.getCreatorDept()).getDepartMentName()));
                    } else {
                        // 如果请求为空，那么就需要使用当前用户
                        fieldValueEntity.generateValueObjByList(
                                DataTransUtil.null2String(OrgUtil.getUserDepartMent(user.getUserId()).getDepartMentId()),
                                OrgUtil.getUserDepartMent(user.getUserId()).getDepartMentName());
                    }
                    break;
                case CREATE_SUB:
                    // 添加创建人分部
                    fieldValueEntity.setName(sysContext.getLaebel());
                    // The request's stored sub-company is used only when its id is positive.
                    // Otherwise the branch falls back to the creator's current sub-company from
                    // the user service.
                    if (requestBaseInfoEntity != null && requestBaseInfoEntity.getCreatorSubCom() > 0) {
                        fieldValueEntity
                                .setRealValue(DataTransUtil.null2String(requestBaseInfoEntity.getCreatorSubComName()));
                        WeaSubCompany subCompany = OrgConfig.getSubCompService()
                                .getSubCompById(requestBaseInfoEntity.getCreatorSubCom());
                        fieldValueEntity.generateValueObjByList(
                                DataTransUtil.null2String(requestBaseInfoEntity.getCreatorSubCom()),
                                DataTransUtil.null2String(subCompany.getSubCompanyName()));
                    } else {
                        // In creation mode createUser equals the current user, or the resolved
                        // creator when the current user id was 0. A missing sub-company leaves the
                        // value "".
                        WeaSubCompany creatorSubCompany = OrgConfig.getUserService().getUserSubCompany(createUser.getUserId());
                        if (creatorSubCompany != null) {
                            fieldValueEntity.generateValueObjByList(
                                    DataTransUtil.null2String(creatorSubCompany.getSubCompanyId()),
                                    creatorSubCompany.getSubCompanyName());
                        } else {
                            fieldValueEntity.setRealValue("");
                        }
                    }
                    break;
                case CREATE_JOB:
                case REQ_SUBMIT_USER_POS:
                    // 添加创建人岗位
                    fieldValueEntity.setName(sysContext.getLaebel());
                    // Only the first job returned for the person is used.
                    if (requestBaseInfoEntity != null) {
                        List<WeaJob> jobs = OrgUtil.getUserJob(createUser.getUserId());
                        if (jobs != null && jobs.size() > 0) {
                            fieldValueEntity.generateValueObjByList(DataTransUtil.null2String(jobs.get(0).getJobId()),
                                    DataTransUtil.null2String(jobs.get(0).getJobName()));
                        } else {
                            fieldValueEntity.setRealValue("");
                        }
                    } else {
                        // Unlike the request branch, creation mode stores only the job name as the
                        // real value, with no id pair.
                        List<WeaJob> jobs = OrgUtil.getUserJob(user.getUserId());
                        if (jobs != null && jobs.size() > 0) {
                            fieldValueEntity.setRealValue(DataTransUtil.null2String(jobs.get(0).getJobName()));
                        } else {
                            fieldValueEntity.setRealValue("");
                        }
                    }
                    break;
                case CREATE_RANK:
                case REQ_SUBMIT_USER_RANK:
                    // 添加创建人职级
                    fieldValueEntity.setName(sysContext.getLaebel());
                    // A null job level, for example when no creator resolved, leaves the value "".
                    Long jobLevel = null;
                    if (requestBaseInfoEntity != null) {
                        if (createUser != null) {
                            jobLevel = createUser.getJobLevel();
                        }
                    } else {
                        jobLevel = user.getJobLevel();
                    }
                    if (jobLevel != null) {
                        // The level id is resolved to its level object for the display name.
                        WeaJobLevel jobLevelObj = OrgUtil.getJobLevel(jobLevel);
                        fieldValueEntity.generateValueObjByList(DataTransUtil.null2String(jobLevel),
                                DataTransUtil.null2String(jobLevelObj.getJobLevelName()));
                    }
                    break;
                case REQ_SUBMIT_USER:
                    // 发起人
                    fieldValueEntity.setName(sysContext.getLaebel());
                    // Same source as CREATE_USER with a request. In creation mode the current user
                    // object is used directly, with no reload.
                    if (requestBaseInfoEntity != null) {
                        fieldValueEntity.generateValueObjByList(DataTransUtil.null2String(createUser.getUserId()),
                                DataTransUtil.null2String(createUser.getUserName()));
                    } else {
                        fieldValueEntity.generateValueObjByList(DataTransUtil.null2String(user.getUserId()),
                                DataTransUtil.null2String(user.getUserName()));
                    }
                    break;
                case REQ_SUBMIT_DEPT:
                    // 添加创建人部门
                    fieldValueEntity.setName(sysContext.getLaebel());
                    // The department comes from the creator's present record, not from the
                    // request's stored creator department.
                    if (requestBaseInfoEntity != null) {
                        fieldValueEntity.generateValueObjByList(
                                DataTransUtil.null2String(createUser.getDepartMentId()),
                                DataTransUtil.null2String(OrgUtil.getDepartMent(createUser.getDepartMentId()).getDepartMentName()));
                    } else {
                        // 如果请求为空，那么就需要使用当前用户
                        fieldValueEntity.generateValueObjByList(
                                DataTransUtil.null2String(OrgUtil.getUserDepartMent(user.getUserId()).getDepartMentId()),
                                OrgUtil.getUserDepartMent(user.getUserId()).getDepartMentName());
                    }
                    break;
                case REQ_SUBMIT_USER_DEP:
                    // 发起人部门
                    fieldValueEntity.setName(sysContext.getLaebel());
                    if (requestBaseInfoEntity != null) {
                        fieldValueEntity.generateValueObjByList(
                                DataTransUtil.null2String(createUser.getDepartMentId()),
                                DataTransUtil.null2String(OrgUtil.getDepartMent(createUser.getDepartMentId()).getDepartMentName()));
                    } else {
                        // In creation mode only the department name is stored, with no id pair,
                        // unlike REQ_SUBMIT_DEPT.
                        fieldValueEntity.setRealValue(OrgUtil.getUserDepartMent(user.getUserId()).getDepartMentName());
                    }
                    break;
                case REQ_STATUS:
                    // 流程状态
                    fieldValueEntity.setName(sysContext.getLaebel());
                    if (requestBaseInfoEntity != null) {
                        // The request's stored status string is copied as is. The localized flow
                        // status is FLOW_STATUS.
                        fieldValueEntity.setRealValue(requestBaseInfoEntity.getStatus());
                    } else {
                        fieldValueEntity.setRealValue("");
                    }
                    break;
                case FINISH_TIME:
                    // 流程归档日期时间
                    fieldValueEntity.setName(sysContext.getLaebel());
                    LocalDateTime finishTime = null;
                    if (requestBaseInfoEntity != null) {
                        RequestFlowStatusEnum flowStatus = requestBaseInfoEntity.getFlowStatus();
                        // A finish time is shown only when the flow status counts as archived. Any
                        // other status leaves the value "" even if a finish time is stored.
                        if (RequestFlowStatusEnum.isArchive(flowStatus)) {
                            finishTime = requestBaseInfoEntity.getFinishDateTime();
                        }
                    }
                    if (finishTime != null) {
                        format = "yyyy-MM-dd HH:mm:ss";
                        formatDateTime = finishTime.format(DateTimeFormatter.ofPattern(format));
                        fieldValueEntity.setRealValue(formatDateTime);
                    }
                    break;
                case FINISH_DATE:
                    // 流程归档日期
                    fieldValueEntity.setName(sysContext.getLaebel());
                    finishTime = null;
                    if (requestBaseInfoEntity != null) {
                        RequestFlowStatusEnum flowStatus = requestBaseInfoEntity.getFlowStatus();
                        // Same archive rule as FINISH_TIME, formatted as a date only.
                        if (RequestFlowStatusEnum.isArchive(flowStatus)) {
                            finishTime = requestBaseInfoEntity.getFinishDateTime();
                        }
                    }
                    if (finishTime != null) {
                        format = "yyyy-MM-dd";
                        formatDateTime = finishTime.format(DateTimeFormatter.ofPattern(format));
                        fieldValueEntity.setRealValue(formatDateTime);
                    }
                    break;
                case REQ_CURRENT_USER:
                    // 当前处理人
                    fieldValueEntity.setName(sysContext.getLaebel());
                    String operatorIds = "";
                    String operatorNames = "";
                    // Only operator rows not yet operated count as current handlers. With none the
                    // case breaks out and leaves "".
                    List<OperateEntity> operateEntityList = operateDao.findAllUnOperatedByRequestId(requestId,
                            user.getTenantKey());
                    if (operateEntityList.size() == 0) {
                        break;
                    }
                    // 获取用户信息Map
                    List<Long> userIds = operateEntityList.stream().map(e -> e.getUserId()).distinct()
                            .collect(Collectors.toList());
                    // Users are fetched in one batch and keyed by id. A null list becomes empty,
                    // null entries are dropped, and duplicate ids keep the first user.
                    Map<Long, WeaUser> userMap = Optional.ofNullable(OrgUtil.getUserList(userIds))
                            .orElse(new ArrayList<>()).stream().filter(e -> e != null)
                            .collect(Collectors.toMap(e -> e.getUserId(), e -> e, (e1, e2) -> e1));
                    //使用Map减少For中用户接口调用，优化性能
                    for (OperateEntity operateEntity : operateEntityList) {
                        // Ids are appended once per operator row, not per distinct user. A user
                        // with two pending rows therefore appears twice in both lists.
                        long userId = operateEntity.getUserId();
                        operatorIds = operatorIds + "," + userId;
                        // Users missing from the batch result are looked up one at a time by id.
                        String userName = userMap.get(userId) == null ? UserUtil.getUserName(userId)
                                : userMap.get(userId).getUserName();
                        operatorNames = operatorNames + "," + userName;
                    }
                    // Each append adds a leading comma, which is stripped here. For example,
                    // operators 7 and 9 build ",7,9", which becomes "7,9", and their names are
                    // joined the same way.
                    operatorIds = operatorIds.length() > 0 ? operatorIds.substring(1) : operatorIds;
                    operatorNames = operatorNames.length() > 0 ? operatorNames.substring(1) : operatorNames;
                    fieldValueEntity.generateValueObjByList(operatorIds, operatorNames);
                    break;
                case REQUEST_SECRET_LEVEL:
                    fieldValueEntity.setName(sysContext.getLaebel());
                    // The entity may be null here. A null level leaves the value "".
                    Integer requestSecretLevel = wfcClassifiedUtil.getRequestSecLevel(requestBaseInfoEntity, user);
                    if (requestSecretLevel != null) {
                        // Without a request the validity text passed for display is empty.
                        String secValidity = requestBaseInfoEntity == null ? "" : requestBaseInfoEntity.getSecValidity();
                        fieldValueEntity.generateValueObjByList(String.valueOf(requestSecretLevel),
                                wfSecLevelUtil.getResourceValidityShow(requestSecretLevel, secValidity, user.getTenantKey()));
                    }
                    break;
                case PRINT_COUNT:
                    fieldValueEntity.setName(sysContext.getLaebel());
                    PrintConversionLog searchEntity = new PrintConversionLog();
                    // The print log search is keyed by the form module source, the workflowId
                    // argument as target and the requestId as data. The count therefore depends on
                    // which workflow id the caller passed.
                    searchEntity.setModule(ModuleUtil.getModuleType().getFormModuleSource());
                    searchEntity.setTargetId(workflowId);
                    searchEntity.setDataId(requestId);
                    Integer printCount = printService.queryPrintLogCountByEntity(searchEntity, user);
                    if (printCount != null) {
                        fieldValueEntity.setRealValue(printCount + "");
                    }
                    break;
                case CURRENT_OPERATER_NO:
                    fieldValueEntity.setName(sysContext.getLaebel());
                    // A missing employee sets the value to null, not "". The same holds for the
                    // email, name and phone cases below. CURRENT_OPERATER_MARK and
                    // CURRENT_OPERATER_LOGIN_ID use "" instead.
                    fieldValueEntity.setRealValue(employee == null ? null : employee.getJobNum());
                    break;
                case CURRENT_OPERATER_EMAIL:
                    fieldValueEntity.setName(sysContext.getLaebel());
                    fieldValueEntity.setRealValue(employee == null ? null : employee.getEmail());
                    break;
                case CURRENT_OPERATER_NAME:
                // Both constants give the employee's name. The login id comes from
                // CURRENT_OPERATER_LOGIN_ID.
                case CURRENT_OPERATER_LOGIN_NAME:
                    fieldValueEntity.setName(sysContext.getLaebel());
                    fieldValueEntity.setRealValue(employee == null ? null : employee.getName());
                    break;
                case CURRENT_OPERATER_PHONE:
                    fieldValueEntity.setName(sysContext.getLaebel());
                    fieldValueEntity.setRealValue(employee == null ? null : employee.getMobile());
                    break;
                case CURRENT_OPERATER_DEPART:
                    fieldValueEntity.setName(sysContext.getLaebel());
                    // An id/name pair is set only when both the employee and their department are
                    // present. Otherwise the value stays "".
                    if (employee != null && employee.getDepartment() != null) {
                        fieldValueEntity.generateValueObjByList(DataTransUtil.null2String(employee.getDepartment().getId()),
                                employee.getDepartment().getName());
                    }

                    break;
                case CURRENT_OPERATER_SUB:
                    fieldValueEntity.setName(sysContext.getLaebel());
                    // Uses the current user after any id-0 swap, so for a system call this is the
                    // creator's sub-company.
                    WeaSubCompany creatorSubCompany = OrgConfig.getUserService().getUserSubCompany(user.getUserId());
                    if (creatorSubCompany != null) {
                        fieldValueEntity.generateValueObjByList(
                                DataTransUtil.null2String(creatorSubCompany.getSubCompanyId()),
                                creatorSubCompany.getSubCompanyName());
                    } else {
                        fieldValueEntity.setRealValue("");
                    }
                    break;
                case CURRENT_OPERATER_DATA:
                    fieldValueEntity.setName(sysContext.getLaebel());
                    format = "yyyy-MM-dd";
                    // Formats the instant captured at the start of the call, not the request's
                    // create time.
                    formatDateTime = currentDate.format(DateTimeFormatter.ofPattern(format));
                    fieldValueEntity.setRealValue(formatDateTime);
                    break;
                case CURRENT_OPERATER_TIME:
                    fieldValueEntity.setName(sysContext.getLaebel());
                    format = "HH:mm:ss";
                    formatDateTime = currentDate.format(DateTimeFormatter.ofPattern(format));
                    fieldValueEntity.setRealValue(formatDateTime);
                    break;
                case WORKFLOW_TYPE:
                    fieldValueEntity.setName(sysContext.getLaebel());
                    Long workflowType = null;
                    // The request's stored type wins. Without a request, the type is read from the
                    // workflow's path entity, and only for a positive workflowId.
                    if (requestBaseInfoEntity != null) {
                        workflowType = requestBaseInfoEntity.getWorkflowType();
                    } else if (workflowId > 0) {
                        workflowType = wfpPathRest.buildPathBaseEntity(workflowId, user).getWorkflowType();
                    }
                    if (workflowType != null) {
                        // The type id is resolved to a display name for the user. A null type
                        // leaves the value "".
                        String typeName = wfpTypeSetRest.getTypeName(workflowType, user.getUserId());
                        fieldValueEntity.generateValueObjByList(DataTransUtil.null2String(workflowType), typeName);
                    }
                    break;
                case CURRENT_NODE:
                    fieldValueEntity.setName(sysContext.getLaebel());
                    // Without a request the current node is left empty, even in creation mode.
                    if (requestBaseInfoEntity != null) {
                        if (systemContextConfigParam != null && systemContextConfigParam.isCreate()) {
                            // In creation mode the workflow's create node is used. It is looked up
                            // by the workflowId argument, not the entity's workflow id.
                            WfpNodeBaseEntity nodeBaseEntity = wfpNodeRest.getCreateNodeBaseInfo(workflowId, user.getUserId());
                            fieldValueEntity.generateValueObjByList(nodeBaseEntity.getId() + "", nodeBaseEntity.getNodeName());
                        } else {
                            // Otherwise every current node row of the request is listed. A request
                            // with parallel branches yields several nodes.
                            List<CurrentNodeEntity> byRequestId = currentNodeDao.findByRequestId(
                                            requestBaseInfoEntity.getRequestId(), user.getTenantKey());
                            String nodeNames = "";
                            String nodeIds = "";
                            if (byRequestId != null) {
                                for (CurrentNodeEntity currentNodeEntity : byRequestId) {
                                    long nodeId = currentNodeEntity.getNodeId();
                                    String nodeName = wfpNodeRest.getNodeName(requestBaseInfoEntity.getWorkflowId(),
                                            nodeId, user.getUserId());
                                    nodeIds = nodeIds + "," + nodeId;
                                    nodeNames = nodeNames + "," + nodeName;
                                }
                            }
                            // Leading commas are stripped. For example, nodes 11 and 12 give ids
                            // "11,12", with names in the same order. A null row list yields an
                            // empty pair.
                            nodeNames = nodeNames.length() > 0 ? nodeNames.substring(1) : nodeNames;
                            nodeIds = nodeIds.length() > 0 ? nodeIds.substring(1) : nodeIds;
                            fieldValueEntity.generateValueObjByList(nodeIds, nodeNames);
                        }
                    }
                    break;
                case CURRENT_LINK:
                    fieldValueEntity.setName(sysContext.getLaebel());
                    if (requestBaseInfoEntity != null) {
                        // Only the request's last flow step matters. A missing step or a link id
                        // of 0 breaks out early and leaves the value "".
                        RequestFlowInfoEntity lastOperateFlowInfo = flowInfoDao
                                .getRequestLastFlowInfo(requestBaseInfoEntity.getRequestId(), user.getTenantKey());
                        if (lastOperateFlowInfo == null) {
                            break;
                        }
                        long linkId = lastOperateFlowInfo.getLinkId();
                        if (linkId == 0) {
                            break;
                        }
                        WfpNodeLinkEntity linkById = wfpNodeLinkRest.getLinkById(linkId, user.getUserId());
                        if (linkById != null) {
                            // An empty link name is replaced on the returned entity by a localized
                            // label, looked up by label id with the given default text.
                            if ("".equals(DataTransUtil.null2String(linkById.getLinkName()))) {
                                linkById.setLinkName(SystemEnv.getHtmlLabelName(110, "出口"));
                            }
                            fieldValueEntity.generateValueObjByList(linkById.getId() + "", linkById.getLinkName());
                        }
                    }
                    break;
                case CREATE_DATETIME:
                    // 流程创建日期时间
                    fieldValueEntity.setName(sysContext.getLaebel());
                    createTime = null;
                    if (requestBaseInfoEntity != null) {
                        createTime = requestBaseInfoEntity.getCreateDateTime();
                    }
                    // Same fallback to the current instant as CREATE_DATE, formatted as full date
                    // and time.
                    if (createTime == null) {
                        createTime = currentDate;
                    }
                    format = "yyyy-MM-dd HH:mm:ss";
                    formatDateTime = createTime.format(DateTimeFormatter.ofPattern(format));
                    fieldValueEntity.setRealValue(formatDateTime);
                    break;
                case WORKFLOW_DESC:
                    fieldValueEntity.setName(sysContext.getLaebel());
                    if (requestBaseInfoEntity != null) {
                        WfpPathEntity wfpPathEntity = wfpPathRest
                                .buildPathBaseEntity(requestBaseInfoEntity.getWorkflowId(), user);
                        // A path entity without base info is replaced by an empty base info
                        // object, so the description becomes "" instead of failing.
                        String desc = DataTransUtil.null2String(Optional.ofNullable(wfpPathEntity.getBaseInfo())
                                .orElse(new WfpBaseInfoEntity()).getWorkflowDesc());
                        fieldValueEntity.setRealValue(desc);
                    } else {
                        // Without a request the workflowId argument is used only when positive.
                        // Otherwise the description is "".
                        if (workflowId > 0) {
                            WfpPathEntity wfpPathEntity = wfpPathRest
                                    .buildPathBaseEntity(workflowId, user);
                            String desc = DataTransUtil.null2String(Optional.ofNullable(wfpPathEntity.getBaseInfo())
                                    .orElse(new WfpBaseInfoEntity()).getWorkflowDesc());
                            fieldValueEntity.setRealValue(desc);
                        } else {
                            fieldValueEntity.setRealValue("");
                        }
                    }
                    break;
                case CURRENT_OPERATER_ID:
                    fieldValueEntity.setName(sysContext.getLaebel());
                    // The employee id is rendered as text. A missing employee sets null.
                    fieldValueEntity.setRealValue(employee == null ? null : (employee.getId() + ""));
                    break;
                case REQUEST_LIST_TITLE:
                    // 获取流程列表标题
                    fieldValueEntity.setName(sysContext.getLaebel());
                    if (requestBaseInfoEntity != null) {
                        // The title parse service is fetched for the user on each call. Its input
                        // combines the requestId with the workflowId argument.
                        RequestTitleParseHandlerImpl requestTitleParseHandlerService =
                                ServiceUtil.getService(RequestTitleParseHandlerImpl.class, user);
                        RequestNameHtmlParseDto requestNameHtmlParseDto = new RequestNameHtmlParseDto(requestId, workflowId);
                        RequestTitleParseResultVoEntity requestTitleParseResultVoEntity =
                                requestTitleParseHandlerService.singleTitleParse(requestNameHtmlParseDto);
                        // If the parser returns nothing, the request's stored name is used. A
                        // result with a null title gives "".
                        String requestNameTitle = requestTitleParseResultVoEntity != null ?
                                DataTransUtil.null2String(requestTitleParseResultVoEntity.getRequestNameTitle())
                                : requestBaseInfoEntity.getRequestName();
                        fieldValueEntity.setRealValue(requestNameTitle);
                    } else {
                        fieldValueEntity.setRealValue("");
                    }
                    break;
                case REQ_HANDLER_TYPE:
                    // 获取当前用户的处理类型
                    fieldValueEntity.setName(sysContext.getLaebel());
                    // The initiate label, with its default text, is chosen in three cases. These
                    // are create mode, no request, or a request still in draft status.
                    if ((systemContextConfigParam != null && systemContextConfigParam.isCreate())
                            || requestBaseInfoEntity == null
                            || requestBaseInfoEntity.getFlowStatus() == RequestFlowStatusEnum.DRAFT) {
                        fieldValueEntity.setRealValue(SystemEnv.getHtmlLabelName(57434, "发起"));
                    } else { //根据当前操作者获取操作显示名称
                        // The user's operate rows on this request come back ordered by weight, and
                        // only the first one decides the label. A user with no rows gets the view
                        // label.
                        List<OperateEntity> operates = operateDao.getUserAllOperateOrderByWeight(requestId,
                                user.getUserId(), user.getTenantKey());
                        if (operates == null || operates.size() == 0) {
                            fieldValueEntity.setRealValue(SystemEnv.getHtmlLabelName(63091, "查看"));
                            break;
                        }
                        OperateEntity operate = operates.get(0);
                        // isToDoRight on the first row's remark flag chooses between the handle
                        // label and the view label.
                        if (OperateRemarkEnum.isToDoRight(operate.getIsRemark()))
                            fieldValueEntity.setRealValue(SystemEnv.getHtmlLabelName(59823, "处理"));
                        else
                            fieldValueEntity.setRealValue(SystemEnv.getHtmlLabelName(63091, "查看"));
                    }
                    break;
                case FLOW_STATUS:
                    fieldValueEntity.setName(sysContext.getLaebel());
                    // Create mode wins over any stored status, so a new form always shows the
                    // initiate label.
                    if (systemContextConfigParam != null && systemContextConfigParam.isCreate()) {//如果是创建，那么直接显示发起
                        fieldValueEntity.setRealValue(SystemEnv.getHtmlLabelName(57434, "发起"));
                    } else if (requestBaseInfoEntity == null || requestBaseInfoEntity.getFlowStatus() == null) {
                        fieldValueEntity.setRealValue("");
                    } else {
                        // The status enum gives its description in the user's language and tenant.
                        // A request with no flow status gives "".
                        fieldValueEntity.setRealValue(requestBaseInfoEntity.getFlowStatus().getDesc(user.getLanguageId(), user.getTenantKey()));
                    }
                    break;
                case REQUEST_LABEL:
                    // 标签
                    String label = sysContext.getLaebel();
                    // Both the name and the value are the constant's label text.
                    fieldValueEntity.setRealValue(label);
                    fieldValueEntity.setName(label);
                    break;
                case CURRENT_OPERATER_MARK:
                    fieldValueEntity.setName(sysContext.getLaebel());
                    // Same job number as CURRENT_OPERATER_NO, but a missing employee gives "" here
                    // instead of null.
                    fieldValueEntity.setRealValue(employee == null ? "" : employee.getJobNum());
                    break;
                case CURRENT_OPERATER_LOGIN_ID:
                    fieldValueEntity.setName(sysContext.getLaebel());
                    fieldValueEntity.setRealValue(employee == null ? "" : employee.getLoginid());
                    break;
                case WORKFLOW_ID:
                    fieldValueEntity.setName(sysContext.getLaebel());
                    // Taken from the argument, not from the entity. Through the overloads that
                    // pass -1, it yields "-1" even when the request has a workflow.
                    fieldValueEntity.setRealValue(DataTransUtil.null2String(workflowId));
                    break;
                case FINISH_ONLY_TIME:
                    // 流程归档时间
                    fieldValueEntity.setName(sysContext.getLaebel());
                    finishTime = null;
                    if (requestBaseInfoEntity != null) {
                        RequestFlowStatusEnum flowStatus = requestBaseInfoEntity.getFlowStatus();
                        if (RequestFlowStatusEnum.isArchive(flowStatus)) {
                            // Same archive rule as FINISH_TIME, formatted as the time of day only.
                            finishTime = requestBaseInfoEntity.getFinishDateTime();
                        }
                    }
                    if (finishTime != null) {
                        format = "HH:mm:ss";
                        formatDateTime = finishTime.format(DateTimeFormatter.ofPattern(format));
                        fieldValueEntity.setRealValue(formatDateTime);
                    }
                    break;
                default:
                    // Constants without a case return an entity whose name was never set and whose
                    // value is "".
                    break;
            }
        } catch (Exception e) {
            // Any exception, including a null org record hit inside a case, resets the value to
            // "". A name already set by the case stays, so callers still get an entry.
            fieldValueEntity.setRealValue("");
            // The exception is joined into the message as text, so only its toString is logged,
            // with no stack trace.
            logger.error(requestId + "获取系统字段数据异常!" + e);
        }
        // The entity is always returned, never null, whatever the outcome above.
        return fieldValueEntity;
    }

}
