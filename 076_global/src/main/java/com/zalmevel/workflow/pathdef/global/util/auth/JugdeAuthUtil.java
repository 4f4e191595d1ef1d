/*
 * Decides what a user may see or do with workflow paths: per-workflow auth checks by auth type,
 * the set of workflow ids granted through the user's org memberships, menu permission-code checks,
 * permission conditions added to MyBatis-Plus query wrappers, and whether a workflow has a request
 * in approval. getHasPathAuthWorkflowIds is the core. It gathers the user's groups, real and
 * virtual departments with their superiors, roles, real and virtual subcompanies with their
 * superiors, and part-time jobs, then hands them all to WfGlobalAuthDao.
 * generatePermissionQueryWrapper combines those ids, expanded to every version, with detachable
 * org ids. pathIsApproving queries approving request ids and, when the create-node check is
 * requested, keeps the answer in BaseCache under the PATH_IS_APPROVING key.
 */
package com.zalmevel.workflow.pathdef.global.util.auth;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.pathapprove.WfpPathApproveConstant;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.task.WfUpgradeTaskEnum;
import com.zalmevel.workflow.common.constant.pathdef.task.WfUpgradeTaskStatusEnum;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaGroup;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJob;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfMultiOrgDetailDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfpUpgradeTaskEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.auth.WfpAuthEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.VirtualOrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestBaseDataRest;
import com.zalmevel.workflow.pathdef.global.dao.WfGlobalAuthDao;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.global.util.WfUpgradeTaskUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 校验路径权限
 */
@Component
public class JugdeAuthUtil {
    private static Logger log = LoggerFactory.getLogger(JugdeAuthUtil.class);
    /**
     * Placeholder workflow id put into an otherwise empty id list so an IN condition still has an
     * element; pathIsApproving answers false for it without any lookup.
     */
    private static final long VIRTUAL_ID = -99999999L;
    /**
     * Evaluates to 1800 and is passed as the expiry argument of every PATH_IS_APPROVING cache
     * write.
     */
    private static final int EXPIRE_TIME = 30 * 60;
    @Autowired
    private WfGlobalAuthDao authInfoDao;
    @Autowired
    private MultiOrgUtil multiOrgUtil;
    @Autowired
    private AuthorityService authorityService;
    @Value("${spring.profiles.active}")
    public String ACTIVE_PROFILES;
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;
    @Autowired
    private VirtualOrgUtil virtualOrgUtil;
    @Autowired
    private WfDeployUtil wfDeployUtil;
    @Autowired
    private WfUpgradeTaskUtil wfUpgradeTaskUtil;
    @Autowired
    private WfDetachableUtil wfDetachableUtil;
    @Autowired
    private WfpComInfoUtil comInfoUtil;
    @Autowired
    private BaseCache baseCache;

    /**
     * RPC client for the workflow_engine group, used only to fetch the current node of a request
     * in pathIsApproving.
     */
    @RpcReference(group = "workflow_engine")
    private WfcRequestBaseDataRest wfcRequestBaseDataRest;

    /**
     * Description : 判断流程是否有查看权限，和移动位置的权限
     *
     * @param workflowId
     * @param authType
     * @param user
     * @return boolean  true-有权限 false-无权限
     */
    public boolean judgeAuth(long workflowId, WfpAuthTypeEnum authType, WeaUser user) {
        // Auth rows are looked up under the active version id returned here rather than under
        // workflowId itself.
        long activeWfId = workflowNewVersionUtil.getActiveWfId(workflowId, user);
        // Any of workflowId <= 0, a null authType or a null user skips every check and ends at the
        // final false.
        if (workflowId > 0 && authType != null && user != null) {
            WfpAuthEntity authEntity = authInfoDao.selectByWorkflowId(activeWfId, authType, user.getTenantKey());
            // OUTPUT differs from the other types: a missing row or an unset org range can still
            // grant access, whereas for other types a missing row always denies.
            if (authType == WfpAuthTypeEnum.OUTPUT) { // 特殊处理输出字段授权
                if (authEntity == null) {
                    // With no auth row, access depends on the export-auth upgrade task for
                    // "all_teams", and only in environments checkEnv accepts. Any END entry in its
                    // log denies; no END entry, including an empty log, grants. Outside those
                    // environments the answer is false.
                    if (checkEnv(user)) {
                        // 根据升级任务是否执行完判断
                        List<WfpUpgradeTaskEntity> upgradeList = wfUpgradeTaskUtil.getUpgradeLog(WfUpgradeTaskEnum.WFP_EXPORT_AUTH_TASK, "all_teams");
                        List<WfpUpgradeTaskEntity> endList = upgradeList.stream().filter(item -> item.getTaskStatus() == WfUpgradeTaskStatusEnum.END).collect(Collectors.toList());
                        if (endList.size() > 0) {
                            // 后台任务已执行完
                            return false;
                        }
                        // 后台任务未执行
                        return true;
                    }
                    return false;
                } else {
                    // A foreign key of zero or less means no org range is configured, so every
                    // user passes.
                    long foreignKey = authEntity.getForeignKey();
                    if (foreignKey <= 0) {
                        return true;
                    }
                    // getRealData yields the org rows still present for the range; an empty result
                    // is treated as all configured orgs having been removed.
                    List<WfMultiOrgDetailDataEntity> orgDetailList = multiOrgUtil.getRealData(foreignKey, user);
                    if (orgDetailList.size() == 0) {
                        // 全部组织都删除了，默认有权限
                        return true;
                    }
                    // containSubDept equal to 1 widens the range to sub-departments; any other
                    // value leaves them out.
                    return multiOrgUtil.belongToOrgDataRange(user, foreignKey, authEntity.getContainSubDept() == 1);
                }
            }
            if (authEntity == null) {
                return false;
            }
            long foreignKey = authEntity.getForeignKey();
            // For non-output types the row's org range decides alone; there is no shortcut for an
            // unset foreign key here.
            return multiOrgUtil.belongToOrgDataRange(user, foreignKey, authEntity.getContainSubDept() == 1);
        }
        return false;
    }

    /**
     * Runs the full org collection and dao query just to test whether at least one workflow id is
     * granted.
     */
    public boolean judgeHasAnyPathAuth(WeaUser user) {
        List<Long> hasPathAuthIds = getHasPathAuthWorkflowIds(user);
        return hasPathAuthIds.size() > 0;
    }

    /**
     * Default query: deleted workflows excluded, no status filter and no bridge service.
     */
    public List<Long> getHasPathAuthWorkflowIds(WeaUser user) {
        return getHasPathAuthWorkflowIds(user, false, null);
    }

    /**
     * Returns a new mutable list, empty when the virtual-org lookup gives null or nothing, so
     * callers can add to it and iterate safely.
     */
    private List<Long> getVirtualDept(WeaUser user) {
        List<Long> virtualDeptIds = new ArrayList<>();
        List<Long> virtualDepartMentId = virtualOrgUtil.getVirtualDepartMentOrgByUserId(user.getUserId(), user.getTenantKey());
        if (virtualDepartMentId != null && virtualDepartMentId.size() > 0) {
            virtualDeptIds.addAll(virtualDepartMentId);
        }
        return virtualDeptIds;
    }

    /**
     * Merges the superior departments of every virtual department into one list without
     * duplicates, keeping first-seen order. Example: dept 5 with superiors [3, 1] and dept 7 with
     * [1] give [3, 1].
     */
    private List<Long> getAllParentVirtualDept(List<Long> virtualDeptIds, WeaUser user) {
        List<Long> parentDeptIds = new ArrayList<>();
        for (Long deptId : virtualDeptIds) {
            List<WeaDepartMent> allSuperDep = OrgConfig.getDepService().getAllSuperDep(deptId);
            if (allSuperDep != null && allSuperDep.size() > 0) {
                for (WeaDepartMent parentDept : allSuperDep) {
                    parentDeptIds.add(parentDept.getDepartMentId());
                }
            }
        }
        parentDeptIds = parentDeptIds.stream().distinct().collect(Collectors.toList());
        return parentDeptIds;
    }

    /**
     * Same shape as getVirtualDept but for virtual subcompanies; never returns null.
     */
    private List<Long> getVirtualSubDept(WeaUser user) {
        List<Long> virtualSubDeptIds = new ArrayList<>();
        List<Long> virtualSubId = virtualOrgUtil.getVirtualSubOrgByUserId(user.getUserId(), user.getTenantKey());
        if (virtualSubId != null && virtualSubId.size() > 0) {
            virtualSubDeptIds.addAll(virtualSubId);
        }
        return virtualSubDeptIds;
    }

    /**
     * Superior subcompanies of each virtual subcompany, looked up with the user's tenant key and
     * deduplicated in first-seen order.
     */
    private List<Long> getAllParentVirtualSubDept(List<Long> virtualSubDeptIds, WeaUser user) {
        List<Long> parentSubDeptIds = new ArrayList<>();
        for (Long subDeptId : virtualSubDeptIds) {
            List<WeaSubCompany> allSuperSubs = OrgConfig.getSubCompService().getSuperSubs(subDeptId, user.getTenantKey());
            if (allSuperSubs != null && allSuperSubs.size() > 0) {
                for (WeaSubCompany subCompany : allSuperSubs) {
                    parentSubDeptIds.add(subCompany.getSubCompanyId());
                }
            }
        }
        parentSubDeptIds = parentSubDeptIds.stream().distinct().collect(Collectors.toList());
        return parentSubDeptIds;
    }

    /**
     * Same as the default query but also returns workflows marked deleted.
     */
    public List<Long> getHasPathAuthWorkflowIdsWithDeleted(WeaUser user) {
        return getHasPathAuthWorkflowIds(user, true, null);
    }

    public List<Long> getHasPathAuthWorkflowIds(WeaUser user, boolean needDeleted, Integer status) {
        return getHasPathAuthWorkflowIds(user, needDeleted, status, null);
    }

    /**
     * Each org dimension becomes its own id list for the dao, which matches auth rows against any
     * of them. needDeleted, status and bridgeService are passed through unchanged as filters.
     */
    public List<Long> getHasPathAuthWorkflowIds(WeaUser user, boolean needDeleted, Integer status, String bridgeService) {
        List<Long> hasPathAuthIds = new ArrayList<>();
        List<Long> groupIds = new ArrayList<>();
        List<WeaGroup> userGroups = OrgUtil.getUserGroups(user.getUserId(), user.getTenantKey());
        for (WeaGroup group : userGroups) {
            groupIds.add(group.getGroupId());
        }
        List<Long> parentDeptIds = new ArrayList<>();
        // Superiors of the user's real department. The department itself is passed to the dao
        // separately as the second argument.
        List<WeaDepartMent> allSuperDep = OrgConfig.getDepService().getAllSuperDep(user.getDepartMentId());
        if (allSuperDep != null && allSuperDep.size() > 0) {
            for (WeaDepartMent parentDept : allSuperDep) {
                parentDeptIds.add(parentDept.getDepartMentId());
            }
        }
        // Virtual departments go to the dao both directly and through their superiors, which are
        // appended to the real-department superiors.
        List<Long> virtualDeptIds = getVirtualDept(user);
        parentDeptIds.addAll(getAllParentVirtualDept(virtualDeptIds, user));

        List<Long> roleIds = new ArrayList<>();
        List<WeaRole> userRoles = OrgConfig.getUserService().getUserRoles(user.getUserId(), user.getTenantKey());
        for (WeaRole role : userRoles) {
            roleIds.add(role.getRoleId());
        }
        // 当前用户的分部
        WeaSubCompany subCompany = OrgUtil.getUserSubCompany(user.getUserId());
        List<Long> allSubDeptIds = new ArrayList<>();
        // A user without a subcompany gets an empty superior list instead of a lookup on a missing
        // id.
        List<WeaSubCompany> allSubsDept = subCompany == null ? new ArrayList<>() : OrgConfig.getSubCompService().getSuperSubs(subCompany.getSubCompanyId(), user.getTenantKey());
        if (allSubsDept != null && allSubsDept.size() > 0) {
            for (WeaSubCompany weaSubCompany : allSubsDept) {
                allSubDeptIds.add(weaSubCompany.getSubCompanyId());
            }
        }
        List<Long> virtualSubDeptIds = getVirtualSubDept(user);
        // Virtual subcompanies and their superiors are both taken into account; the superiors are
        // appended to the real subcompany's superiors.
        allSubDeptIds.addAll(getAllParentVirtualSubDept(virtualSubDeptIds, user));
        List<WeaPartTimeJob> allPartTimeJobs = OrgUtil.getAllPartTimeJob(user.getUserId(), user.getTenantKey());

        List<Long> partTimeJobIds = new ArrayList<>();
        if (allPartTimeJobs != null && allPartTimeJobs.size() > 0) {
            // Stays an empty list when the part-time job lookup gives null or nothing.
            partTimeJobIds = allPartTimeJobs.stream().map(item -> item.getPartTimeJobId()).collect(Collectors.toList());
        }
        // -1 is passed to the dao as the subcompany id when the user has none.
        long subCompanyId;
        if (subCompany == null) {
            subCompanyId = -1;
        } else {
            subCompanyId = subCompany.getSubCompanyId();
        }
        hasPathAuthIds = authInfoDao.getHasPathAuthList(user.getUserId(), DataTransUtil.getLongValue(user.getDepartMentId()), groupIds, parentDeptIds,
                roleIds, ModuleUtil.getModule(), user.getTenantKey(), virtualDeptIds, subCompanyId, virtualSubDeptIds, allSubDeptIds
                , needDeleted, partTimeJobIds, status, bridgeService);
        return hasPathAuthIds;
    }

    /**
     * 判断当前用户 是否是超级管理员
     */
    public boolean isAdmin(WeaUser user) {
        // Delegates entirely to the authority service, keyed by user id and tenant key.
        return authorityService.isAdminByE10(user.getUserId(), user.getTenantKey());
    }

    /**
     * 验证当前登陆用户是否有流程路径菜单的 查看权限
     * @param user
     * @return
     */
    public boolean judgePathMenuAuth(WeaUser user) {
        // 获取流程菜单权限的permission_code
        for (WorkflowPermissionCode permissionCode : WorkflowPermissionCode.values()) {
            // 必须满足流程路径模块下所有权限码才能通过
            if("workflow_path_manage".equals(permissionCode.getCode())) {
                // Only permission codes equal to "workflow_path_manage" are checked, and each of
                // their sub-codes must pass. The first failing one is logged with user and tenant
                // and ends the check with false.
                boolean hasAuth = authorityService.checkPermissionSet(permissionCode.getCode(), permissionCode.getSubCode(), user.getUserId());
                if(!hasAuth){
                    log.info("===JugdeAuthUtil.judgePathMenuAuth()方法,校验权限不通过，获取permissionCode:" + permissionCode.getSubCode() + "==userid:" + user.getUserId() + "==租户key：" + user.getTenantKey());
                    return false;
                }
            }
        }
        // Also reached when no enum value carries the "workflow_path_manage" code, in which case
        // nothing is checked.
        return true;
    }

    /**
     * 检测数据是否是旧的流程
     * @param user
     * @return boolean 是老流程数据 true   不是老流程数据 false
     */
    private boolean checkEnv(WeaUser user) {
        // Private deployments are never treated as holding old data, whatever the environment.
        boolean privateDeploy = wfDeployUtil.isPrivateDeploy(user.getTenantKey());
        if (privateDeploy) return false;

        // Only "txproduction" and "beta" qualify outright; "release" qualifies only on a mysql
        // database, and every other environment returns false.
        String env = wfDeployUtil.getEnv();
        // 线上环境或者灰度环境
        if ("txproduction".equals(env) || "beta".equals(env)) {
            return true;
        }
        // release 环境且数据库为 mysql
        String databaseId = DatabaseUtil.getDatabaseId();
        if ("release".equals(env) && "mysql".equals(databaseId)) {
            return true;
        }
        return false;
    }

    /**
     * 在查询条件中添加流程路径授权和分权数据条件
     * @param queryWrapper
     * @param authColumnName
     * @param detachColumnName
     * @param user
     */
    public QueryWrapper<?> generatePermissionQueryWrapper(QueryWrapper<?> queryWrapper, String authColumnName, String detachColumnName, WeaUser user, Map<String, Object> otherParams) {
        // otherParams must not be null. A missing or unknown "permissionCode" makes
        // getPermissonCode return null, which falls back to PATH_MANAGE_EDIT.
        WorkflowPermissionCode permissionCodeEnum = WorkflowPermissionCode.getPermissonCode(DataTransUtil.getIntValue(otherParams.get("permissionCode")));
        if(permissionCodeEnum == null) permissionCodeEnum = WorkflowPermissionCode.PATH_MANAGE_EDIT;
        // The menu permission only matters when the tenant is not detachable; in the detachable
        // branch the detach org ids decide instead.
        boolean hasMenuAuth = authorityService.checkPermissionSet(permissionCodeEnum.getCode(), permissionCodeEnum.getSubCode(), user.getUserId());

        boolean detachable = wfDetachableUtil.isDetachable(user.getTenantKey());
        // For a detachable tenant, -1 among the detach org ids means no restriction, so the
        // wrapper is returned untouched.
        if (detachable) {
            List<Long> detachDeptIds = wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(),
                    permissionCodeEnum.getCode(), permissionCodeEnum.getSubCode(), user
            );
            if (!detachDeptIds.contains(-1L)) {
                List<Long> hasPathAuthIds = getHasPathAuthWorkflowIds(true, user);
                if (hasPathAuthIds.size() > 0) {
                    // Wrapping in and(...) keeps the OR inside parentheses, so a row passes if its
                    // auth column is in the path-auth ids or its detach column is in the detach
                    // org ids, and the caller's other conditions still apply.
                    queryWrapper.and(wrapper -> {
                        WorkflowPageUtil.wrapperIn(wrapper, authColumnName, hasPathAuthIds);
                        wrapper.or(w -> WorkflowPageUtil.wrapperIn(w, detachColumnName, detachDeptIds));
                    });
                } else {
                    WorkflowPageUtil.wrapperIn(queryWrapper, detachColumnName, detachDeptIds);
                }
            }
        } else if(!hasMenuAuth){
            // Without detachability or menu permission, rows are limited to workflows granted by
            // path auth, across all their versions.
            List<Long> hasPathAuthIds = getHasPathAuthWorkflowIds(true, user);
            WorkflowPageUtil.wrapperIn(queryWrapper, authColumnName, hasPathAuthIds);
        }
        return queryWrapper;
    }

    /**
     * Expands the granted ids to every version and falls back to [VIRTUAL_ID] when nothing is
     * granted, so the returned list is never empty.
     */
    private List<Long> getHasPathAuthWorkflowIds(boolean needHistory, WeaUser user) {
        List<Long> hasPathAuthIds = getHasPathAuthWorkflowIds(user);
        if (hasPathAuthIds.size() > 0) {
            hasPathAuthIds = workflowNewVersionUtil.getAllVersionWfId(hasPathAuthIds, user);
        }
        if (hasPathAuthIds.size() == 0) {
            // 添加虚拟工作流id，因为in后面是空集合，查询就会报错
            hasPathAuthIds.add(VIRTUAL_ID);
        }
        return hasPathAuthIds;
    }

    /**
     * 判断流程是否正在审批中
     *
     * @param workflowId
     * @param user
     * @return
     */
    public boolean pathIsApproving(long workflowId, WeaUser user) {
        return pathIsApproving(workflowId, user, false);
    }

    /**
     * 判断流程是否正在审批中
     *
     * @param workflowId
     * @param user
     * @param checkCreateNode 是否要校验流程当前节点是否是新建节点
     * @return
     */
    public boolean pathIsApproving(long workflowId, WeaUser user, boolean checkCreateNode) {
        // The placeholder id never has requests, so it is answered without a query, cache read or
        // RPC call.
        if (VIRTUAL_ID == workflowId) {
            return false;
        }
        try {
            if (checkCreateNode) {
                // The cache is consulted only in the create-node mode; a stored "1" means
                // approving and anything else means not.
                Object cacheObj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "PATH_IS_APPROVING", workflowId + "");
                if (cacheObj != null) {
                    return "1".equals(DataTransUtil.null2String(cacheObj));
                } else {
                    // 缓存未命中时
                    long requestId = getRequestIdByWorkflowId(workflowId, user);
                    // No approving request means false, and "0" is cached so later calls skip the
                    // query until the entry expires.
                    if (requestId <= 0) {
                        // 没有审批中的requestid
                        baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), "PATH_IS_APPROVING", workflowId + "", "0", EXPIRE_TIME);
                        return false;
                    } else {
                        // 存在需要处理的requestid，还要校验流程当前节点是否是新建节点
                        boolean onCreateNode = false;
                        // A request whose current node type is START is still at its creation
                        // node, so the path does not count as approving. Example: request 42 at
                        // START caches "0" and returns false; at any other node, or with no node
                        // returned, it caches "1" and returns true.
                        Map<Long, WfpNodeBaseEntity> currentNodeMap = wfcRequestBaseDataRest.getCurrentNodeByRequestID(Arrays.asList(requestId), user);
                        if (currentNodeMap != null) {
                            WfpNodeBaseEntity nodeBaseEntity = currentNodeMap.get(requestId);
                            onCreateNode = nodeBaseEntity != null && (nodeBaseEntity.getNodeType() == WfpNodeType.START);
                        }

                        boolean pathIsApproving = !onCreateNode;
                        baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), "PATH_IS_APPROVING", workflowId + "", pathIsApproving ? "1" : "0", EXPIRE_TIME);
                        return pathIsApproving;
                    }
                }
            } else {
                // Without the create-node check, any approving request counts, and the cache is
                // neither read nor written.
                return getRequestIdByWorkflowId(workflowId, user) > 0;
            }
        } catch (Exception e) {
            // Any failure, including cache or RPC errors, is reported as approving.
            log.error("Exception", e);
            return true;
        }
    }

    /**
     * Builds a query limited to the user's tenant, rows with delete_type 0 and flow_status among
     * the approving statuses, across every version of the workflow.
     */
    private long getRequestIdByWorkflowId(long workflowId, WeaUser user) {
        QueryWrapper<Long> queryWrapper = new QueryWrapper<Long>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.in("flow_status", WfpPathApproveConstant.approvingFlowStatus);
        List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(workflowId, user, false);
        // A single version id uses a plain equality; several go through wrapperIn.
        if (allVersionWfId.size() == 1) {
            queryWrapper.eq("workflowid", allVersionWfId.get(0));
        } else {
            WorkflowPageUtil.wrapperIn(queryWrapper, "workflowid", allVersionWfId);
        }
        // 查询requestid
        List<Long> requestIds = authInfoDao.selectApproveRequestId(queryWrapper);
        // Returns -1 when nothing matches, which both callers treat as no approving request
        // because they test for values above zero.
        return requestIds.size() > 0 ? requestIds.get(0) : -1;
    }
}
