/*
 * Serves the workflow module's UserService by turning HRM employee, organization, authority and
 * i18n data into WeaUser and related workflow types. Single and batch user reads go through the
 * id-keyed ComInfoCache, and transComInfoToWeaUser maps each record. Ids that
 * hrmCommonUtil.ifExtraOrgId flags are read as HrmExtraOrgComInfo and merged onto their main
 * employee's record, so part-time ids also yield WeaUser objects. Many hierarchy lookups first
 * call getUserById only to get a tenant key. Security-level filters take any null bound from the
 * tenant's allowed range in HrmConfigSetCache. Many methods log exceptions and return an empty or
 * placeholder object instead of propagating.
 */
package com.zalmevel.workflow.common.cfg.org.service.impl;

import com.google.common.collect.Lists;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.cache.UserRoleCache;
import com.zalmevel.common.authority.service.AppDetachManager;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.authority.service.AuthorityCacheService;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmCompanyVirtualComInfo;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmExtraOrgComInfo;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.domain.employee.EmpLinkType;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.domain.organization.HrmCommonOrder;
import com.zalmevel.common.hrm.domain.organization.HrmCommonOrderDescType;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmEmpRelationCondition;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.domain.seclevel.HrmSeclevelRange;
import com.zalmevel.common.hrm.domain.virtual.HrmEmpVirtualLink;
import com.zalmevel.common.hrm.domain.virtual.HrmEmpVirtualLinkCondition;
import com.zalmevel.common.hrm.domain.virtual.HrmEmpVirtualLinkType;
import com.zalmevel.common.hrm.domain.virtual.HrmEmployeeVirtualCondition;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfos;
import com.zalmevel.common.hrm.dto.changerecord.HrmChangeRecordCondition;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.common.hrm.entity.HrmChannel;
import com.zalmevel.common.hrm.entity.employee.HrmEmpLink;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import com.zalmevel.common.hrm.entity.sql.HrmSqlBuilderCondition;
import com.zalmevel.common.hrm.remote.HrmRemotingService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmpLinkService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonGroupService;
import com.zalmevel.common.hrm.service.HrmModuleService;
import com.zalmevel.common.hrm.service.changerecord.HrmCommonChangeRecordService;
import com.zalmevel.common.hrm.service.employee.HrmEmpAttrLinkService;
import com.zalmevel.common.hrm.service.external.HrmCommonExternalEmployeeService;
import com.zalmevel.common.hrm.service.extra.HrmCommonEmpExtraOrgHandler;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.hrm.service.hrmconfigset.HrmCommonBsetService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonCompanyVirtualPlusService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonEmployeeVirtualPlusService;
import com.zalmevel.common.hrm.service.virtual.HrmEmpVirtualLinkService;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.sql.HrmSqlBuilderUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.JobService;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorVirtualType;
import com.zalmevel.workflow.common.constant.org.WeaUserSex;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.constant.org.WeaUserType;
import com.zalmevel.workflow.common.entity.org.WeaAvatarInfos;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaGroup;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJob;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.org.WeaUserAllChildOrgParams;
import com.zalmevel.workflow.common.entity.org.WeaUserChangeDto;
import com.zalmevel.workflow.common.entity.org.WeaUserChangePage;
import com.zalmevel.workflow.common.entity.org.WeaUserParams;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.util.VirtualOrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.common.util.nodeoperator.WfUsePartTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring component whose only fields are injected collaborators, so results depend on the
 * arguments, the calling thread's UserContext or TenantRpcContext, and the shared HRM caches. Most
 * public methods are thin translations between workflow types (WeaUser, WeaDepartMent, WeaJob,
 * WeaRole) and HRM service types.
 */
@Component
public class WeaUserServiceImpl implements UserService {
    private static Logger log = LoggerFactory.getLogger(WeaUserServiceImpl.class);

    /**
     * Id-keyed cache behind every single-user and batch WeaUser lookup here; the same instance
     * serves employee, extra-org, department and virtual company records, so whatever it holds
     * shows up in every WeaUser this class builds.
     */
    @Autowired
    ComInfoCache comInfoCache;

    @Autowired
    HrmCommonEmployeeService employeeService;
    @Autowired
    HrmCommonDepartmentService departmentService;

    @Autowired
    HrmCommonUtil hrmCommonUtil;

    @Autowired
    AuthorityService authorityService;
    @RpcReference
    HrmRemotingService hrmRemotingService;
    @Autowired
    HrmCommonEmpLinkService hrmCommonEmpLinkService;
    @Autowired
    HrmCommonExternalEmployeeService externalEmployeeService;
    @Autowired
    HrmCommonGroupService hrmCommonGroupService;
    @Autowired
    HrmCommonEmployeePlusService hrmCommonEmployeePlusService;
    @Autowired
    AuthorityCacheService authorityCacheService;

    @Autowired
    HrmModuleService hrmModuleService;
    /**
     * Per-tenant source of the security-level switch and of the limit and config level ranges;
     * each default minLevel or maxLevel in this class comes from its limit range.
     */
    @Autowired
    HrmConfigSetCache hrmConfigSetCache;

    @Autowired
    HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService;
    @Autowired
    AuthDetachManager authDetachManager;
    @Autowired
    HrmCommonEmployeeVirtualPlusService hrmCommonEmployeeVirtualPlusService;
    @Autowired
    HrmCommonCompanyVirtualPlusService hrmCommonCompanyVirtualPlusService;

    @Autowired
    HrmEmpVirtualLinkService hrmEmpVirtualLinkService;

    @Autowired
    HrmEmpAttrLinkService hrmEmpAttrLinkService;

    /**
     * Splits org id lists into real and virtual ids and runs the virtual-org employee queries that
     * getUserIdsByOrgIds and getUsersBySubIds rely on.
     */
    @Autowired
    VirtualOrgUtil virtualOrgUtil;

    @Autowired
    AppDetachManager appDetachManager;

    @Autowired
    HrmCommonChangeRecordService hrmCommonChangeRecordService;

    @Autowired
    HrmCommonBsetService hrmCommonBsetService;
    @Autowired
    WfUsePartTimeUtil wfUsePartTimeUtil;

    @Autowired
    HrmCommonEmpExtraOrgHandler hrmCommonEmpExtraOrgHandler;

    /**
     * Resolves the caller through getUserById, so the result has the same cache-backed fields and
     * zero-id handling as any other single-user lookup.
     */
    @Override
    public WeaUser getCurrentUser() {
        Long UserContextEmpId = UserContext.getCurrentEmpId();
        // UserContext can be empty on RPC calls; the employee id string from TenantRpcContext is
        // then converted with DataTransUtil.getLongValue and used instead, and the fallback is
        // logged.
        if (UserContextEmpId == null) {
            String rpcEmployeeId = TenantRpcContext.getEmployeeId();
            UserContextEmpId = DataTransUtil.getLongValue(rpcEmployeeId);
            log.info("getCurrentUser UserContext.getCurrentEmpId() is null,rpcEmployeeId:" +rpcEmployeeId);
        }
        return getUserById(UserContextEmpId);
    }

    /**
     * Guards against a caller whose record belongs to another tenant than the current request
     * context. Tenant keys are compared after null-to-empty conversion and lowercasing, so the
     * comparison ignores case.
     */
    @Override
    public WeaUser getCurrentUserAndCheckTenant() {
        WeaUser user = getCurrentUser();

        String currentTenantKey = DataTransUtil.null2String(TenantUtil.getCurrentTenantKey()).toLowerCase();
        String userTenantKey = DataTransUtil.null2String(user.getTenantKey()).toLowerCase();
        // An empty current tenant key turns the check off. Example: current "T1" and user "t1"
        // match after lowercasing; current "t2" against user "t1" fails, and the caller gets a new
        // WeaUser with userId -1, which is how it has to detect the rejection.
        if (!"".equals(currentTenantKey) && !currentTenantKey.equals(userTenantKey)) {
            log.error("hqz==========getCurrentUserAndCheckTenant==tenantkey检查不一致，userid = " + user.getUserId() + " tenantkey = " + currentTenantKey);
            user = new WeaUser();
            user.setUserId(-1l);
            return user;
        }
        return user;
    }

    /**
     * Reads the employee id only from TenantRpcContext, unlike getCurrentUser, which tries
     * UserContext first.
     */
    @Override
    public SimpleEmployee getCurrentSimpleEmployee() {
        String rpcEmployeeId = TenantRpcContext.getEmployeeId();
        return getSimpleEmployeeById(DataTransUtil.getLongValue(rpcEmployeeId));
    }

    /**
     * Never returns null: misses and lookup failures both end in a new, empty SimpleEmployee, so
     * callers must test the id rather than the reference.
     */
    @Override
    public SimpleEmployee getSimpleEmployeeById(Long id) {
        // id 为 0 表示机器人
        if (id != null && id == 0) {
            // The substitute employee is built from the current user; if getCurrentUser yields
            // null, the code falls through to the ordinary HRM lookup with id 0.
            WeaUser currentUser = this.getCurrentUser();
            if (currentUser != null) {
                return RobotUtil.getRoboterSimpleEmployee(currentUser);
            }
        }
        SimpleEmployee simpleEmployee = null;
        // Exceptions from hrmCommonUtil are logged and then handled like a miss.
        try {
            simpleEmployee = hrmCommonUtil.getSimpleEmployee(id);
        } catch (Exception e) {
            log.error("getSimpleEmployeeById err" ,e);
        }
        if (simpleEmployee == null) {
            // Misses are logged only for non-null, non-zero ids, so a zero id that got this far
            // returns an empty SimpleEmployee without a log line.
            if (id != null && DataTransUtil.getLongValue(id) != 0L) {
                log.error("getSimpleEmployeeById 失败，id = " + id);
            }
            return new SimpleEmployee();
        } else {
            return simpleEmployee;
        }
    }

    /**
     * Batch read handed straight to the employee service with the caller's tenant key; no name
     * translation or part-time merging happens here.
     */
    @Override
    public List<SimpleEmployee> getSimpleEmployeeListByIds(List<Long> ids,String tenantKey) {
        return employeeService.getEmployeeByIds(ids,tenantKey);
    }

    /**
     * Only the id of the given employee is used. The WeaUser is re-read through getUserById, so
     * the passed object's other fields are ignored and id 0 takes the zero-id path.
     */
    @Override
    public WeaUser transSimpleEmployee2WeaUser(SimpleEmployee simpleEmployee) {
        return this.getUserById(simpleEmployee.getId());
    }

    /**
     * Calls getUserById once per element instead of using the batched cache read. The output keeps
     * the input's size and order, and names are not translated.
     */
    @Override
    public List<WeaUser> transSimpleEmployeeList2WeaUser(List<SimpleEmployee> simpleEmployeeList) {
        List<WeaUser> weaUserList = new ArrayList<>();
        for (SimpleEmployee simpleEmployee : simpleEmployeeList) {
            weaUserList.add(transSimpleEmployee2WeaUser(simpleEmployee));
        }
        return weaUserList;
    }

    /**
     * A flagged id is first read as HrmExtraOrgComInfo and turned into a synthesized employee
     * record. If that record is absent, or the id is not flagged, the plain HrmEmployeeComInfo
     * cache is read with the same id.
     */
    private HrmEmployeeComInfo getEmployeeComInfo(Long userId, boolean disableCache) {
        if (hrmCommonUtil.ifExtraOrgId(userId)) {//兼职
            HrmExtraOrgComInfo hrmExtraOrgComInfo = comInfoCache.getCacheById(HrmExtraOrgComInfo.class, userId);
            if (hrmExtraOrgComInfo != null) {
                return getPartTimeHrmEmployeeComInfo(hrmExtraOrgComInfo);
            }
        }

        return comInfoCache.getCacheById(HrmEmployeeComInfo.class, userId);
    }

    /**
     * Builds a part-time view of an employee. Every bean property of the main record is copied,
     * then the id, department, position, superior, security level and status are overwritten from
     * the extra-org record, so callers see an ordinary employee whose id is the part-time id.
     */
    private HrmEmployeeComInfo getPartTimeHrmEmployeeComInfo(HrmExtraOrgComInfo hrmExtraOrgComInfo) {
        // The extra-org record points back to its main employee, whose record supplies the name,
        // tenant key and other personal fields.
        long mainUserId = hrmExtraOrgComInfo.getEmployee_id();
        HrmEmployeeComInfo hrmEmployeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, mainUserId);

        HrmEmployeeComInfo hrmEmployeeComInfoNew = new HrmEmployeeComInfo();
        // Commons BeanUtils takes the destination first. A copy failure is only logged; the
        // setters below still fill the key fields, because username, tenant key, delete flag and
        // job number are also read straight from the main record.
        try {
            BeanUtils.copyProperties(hrmEmployeeComInfoNew, hrmEmployeeComInfo);
        } catch (Exception e) {
            log.error("WeaUserServiceImpl-getPartTimeHrmEmployeeComInfo", e.toString());
        }
        hrmEmployeeComInfoNew.setId(hrmExtraOrgComInfo.getId());
        hrmEmployeeComInfoNew.setUsername(hrmEmployeeComInfo.getUsername());
        hrmEmployeeComInfoNew.setDepartment(hrmExtraOrgComInfo.getDepartment_id());
        hrmEmployeeComInfoNew.setPosition(hrmExtraOrgComInfo.getPosition_id());
        hrmEmployeeComInfoNew.setSuperior(hrmExtraOrgComInfo.getSuperior_id());
        // The part-time security level wins when present, otherwise the main employee's applies.
        // Example: safe_level null with main sec_level 30 gives 30; safe_level 40 gives 40
        // whatever the main record says.
        hrmEmployeeComInfoNew.setSecLevel(hrmExtraOrgComInfo.getSafe_level() != null ? DataTransUtil.getIntValue(hrmExtraOrgComInfo.getSafe_level()) : hrmEmployeeComInfo.getSec_level());
        // Extra-org status 0 becomes "unavailable" and any other value "normal";
        // transComInfoToWeaUser later turns "unavailable" into DEPARTURE.
        hrmEmployeeComInfoNew.setStatus(hrmExtraOrgComInfo.getStatus() == 0 ? "unavailable" : "normal");
        hrmEmployeeComInfoNew.setTenantKey(hrmEmployeeComInfo.getTenant_key());
        hrmEmployeeComInfoNew.setPermanentlyDelete(hrmEmployeeComInfo.getPermanently_delete());
        hrmEmployeeComInfoNew.setJobNum(hrmEmployeeComInfo.getJob_num());

        return hrmEmployeeComInfoNew;
    }

    /**
     * Only this overload treats id 0 specially; the two-argument getUserById and the batch methods
     * look 0 up like any other id.
     */
    @Override
    public WeaUser getUserById(Long userId) {
        // userId 为 0 表示机器人
        if (userId != null && userId == 0) {
            // A null current user falls through to the ordinary cache lookup instead of producing
            // the RobotUtil user.
            WeaUser currentUser = this.getCurrentUser();
            if (currentUser != null) {
                return RobotUtil.getRoboter(currentUser);
            }
        }
        return getUserById(userId, false);
    }

    /**
     * Returns a WeaUser in every normal path: any exception yields a new WeaUser with no userId,
     * the same shape transComInfoToWeaUser returns for a cache miss, so callers test getUserId()
     * for null to detect not-found.
     */
    @Override
    public WeaUser getUserById(Long userId, boolean disableCache) {
        try {
            HrmEmployeeComInfo employeeComInfo = getEmployeeComInfo(userId, disableCache);
            WeaUser weaUser = transComInfoToWeaUser(employeeComInfo);
            // Misses are logged only for ids above 1, so null, 0, 1 and negative ids give a blank
            // WeaUser silently. Example: id 5 absent from the cache is logged, id 1 is not.
            if (weaUser.getUserId() == null && DataTransUtil.getLongValue(userId) > 1L) {
                log.info("人力资源缓存类获取错误 userid = " + userId);
            }
            return weaUser;
        } catch (Exception e) {
            log.info("人力资源缓存类获取错误");
            log.error("WeaUserServiceImpl-getUserById", e.toString());
            return new WeaUser();
        }
    }

    /**
     * Translates the name only when the params ask for it, using the tenant key of the loaded user
     * itself; there is no zero-id special case because the two-argument lookup is used.
     */
    @Override
    public WeaUser getUserById(Long userId, WeaUserParams userParams) {
        WeaUser weaUser = this.getUserById(userId, false);
        if (userParams.isTransIn18()) {
            weaUser = this.transIn18SingleWeaUser(weaUser, weaUser.getTenantKey());
        }
        return weaUser;
    }

    /**
     * Public batch lookup that always translates names.
     */
    @Override
    public List<WeaUser> getUserListByIds(List<Long> userIds) {
        return getUserListByIds(userIds, true);
    }

    /**
     * Order-preserving batch lookup. Ids are split by ifExtraOrgId into part-time and main ids,
     * each group is fetched with one getCacheList call, records are converted and keyed by id, and
     * the original list is then walked. Missing ids become empty WeaUser placeholders, so there is
     * one entry per input id, duplicates included. Example: [7, 9, 7] with 9 uncached gives [user
     * 7, blank, user 7].
     */
    private List<WeaUser> getUserListByIds(List<Long> userIds, boolean isI18N) {
        List<WeaUser> userList = new ArrayList<>();

        // Keys also match part-time ids, because the synthesized record carries the extra-org id,
        // not the main employee id.
        Map<Long, WeaUser> employeeComInfoMap = new HashMap<>();
        // The translation tenant key is taken from the first resolved user with a non-blank key,
        // and the whole list is then translated under that one key.
        String tenantKey = "";
        try {
            List<Long> partTimeUserIds = new ArrayList<>();
            List<Long> mainUserIds = new ArrayList<>();
            Iterator<Long> iterator = userIds.iterator();
            while (iterator.hasNext()) {
                Long userId = iterator.next();

                if (hrmCommonUtil.ifExtraOrgId(userId)) {
                    partTimeUserIds.add(userId);
                } else {
                    mainUserIds.add(userId);
                }

            }
            List<HrmEmployeeComInfo> employeeComInfoList = comInfoCache.getCacheList(HrmEmployeeComInfo.class, mainUserIds);
            // A null batch result leaves the map without main users, which then show up as
            // placeholders.
            if (employeeComInfoList != null) {
                for (HrmEmployeeComInfo comInfo : employeeComInfoList) {
                    employeeComInfoMap.put(comInfo.getId(), this.transComInfoToWeaUser(comInfo));
                }
            }

            if (partTimeUserIds != null && partTimeUserIds.size() > 0) {
                List<HrmExtraOrgComInfo> hrmExtraOrgComInfoList = comInfoCache.getCacheList(HrmExtraOrgComInfo.class, partTimeUserIds);
                if (hrmExtraOrgComInfoList != null && hrmExtraOrgComInfoList.size() > 0) {
                    for (HrmExtraOrgComInfo hrmExtraOrgComInfo : hrmExtraOrgComInfoList) {
                        HrmEmployeeComInfo comInfo = getPartTimeHrmEmployeeComInfo(hrmExtraOrgComInfo);
                        employeeComInfoMap.put(comInfo.getId(), this.transComInfoToWeaUser(comInfo));
                    }
                }
            }

            for (Long userId : userIds) {
                WeaUser user = employeeComInfoMap.get(userId);
                if (user != null && !"".equals(DataTransUtil.null2String(user.getTenantKey()))
                        && "".equals(tenantKey)) {
                    tenantKey = user.getTenantKey();
                }
                // The placeholder keeps list positions aligned with the input ids.
                if (user == null || user.getUserId() == null) {
                    user = new WeaUser();
                }
                userList.add(user);
            }

        } catch (Exception e) {
            // Entries appended before a failure are still returned, so the list can be shorter
            // than the id list after an exception.
            log.error("WeaUserServiceImpl-getUserListByIds", e.toString());
            log.info("批量获取人力资源缓存错误 userIds = " + userIds);
        }
        // Translation is skipped for an empty list or when isI18N is false.
        if (userList != null && userList.size() > 0 && isI18N) {
            return transIn18WeaUser(userList, tenantKey);
        } else {
            return userList;
        }
    }

    /**
     * Unlike the private batch method, missing ids are dropped rather than replaced by
     * placeholders, names are not translated, and when the tenant enables security levels each
     * user's level must lie in [minLevel, maxLevel], both ends included.
     */
    @Override
    public List<WeaUser> getUserListByIds(List<Long> userIds, String tenantkey, Integer minLevel, Integer maxLevel) {
        List<WeaUser> userList = new ArrayList<>();

        Map<Long, WeaUser> employeeComInfoMap = new HashMap<>();
        try {
            List<Long> partTimeUserIds = new ArrayList<>();
            List<Long> mainUserIds = new ArrayList<>();
            Iterator<Long> iterator = userIds.iterator();
            while (iterator.hasNext()) {
                Long userId = iterator.next();

                if (hrmCommonUtil.ifExtraOrgId(userId)) {
                    partTimeUserIds.add(userId);
                } else {
                    mainUserIds.add(userId);
                }

            }
            List<HrmEmployeeComInfo> employeeComInfoList = comInfoCache.getCacheList(HrmEmployeeComInfo.class, mainUserIds);
            for (HrmEmployeeComInfo comInfo : employeeComInfoList) {
                employeeComInfoMap.put(comInfo.getId(), this.transComInfoToWeaUser(comInfo));
            }
            if (partTimeUserIds != null && partTimeUserIds.size() > 0) {
                List<HrmExtraOrgComInfo> hrmExtraOrgComInfoList = comInfoCache.getCacheList(HrmExtraOrgComInfo.class, partTimeUserIds);
                if (hrmExtraOrgComInfoList != null && hrmExtraOrgComInfoList.size() > 0) {
                    for (HrmExtraOrgComInfo hrmExtraOrgComInfo : hrmExtraOrgComInfoList) {
                        HrmEmployeeComInfo comInfo = getPartTimeHrmEmployeeComInfo(hrmExtraOrgComInfo);
                        employeeComInfoMap.put(comInfo.getId(), this.transComInfoToWeaUser(comInfo));
                    }
                }
            }
            for (Long userId : userIds) {
                WeaUser weaUser = employeeComInfoMap.get(userId);
                if (weaUser == null) {
                    continue;
                }
                // The tenant switch is read once per user. Null bounds are filled from the
                // tenant's allowed range at the first user and, because the parameters are
                // reassigned, reused for the rest.
                if (getEnableSecurityLevel(tenantkey)) {
                    if (minLevel == null) {
                        minLevel = getAllowMinLevel(tenantkey);
                    }
                    if (maxLevel == null) {
                        maxLevel = getAllowMaxLevel(tenantkey);
                    }
                    int secLevel = weaUser.getSecLevel();
                    // Example: bounds 10 and 50 keep levels 10 through 50 and skip 9 or 60.
                    if (secLevel < minLevel || secLevel > maxLevel) {
                        continue;
                    }
                }

                userList.add(weaUser);
            }

        } catch (Exception e) {
            // Users accepted before a failure are still returned.
            log.error("WeaUserServiceImpl-getUserListByIds", e.toString());
            log.info("批量获取人力资源缓存错误 userIds = " + userIds);
        }
        return userList;

    }

    /**
     * Loads without translation, then translates with the caller's tenantkey instead of the key
     * taken from the first user.
     */
    @Override
    public List<WeaUser> getUserListByIds(List<Long> userIds, boolean isI18N, String tenantkey) {
        List<WeaUser> weaUserList = getUserListByIds(userIds, false);
        if (weaUserList != null && weaUserList.size() > 0 && isI18N) {
            return transIn18WeaUser(weaUserList, tenantkey);
        } else {
            return weaUserList;
        }
    }

    /**
     * Keyed by userId, so duplicate ids collapse into one entry and all blank placeholders, whose
     * id is null, share the single null key that HashMap allows.
     */
    @Override
    public Map<Long, WeaUser> getUserMapByIds(List<Long> userIds) {
        List<WeaUser> userList = getUserListByIds(userIds);
        Map<Long, WeaUser> userMap = new HashMap<>();
        userList.forEach(user -> {
            if (user != null) {
                userMap.put(user.getUserId(), user);
            }
        });
        return userMap;
    }

    /**
     * Reads the superior id from the employee record (for part-time ids, the extra-org superior)
     * and resolves it with getUserById.
     */
    @Override
    public WeaUser getManager(Long userId) {
        // If the lookup throws, managerId stays 0, and getUserById then applies its zero-id
        // handling.
        Long managerId = 0L;
        try {
            HrmEmployeeComInfo employeeComInfo = getEmployeeComInfo(userId, false);
            managerId = employeeComInfo.getSuperior();
        } catch (Exception e) {
            log.error("WeaUserServiceImpl-getManager", e.toString());
            log.info("获取用户上级出错" + userId);
        }
        return this.getUserById(DataTransUtil.getLongValue(managerId));
    }

    /**
     * Virtual-organization variant: the virtual membership record is read from cache under the
     * user's own tenant key, and no record gives an empty WeaUser.
     */
    @Override
    public WeaUser getManager(Long userId, Long virtualId) {
        HrmEmployeeVirtual hrmEmployeeVirtual = hrmCommonEmployeeVirtualPlusService.getByCache(virtualId, userId, this.getUserById(userId).getTenantKey());
        if (hrmEmployeeVirtual != null) {
            return this.getUserById(hrmEmployeeVirtual.getSuperior());
        }
        return new WeaUser();
    }

    /**
     * The tenant key comes from loading the user first; an unknown user passes the tenant key of
     * an empty WeaUser on to the employee service.
     */
    @Override
    public List<Long> getAllManager(Long userId) {
        return employeeService.getAllManager(this.getUserById(userId).getTenantKey(), userId);
    }

    /**
     * Ids of every superior up the chain of the given users, with the condition restricted to
     * normal employees.
     */
    @Override
    public List<Long> getAllSuperior(List<Long> userIds, String tenantKey) {
        HrmEmpRelationCondition condition = HrmEmpRelationCondition.builder().build();
        condition.setIds(userIds);
        condition.setNormalEmp(true);
        condition.setRelationType(HrmEmpRelationType.all_superior);
        condition.setTenantKey(tenantKey);
        return employeeService.queryIdsByRelationCondition(condition);
    }

    /**
     * Virtual id 1 is sent to the main hierarchy. Any other id reads all_super links in that
     * virtual organization and returns each link's pid, the parent side; no links gives an empty
     * list.
     */
    @Override
    public List<Long> getAllManager(Long userId, long virtualId) {
        if (virtualId == 1L) {
            return getAllManager(userId);
        }
        HrmEmpVirtualLinkCondition condition = HrmEmpVirtualLinkCondition.builder().build();
        condition.setVirtualIds(Collections.singletonList(virtualId));
        condition.setLinkType(HrmEmpVirtualLinkType.all_super);
        condition.setIds(Collections.singletonList(userId));

        List<HrmEmpVirtualLink> hrmEmpVirtualLinks = hrmEmpVirtualLinkService.queryLinkByCondition(condition, this.getUserById(userId).getTenantKey());
        List<Long> superUsers = new ArrayList<Long>();
        if (hrmEmpVirtualLinks != null && !hrmEmpVirtualLinks.isEmpty()) {
            superUsers = hrmEmpVirtualLinks.stream().map(HrmEmpVirtualLink::getPid).collect(Collectors.toList());
        }
        return superUsers;
    }

    /**
     * Ids of direct underlings from the employee service, resolved with translation and
     * placeholders.
     */
    @Override
    public List<WeaUser> getDirectBelongUser(Long userId) {
        List<Long> underList = employeeService.getUnderling(this.getUserById(userId).getTenantKey(), userId);
        return this.getUserListByIds(underList);
    }

    /**
     * Underlings are looked up with the user's own tenant key, while the security-level filter
     * uses the tenantkey argument.
     */
    @Override
    public List<WeaUser> getDirectBelongUser(Long userId, String tenantkey, Integer minLevel, Integer maxLevel) {

        List<Long> underList = employeeService.getUnderling(this.getUserById(userId).getTenantKey(), userId);
        return this.getUserListByIds(underList, tenantkey, minLevel, maxLevel);
    }

    /**
     * Direct subordinates in a virtual organization: records whose superior is userId within the
     * virtual id are queried, each record's employee id is collected, and the ids go through the
     * security-level batch filter. There is no shortcut for virtual id 1 here, unlike
     * getAllManager and getAllBeLongUserList.
     */
    @Override
    public List<WeaUser> getDirectBelongUser(Long userId, String tenantkey, Long virtualId, Integer minLevel, Integer maxLevel) {
        HrmEmployeeVirtualCondition condition = new HrmEmployeeVirtualCondition();
        condition.setTenantKey(tenantkey);
        condition.setSuperiorList(Collections.singletonList(userId));
        condition.setVirtualIdList(Collections.singletonList(virtualId));

        List<HrmEmployeeVirtual> hrmEmployeeVirtuals = hrmCommonEmployeeVirtualPlusService.queryByCondition(condition);
        List<Long> belongUsers = new ArrayList<Long>();
        if (hrmEmployeeVirtuals != null && !hrmEmployeeVirtuals.isEmpty()) {
            belongUsers = hrmEmployeeVirtuals.stream().map(HrmEmployeeVirtual::getEmployeeid).collect(Collectors.toList());
        }
        return this.getUserListByIds(belongUsers, tenantkey, minLevel, maxLevel);
    }

    /**
     * Same underling ids as getDirectBelongUser, without conversion to WeaUser.
     */
    @Override
    public List<Long> getDirextBelongUserList(Long userId) {
        return employeeService.getUnderling(this.getUserById(userId).getTenantKey(), userId);
    }

    /**
     * Underlings at every level, resolved to translated WeaUser objects.
     */
    @Override
    public List<WeaUser> getAllBeLongUser(Long userId) {
        List<Long> allUnderList = employeeService.getAllUnderling(this.getUserById(userId).getTenantKey(), userId);
        return this.getUserListByIds(allUnderList);
    }

    @Override
    public List<Long> getAllBeLongUserList(Long userId) {
        return employeeService.getAllUnderling(this.getUserById(userId).getTenantKey(), userId);
    }

    /**
     * Mirror of the virtual getAllManager: id 1 uses the main hierarchy, other ids read
     * all_subordinate links and return each link's cid, the child side.
     */
    @Override
    public List<Long> getAllBeLongUserList(Long userId, long virtualId) {
        if (virtualId == 1L) {
            return getAllBeLongUserList(userId);
        }

        HrmEmpVirtualLinkCondition condition = HrmEmpVirtualLinkCondition.builder().build();
        condition.setVirtualIds(Collections.singletonList(virtualId));
        condition.setLinkType(HrmEmpVirtualLinkType.all_subordinate);
        condition.setIds(Collections.singletonList(userId));

        List<HrmEmpVirtualLink> hrmEmpVirtualLinks = hrmEmpVirtualLinkService.queryLinkByCondition(condition, this.getUserById(userId).getTenantKey());
        List<Long> belongUsers = new ArrayList<Long>();
        if (hrmEmpVirtualLinks != null && !hrmEmpVirtualLinks.isEmpty()) {
            belongUsers = hrmEmpVirtualLinks.stream().map(HrmEmpVirtualLink::getCid).collect(Collectors.toList());
        }
        return belongUsers;
    }

    /**
     * Loads the user once for the tenant key; the overload below loads it again for the department
     * id.
     */
    @Override
    public WeaDepartMent getUserDepartMent(Long userId) {
        return this.getUserDepartMent(userId, this.getUserById(userId).getTenantKey());
    }

    /**
     * Returns the user's department followed by every ancestor department from the department
     * service; a user without a department gives an empty list.
     */
    @Override
    public List<WeaDepartMent> getUserAllDepartMent(Long userId) {
        List<WeaDepartMent> departMents = new ArrayList<>();
        WeaDepartMent userDepartMent = this.getUserDepartMent(userId);
        if (userDepartMent != null) {
            departMents.add(userDepartMent);
            departMents.addAll(OrgConfig.getDepService().getAllSuperDep(Long.valueOf(userDepartMent.getDepartMentId())));
        }
        return departMents;
    }

    /**
     * A user without a department id, an unknown user included, gives null.
     */
    @Override
    public WeaDepartMent getUserDepartMent(Long userId, String tenantKey) {
        Long depId = this.getUserById(userId).getDepartMentId();
        if (depId == null) {
            return null;
        }
        return OrgUtil.getDepartMent(depId);
    }

    /**
     * Department in a virtual organization. An orgid of -1, a missing record or any exception all
     * end in a placeholder WeaDepartMent with id -1, never null, unlike the two-argument overload.
     */
    @Override
    public WeaDepartMent getUserDepartMent(Long userId, String tenantKey, Long virtualId) {
        HrmEmployeeVirtual virtualInfo = hrmCommonEmployeeVirtualPlusService.getByCache(virtualId, userId, tenantKey);
        try {
            if (virtualInfo != null) {
                long orgid = DataTransUtil.getLongValue(virtualInfo.getOrgid());
                if (orgid != -1) {
                    return OrgUtil.getDepartMent(orgid);
                }
            }
        } catch (Exception e) {
            log.info("tmk===>多维找部门报错,virtualId:" + virtualId + " userId:" + userId + " tenantKey:" + tenantKey, e);
        }
        WeaDepartMent notFoundDepartMent = new WeaDepartMent();
        notFoundDepartMent.setDepartMentId(-1L);
        return notFoundDepartMent;
    }

    @Override
    public List<Long> getUserConCurrentDepartMent(String tenantKey, Long userId) {
        return employeeService.getConcurrentDepartment(tenantKey, userId);
    }

    /**
     * Maps each HRM channel of the employee to a WeaGroup carrying the caller's tenant key; an
     * exception returns the groups converted up to that point.
     */
    @Override
    public List<WeaGroup> getUserGroups(long userId, String tenantKey) {
        List<WeaGroup> groupList = new ArrayList<>();
        try {
            List<HrmChannel> channelList = hrmCommonGroupService.getChannelByEmployeeId(userId, tenantKey);
            for (HrmChannel channel : channelList) {
                WeaGroup weaGroup = new WeaGroup();
                weaGroup.setGroupId(channel.getId());
                weaGroup.setGroupName(channel.getName());
                weaGroup.setTenantKey(tenantKey);
                groupList.add(weaGroup);
            }
        } catch (Exception e) {
            log.error("WeaUserServiceImpl-getUserGroups", e.toString());
        }
        return groupList;
    }

    /**
     * Reports only the main position, so the list holds zero or one job; a null or negative
     * position id means no job. Part-time positions come from getUserPartTimeJobs.
     */
    @Override
    public List<WeaJob> getUserJobs(long userId) {
        List<WeaJob> jobs = new ArrayList<>();
        HrmEmployeeComInfo employeeComInfo = getEmployeeComInfo(userId, false);
        Long positionId = employeeComInfo.getPosition();
        if (positionId == null || positionId < 0) {
            return jobs;
        } else {
            jobs.add(OrgConfig.getJobService().getJobById(positionId.longValue()));
            return jobs;
        }
    }

    @Override
    public List<Long> getUserJobIds(long userId) {
        List<Long> jobs = new ArrayList<>();
        HrmEmployeeComInfo employeeComInfo = getEmployeeComInfo(userId, false);
        Long positionId = employeeComInfo.getPosition();
        if (positionId == null || positionId < 0) {
            return jobs;
        } else {
            jobs.add(positionId);
            return jobs;
        }
    }

    /**
     * Returns null rather than an empty object when the user has no position.
     */
    @Override
    public WeaJob getUserJob(long userId) {

        HrmEmployeeComInfo employeeComInfo = getEmployeeComInfo(userId, false);
        Long positionId = employeeComInfo.getPosition();
        if (positionId == null || positionId < 0) {
            return null;
        } else {
            return OrgConfig.getJobService().getJobById(positionId);
        }
    }

    /**
     * One getJobById call per part-time position id; the ids were already cleaned by
     * getUserPartTimeJobIds.
     */
    @Override
    public List<WeaJob> getUserPartTimeJobs(long userId) {
        List<WeaJob> jobs = new ArrayList<>();
        List<Long> positionIds = this.getUserPartTimeJobIds(userId);
        JobService jobService = OrgConfig.getJobService();
        if (positionIds != null && positionIds.size() > 0) {
            for (Long positionId : positionIds) {
                long pId = DataTransUtil.getLongValue(positionId);
                jobs.add(jobService.getJobById(pId));
            }
        }
        return jobs;
    }

    @Override
    public List<Long> getUserPartTimeJobIds(long userId) {
        // removeIf edits the list returned by the employee service in place, dropping null and
        // negative ids. Example: [5, null, -1, 8] becomes [5, 8].
        List<Long> positionIds = employeeService.getConcurrentPosition(this.getUserById(userId).getTenantKey(), userId);
        if (positionIds == null || positionIds.size() == 0) {
            return new ArrayList<>();
        } else {
            positionIds.removeIf(item -> (item == null || item < 0));
            return positionIds;
        }
    }

    /**
     * Resolves the subcompany from the SimpleEmployee through the plus service. A null or negative
     * id returns a new WeaSubCompany with no id set, whereas the virtual overload sets -1.
     */
    @Override
    public WeaSubCompany getUserSubCompany(long userId) {
        SimpleEmployee simpleEmployee = this.getSimpleEmployeeById(userId);
        Long subCompanyId = hrmCommonEmployeePlusService.getSubcompanyIdByEmployee(simpleEmployee, simpleEmployee.getTenantKey()).getData();
        if (subCompanyId == null || subCompanyId < 0) {
            return new WeaSubCompany();
        } else {
            return OrgConfig.getSubCompService().getSubCompById(subCompanyId);
        }

    }

    /**
     * Follows the part-time record to its department and that department to its subcompany; each
     * id must be positive, otherwise an empty WeaSubCompany is returned. Example: a department_id
     * of 0 stops at the first check.
     */
    @Override
    public WeaSubCompany getPartTimeUserSubCompany(long userId) {
        HrmExtraOrgComInfo extraOrgComInfo = comInfoCache.getCacheById(HrmExtraOrgComInfo.class, userId);
        if (extraOrgComInfo != null) {
            long deptId = DataTransUtil.getLongValue(extraOrgComInfo.getDepartment_id());
            if (deptId > 0L) {
                HrmDepartmentComInfo info = comInfoCache.getCacheById(HrmDepartmentComInfo.class, deptId);
                if (info != null) {
                    long subCompanyId = DataTransUtil.getLongValue(info.getSubcompanyid());
                    if (subCompanyId > 0L) {
                        return OrgConfig.getSubCompService().getSubCompById(subCompanyId);
                    }
                }
            }
        }

        return new WeaSubCompany();
    }

    /**
     * Subcompany in a virtual organization: orgid is read as a department, findSubcompanyId climbs
     * to its owning subcompany record, and that id is resolved. Any miss, an orgid of -1 or an
     * exception gives a WeaSubCompany with id -1.
     */
    @Override
    public WeaSubCompany getUserSubCompany(long userId, Long virtualId) {

        String tenantKey = this.getUserById(userId).getTenantKey();
        HrmEmployeeVirtual virtualInfo = hrmCommonEmployeeVirtualPlusService.getByCache(virtualId, userId, tenantKey);
        try {
            if (virtualInfo != null) {
                long orgid = DataTransUtil.getLongValue(virtualInfo.getOrgid());
                if (orgid != -1) {
                    HrmDepartmentComInfo hrmDepartmentComInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, orgid);
                    if (hrmDepartmentComInfo != null) {
                        HrmDepartmentComInfo hrmSubcompanyComInfo = hrmDepartmentComInfo.findSubcompanyId();
                        if (hrmSubcompanyComInfo != null) {
                            return OrgConfig.getSubCompService().getSubCompById(DataTransUtil.getLongValue(hrmSubcompanyComInfo.getId()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error("WeaUserServiceImpl-getUserSubCompany", e.toString());
        }
        WeaSubCompany subCompany = new WeaSubCompany();
        subCompany.setSubCompanyId(-1L);
        return subCompany;
    }

    /**
     * The role cache is keyed by the id from convertEmployeeId, the same conversion that fills
     * mainUserId in transComInfoToWeaUser; a missing cache entry or an exception gives an empty
     * list.
     */
    @Override
    public List<WeaRole> getUserRoles(Long userId, String tenantKey) {
        try {
            UserRoleCache userRoleCache = authorityCacheService.getUserRoleListCache(tenantKey, hrmCommonUtil.convertEmployeeId(userId));
            if (userRoleCache != null) {
                List<AuthRole> authRoleList = userRoleCache.getRoleList();
                return OrgConfig.getRoleService().transToWeaRoleList(authRoleList, tenantKey);
            }
        } catch (Exception e) {
            log.error("获取用户所有角色:", e);
        }

        return new ArrayList<>();
    }

    /**
     * Part-time roles come from a map of role id to member level. Ids of zero or below are
     * skipped, each remaining role is loaded and given the level from transMemberLevel2RoleLevel,
     * and an exception returns the roles collected so far.
     */
    @Override
    public List<WeaRole> getPartTimeUserRoles(Long partTimeUserId, String tenantKey) {

        List<WeaRole> result = new ArrayList<>();
        try {
            Map<Long, Integer> roleAndLevelByExtra = authorityService.getRoleAndLevelByExtra(tenantKey, partTimeUserId);
            if (roleAndLevelByExtra != null) {
                Set<Long> roleIds = roleAndLevelByExtra.keySet();
                for (Long roleId : roleIds) {
                    long longRoleId = DataTransUtil.getLongValue(roleId);
                    if (longRoleId > 0L) {
                        WeaRole roleById = OrgConfig.getRoleService().getRoleById(longRoleId, tenantKey);
                        roleById.setRoleLevel(OrgConfig.getRoleService().transMemberLevel2RoleLevel(roleAndLevelByExtra.get(longRoleId)));
                        result.add(roleById);
                    }
                }
            }
        } catch (Exception e) {
            log.error("getPartTimeUserRoles err partTimeUserId = " + partTimeUserId + " tenantKey = " + tenantKey, e);
        }
        return result;
    }

    /**
     * Ids of all external employees of the tenant; a failing query is logged and gives an empty
     * list.
     */
    @Override
    public List<Long> getAllOutUser(String tenantKey) {
        List<SimpleEmployee> simpleEmployeeList;
        try {
            simpleEmployeeList = externalEmployeeService.queryByTenantKey(tenantKey);
        } catch (Exception e) {
            log.error("WeaUserServiceImpl-getAllOutUser", e.toString());
            simpleEmployeeList = new ArrayList<>();
        }
        List<Long> weaUserList = new ArrayList<>();
        if (simpleEmployeeList != null && simpleEmployeeList.size() > 0) {
            for (SimpleEmployee simpleEmployee : simpleEmployeeList) {
                weaUserList.add(simpleEmployee.getId());
            }
        }
        return weaUserList;
    }

    @Override
    public List<Long> getAllInUser(String tenantKey) {
        return employeeService.getAllEmployee(tenantKey);
    }

    /**
     * With filterInvIds the ids come from a condition query with that filter set; without it the
     * plain getAllInUser result is returned.
     */
    @Override
    public List<Long> getAllInUserFilterInvIds(boolean filterInvIds, String tenantKey) {
        if (filterInvIds) {
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setTenantKey(tenantKey);
            if (filterInvIds) {
                hrmOrgEmpCondition.setFilterInvIds(true);
            }
            return employeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
        } else {
            return this.getAllInUser(tenantKey);
        }

    }

    /**
     * Listing every UserStatus value in the condition admits all statuses, resigned users
     * included; without the flag the plain employee list is used.
     */
    @Override
    public List<Long> getAllInUser(boolean containResigned, String tenantKey) {
        if (containResigned) {
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setTenantKey(tenantKey);
            hrmOrgEmpCondition.setUserStatusList(Arrays.asList(UserStatus.values()));
            return employeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
        } else {
            return this.getAllInUser(tenantKey);
        }
    }

    /**
     * The security-level range is added only when the tenant enables it, with null bounds taken
     * from the allowed range. Example: allowed range 0 to 100, minLevel 20 and maxLevel null give
     * a range of 20 to 100.
     */
    @Override
    public List<Long> getAllInUser(String tenantKey, Integer minLevel, Integer maxLevel) {
        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
        hrmOrgEmpCondition.setTenantKey(tenantKey);
        boolean enableSecurityLevel = getEnableSecurityLevel(tenantKey);
        if (enableSecurityLevel) {
            if (minLevel == null) {
                minLevel = getAllowMinLevel(tenantKey);
            }
            if (maxLevel == null) {
                maxLevel = getAllowMaxLevel(tenantKey);
            }
            hrmOrgEmpCondition.setSecLevelRange(new HrmCommonRange().setFrom(minLevel).setTo(maxLevel));
        }
        return employeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
    }

    /**
     * When part-time deployment is on, the part-time ids of the main users are appended to the
     * same list getAllInUser returned. Records without an id are skipped, and a failure is logged
     * with the list returned as far as it got.
     */
    @Override
    public List<Long> getAllInUserIncludeParttime(String tenantKey, Integer minLevel, Integer maxLevel) {
        List<Long> allInUserIds = getAllInUser(tenantKey, minLevel, maxLevel);
        try {
            if (wfUsePartTimeUtil.isPartTimeDeploy()){
                List<HrmExtraOrganization> parttimeUserList = hrmCommonExtraOrganizationService.batchQueryExtraOrg(allInUserIds,tenantKey);
                for (HrmExtraOrganization hrmExtraOrganization:parttimeUserList){
                    if (hrmExtraOrganization.getId()!=null){
                        allInUserIds.add(hrmExtraOrganization.getId());
                    }
                }
            }
        } catch (Exception e) {
            log.error("err" , e);
        }
        return allInUserIds;
    }

    /**
     * Restricts the query to the given ids and orders them by sec_level ascending first when the
     * tenant enables security levels, then dsporder descending, then active_Date descending.
     */
    @Override
    public List<Long> getAllInUser(String tenantKey,List<Long> ids) {
        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
        hrmOrgEmpCondition.setTenantKey(tenantKey).setIds(ids);
        List<HrmCommonOrder> hrmCommonOrders = new ArrayList<>();
        boolean enableSecurityLevel = getEnableSecurityLevel(tenantKey);
        if (enableSecurityLevel){
            hrmCommonOrders.add(new HrmCommonOrder().setName("sec_level").setDescType(HrmCommonOrderDescType.asc));
        }
        hrmCommonOrders.addAll(Arrays.asList(new HrmCommonOrder().setName("dsporder").setDescType(HrmCommonOrderDescType.desc),
                new HrmCommonOrder().setName("active_Date").setDescType(HrmCommonOrderDescType.desc)));
        hrmOrgEmpCondition.setOrderList(hrmCommonOrders);
        return employeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
    }

    /**
     * The limit range gives the defaults every security-level filter in this class uses when a
     * bound is null.
     */
    @Override
    public Integer getAllowMaxLevel(String tenantkey) {
        HrmSeclevelRange limitRange = hrmConfigSetCache.getLimitRange(tenantkey);
        return limitRange.getTo();
    }

    @Override
    public Integer getAllowMinLevel(String tenantkey) {
        HrmSeclevelRange limitRange = hrmConfigSetCache.getLimitRange(tenantkey);
        return limitRange.getFrom();
    }

    /**
     * Reads the config range, which is kept apart from the limit range above.
     */
    @Override
    public Integer getConfigMaxLevel(String tenantkey) {
        HrmSeclevelRange configRange = hrmConfigSetCache.getConfigRange(tenantkey);
        return configRange.getTo();
    }

    @Override
    public Integer getConfigMinLevel(String tenantkey) {
        HrmSeclevelRange configRange = hrmConfigSetCache.getConfigRange(tenantkey);
        return configRange.getFrom();
    }

    @Override
    public List<Long> getUserIdsByUserName(String userName, String tenantKey) {
        return employeeService.getEmpIdsByUserName(userName, tenantKey);
    }

    @Override
    public List<Long> getUserIdsByJobNum(String jobNum, String tenantKey) {
        return employeeService.getEmpIdsByJobNum(jobNum, tenantKey);
    }

    /**
     * Other superiors of one user: links are kept only when their cid equals userId, and each pid
     * is resolved separately with getUserById.
     */
    @Override
    public List<WeaUser> getOtherManagers(long userId) {
        List<WeaUser> result = new ArrayList<>();
        List<Long> userIds = new ArrayList<>();
        userIds.add(Long.valueOf(userId));
        HrmEmpRelationCondition hrmCondition = HrmEmpRelationCondition.builder().build();
        hrmCondition.setIds(userIds);
        hrmCondition.setRelationType(HrmEmpRelationType.other_superior);
        hrmCondition.setTenantKey(this.getUserById(Long.valueOf(userId)).getTenantKey());
        List<HrmEmpLink> hrmEmpLinks = employeeService.queryEmpRelationIdsByCondition(hrmCondition);
        for (HrmEmpLink hrmEmpLink : hrmEmpLinks) {
            // The Long cid is unboxed for comparison with the primitive userId, which the null
            // check beside it allows.
            if (hrmEmpLink.getCid() != null && hrmEmpLink.getCid() == userId) {
                result.add(this.getUserById(hrmEmpLink.getPid()));
            }
        }

        return result;
    }

    /**
     * Groups other superiors by subordinate id, skipping links without either id. Example: links
     * (5,8), (5,9) and (6,8) as (cid,pid) give {5: [user 8, user 9], 6: [user 8]}; each pid costs
     * one getUserById call.
     */
    @Override
    public Map<Long, List<WeaUser>> queryOtherSuperiorsByIds(List<Long> userIds, String tenantKey) {
        Map<Long, List<WeaUser>> result = new HashMap<>();
        HrmEmpRelationCondition hrmCondition = HrmEmpRelationCondition.builder().build();
        hrmCondition.setIds(userIds);
        hrmCondition.setRelationType(HrmEmpRelationType.other_superior);
        hrmCondition.setTenantKey(tenantKey);
        List<HrmEmpLink> hrmEmpLinks = employeeService.queryEmpRelationIdsByCondition(hrmCondition);
        for (HrmEmpLink hrmEmpLink : hrmEmpLinks) {
            if (hrmEmpLink.getCid() != null && hrmEmpLink.getPid() != null) {
                List<WeaUser> otherSuperiorList = result.get(hrmEmpLink.getCid());
                if (otherSuperiorList == null) {
                    otherSuperiorList = new ArrayList<>();
                }
                otherSuperiorList.add(this.getUserById(hrmEmpLink.getPid()));
                result.put(hrmEmpLink.getCid(), otherSuperiorList);
            }
        }
        return result;
    }

    /**
     * Logs on every call, and the four-argument getUserListByIds calls it once per user.
     */
    @Override
    public boolean getEnableSecurityLevel(String tenantKey) {
        boolean seclevelSupport = hrmConfigSetCache.isSeclevelSupport(tenantKey);
        log.info("tmk tenantKey: " + tenantKey + " seclevelisSupport:" + seclevelSupport);
        return seclevelSupport;
    }

    /**
     * Copies only color and name; getAvatarByIds copies the full set of avatar fields.
     */
    @Override
    public WeaAvatarInfos getAvatarInfos(long userId, String tenantkey) {
        HrmAvatarInfos hrmAvatarInfos = employeeService.getAvatarById(userId, tenantkey);
        WeaAvatarInfos weaAvatarInfos = new WeaAvatarInfos();
        weaAvatarInfos.setColor(hrmAvatarInfos.getColor());
        weaAvatarInfos.setName(hrmAvatarInfos.getName());
        return weaAvatarInfos;
    }

    @Override
    public Boolean isSuperior(Long superiorId, Long subordinateId, String tenantKey) {
        return employeeService.isSuperior(superiorId, subordinateId, tenantKey);
    }

    @Override
    public boolean isSysadmin(String tenantKey, Long userId) {
        return authorityService.isSysadmin(tenantKey, userId);
    }

    /**
     * Assistant ids from getRelativeCIds with the assistant link type; failures give an empty
     * list.
     */
    @Override
    public List<Long> getRelativeAssistantIds(String tenantKey, Long empId) {
        List<Long> result = new ArrayList<>();
        try {
            result = hrmCommonEmpLinkService.getRelativeCIds(tenantKey, EmpLinkType.assistant, empId);
        } catch (Exception e) {
            log.error(e.toString());
        }
        return result;
    }

    /**
     * Uses getRelativePIds with the openaccess link type; failures give an empty list.
     */
    @Override
    public List<Long> getRelativeOpenAccessIds(String tenantKey, Long empId) {
        List<Long> result = new ArrayList<>();
        try {
            result = hrmCommonEmpLinkService.getRelativePIds(tenantKey, EmpLinkType.openaccess, empId);
        } catch (Exception e) {
            log.error(e.toString());
        }
        return result;
    }

    /**
     * Uses getRelativePIds with the assistant link type, the opposite side from
     * getRelativeAssistantIds.
     */
    @Override
    public List<Long> getAssistantPIds(String tenantKey, Long empId) {
        List<Long> result = new ArrayList<>();
        try {
            result = hrmCommonEmpLinkService.getRelativePIds(tenantKey, EmpLinkType.assistant, empId);
        } catch (Exception e) {
            log.error(e.toString());
        }
        return result;
    }

    /**
     * Uses getRelativeCIds with the openaccess link type, the opposite side from
     * getRelativeOpenAccessIds.
     */
    @Override
    public List<Long> getOpenAccessPIds(String tenantKey, Long empId) {
        List<Long> result = new ArrayList<>();
        try {
            result = hrmCommonEmpLinkService.getRelativeCIds(tenantKey, EmpLinkType.openaccess, empId);
        } catch (Exception e) {
            log.error(e.toString());
        }
        return result;
    }

    /**
     * The match is converted through its id, so the result is the cached WeaUser rather than the
     * found SimpleEmployee's own fields.
     */
    @Override
    public WeaUser findByWxExternalId(String tenantKey, String wxExternalId) {
        SimpleEmployee simpleEmployee = employeeService.findByWxExternalId(wxExternalId, tenantKey);
        return transSimpleEmployee2WeaUser(simpleEmployee);
    }

    /**
     * Keeps only the ids of the followed employees.
     */
    @Override
    public List<Long> queryMyFllow(Long userId, Boolean approveOnly, String tenantKey) {
        List<Long> userIds = new ArrayList<>();
        List<SimpleEmployee> employeeList = employeeService.queryMyFollow(userId, approveOnly, tenantKey);
        for (SimpleEmployee employee : employeeList) {
            userIds.add(employee.getId());
        }
        return userIds;
    }

    @Override
    public List<Long> getAllEmployee(String tenantKey) {
        return employeeService.getAllEmployee(tenantKey);
    }


    @Override
    public int getLanguageId(Long userId) {
        return I18nLanguageUtil.getLangId(userId);
    }

    /**
     * Part-time department ids become WeaDepartMent objects through the department service; any
     * exception gives an empty list.
     */
    @Override
    public List<WeaDepartMent> getAllExtraDepartment(Long userId, String tenantKey) {
        try {
            List<Long> simpleDepartMentResult = hrmCommonExtraOrganizationService.getAllExtraDepartment(userId, tenantKey);
            return OrgConfig.getDepService().getDepList(simpleDepartMentResult);
        } catch (Exception e) {
            log.error(e.toString());
            return new ArrayList<>();
        }
    }

    /**
     * Part-time position ids become WeaJob objects through the job service; any exception gives an
     * empty list.
     */
    @Override
    public List<WeaJob> getAllExtraJob(Long userId, String tenantKey) {
        try {
            List<Long> simplePositionList = hrmCommonExtraOrganizationService.getAllExtraPosition(userId, tenantKey);
            return OrgConfig.getJobService().toTransJobList(simplePositionList);
        } catch (Exception e) {
            log.error(e.toString());
            return new ArrayList<>();
        }
    }

    @Override
    public List<WeaPartTimeJob> getAllPartTimeJob(Long userId, String tenantKey) {
        return this.getAllPartTimeJob(userId, tenantKey, false, null);
    }

    /**
     * With includeSubCompany, the handler lists extra organizations keyed by employee id in the
     * requested language, and the subcompany fields are copied; otherwise the extra-organization
     * service supplies them without subcompany data. Each result becomes a WeaPartTimeJob whose
     * partTimeJobId is the extra-info id, the value getAllUserIds collects as a user id.
     * Exceptions return the jobs built so far.
     */
    @Override
    public List<WeaPartTimeJob> getAllPartTimeJob(Long userId, String tenantKey, boolean includeSubCompany, Integer langId) {
        List<WeaPartTimeJob> userPartTimeJobList = new ArrayList<WeaPartTimeJob>();
        try{
            List<QueryExtraBaseInfoResult> queryExtraBaseInfoList = new ArrayList<QueryExtraBaseInfoResult>();
            if (includeSubCompany){
                Map<Long, List<QueryExtraBaseInfoResult>> exts = hrmCommonEmpExtraOrgHandler.listExtraOrgByEmployee(Arrays.asList(userId), tenantKey, langId, true);
                if (exts!=null && exts.size()>0){
                    // The map can lack this user; the null check below then gives an empty result.
                    queryExtraBaseInfoList = exts.get(userId);
                }
            }else {
                queryExtraBaseInfoList = hrmCommonExtraOrganizationService.getAllExtraOrgInfos(userId, tenantKey);
            }
            if (queryExtraBaseInfoList!=null && !queryExtraBaseInfoList.isEmpty()){
                this.getUserById(userId);
                for (QueryExtraBaseInfoResult queryExtraBaseInfoResult : queryExtraBaseInfoList){
                    WeaPartTimeJob weaPartTimeJob = new WeaPartTimeJob();
                    weaPartTimeJob.setPartTimeJobId(queryExtraBaseInfoResult.getExtraInfoId());
                    weaPartTimeJob.setDepartmentId(queryExtraBaseInfoResult.getDepartmentId());
                    weaPartTimeJob.setDepartmentName(queryExtraBaseInfoResult.getDepartmentName());
                    weaPartTimeJob.setPositionId(queryExtraBaseInfoResult.getPositionId());
                    weaPartTimeJob.setPositionName(queryExtraBaseInfoResult.getPositionName());
                    if (includeSubCompany){
                        weaPartTimeJob.setSubCompanyId(queryExtraBaseInfoResult.getSubcompanyId());
                        weaPartTimeJob.setSubCompanyName(queryExtraBaseInfoResult.getSubcompanyName());
                    }
                    userPartTimeJobList.add(weaPartTimeJob);
                }
            }
        }catch (Exception e){
            log.error(e.toString());
        }
        return userPartTimeJobList;
    }

    @Override
    public boolean isSupportExternalUser(String tenantKey) {
        return hrmModuleService.isSupportExternalEmployee(tenantKey);
    }

    /**
     * Department members with resigned users included, invalid ids kept and no security check,
     * resolved to translated WeaUser objects.
     */
    @Override
    public List<WeaUser> getUsersByDepIds(List<Long> deptIds, boolean containPartTime, String tenantKey) {
        return getUserListByIds(getUserIdsByDepIds(deptIds, containPartTime, true, false, null, false, tenantKey));
    }

    /**
     * Defaults to the new status handling, no specific status and no invalid-id filter.
     */
    @Override
    public List<Long> getUserIdsByDepIds(List<Long> deptIds, boolean containPartTime, boolean containResigned, String tenantKey) {
        return getUserIdsByDepIds(deptIds, containPartTime, containResigned, true, null, false, tenantKey);
    }

    /**
     * Public full-option entry that fixes isNewMethod to true and status to null before the shared
     * org query.
     */
    @Override
    public List<Long> getUserIdsByDepIds(List<Long> deptIds, boolean containPartTime, boolean containResigned, boolean filterInvIds, boolean isSupportLevel, Integer minLevel, Integer maxLevel, String tenantKey) {
        return getUserIdsByDepIds(deptIds, containPartTime, containResigned, true, null, filterInvIds, isSupportLevel, minLevel, maxLevel, tenantKey);
    }

    /**
     * Start of the private overload chain; each step adds one default: no security filter or
     * bounds here, no subordinates next, department mode last.
     */
    private List<Long> getUserIdsByDepIds(List<Long> deptIds, boolean containPartTime, boolean containResigned, boolean isNewMethod, WeaUserStatus status, boolean filterInvIds, String tenantKey) {
        return getUserIdsByDepIds(deptIds, containPartTime, containResigned, isNewMethod, status, filterInvIds,false, null, null, tenantKey);
    }

    private List<Long> getUserIdsByDepIds(List<Long> deptIds, boolean containPartTime, boolean containResigned, boolean isNewMethod, WeaUserStatus status, boolean filterInvIds, boolean isSupportLevel, Integer minLevel, Integer maxLevel, String tenantKey) {
        return getUserIdsByDepIds(deptIds, containPartTime, containResigned, isNewMethod, status, filterInvIds, isSupportLevel, minLevel, maxLevel, false, tenantKey);
    }

    private List<Long> getUserIdsByDepIds(List<Long> deptIds, boolean containPartTime, boolean containResigned, boolean isNewMethod, WeaUserStatus status, boolean filterInvIds, boolean isSupportLevel, Integer minLevel, Integer maxLevel, boolean containSubordinates, String tenantKey) {
        return getUserIdsByOrgIds(deptIds,containPartTime,containResigned,isNewMethod,status,filterInvIds,isSupportLevel,minLevel,maxLevel,containSubordinates,false,tenantKey);
    }

    /**
     * Subcompany counterpart of the department chain; only the isSubCompany flag differs.
     */
    private List<Long> getUserIdsBySubIds(List<Long> subIds, boolean containPartTime, boolean containResigned, boolean isNewMethod, WeaUserStatus status, boolean filterInvIds, boolean isSupportLevel, Integer minLevel, Integer maxLevel, boolean containSubordinates, String tenantKey) {
        return getUserIdsByOrgIds(subIds,containPartTime,containResigned,isNewMethod,status,filterInvIds,isSupportLevel,minLevel,maxLevel,containSubordinates,true,tenantKey);
    }

    /**
     * Core org-to-user query. If any id is virtual, real and virtual ids are queried separately
     * and merged by orderUserId; otherwise one condition covers all ids. containPartTime only
     * affects department queries on real orgs, and status only matters on the virtual path when
     * isNewMethod and containResigned are both set.
     */
    private List<Long> getUserIdsByOrgIds(List<Long> orgIds, boolean containPartTime, boolean containResigned, boolean isNewMethod, WeaUserStatus status, boolean filterInvIds, boolean isSupportLevel, Integer minLevel, Integer maxLevel, boolean containSubordinates, boolean isSubCompany, String tenantKey) {
        if (virtualOrgUtil.isIncludeVirtualOrgId(orgIds)) {
            List<Long> orgUserList = new ArrayList<>();
            List<Long> orgVirtualList = new ArrayList<>();
            List<Long> orgIdList = virtualOrgUtil.getOrgIdList(orgIds);
            List<Long> virtualOrgIdList = virtualOrgUtil.getVirtualOrgIdList(orgIds);
            if (orgIdList != null && orgIdList.size() > 0) {
                HrmOrgEmpCondition orgEmpCondition = new HrmOrgEmpCondition();
                if (isSubCompany) {
                    orgEmpCondition.setSubcompanyIds(orgIdList);
                    orgEmpCondition.setTenantKey(tenantKey);
                } else {
                    orgEmpCondition.setDepartmentIds(orgIdList);
                    orgEmpCondition.setTenantKey(tenantKey);
                    orgEmpCondition.setContainOtherDepartment(containPartTime);
                }

                // On real orgs, including resigned users means both unavailable and normal
                // statuses; without the flag no status list is set, so the employee service's
                // default applies.
                if (containResigned) {
                    orgEmpCondition.setUserStatusList(Lists.newArrayList(UserStatus.unavailable, UserStatus.normal));
                }
                if (filterInvIds) {
                    orgEmpCondition.setFilterInvIds(true);
                }

                // Null bounds resolved here are written back to minLevel and maxLevel, so the
                // virtual branch below reuses them.
                if (isSupportLevel) {
                    boolean enableSecurityLevel = this.getEnableSecurityLevel(tenantKey);
                    if (enableSecurityLevel) {
                        if (minLevel == null) {
                            minLevel = this.getAllowMinLevel(tenantKey);
                        }
                        if (maxLevel == null) {
                            maxLevel = this.getAllowMaxLevel(tenantKey);
                        }
                        orgEmpCondition.setSecLevelRange(new HrmCommonRange().setFrom(minLevel).setTo(maxLevel));
                    }
                }

                if (containSubordinates) {
                    orgEmpCondition.setContainSubordinates(true);
                }

                // Real orgs go through employeeService with a null result type, while the virtual
                // branch passes ID to virtualOrgUtil.
                orgUserList = employeeService.queryEmpsByCondidtion(orgEmpCondition, null);
            }
            if (virtualOrgIdList != null && virtualOrgIdList.size() > 0) {
                HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                hrmOrgEmpCondition.setTenantKey(tenantKey);
                if (isSubCompany) {
                    hrmOrgEmpCondition.setVirtualSubcompanyIds(virtualOrgIdList);
                } else {
                    hrmOrgEmpCondition.setVirtualDepartmentIds(virtualOrgIdList);
                }
                if (filterInvIds) {
                    hrmOrgEmpCondition.setFilterInvIds(true);
                }
                // Virtual status filter: ONTHEJOB keeps only normal, any other non-null status
                // keeps every status except normal, and null keeps all. Unless both flags are set,
                // no status list is added.
                if (isNewMethod && containResigned) {
                    if (status != null) {
                        if (status == WeaUserStatus.ONTHEJOB) {
                            hrmOrgEmpCondition.setUserStatusList(Arrays.asList(UserStatus.values()).stream().filter(s -> s == UserStatus.normal).collect(Collectors.toList()));
                        } else {
                            hrmOrgEmpCondition.setUserStatusList(Arrays.asList(UserStatus.values()).stream().filter(s -> s != UserStatus.normal).collect(Collectors.toList()));
                        }

                    } else {
                        hrmOrgEmpCondition.setUserStatusList(Arrays.asList(UserStatus.values()));
                    }
                }
                if (filterInvIds) {
                    hrmOrgEmpCondition.setFilterInvIds(true);
                }

                if (isSupportLevel) {
                    boolean enableSecurityLevel = this.getEnableSecurityLevel(tenantKey);
                    if (enableSecurityLevel) {
                        if (minLevel == null) {
                            minLevel = this.getAllowMinLevel(tenantKey);
                        }
                        if (maxLevel == null) {
                            maxLevel = this.getAllowMaxLevel(tenantKey);
                        }
                        hrmOrgEmpCondition.setSecLevelRange(new HrmCommonRange().setFrom(minLevel).setTo(maxLevel));
                    }
                }

                if (containSubordinates) {
                    hrmOrgEmpCondition.setContainSubordinates(true);
                }
                orgVirtualList = virtualOrgUtil.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name(), false);
            }
            // orderUserId decides how the real and virtual results are merged and ordered.
            return virtualOrgUtil.orderUserId(orgUserList, orgVirtualList);
        }

        // No virtual ids: one query with the same condition rules as the real-org branch above.
        HrmOrgEmpCondition orgEmpCondition = new HrmOrgEmpCondition();
        if (isSubCompany) {
            orgEmpCondition.setSubcompanyIds(orgIds);
            orgEmpCondition.setTenantKey(tenantKey);
        } else {
            orgEmpCondition.setDepartmentIds(orgIds);
            orgEmpCondition.setTenantKey(tenantKey);
            orgEmpCondition.setContainOtherDepartment(containPartTime);
        }

        if (containResigned) {
            orgEmpCondition.setUserStatusList(Lists.newArrayList(UserStatus.unavailable, UserStatus.normal));
        }
        if (filterInvIds) {
            orgEmpCondition.setFilterInvIds(true);
        }


        if (isSupportLevel) {
            boolean enableSecurityLevel = this.getEnableSecurityLevel(tenantKey);
            if (enableSecurityLevel) {
                if (minLevel == null) {
                    minLevel = this.getAllowMinLevel(tenantKey);
                }
                if (maxLevel == null) {
                    maxLevel = this.getAllowMaxLevel(tenantKey);
                }
                orgEmpCondition.setSecLevelRange(new HrmCommonRange().setFrom(minLevel).setTo(maxLevel));
            }
        }

        if (containSubordinates) {
            orgEmpCondition.setContainSubordinates(true);
        }
        return employeeService.queryEmpsByCondidtion(orgEmpCondition, null);
    }

    /**
     * This overload does not filter invalid ids.
     */
    @Override
    public List<WeaUser> getUsersBySubIds(List<Long> subIds, String tenantKey) {
        return this.getUsersBySubIds(subIds, false, tenantKey);
    }

    /**
     * The fuzzy name match yields ids, which are resolved with translation and placeholders.
     */
    @Override
    public List<WeaUser> getUsersByNames(String name, String tenantKey) {
        return this.getUserListByIds(hrmCommonEmployeePlusService.fuzzyQueryEmployeeByName(name, tenantKey));
    }

    @Override
    public List<Long> queryResourceFilterIds(List<HrmBrowserFilterInfos> browserFilterInfosList, SimpleEmployee user) {
        return employeeService.queryResourceFilterIds(browserFilterInfosList, user);
    }

    /**
     * Detach check scoped to the workflow module.
     */
    @Override
    public boolean isDetachable(String tenantKey) {
        return authDetachManager.isDetachable(tenantKey, ModuleType.WORKFLOW);
    }

    /**
     * Collects the main id when requested, followed by each part-time job id. Example: user 7 with
     * part-time ids 70 and 71 and isIncludeUserId true gives [7, 70, 71].
     */
    @Override
    public List<Long> getAllUserIds(Long userId, boolean isIncludeUserId, String tenantKey) {
        List<Long> allUserIds = new ArrayList<Long>();
        if (isIncludeUserId){
            allUserIds.add(userId);
        }
        List<WeaPartTimeJob> weaPartTimeJobList = this.getAllPartTimeJob(userId, tenantKey);
        if (weaPartTimeJobList!=null && weaPartTimeJobList.size()>0){
            allUserIds.addAll(weaPartTimeJobList.stream().map(WeaPartTimeJob::getPartTimeJobId).collect(Collectors.toList()));
        }
        return allUserIds;
    }

    /**
     * Underling ids from the employee service, resolved with translation and placeholders.
     */
    @Override
    public List<WeaUser> getAllOrgUnderlingsIds(Long userId, String tenantKey, boolean isIncludeAll) {
        return getUserListByIds(employeeService.queryAllOrgUnderlingsIds(userId,tenantKey, isIncludeAll));
    }

    @Override
    public List<Map<String, String>> loadVirtualList(String currentTenantKey) {
        return hrmCommonCompanyVirtualPlusService.viewVirtualList(currentTenantKey, false);
    }

    /**
     * Virtual ids 1 and 0 both return the localized ADMINISTRATION label. Other ids are read from
     * the virtual company cache and named only when the record's tenant equals tenantKey ignoring
     * case; a miss or another tenant gives an empty string.
     */
    @Override
    public String getVirtualNameById(long virtualId, String tenantKey) {
        if (virtualId == 1 || virtualId == 0) {
            return SystemEnv.getHtmlLabelName(OperatorVirtualType.ADMINISTRATION.getLabelId(), OperatorVirtualType.ADMINISTRATION.getDesc());
        } else {
            HrmCompanyVirtualComInfo virtualComInfo = comInfoCache.getCacheById(HrmCompanyVirtualComInfo.class, virtualId);
            if (virtualComInfo != null && tenantKey.equalsIgnoreCase(virtualComInfo.getTenantKey())) {
                return virtualComInfo.getName();
            }
            return "";
        }
    }

    /**
     * Converts part-time ids to their main employee ids through hrmCommonUtil.
     */
    @Override
    public List<Long> getMainUserIds(List<Long> partTimeIds) {
        return hrmCommonUtil.convertEmployeeIdList(partTimeIds);
    }

    /**
     * With isAll the id list is replaced by null before the external-employee query, and each
     * result is resolved separately through getUserById.
     */
    @Override
    public List<WeaUser> getUsersByCustomerIds(boolean isAll, List<Long> customIds, String tenantKey) {
        List<SimpleEmployee> customerList = externalEmployeeService.queryExternalEmpByCustomerIds(isAll ? null : customIds, tenantKey);
        return transSimpleEmployeeList2WeaUser(customerList);
    }

    /**
     * Same query, keeping only ids greater than zero; a null or empty result gives a new empty
     * list.
     */
    @Override
    public List<Long> getUserIdsByCustomerIds(boolean isAll, List<Long> customIds, String tenantKey) {
        List<SimpleEmployee> customerList = externalEmployeeService.queryExternalEmpByCustomerIds(isAll ? null : customIds, tenantKey);
        if (customerList != null && !customerList.isEmpty()) {
            return customerList.stream().map(IdEntity::getId).filter(o -> DataTransUtil.getLongValue(o) > 0).collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public boolean isAdminByE10(Long userId, String tenantKey) {
        return authorityService.isAdminByE10(userId, tenantKey);
    }

    @Override
    public List<Long> getPartTimeIds(Long userId, String tenantKey) {
        return hrmCommonExtraOrganizationService.getAllOrgIds(userId,tenantKey,false);
    }

    @Override
    public Map<Long, List<Long>> batchQueryPartTimeIds(List<Long> mainUserIds, String tenantKey, Boolean containMain) {
        return hrmCommonExtraOrganizationService.batchQueryAllOrgIds(mainUserIds,tenantKey,containMain);
    }

    @Override
    public boolean isPartTimeId(long userId) {
        return hrmCommonUtil.ifExtraOrgId(userId);
    }

    /**
     * Changes and returns the same object: the name is replaced only when the batch conversion
     * gives a non-empty translation for this id. A null user, a user without id, an empty
     * translation map or any exception returns the input unchanged.
     */
    @Override
    public WeaUser transIn18SingleWeaUser(WeaUser user, String tenantKey) {

        if (user == null || (user != null && user.getUserId() == null)) {
            return user;
        }
        try {
            Map<Long, String> userNameMap = new HashMap<>();
            userNameMap.put(user.getUserId(), user.getUserName());
            Map<Long, String> i18Map = HrmI18nUtil.batchCovertEmployee(userNameMap, tenantKey);
            if (i18Map == null || i18Map.size() <= 0) {
                return user;
            }
            String errorUserId = "";
            try {
                errorUserId = DataTransUtil.null2String(user.getUserId());
                String i18Name = DataTransUtil.null2String(i18Map.get(user.getUserId()));
                if (!"".equals(i18Name)) {
                    user.setUserName(i18Name);
                }
            } catch (Exception e) {
                StringBuffer errorInfo = new StringBuffer();
                errorInfo.append("人员单个转换多语言异常errorUserId:");
                errorInfo.append(errorUserId);
                errorInfo.append(e.getMessage());
                log.error(errorInfo.toString());
            }
            return user;
        } catch (Exception e) {
            log.error(e.toString());
            return user;
        }
    }

    /**
     * Gathers id-to-name pairs of users that have ids, translates them in one batch call and
     * overwrites names in place; users without a translation keep their name. The same list object
     * is returned in every case.
     */
    @Override
    public List<WeaUser> transIn18WeaUser(List<WeaUser> userList, String tenantKey) {
        long t1 = System.currentTimeMillis();
        if (userList == null || (userList != null && userList.size() == 0)) {
            return userList;
        }
        try {
            Map<Long, String> userNameMap = new HashMap<>();
            for (WeaUser weaUser : userList) {
                if (weaUser == null || (weaUser != null && weaUser.getUserId() == null)) {
                    continue;
                }
                userNameMap.put(weaUser.getUserId(), weaUser.getUserName());
            }

            Map<Long, String> i18Map = HrmI18nUtil.batchCovertEmployee(userNameMap, tenantKey);

            if (i18Map == null || i18Map.size() <= 0) {
                return userList;
            }
            // If an update throws, later users keep their original names; errorUserId holds the
            // user being processed for the log.
            String errorUserId = "";
            try {
                for (WeaUser weaUser : userList) {
                    if (weaUser == null || (weaUser != null && weaUser.getUserId() == null)) {
                        continue;
                    }
                    errorUserId = DataTransUtil.null2String(weaUser.getUserId());
                    String i18Name = DataTransUtil.null2String(i18Map.get(weaUser.getUserId()));
                    if (!"".equals(i18Name)) {
                        weaUser.setUserName(i18Name);
                    }
                }
            } catch (Exception e) {
                StringBuffer errorInfo = new StringBuffer();
                errorInfo.append("人员转换多语言异常errorUserId:");
                errorInfo.append(errorUserId);
                errorInfo.append(e.getMessage());
                log.error(errorInfo.toString());
            }
            return userList;
        } catch (Exception e) {
            log.error(e.toString());
            return userList;
        }
    }

    /**
     * Defaults to false when the detach manager throws.
     */
    @Override
    public boolean isDisableAll(long userId, String tenantKey) {
        boolean isDisableAll = false;
        try {
            isDisableAll = appDetachManager.isDisableAll(tenantKey, userId);
        } catch (Exception e) {
            log.error("weaUserService isDisableAll Error:", e);
        }

        return isDisableAll;
    }

    /**
     * Page fields are copied only when the HRM result reports success and carries a page;
     * otherwise, and after an exception, the empty page object is returned.
     */
    @Override
    public WeaUserChangePage<Long> pageUserIdByCondition(WeaUserChangeDto userChangeDto) {
        WeaUserChangePage<Long> weaUserChangePage = new WeaUserChangePage<>();
        try {

            HrmChangeRecordCondition hrmChangeRecordCondition = transHrmChangeRecordCondition(userChangeDto);

            WeaResult<HrmPage<Long>> changesResult = hrmCommonChangeRecordService.pageEmployeeIdByCondition(hrmChangeRecordCondition);

            if (changesResult != null && changesResult.isStatus()) {
                HrmPage<Long> hrmPage = changesResult.getData();
                if (hrmPage != null) {
                    weaUserChangePage.setCurrent(hrmPage.getCurrent());
                    weaUserChangePage.setRecords(hrmPage.getRecords());
                    weaUserChangePage.setSize(hrmPage.getSize());
                    weaUserChangePage.setTotal(hrmPage.getTotal());
                }
            }
        } catch (Exception e) {
            log.error("weaUserService pageUserIdByCondition Error:", e);
        }
        return weaUserChangePage;
    }

    /**
     * True only when the tenant has the master/slave account setting on and the user is found in
     * the master data.
     */
    @Override
    public boolean isBelongtoShowData(long userId, String tenantKey) {
        boolean isBelongOpen = hrmConfigSetCache.masterSlaveAccount(tenantKey);
        if (isBelongOpen) {
            boolean isBelongTo = hrmCommonBsetService.slaveInMasterData(tenantKey,userId);
            if (isBelongTo) {
                return true;
            }
        }
        return false;
    }

    /**
     * Belong-to employees are resolved with translation; with isSelf the user is appended last,
     * untranslated. An exception returns what was built so far.
     */
    @Override
    public List<WeaUser> getBelongtoUsersByUserId(long userId, boolean isSelf, String tenantKey) {
        List<WeaUser> userList = new ArrayList<>();
        try {
            List<HrmEmployee> employees = employeeService.getBelongtoEmployeesByEmpId(userId, tenantKey);
            if (employees != null && employees.size() > 0) {
                List<Long> userIds = employees.stream().map(HrmEmployee::getId).collect(Collectors.toList());
                userList = getUserListByIds(userIds);
            }
            if (isSelf) {
                userList.add(this.getUserById(Long.valueOf(userId)));
            }
        } catch (Exception e) {
            log.error("weaUserService-getBelongtoUsersNoSelfByUserId", e);
        }
        return userList;
    }

    /**
     * Prefers the employee from UserContext.getCurrentUserExcludeSecond; otherwise falls back to
     * the RPC employee id, without trying UserContext.getCurrentEmpId as getCurrentUser does.
     */
    @Override
    public WeaUser getCurrentUserExcludeSecond() {
        SimpleEmployee simpleEmployee = UserContext.getCurrentUserExcludeSecond();
        if (simpleEmployee == null) {
            String rpcEmployeeId = TenantRpcContext.getEmployeeId();
            long serContextEmpId = DataTransUtil.getLongValue(rpcEmployeeId);
            return this.getUserById(serContextEmpId);
        } else {
            return this.transSimpleEmployee2WeaUser(simpleEmployee);
        }


    }

    /**
     * A null or empty channel list and any query failure both give an empty list.
     */
    @Override
    public List<Long> getUsersByChannelListIds(List<Long> channelIds, boolean filterInvIds, String tenantKey) {
        if (channelIds != null && channelIds.size() > 0) {
            try {
                HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition().setFilterInvIds(filterInvIds)
                        .setChannelList(channelIds).setTenantKey(tenantKey);
                return employeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
            } catch (Exception e) {
                log.error("WeaUserServiceImpl-getUsersByChannelListIds:{}", e);
            }
        }
        return new ArrayList<>();
    }

    /**
     * Subcompany members are queried through virtualOrgUtil rather than employeeService, then
     * resolved with translation and placeholders.
     */
    @Override
    public List<WeaUser> getUsersBySubIds(List<Long> subIds, boolean filterInvIds, String tenantKey) {
        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition().setTenantKey(tenantKey).setSubcompanyIds(subIds);
        if (filterInvIds) {
            hrmOrgEmpCondition.setFilterInvIds(true);
        }
        return getUserListByIds(virtualOrgUtil.queryEmpsByCondidtion(hrmOrgEmpCondition, null,false));
    }

    /**
     * Public five-argument entry with the new status handling and no specific status.
     */
    @Override
    public List<Long> getUserIdsByDepIds(List<Long> deptIds, boolean containPartTime, boolean containResigned, boolean filterInvIds, String tenantKey) {
        return getUserIdsByDepIds(deptIds, containPartTime, containResigned, true, null, filterInvIds, tenantKey);
    }

    /**
     * A null dto gives an empty condition. Status ONTHEJOB maps to "normal" and anything else,
     * null included, to "unavailable". A null type list stays null, an empty one stays empty, and
     * each type maps INSIDE to "inside" and anything else to "external".
     */
    private HrmChangeRecordCondition transHrmChangeRecordCondition(WeaUserChangeDto userChangeDto) {
        HrmChangeRecordCondition hrmChangeRecordCondition = new HrmChangeRecordCondition();
        if (userChangeDto != null) {
            hrmChangeRecordCondition.setChangeBeginDate(userChangeDto.getChangeBeginDate());
            hrmChangeRecordCondition.setChangeEndDate(userChangeDto.getChangeEndDate());
            WeaUserStatus userStatus = userChangeDto.getStatus();
            String status = userStatus == WeaUserStatus.ONTHEJOB ? "normal" : "unavailable";
            hrmChangeRecordCondition.setStatus(status);
            List<String> typeList = null;
            List<WeaUserType> userTypes = userChangeDto.getTypeList();
            if (userTypes != null) {
                typeList = new ArrayList<>();
                if (userTypes.size() > 0) {
                    for (WeaUserType userType : userTypes) {
                        typeList.add(userType == WeaUserType.INSIDE ? "inside" : "external");
                    }
                }
            }
            hrmChangeRecordCondition.setTypeList(typeList);
            hrmChangeRecordCondition.setIncludeDelete(userChangeDto.isIncludeDelete());
            hrmChangeRecordCondition.setTenantKey(userChangeDto.getTenantKey());
            hrmChangeRecordCondition.setCurrent(userChangeDto.getCurrent());
            hrmChangeRecordCondition.setPageSize(userChangeDto.getPageSize());
        }
        return hrmChangeRecordCondition;
    }

    @Override
    public Map<Long, Long> queryUserSubcompanyIdMap(List<Long> ids, String tenantKey) {
        return employeeService.queryEmpSubcompany(ids,tenantKey);
    }

    /**
     * Formatting failures are logged and give an empty list.
     */
    @Override
    public List<BrowserDataDto> formatAndFilterByTenantKey(HrmBrowserTypeEnums browserType, List<Long> ids, String tenantKey) {
        try {
            return HrmBrowserDataFormat.formatAndFilterByTenantKey(browserType, ids, tenantKey);
        } catch (Exception e) {
            log.error("获取浏览按钮的数据",e);
        }
        return new ArrayList<>();
    }

    /**
     * Assistant ids come from the ext-org-aware lookup; on failure the empty id list resolves to
     * no users.
     */
    @Override
    public List<WeaUser> getAssistantByEmpIds(List<Long> userIds, String tenantKey) {
        List<Long> normalAssistantByEmpIds = new ArrayList<>();
        try {
            normalAssistantByEmpIds = hrmEmpAttrLinkService.getNormalAssistantByEmpIdsInExtOrgId(userIds, tenantKey);
        } catch (Exception e) {
            log.error("weaUserService getAssistantByEmpIds Error:", e);
        }

        return this.getUserListByIds(normalAssistantByEmpIds);
    }

    /**
     * Maps a SimpleEmployee. Compared with transComInfoToWeaUser it sets the admin flag and a 1 or
     * 0 delete type from the boolean, but no security level, sex, main user id, order or extra
     * params.
     */
    private WeaUser transUserToWeaUser(SimpleEmployee user) {
        if (user == null) {
            return new WeaUser();
        }
        WeaUser weaUser = new WeaUser();
        weaUser.setUserId(user.getId());
        weaUser.setUserName(user.getUsername());
        weaUser.setStatus("unavailable".equals(user.getStatus()) ? WeaUserStatus.DEPARTURE : WeaUserStatus.ONTHEJOB);
        weaUser.setDepartMentId(user.getDepartmentId());
        weaUser.setJobId(user.getPositionId());
        weaUser.setJobLevel(user.getGradeId());
        weaUser.setType("external".equals(user.getType()) ? WeaUserType.EXTERNAL : WeaUserType.INSIDE);
        weaUser.setAvatar(user.getAvatarId());
        weaUser.setAvatarUrl(getAvatarUrl(user.getAvatarId()));
        weaUser.setTenantKey(user.getTenantKey());
        weaUser.setAdmin(user.isAdmin());
        weaUser.setDeleteType(user.isPermanentlyDelete() ? 1 : 0);
        return weaUser;
    }

    /**
     * Central mapper for every cache-based lookup. A null record or null id yields a new WeaUser
     * with a null userId, the not-found marker callers check.
     */
    private WeaUser transComInfoToWeaUser(HrmEmployeeComInfo employeeComInfo) {
        if (employeeComInfo == null || employeeComInfo.getId() == null) {
            return new WeaUser();
        }
        WeaUser weaUser = new WeaUser();
        weaUser.setUserId(employeeComInfo.getId());
        weaUser.setUserName(employeeComInfo.getUsername());
        // Only "unavailable" means DEPARTURE; any other status, null included, is ONTHEJOB. The
        // type below works the same way with "external".
        weaUser.setStatus("unavailable".equals(employeeComInfo.getStatus()) ? WeaUserStatus.DEPARTURE : WeaUserStatus.ONTHEJOB);
        weaUser.setDepartMentId(employeeComInfo.getDepartment());
        weaUser.setJobId(employeeComInfo.getPosition());
        weaUser.setJobLevel(employeeComInfo.getGrade());
        weaUser.setSecLevel(DataTransUtil.getIntValue(employeeComInfo.getSec_level()));
        weaUser.setType("external".equals(employeeComInfo.getType()) ? WeaUserType.EXTERNAL : WeaUserType.INSIDE);
        weaUser.setAvatar(employeeComInfo.getAvatar());
        weaUser.setAvatarUrl(getAvatarUrl(employeeComInfo.getAvatar()));
        weaUser.setTenantKey(employeeComInfo.getTenant_key());
        weaUser.setDeleteType(employeeComInfo.getPermanently_delete());
        weaUser.setUserMark(employeeComInfo.getJob_num());
        weaUser.setCreate_date(employeeComInfo.getCreated());


        // null2String turns a missing sex into "", which the switch handles like any unknown
        // value.
        String sex = DataTransUtil.null2String(employeeComInfo.getSex());
        switch (sex) {
            case "male":
                weaUser.setSex(WeaUserSex.MALE);
                break;
            case "female":
                weaUser.setSex(WeaUserSex.FEMALE);
                break;
            default:
                weaUser.setSex(WeaUserSex.NO);
                break;
        }
        // Part-time ids get the converted main employee id, and ordinary ids are their own main
        // id.
        if (hrmCommonUtil.ifExtraOrgId(employeeComInfo.getId())) {
            weaUser.setMainUserId(hrmCommonUtil.convertEmployeeId(employeeComInfo.getId()));
        } else {
            weaUser.setMainUserId(employeeComInfo.getId());
        }
        weaUser.setOrders(employeeComInfo.getDsporder());
        weaUser.setBelongTo(employeeComInfo.getBelongto());
        String isDetachAdmin = DataTransUtil.null2String(employeeComInfo.getDetachadmin());
        // Only the string "1" marks a detach admin; accountType is read with a default of 0.
        weaUser.setDetachAdmin("1".equals(isDetachAdmin));
        String accountType = DataTransUtil.null2String(employeeComInfo.getAccounttype());
        weaUser.setAccountType(DataTransUtil.getIntValue(accountType, 0));

        // Contact and job fields that have no dedicated WeaUser property are carried in
        // otherParams under these keys.
        weaUser.getOtherParams().put("location", employeeComInfo.getLocation());
        weaUser.getOtherParams().put("mobile", employeeComInfo.getMobile());
        weaUser.getOtherParams().put("telephone", employeeComInfo.getTelephone());
        weaUser.getOtherParams().put("email", employeeComInfo.getEmail());
        weaUser.getOtherParams().put("personnelStatus", employeeComInfo.getPersonnelStatus());
        weaUser.getOtherParams().put("jobCall", employeeComInfo.getJob_call());
        return weaUser;
    }

    /**
     * Relative download path built from the avatar id. Example: avatar 42 gives
     * "/base/download/42", and null gives an empty string.
     */
    private String getAvatarUrl(Long avatar) {
        if (avatar == null) {
            return "";
        }
        return "/base/download/" + avatar;
    }

    /**
     * Re-keys the HRM avatar map by primitive id and copies every avatar field into
     * WeaAvatarInfos; a null or empty HRM map gives an empty result.
     */
    @Override
    public Map<Long, WeaAvatarInfos> getAvatarByIds(List<Long> userIds, String tenantKey) {
        Map<Long, WeaAvatarInfos> result = new HashMap<>();
        Map<Long, HrmAvatarInfos> hrmAvatarInfosMap = employeeService.getAvatarByIds(userIds, tenantKey);
        if (hrmAvatarInfosMap != null && hrmAvatarInfosMap.size() > 0) {
            Iterator<Long> iterator = hrmAvatarInfosMap.keySet().iterator();
            while (iterator.hasNext()) {
                long userId = DataTransUtil.getLongValue(iterator.next());
                HrmAvatarInfos hrmAvatarInfo = hrmAvatarInfosMap.get(userId);
                WeaAvatarInfos weaAvatarInfos = new WeaAvatarInfos();
                weaAvatarInfos.setColor(hrmAvatarInfo.getColor());
                weaAvatarInfos.setAppDownloadUrl(hrmAvatarInfo.getAppDownloadUrl());
                weaAvatarInfos.setUrl(hrmAvatarInfo.getUrl());
                weaAvatarInfos.setPreviewUrl(hrmAvatarInfo.getPreviewUrl());
                weaAvatarInfos.setName(hrmAvatarInfo.getName());
                weaAvatarInfos.setDownloadUrl(hrmAvatarInfo.getDownloadUrl());
                weaAvatarInfos.setBgColor(hrmAvatarInfo.getBgColor());
                weaAvatarInfos.setDept(hrmAvatarInfo.getIsDept());
                weaAvatarInfos.setGroup(hrmAvatarInfo.getIsGroup());
                weaAvatarInfos.setGender(hrmAvatarInfo.getGender());
                result.put(userId, weaAvatarInfos);
            }
        }
        return result;
    }

    /**
     * Changes userIds in place. When part-time ids are given, they are appended, every user is
     * loaded, and the list is replaced by ids sorted by creation date ascending. Empty or null
     * partUserIds leave userIds as it was.
     */
    @Override
    public void addPartUsers(List<Long> userIds, List<Long> partUserIds) {
        try{
            if (partUserIds!=null && !partUserIds.isEmpty()){
                userIds.addAll(partUserIds);
                List<WeaUser> userList = OrgUtil.getUserList(userIds);
                userList = userList.stream().filter(Objects::nonNull)
                        .sorted((o1, o2) ->{
                            // Users without a creation date sort first, and equal dates put the
                            // higher security level first. Example: two users with the same date
                            // and levels 10 and 30 come out as 30, then 10.
                            if (o1.getCreate_date()==null) {return o2.getCreate_date()==null ? 0 : -1;};
                            if (o2.getCreate_date()==null) {return 1;};
                            if (o1.getCreate_date().compareTo(o2.getCreate_date()) ==0) {
                                return o2.getSecLevel()-o1.getSecLevel();//创建时间相同时，密级高的在前面
                            }
                            return o1.getCreate_date().compareTo(o2.getCreate_date());
                        })
                        .collect(Collectors.toList());
                // Only ids above zero make it into the rewritten list.
                List<Long> sortedIds = userList.stream().map(WeaUser::getUserId).filter(o->DataTransUtil.getLongValue(o)>0).collect(Collectors.toList());
                userIds.clear();
                userIds.addAll(sortedIds);
            }
        }catch (Exception e){
            // A failure after the append leaves userIds with the part-time ids added but unsorted.
            log.error("addPartUsers ERROR:", e);

        }
    }

    /**
     * Translates the name into the given language using the EMPLOYEE_NAME type. Unlike
     * transIn18SingleWeaUser, it returns null when no translation comes back or the outer step
     * throws, and otherwise changes and returns the given user.
     */
    @Override
    public WeaUser getUserNameByLanguageId(WeaUser user, int langId, String tenantKey) {

        try {
            Map<Long, String> userNameMap = new HashMap<Long, String>();
            userNameMap.put(user.getUserId(), user.getUserName());
            Map<Long, String> i18Map = HrmI18nUtil.batchCovertMultiLang(userNameMap, tenantKey, langId, HrmMultiLangType.EMPLOYEE_NAME);
            if (i18Map == null || i18Map.size() <= 0) {
                return null;
            }

            String errorUserId = "";
            try {
                errorUserId = DataTransUtil.null2String(user.getUserId());
                String i18Name = DataTransUtil.null2String(i18Map.get(user.getUserId()));
                if (!"".equals(i18Name)) {
                    user.setUserName(i18Name);
                }
            } catch (Exception e) {
                StringBuffer errorInfo = new StringBuffer();
                errorInfo.append("人员单个转换多语言异常errorUserId:");
                errorInfo.append(errorUserId);
                errorInfo.append(e.getMessage());
                log.error(errorInfo.toString(),e);
            }
            return user;
        } catch (Exception e) {
            log.error(e.toString(),e);
        }
        return null;
    }

    /**
     * Null params give null, not an empty list. Flags come from the params object and status is
     * fixed to null, so on virtual orgs containResigned admits every status.
     */
    @Override
    public List<Long> getUserIdsByAllIncludeDep(long deptId, WeaUserAllChildOrgParams weaUserAllChildOrgParams, String tenantKey) {
        if (weaUserAllChildOrgParams == null) {
            return null;
        }
        boolean containPartTime = weaUserAllChildOrgParams.getContainPartTime();
        boolean containResigned = weaUserAllChildOrgParams.getContainResigned();
        boolean filterInvIds = weaUserAllChildOrgParams.getFilterInvIds();
        boolean isSupportLevel = weaUserAllChildOrgParams.getSupportLevel();
        Integer minLevel = weaUserAllChildOrgParams.getMinLevel();
        Integer maxLevel = weaUserAllChildOrgParams.getMaxLevel();
        boolean containSubordinates = weaUserAllChildOrgParams.getContainSubordinates();
        return getUserIdsByDepIds(Lists.newArrayList(deptId), containPartTime, containResigned, true, null, filterInvIds, isSupportLevel, minLevel, maxLevel, containSubordinates, tenantKey);
    }

    /**
     * Multi-department form of the same parameter mapping.
     */
    @Override
    public List<Long> getUserIdsByAllIncludeDeps(List<Long> deptIds, WeaUserAllChildOrgParams weaUserAllChildOrgParams, String tenantKey) {
        if (weaUserAllChildOrgParams == null) {
            return null;
        }
        boolean containPartTime = weaUserAllChildOrgParams.getContainPartTime();
        boolean containResigned = weaUserAllChildOrgParams.getContainResigned();
        boolean filterInvIds = weaUserAllChildOrgParams.getFilterInvIds();
        boolean isSupportLevel = weaUserAllChildOrgParams.getSupportLevel();
        Integer minLevel = weaUserAllChildOrgParams.getMinLevel();
        Integer maxLevel = weaUserAllChildOrgParams.getMaxLevel();
        boolean containSubordinates = weaUserAllChildOrgParams.getContainSubordinates();
        return getUserIdsByDepIds(deptIds, containPartTime, containResigned, true, null, filterInvIds, isSupportLevel, minLevel, maxLevel, containSubordinates, tenantKey);
    }

    /**
     * A null or empty id list, including the null from missing params, gives an empty list;
     * otherwise supportLanguage decides whether names are translated.
     */
    @Override
    public List<WeaUser> getUsersByAllIncludeDep(long deptId, WeaUserAllChildOrgParams weaUserAllChildOrgParams, String tenantKey) {
        List<Long> userIds = this.getUserIdsByAllIncludeDep(deptId, weaUserAllChildOrgParams, tenantKey);
        if (userIds!=null&&userIds.size()>0){
            boolean supportLanguage = weaUserAllChildOrgParams.getSupportLanguage();
            return getUserListByIds(userIds,supportLanguage);
        }else{
            return new ArrayList<>();
        }
    }

    /**
     * Multi-department form; an empty or null id list gives an empty list.
     */
    @Override
    public List<WeaUser> getUsersByAllIncludeDeps(List<Long> deptIds, WeaUserAllChildOrgParams weaUserAllChildOrgParams, String tenantKey) {
        List<Long> userIds = this.getUserIdsByAllIncludeDeps(deptIds, weaUserAllChildOrgParams, tenantKey);
        if (userIds!=null&&userIds.size()>0){
            boolean supportLanguage = weaUserAllChildOrgParams.getSupportLanguage();
            return getUserListByIds(userIds,supportLanguage);
        }else{
            return new ArrayList<>();
        }
    }

    /**
     * Subcompany form; the query runs with isSubCompany set.
     */
    @Override
    public List<Long> getUserIdsByAllIncludeSub(long subId, WeaUserAllChildOrgParams weaUserAllChildOrgParams, String tenantKey) {
        if (weaUserAllChildOrgParams == null) {
            return null;
        }
        boolean containPartTime = weaUserAllChildOrgParams.getContainPartTime();
        boolean containResigned = weaUserAllChildOrgParams.getContainResigned();
        boolean filterInvIds = weaUserAllChildOrgParams.getFilterInvIds();
        boolean isSupportLevel = weaUserAllChildOrgParams.getSupportLevel();
        Integer minLevel = weaUserAllChildOrgParams.getMinLevel();
        Integer maxLevel = weaUserAllChildOrgParams.getMaxLevel();
        boolean containSubordinates = weaUserAllChildOrgParams.getContainSubordinates();
        return getUserIdsBySubIds(Lists.newArrayList(subId), containPartTime, containResigned, true, null, filterInvIds, isSupportLevel, minLevel, maxLevel, containSubordinates, tenantKey);
    }

    /**
     * Multi-subcompany form of the same parameter mapping.
     */
    @Override
    public List<Long> getUserIdsByAllIncludeSubs(List<Long> subIds, WeaUserAllChildOrgParams weaUserAllChildOrgParams, String tenantKey) {
        if (weaUserAllChildOrgParams == null) {
            return null;
        }
        boolean containPartTime = weaUserAllChildOrgParams.getContainPartTime();
        boolean containResigned = weaUserAllChildOrgParams.getContainResigned();
        boolean filterInvIds = weaUserAllChildOrgParams.getFilterInvIds();
        boolean isSupportLevel = weaUserAllChildOrgParams.getSupportLevel();
        Integer minLevel = weaUserAllChildOrgParams.getMinLevel();
        Integer maxLevel = weaUserAllChildOrgParams.getMaxLevel();
        boolean containSubordinates = weaUserAllChildOrgParams.getContainSubordinates();
        return getUserIdsBySubIds(subIds, containPartTime, containResigned, true, null, filterInvIds, isSupportLevel, minLevel, maxLevel, containSubordinates, tenantKey);
    }

    /**
     * Subcompany users, with supportLanguage deciding translation; no ids gives an empty list.
     */
    @Override
    public List<WeaUser> getUsersByAllIncludeSub(long subId, WeaUserAllChildOrgParams weaUserAllChildOrgParams, String tenantKey) {
        List<Long> userIds = this.getUserIdsByAllIncludeSub(subId, weaUserAllChildOrgParams, tenantKey);
        if (userIds!=null&&userIds.size()>0){
            boolean supportLanguage = weaUserAllChildOrgParams.getSupportLanguage();
            return getUserListByIds(userIds,supportLanguage);
        }else{
            return new ArrayList<>();
        }
    }

    /**
     * Multi-subcompany form; no ids gives an empty list.
     */
    @Override
    public List<WeaUser> getUsersByAllIncludeSubs(List<Long> subIds, WeaUserAllChildOrgParams weaUserAllChildOrgParams, String tenantKey) {
        List<Long> userIds = this.getUserIdsByAllIncludeSubs(subIds, weaUserAllChildOrgParams, tenantKey);
        if (userIds!=null&&userIds.size()>0){
            boolean supportLanguage = weaUserAllChildOrgParams.getSupportLanguage();
            return getUserListByIds(userIds,supportLanguage);
        }else{
            return new ArrayList<>();
        }
    }

    /**
     * Builds an employee SQL string covering all child orgs of the departments. isExtends selects
     * the "external" type and otherwise "inside", and containResigned lists every UserStatus.
     * Failures are logged and give an empty string.
     */
    @Override
    public String getUsersByAllIncludeDepSql(List<Long> deptIds,boolean orgContainSelf,boolean containResigned,boolean isExtends, String tenantKey) {
        String hrmSql = "";
        try {
            HrmSqlBuilderCondition condition = new HrmSqlBuilderCondition();
            condition.setOrgIds(deptIds);
            condition.setOrgQueryType(HrmOrgRelationQueryType.org_all_child_org);
            condition.setOrgContainSelf(orgContainSelf);
            condition.setType(isExtends?"external":"inside");
            if (containResigned){
                condition.setUserStatusList(Arrays.asList(UserStatus.values()));
            }
            hrmSql = HrmSqlBuilderUtil.builderEmpSql(null,tenantKey,condition);
        } catch (Exception e) {
            log.error("getUsersByAllIncludeDepSql:",e);
        }
        return hrmSql;
    }

    /**
     * Same SQL builder for subcompanies, using the org_all_child_subcompany query type; failures
     * give an empty string.
     */
    @Override
    public String getUsersByAllIncludeSubSql(List<Long> subIds,boolean orgContainSelf,boolean containResigned,boolean isExtends, String tenantKey) {
        String hrmSql = "";
        try {
            HrmSqlBuilderCondition condition = new HrmSqlBuilderCondition();
            condition.setOrgIds(subIds);
            condition.setOrgQueryType(HrmOrgRelationQueryType.org_all_child_subcompany);
            condition.setOrgContainSelf(orgContainSelf);
            condition.setType(isExtends?"external":"inside");
            if (containResigned){
                condition.setUserStatusList(Arrays.asList(UserStatus.values()));
            }
            hrmSql = HrmSqlBuilderUtil.builderEmpSql(null,tenantKey,condition);
        } catch (Exception e) {
            log.error("getUsersByAllIncludeSubSql:",e);
        }
        return hrmSql;
    }

    /**
     * Batch language ids per employee from I18nLanguageUtil.
     */
    @Override
    public Map<Long, Integer> getLangIdBatch(List<Long> empIds) {
        return I18nLanguageUtil.getLangIdBatch(empIds);
    }
}
