/*
 * Builds operation-log entries recording that requests were shared with, or unshared from, a set
 * of targets, and writes them in one batch. execute loads base info for all source requests in one
 * query. When the tenant's secret-level flag is on, it also collects the levels of person targets.
 * It then loops over each request and target pair, skipping person targets whose level exceeds the
 * request's positive level. For each kept pair, the target type picks the log type, link type and
 * a localized description, to which role or job levels and the security range may be appended.
 * writeLog sends the list through the core RPC service.
 */
package com.zalmevel.workflow.list.cmd.right.requestshare;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.enums.LinkType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.GroupService;
import com.zalmevel.workflow.common.cfg.org.service.JobService;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestListHrmJobLevelEnum;
import com.zalmevel.workflow.common.constant.right.RequestListRoleLevelEnum;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTargetTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.RequestListBaseDaoUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 添加操作日志
 *
 */
public class DoAddShareOperateLogCmd extends AbstractCommand<Boolean> {
    /**
     * 分享对象列表
     */
    private List<RequestShareTargetEntity> shareTargetList;
    /**
     * 需要分享的流程列表
     */
    private List<RequestShareSourceEntity> shareSourceList;
    /**
     * 是删除还是添加
     */
    private boolean delete;

    /**
     * 工作流核心接口
     */
    @RpcReference(group = "workflow_engine")
    WfCore4ListRest core4ListRest;

    /**
     * Injected by Spring; the shown code never reads it.
     */
    @Autowired
    private RequestBaseInfoDao baseInfoDao;

    private final Logger logger = LoggerFactory.getLogger(DoAddShareOperateLogCmd.class);

    /**
     * user is not declared here, so it is the field inherited from AbstractCommand; execute relies
     * on it for the tenant key, language id and acting user id.
     */
    public DoAddShareOperateLogCmd(List<RequestShareTargetEntity> shareTargetList,
                                   List<RequestShareSourceEntity> shareSourceList, boolean delete
            , WeaUser user) {
        this.shareTargetList = shareTargetList;
        this.shareSourceList = shareSourceList;
        this.delete = delete;
        this.user = user;
    }


    @Override
    public Boolean execute(CommandContext commandContext) {
        // With no requests or no targets there is nothing to log, so the command reports success
        // without any RPC call.
        if (CollectionUtils.isEmpty(shareSourceList) || CollectionUtils.isEmpty(shareTargetList)) {
            return true;
        }
        List<LoggerContext> loggerContextList = new ArrayList<>();
        DepartMentService depService = OrgConfig.getDepService();
        GroupService groupService = OrgConfig.getGroupService();

        JobService jobService = OrgConfig.getJobService();
        SubCompService subCompService = OrgConfig.getSubCompService();

        // Base info for every source request is fetched in one batch call rather than one query
        // per request.
        List<Long> shareRequestIdList = shareSourceList.stream().map(RequestShareSourceEntity::getRequestid).collect(Collectors.toList());
        // 1. 获取所有共享源对应的流程标题 requestName
        Map<Long, RequestBaseInfoEntity> requestInfoMap = RequestListBaseDaoUtil.getRequestInfoBatchByIds(shareRequestIdList, user.getTenantKey())
                .stream().collect(Collectors.toMap(RequestBaseInfoEntity::getRequestId, baseInfo -> baseInfo, (bean1, bean2) -> bean1));
        // When two rows carry the same request id, the merge function keeps the first one.
        logger.info("审批共享添加日志，shareRequestIdList：{}, requestInfoMap:{}",
                JSONObject.toJSONString(shareRequestIdList), JSONObject.toJSONString(requestInfoMap));

        // 是否分享给人员且共享源有密级：将可以看到共享的人员过滤出来
        boolean openSecLevel = RequestListSecLevelUtil.secLevelFlag(user);
        // Stays empty when the secret-level flag is off, so the person filter inside the loop can
        // never apply in that case.
        Map<Long, Integer> userSecLevelMap = new HashMap<>();
        // Only HRM_RESOURCE targets are looked up, so the map holds levels for person targets
        // only, keyed by user id.
        if (openSecLevel) {
            // 2. （批量）获取所有的人员列表
            List<WeaUser> shareUserList = OrgUtil.getUserList(
                    shareTargetList.stream()
                            .filter(target -> RequestSharePermissionTargetTypeEnum.getTargetTypeById(target.getShareType())
                                    == RequestSharePermissionTargetTypeEnum.HRM_RESOURCE)
                            .map(RequestShareTargetEntity::getShareObjId).collect(Collectors.toList()));

            for (WeaUser weaUser : shareUserList) {
                userSecLevelMap.put(weaUser.getUserId(), RequestListSecLevelUtil.getUserSecLevel(weaUser));
            }
        }

        // 获取系统配置的最大、最小安全级别
        Integer configMinLevel = OrgConfig.getUserService().getAllowMinLevel(user.getTenantKey());
        Integer configMaxLevel = OrgConfig.getUserService().getAllowMaxLevel(user.getTenantKey());

        for (RequestShareSourceEntity shareSource : shareSourceList) {
            long requestid = shareSource.getRequestid();

            RequestBaseInfoEntity requestBaseInfoEntity = requestInfoMap.get(requestid);
            // Requests missing from the batch result get no log entries.
            if (requestBaseInfoEntity == null) {
                continue;
            }
            String requestName = requestBaseInfoEntity.getRequestName();
            Integer reqSecLevel = requestBaseInfoEntity.getSecLevel();

            // 为每个共享对象生成操作日志
            for (RequestShareTargetEntity shareTarget : shareTargetList) {
                // The level check runs only for person targets whose level was loaded; other
                // target types always pass.
                if (openSecLevel && RequestSharePermissionTargetTypeEnum.getTargetTypeById(shareTarget.getShareType())
                        == RequestSharePermissionTargetTypeEnum.HRM_RESOURCE
                        && userSecLevelMap.containsKey(shareTarget.getShareObjId())) {
                    // 共享源有密级且共享给人员，校验人员密级，人员密级不足时过滤掉该人员
                    if (reqSecLevel > 0 && userSecLevelMap.get(shareTarget.getShareObjId()) > reqSecLevel) {
                        // Filter example: a request at level 2 skips a user at level 3, keeps a
                        // user at level 1 or 2, and a request at level 0 keeps every user.
                        logger.info("添加审批共享数据过滤低密级人员，审批密级：{}, 人员密级:{}，过滤人员：{}", reqSecLevel,
                                userSecLevelMap.get(shareTarget.getShareObjId()), shareTarget.getShareObjId());
                        continue;
                    }
                }

                // 默认日志类型
                OperateLogTypeEnum operateLogType = delete ? OperateLogTypeEnum.removeSharer : OperateLogTypeEnum.addSharer;
                LinkType linkType = LinkType.blank;
                String operateDesc = "";
                int shareType = shareTarget.getShareType();
                String safeLevelStr = "";
                // 安全级别
                boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey());

                Integer minSafeLevel = shareTarget.getMinSeclevel();
                Integer maxSafeLevel = shareTarget.getMaxSeclevel();

                // The range is shown only when security levels are enabled and the target carries
                // both bounds.
                if (enableSecurityLevel && minSafeLevel != null && maxSafeLevel != null) {
                    // 目标安全级别超出系统配置的最小或最大时，校正为系统配置的最小和最大范围
                    if (minSafeLevel < configMinLevel || maxSafeLevel > configMaxLevel) {
                        // Both bounds are reset together even if only one is out of range.
                        // Example: with a configured range 10~90, a target range 20~95 becomes
                        // 10~90, not 20~90, and is shown as "10~90".
                        minSafeLevel = configMinLevel;
                        maxSafeLevel = configMaxLevel;
                    }
                    safeLevelStr = minSafeLevel + "~" + maxSafeLevel;
                }

                String roleLevel = "";
                // Default source of the role level for role targets; a non-null targetLevel takes
                // precedence over it.
                int shareTargetType = shareTarget.getShareTragetType();

                RequestSharePermissionTargetTypeEnum targetType = RequestSharePermissionTargetTypeEnum
                        .getTargetTypeById(shareType);

                // Each branch sets the log type, the link type and the display name of the shared
                // object; the role and job branches also append a level.
                switch (targetType) {
                    case HRM_RESOURCE: // 人员
                        operateLogType = delete ? OperateLogTypeEnum.removeSharer : OperateLogTypeEnum.addSharer;
                        linkType = LinkType.user;
                        // The description is the person's name; the link type lets the log entry
                        // point to that user.
                        operateDesc = OrgUtil.getUser(shareTarget.getShareObjId()).getUserName();
                        break;
                    case EXTERNAL_HRM: // 外部人员
                        operateLogType = delete ? OperateLogTypeEnum.removeShareExternalUser : OperateLogTypeEnum.addShareExternalUser;
                        linkType = LinkType.externalUser;
                        operateDesc = OrgUtil.getUser(shareTarget.getShareObjId()).getUserName();
                        break;
                    case HRM_ROLE_ALL: // 角色(包括总部分部下所有)
                    case HRM_ROLE_DEPARTMENT: // 角色(按部门)
                    case HRM_ROLE_SUBCOMPONY: // 角色(按分部)
                        operateLogType = delete ? OperateLogTypeEnum.removeShareRole : OperateLogTypeEnum.addShareRole;
                        linkType = LinkType.role;
                        // A role that cannot be found yields an empty WeaRole, so the name part
                        // comes from a fresh object instead of failing on null.
                        operateDesc = Optional.ofNullable(OrgConfig.getRoleService().getRoleById(shareTarget.getShareObjId(), user.getTenantKey()))
                                .orElse(new WeaRole()).getRoleName();
                        // 日志中的角色名称后拼接角色级别
                        RequestListRoleLevelEnum roleLevelById = RequestListRoleLevelEnum.getRoleLevelById(shareTargetType);
                        if (shareTarget.getTargetLevel() != null) {
                            roleLevelById = RequestListRoleLevelEnum.getRoleLevelById(shareTarget.getTargetLevel());
                        }
                        // The role level label is localized through its label id, with the enum's
                        // description as the fallback, and is always appended after a slash.
                        roleLevel = SystemEnv.getHtmlLabelName(roleLevelById.getLabelId(), roleLevelById.getDesc());
                        operateDesc += "/" + roleLevel;
                        break;
                    case HRM_DEPARTMENT_AND_SUB: // 部门和下级部门
                        operateLogType = delete ? OperateLogTypeEnum.removeShareDepartment : OperateLogTypeEnum.addShareDepartment;
                        linkType = LinkType.department;
                        // These three department variants convert the object id with Long.valueOf
                        // and append a localized suffix that marks whether sub-departments and
                        // part-time members are included.
                        operateDesc = depService
                                .getDepartMentById(Long.valueOf(shareTarget.getShareObjId())).getDepartMentName() +
                                SystemEnv.getHtmlLabelName(139396L, user.getLanguageId(), user.getTenantKey(), "（含下级）"
                                );
                        break;
                    case HRM_DEPARTMENT_AND_EXTRA: // 部门和兼职该部门的人员
                        operateLogType = delete ? OperateLogTypeEnum.removeShareDepartment : OperateLogTypeEnum.addShareDepartment;
                        linkType = LinkType.department;
                        operateDesc = depService
                                .getDepartMentById(Long.valueOf(shareTarget.getShareObjId())).getDepartMentName() +
                                SystemEnv.getHtmlLabelName(139397L, user.getLanguageId(), user.getTenantKey(), "（含兼职）"
                                );
                        break;
                    case HRM_DEPARTMENT_AND_SUB_AND_EXTRA: // 部门和下级部门和兼职该部门的人员
                        operateLogType = delete ? OperateLogTypeEnum.removeShareDepartment : OperateLogTypeEnum.addShareDepartment;
                        linkType = LinkType.department;
                        operateDesc = depService
                                .getDepartMentById(Long.valueOf(shareTarget.getShareObjId())).getDepartMentName() +
                                SystemEnv.getHtmlLabelName(139398L, user.getLanguageId(), user.getTenantKey(), "（含下级含兼职）"
                                );
                        break;
                    case HRM_DEPARTMENT: // 部门
                    case HRM_DEPARTMENT_AND_AGENT: // 部门和代理的人员
                        operateLogType = delete ? OperateLogTypeEnum.removeShareDepartment : OperateLogTypeEnum.addShareDepartment;
                        linkType = LinkType.department;
                        // Plain department and department-with-agents share one branch and log
                        // only the department name, with no suffix.
                        operateDesc = depService.getDepartMentById(shareTarget.getShareObjId()).getDepartMentName();
                        break;
                    case GROUP_RESOURCE: // 用户组
                        operateLogType = delete ? OperateLogTypeEnum.removeShareGroup : OperateLogTypeEnum.addShareGroup;
                        linkType = LinkType.group;
                        operateDesc = groupService.getGroupByGroupId(shareTarget.getShareObjId()).getGroupName();
                        break;
                    case HRM_JOB_ALL: // 岗位
                    case HRM_JOB_DEPARTMENT: // 岗位（按部门）
                    case HRM_JOB_SUBCOMPANY: // 岗位（按分部）
                        operateLogType = delete ? OperateLogTypeEnum.removeShareJob : OperateLogTypeEnum.addShareJob;
                        linkType = LinkType.position;
                        operateDesc = jobService.getJobById(shareTarget.getShareObjId()).getJobName();
                        // The job level comes from the target type itself, not from the target's
                        // level fields, and is appended only when its label is non-empty.
                        RequestListHrmJobLevelEnum targetHrmJobLevel = RequestListHrmJobLevelEnum.getHrmJobLevelByType(targetType);
                        roleLevel = SystemEnv.getHtmlLabelName(targetHrmJobLevel.getLabelId(), targetHrmJobLevel.getDesc());
                        if (!StringUtils.isEmpty(roleLevel)) {
                            operateDesc += "/" + roleLevel;
                        }
                        break;
                    case HRM_ALL: // 所有用户
                        operateLogType = delete ? OperateLogTypeEnum.removeShareAll : OperateLogTypeEnum.addShareAll;
                        linkType = LinkType.all;
                        // No object lookup here: the description is just the localized label for
                        // everyone.
                        operateDesc = SystemEnv.getHtmlLabelName(58881L, user.getLanguageId(), user.getTenantKey(), "所有人");
                        break;
                    case HRM_SUBCOMPANY: // 分部
                        operateLogType = delete ? OperateLogTypeEnum.removeShareSubCompany : OperateLogTypeEnum.addShareSubCompany;
                        linkType = LinkType.subcompany;
                        operateDesc = subCompService.getSubCompById(shareTarget.getShareObjId()).getSubCompanyName();
                        break;
                    default:
                        break;
                }

                // 拼接安全级别
                if (!StringUtils.isEmpty(safeLevelStr) && RequestSharePermissionTargetTypeEnum.supportSafeLevelTargetType.contains(targetType)) {
                    operateDesc += "/" + SystemEnv.getHtmlLabelName(58949L, user.getLanguageId(), user.getTenantKey(), "安全级别") + "(" + safeLevelStr + ")";
                }
                // 封装到日志上下文中
                loggerContextList.add(
                        core4ListRest.getLoggerContext(requestid,
                                requestName, operateLogType, user.getUserId(), operateDesc, linkType, shareTarget.getShareObjId())
                );
            }
        }
        // Entries from all pairs are written in a single call after both loops finish.
        writeLog(loggerContextList);
        // Returns true even if writeLog failed, because writeLog catches its own exceptions.
        return true;
    }

    /**
     * 写日志
     *
     * @param loggerContextList 需要写入的日志列表
     */
    private void writeLog(List<LoggerContext> loggerContextList) {
        // Any exception from the RPC write is logged and swallowed, so a log failure never fails
        // the share operation.
        try {
            core4ListRest.writeLog(loggerContextList);
        } catch (Exception e) {
            logger.error("err", e);
        }
    }
}
