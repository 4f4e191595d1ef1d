/*
 * Serves department and organization data to the workflow module. It reads cached department
 * records, turns them into WeaDepartMent objects and translates their names, and hands tree,
 * membership and counting questions to the HR department, employee and extra-organization
 * services. Member lookups branch on HrmCommonUtil.isVirtualOrgId: virtual ids go through
 * VirtualOrgUtil with virtual department ids, and regular ids go through the employee or
 * department services. Part-time members are merged in when part-time deployment is enabled. Tree
 * queries build an HrmOrgRelationCodition whose query type sets the direction, children or
 * superiors, and a virtual id of 1 stands for the regular organization.
 */
package com.zalmevel.workflow.common.cfg.org.service.impl;

import com.google.common.collect.Lists;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.innerface.HrmBaseCache;
import com.zalmevel.common.hrm.costant.enums.FullPathOrderTypeEnum;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgBrowserLevelConfig;
import com.zalmevel.common.hrm.domain.browsercondition.type.HrmOrgBrowserLevelType;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganizationCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmComDeptRelCondition;
import com.zalmevel.common.hrm.dto.department.HrmBelongToDepartmentCondition;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserFieldService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.common.hrm.util.sql.HrmDepartLinkSqlBuilderUtil;
import com.zalmevel.common.i18n.tool.util.I18nMultilangsetUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.constant.org.WeaDeptPathLevel;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.VirtualOrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.common.util.nodeoperator.WfUsePartTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Wea 系统提供部门相关接口
 */
@Component
public class WeaDepServiceImpl implements DepartMentService {

    private static Logger log = LoggerFactory.getLogger(WeaDepServiceImpl.class);

    /**
     * Department records keyed by id come from this cache. Single lookups use getCacheById and
     * batch lookups use getCacheList, so most WeaDepartMent results start from here rather than
     * from a service query.
     */
    @Autowired
    ComInfoCache comInfoCache;
    @Autowired
    HrmCommonEmployeeService employeeService;
    /**
     * Handles tree queries (children, superiors, scope maps, counts), membership checks and
     * organization listing by condition.
     */
    @Autowired
    HrmCommonDepartmentService departmentService;
    @Autowired
    HrmBrowserFieldService hrmBrowserFieldService;

    /**
     * Used only by getTopDept to find the tenant's top department.
     */
    @Autowired
    HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;

    /**
     * Same service type as departmentService, but only getAllDepartMentList reads through this
     * field.
     */
    @Autowired
    HrmCommonDepartmentService hrmCommonDepartmentService;

    /**
     * Supplies the part-time (extra organization) employee lookups used when part-time members are
     * merged into department member lists.
     */
    @Autowired
    HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService;

    /**
     * Read only in getDepUserIdSubListWithPartUsers, where a private deployment is one of the two
     * conditions for adding part-time members.
     */
    @Autowired
    WfDeployUtil wfDeployUtil;

    /**
     * Its isPartTimeDeploy switch decides whether the part-time merge runs at all.
     */
    @Autowired
    WfUsePartTimeUtil wfUsePartTimeUtil;

    /**
     * Runs employee queries built from HrmOrgEmpCondition for both regular and virtual
     * departments.
     */
    @Autowired
    VirtualOrgUtil virtualOrgUtil;
    /**
     * Used only by the single-id getAllSuperDepIds, which reads the superior chain from this link
     * cache instead of departmentService.
     */
    @Autowired
    HrmBaseCache hrmBaseCache;

    /**
     * The constructor is protected, so the bean comes from component scanning, and its
     * dependencies are filled in by field injection after construction.
     */
    protected WeaDepServiceImpl(){
    }

    /**
     * Callers must allow for a null result. transToWeaDepartMent turns null into an empty
     * WeaDepartMent, and the other callers check for null themselves.
     */
    private HrmDepartmentComInfo getDepartmentComInfoById(Long depId){
        return comInfoCache.getCacheById(HrmDepartmentComInfo.class, depId);
    }

    /**
     * 获取组织信息
     * @param depId
     * @return WeaDepartMent
     */
    @Override
    public WeaDepartMent getDepartMentById(Long depId) {
        // An unknown id gives an empty WeaDepartMent from transToWeaDepartMent, so the id check
        // below decides whether translation runs. Only a positive id is translated, using the
        // department's own tenant.
        WeaDepartMent weaDepartMent = transToWeaDepartMent(getDepartmentComInfoById(depId));
        if(weaDepartMent == null || weaDepartMent.getDepartMentId() <= 0) {
            return  weaDepartMent;
        }else {
            List<WeaDepartMent> depts = new ArrayList<>();
            depts.add(weaDepartMent);
            List<WeaDepartMent> trans18List = transIn18WeaDepartMent(depts,weaDepartMent.getTenantKey());
            // If translation gives back nothing, the untranslated department is returned, so a
            // caller still gets the cached name.
            if(trans18List != null && trans18List.size() > 0){
                return  trans18List.get(0);
            }else{
                return  weaDepartMent;
            }
        }
    }

    /**
     * 批量获取组织信息
     * @param ids
     * @return List<WeaDepartMent>
     */
    @Override
    public List<WeaDepartMent> getDepartMentListByIds(List<Long> ids) {
        // The public batch lookup always translates names, using the tenant of the first
        // department found.
        return getDepartMentListByIds(ids, true);
    }

    /**
     * 批量获取组织信息
     * @param ids
     * @param isI18N 是否要多语言
     * @return List<WeaDepartMent>
     */
    private List<WeaDepartMent> getDepartMentListByIds(List<Long> ids, boolean isI18N) {
        List<WeaDepartMent> departMentList = new ArrayList<>();
        // Each cache record is converted one to one. A null record becomes an empty WeaDepartMent
        // and stays in the list, so the result can hold entries with no id.
        List<HrmDepartmentComInfo> departmentComInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, ids);
        for (HrmDepartmentComInfo hrmDepartmentComInfo : departmentComInfos){
            departMentList.add(transToWeaDepartMent(hrmDepartmentComInfo));
        }
        if(isI18N){
            if(departMentList != null && departMentList.size() > 0) {
                // The first entry's tenant is used for the whole batch. The ids are therefore
                // expected to belong to one tenant, and an empty first entry passes its empty
                // tenant on.
                return transIn18WeaDepartMent(departMentList,departMentList.get(0).getTenantKey());
            }else{
                return departMentList;
            }
        }
        return departMentList;
    }


    /**
     * 批量获取组织信息
     * @param ids
     * @param isI18N
     * @param tenantKey
     * @return List<WeaDepartMent>
     */
    @Override
    public List<WeaDepartMent> getDepartMentListByIds(List<Long> ids, boolean isI18N, String tenantKey) {
        // Loads without translation first, then translates with the caller's tenant. This skips
        // the first-entry tenant guess made by the private overload.
        List<WeaDepartMent> allDepartList = getDepartMentListByIds(ids, false);
        if(isI18N){
            return transIn18WeaDepartMent(allDepartList,tenantKey);
        }else {
            return allDepartList;
        }
    }


    @Override
    /**
     * 获取部门用户
     * @param depId
     * @return List<WeaUser>
     */
    public List<WeaUser> getDepUsers(Long depId) {
        // The tenant comes from looking up the department itself. For an unknown id, the empty
        // department's tenant is what gets passed on.
        return getDepUsers(depId,  getDepartMentById(depId).getTenantKey());
    }

    /**
     * 获取部门用户ID
     * @param depId
     * @param tenantKey
     * @return List<Long>
     */
    @Override
    public List<Long> getDepUserIdList(Long depId, String tenantKey) {
        // Same lookup without removing invalid ids.
        return getDepUserIdList(depId, false, tenantKey);
    }

    @Override
    public List<Long> getDepUserIdList(Long depId, boolean filterInvIds, String tenantKey) {
        // Virtual ids query that one virtual department without security-level bounds. Regular ids
        // go through the part-time-aware path with virtualId 1 and null bounds, so tenant defaults
        // apply when security levels are enabled.
        if(HrmCommonUtil.isVirtualOrgId(depId)){
            return getSingleDeptUsersList(depId,null,null, filterInvIds, tenantKey);
        }else{
            return getDepUserIdListWithPartUsers(Collections.singletonList(depId), tenantKey, null, null, 1L, filterInvIds);

        }
    }


    /**
     * Convenience overload that never asks for invalid ids to be removed.
     */
    private List<Long> getSingleDeptUsersList(Long depId,Long userId,Boolean containSubordinates, String tenantKey) {
        return getSingleDeptUsersList(depId, userId, containSubordinates, false, tenantKey);
    }

    /**
     * Builds a condition for one virtual department. Giving userId narrows the query to that
     * employee, which turns it into a membership test. A null containSubordinates leaves the
     * condition's own default in place.
     */
    private List<Long> getSingleDeptUsersList(Long depId,Long userId, Boolean containSubordinates, boolean filterInvIds, String tenantKey) {
        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
        hrmOrgEmpCondition.setTenantKey(tenantKey);
        List<Long> depIds = new ArrayList<>();
        depIds.add(depId);
        hrmOrgEmpCondition.setVirtualDepartmentIds(depIds);
        if(userId != null){
            List<Long> userIds = new ArrayList<>();
            userIds.add(userId);
            hrmOrgEmpCondition.setIds(userIds);
        }
        if(containSubordinates != null){
            hrmOrgEmpCondition.setContainSubordinates(containSubordinates);
        }
        if(filterInvIds){
            hrmOrgEmpCondition.setFilterInvIds(true);
        }
        return virtualOrgUtil.getSingleUsersList(hrmOrgEmpCondition);
    }

    @Override
    public List<Long> getDepUserIdList(List<Long> depIds, String tenantKey, Integer minLevel, Integer maxLevel, long virtualId) {
        // Delegates with filterInvIds false.
        return getDepUserIdList(depIds, tenantKey, minLevel, maxLevel, virtualId, false);
    }

    @Override
    public List<Long> getDepUserIdList(List<Long> depIds, String tenantKey, Integer minLevel, Integer maxLevel, long virtualId, boolean filterInvIds) {
        //获取组织下的人员
        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
        // Extra-organization membership is turned off here. Part-time members are added separately
        // by the WithPartUsers variants.
        hrmOrgEmpCondition.setTenantKey(tenantKey).setContainExtra(false);
        // virtualId 1 means the ids are regular department ids. Any other value makes them virtual
        // department ids.
        if(virtualId == 1){
            hrmOrgEmpCondition.setDepartmentIds(depIds);
        }else{
            hrmOrgEmpCondition.setVirtualDepartmentIds(depIds);
        }
        // When the tenant enables security levels, each null bound takes the tenant's allowed
        // limit. Example: minLevel null and maxLevel 5 give a range from the tenant minimum to 5.
        // When security levels are disabled, both bounds are ignored.
        boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(tenantKey);
        if(enableSecurityLevel){
            if(minLevel==null){
                minLevel = OrgConfig.getUserService().getAllowMinLevel(tenantKey);
            }
            if(maxLevel==null){
                maxLevel = OrgConfig.getUserService().getAllowMaxLevel(tenantKey);
            }
            hrmOrgEmpCondition.setSecLevelRange(new HrmCommonRange().setFrom(minLevel).setTo(maxLevel));
        }
        if(filterInvIds){
            hrmOrgEmpCondition.setFilterInvIds(true);
        }
      // The ID result type asks the query for employee ids rather than full records.
      return virtualOrgUtil.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name(),false);
    }

    @Override
    public List<Long> getDepUserIdListWithPartUsers(List<Long> depIds, String tenantKey, Integer minLevel, Integer maxLevel, long virtualId) {
        return  getDepUserIdListWithPartUsers(depIds, tenantKey, minLevel, maxLevel, virtualId, false);
    }

    @Override
    public List<Long> getDepUserIdListWithPartUsers(List<Long> depIds, String tenantKey, Integer minLevel, Integer maxLevel, long virtualId, boolean filterInvIds) {
        // The base member list is built first. When part-time deployment is on, part-time ids are
        // passed with it to addPartUsers, and this same list instance is returned.
        List<Long> result = getDepUserIdList(depIds, tenantKey, minLevel, maxLevel, virtualId, filterInvIds);
        if(wfUsePartTimeUtil.isPartTimeDeploy()) {
            //部门是否启用兼职
            //兼职
            try {
                List<Long> depPartTimeUserIdList = getDepPartTimeUserIdList(depIds, tenantKey, minLevel, maxLevel, virtualId);
                OrgConfig.getUserService().addPartUsers(result, depPartTimeUserIdList);
            } catch (Exception e) {
                // A failure in the part-time lookup is only logged, so the caller still receives
                // the base member list.
                log.info("dev===>部门找兼职身份人员报错", e);
                log.error("WeaDepServiceImpl-getDepUserIdListWithPartUsers", e.toString());
            }
        }
        return  result;
    }

    /**
     * 获取部门下的兼职人员ID
     * @param depIds
     * @return
     */
    @Override
    public List<Long> getDepPartTimeUserIdList(List<Long> depIds, String tenantKey, Integer minLevel, Integer maxLevel, long virtualId) {
        // Delegates without sub-departments, so only part-timers attached directly to the given
        // departments are found.
        return getDepPartTimeUserIdList(depIds, tenantKey, minLevel, maxLevel, virtualId, false);
    }

    /**
     * Returns part-time member ids for regular departments. They are loaded as users and then
     * filtered by security level and by a positive user id.
     */
    public List<Long> getDepPartTimeUserIdList(List<Long> depIds, String tenantKey, Integer minLevel, Integer maxLevel, long virtualId, boolean includeSub) {
        List<Long> result = new ArrayList<>();
        // Only regular departments (virtualId 1) with at least one id are searched. Any other
        // input returns the empty list at once.
        if(virtualId == 1 && !depIds.isEmpty()) {
            // includeSub goes through the private helper, which asks for subordinate
            // organizations. Otherwise the service is called directly for the listed departments
            // only.
            if(includeSub) {
                List<Long> partTimeEmployeeInfosByDeptId = getPartTimeEmployeeInfosByDeptId(depIds, HrmIntegrationDataType.department, true, tenantKey);
                if(partTimeEmployeeInfosByDeptId != null){
                    result.addAll(partTimeEmployeeInfosByDeptId);
                }
            } else {
                List<Long> partTimeEmployeeInfosByDeptId = hrmCommonExtraOrganizationService.getPartTimeEmployeeInfosByDeptId(depIds, HrmIntegrationDataType.department, tenantKey);
                if(partTimeEmployeeInfosByDeptId != null){
                    result.addAll(partTimeEmployeeInfosByDeptId);
                }
            }
            //兼职人员有效校验
            List<WeaUser> userList = OrgUtil.getUserList(result);
            //查看是否有密级权限，有密级权限，进行密级过滤
            boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(tenantKey);
            // The security filter runs here in memory, on loaded users, instead of inside the
            // query. Null bounds take the tenant limits as in getDepUserIdList.
            if(enableSecurityLevel){
                if(minLevel==null){
                    minLevel = OrgConfig.getUserService().getAllowMinLevel(tenantKey);
                }
                if(maxLevel==null){
                    maxLevel = OrgConfig.getUserService().getAllowMaxLevel(tenantKey);
                }
                // Final copies are needed because minLevel and maxLevel were reassigned above, and
                // the lambda can only capture effectively final variables.
                Integer finalMinLevel = minLevel;
                Integer finalMaxLevel = maxLevel;
                // Bounds are inclusive. Example: with a range of 10 to 20, a user at level 15 is
                // kept, while 9 or 21 are dropped.
                userList = userList.stream().filter(o ->
                        DataTransUtil.getIntValue(o.getSecLevel()) >= finalMinLevel && DataTransUtil.getIntValue(o.getSecLevel()) <= finalMaxLevel).collect(Collectors.toList());
            }
            // 只获取有效的人
            return  userList.stream().map(WeaUser::getUserId).filter(userId -> DataTransUtil.getLongValue(userId) > 0).collect(Collectors.toList());
        }
        return result;
    }


    /**
     * 获取部门用户
     * @param depId
     * @param tenantKey
     * @return List<WeaUser>
     */
    @Override
    public List<WeaUser> getDepUsers(Long depId, String tenantKey) {
        //获取组织下面的人员
        if(HrmCommonUtil.isVirtualOrgId(depId)){
            // Virtual departments are read through the single-department query with the
            // condition's default subordinate setting.
            List<Long> users =  getSingleDeptUsersList(depId,null, null, tenantKey);
           return OrgUtil.getUserList(users);
        }else{
            // Regular departments ask the employee service for the department's employees, which
            // are then loaded as WeaUser objects.
            return OrgUtil.getUserList(employeeService.getEmpByDeptId(tenantKey, depId));
        }
    }

    /**
     * 获取组织下人员
     * @param depId
     * @param virtualId
     * @param tenantKey
     * @return
     */
    @Override
    public List<WeaUser> getDepUsers(Long depId, long virtualId, String tenantKey) {
        //获取组织下面的人员
        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
        // The query is limited to the given virtual id. Unlike the other member queries, it
        // applies no security range and adds no part-time members.
        hrmOrgEmpCondition.setVirtualIds(Collections.singletonList(virtualId));
        // virtualId 1 marks a regular department, and any other value a virtual one, following the
        // same rule as getDepUserIdList.
        if(virtualId == 1){
            hrmOrgEmpCondition.setDepartmentIds(Collections.singletonList(depId));
        }else{
            hrmOrgEmpCondition.setVirtualDepartmentIds(Collections.singletonList(depId));
        }
        hrmOrgEmpCondition.setTenantKey(tenantKey);
        return OrgUtil.getUserList(virtualOrgUtil.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name(),false));
    }

    /**
     * 获取部门用户信息
     * @return List<WeaUser>
     */
    @Override
    public List<WeaUser> getNotBelongDepUser(long depId) {
        //获取组织下面的所有人员
        if(HrmCommonUtil.isVirtualOrgId(depId)){
            // For a virtual department, the condition filters out that department's members, keeps
            // extra-organization entries and passes a null result type. It returns the employees
            // who do not belong to the department.
            List<Long> userIds = new ArrayList<>();
            WeaDepartMent departMent = getDepartMentById(depId);
            if(departMent != null){
                HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                hrmOrgEmpCondition.setTenantKey(departMent.getTenantKey());
                List<Long> filterDeptUser = new ArrayList<>();
                filterDeptUser.add(Long.valueOf(depId));
                hrmOrgEmpCondition.setFilterVirtualDepartmentIds(filterDeptUser);
                hrmOrgEmpCondition.setContainExtra(true);
                userIds = virtualOrgUtil.queryEmpsByCondidtion(hrmOrgEmpCondition,null,false);
            }
            return OrgUtil.getUserList(userIds);
        }else {
           // For a regular department, the employee service returns users outside the department,
           // using the tenant found from the department itself.
           return  OrgUtil.getUserList(
                   employeeService.queryDepartmentNoBelongUsers(getDepartMentById(depId).getTenantKey(), depId, true,false));
        }
    }

    /**
     * 获取部门用户
     * @param depIds
     * @param tenantKey
     * @return
     */
    @Override
    public List<Long> getNotBelongDepUserList(List<Long> depIds, String tenantKey) {
        // A null or empty id list returns a new empty list without any query.
        if (depIds == null || depIds.size() == 0) {
            return new ArrayList<>();
        }
        List<Long> userIds = new ArrayList<>();
        // Results are concatenated per department without merging. An employee outside several of
        // the listed departments can therefore appear once for each of them.
        for (Long depId : depIds) {
            //获取组织下面的所有人员
            if(HrmCommonUtil.isVirtualOrgId(depId)) {
                // The virtual branch uses the department's own tenant, while the regular branch
                // below uses the tenantKey argument.
                List<Long> vuserIds = new ArrayList<>();
                WeaDepartMent departMent = getDepartMentById(depId);
                if(departMent != null){
                    HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                    hrmOrgEmpCondition.setTenantKey(departMent.getTenantKey());
                    List<Long> filterDeptUser = new ArrayList<>();
                    filterDeptUser.add(depId);
                    hrmOrgEmpCondition.setFilterVirtualDepartmentIds(filterDeptUser);
                    hrmOrgEmpCondition.setContainExtra(true);
                    vuserIds = virtualOrgUtil.queryEmpsByCondidtion(hrmOrgEmpCondition,null,false);
                }
                userIds.addAll(vuserIds);
            }else {
                userIds.addAll(employeeService.queryDepartmentNoBelongUsers( tenantKey, depId, true, false));
            }
        }
        return userIds;
    }

    /**
     * 获取部门信息
     * @param depId
     * @return List<WeaDepartMent>
     */
    @Override
    public List<WeaDepartMent> getBeLongDeps(Long depId) {
        // Defaults to including disabled organizations.
        return  getBeLongDeps(depId, true);
    }

    /**
     * 查询下属
     * @param depId
     * @return List<WeaDepartMent>
     */
    @Override
    public List<WeaDepartMent> getBeLongDeps(Long depId, boolean constainDisableOrg) {
        //查询下属
        List<Long> depIds = getBeLongDeps(depId,getDepartMentById(depId).getTenantKey(), constainDisableOrg);
        // The tenant comes from the department lookup. The child ids are then loaded through
        // getDepList, which logs failures and returns an empty list.
        return getDepList(depIds);
    }

    /**
     * 查询下属
     * @param depId
     * @param tenantKey
     * @return List<Long>
     */
    @Override
    public List<Long> getBeLongDeps(Long depId, String tenantKey) {
        // Defaults to including disabled organizations.
        return  getBeLongDeps(depId, tenantKey, true);
    }

    /**
     * 查询下属
     * @param depId
     * @param tenantKey
     * @return List<Long>
     */
    @Override
    public List<Long> getBeLongDeps(Long depId, String tenantKey, boolean constainDisableOrg) {
        //查询下属
        if(constainDisableOrg) {
            // Including disabled organizations uses the service's getAllChild. Excluding them
            // needs a relation query of type org_all_child_org with disabled organizations turned
            // off.
            return departmentService.getAllChild(tenantKey, depId);
        }else{
            HrmOrgRelationCodition hrmOrgRelationCodition = new HrmOrgRelationCodition();
            hrmOrgRelationCodition.setIds(Arrays.asList(depId));
            hrmOrgRelationCodition.setTenantKey(tenantKey);
            hrmOrgRelationCodition.setConstainDisableOrg(Boolean.FALSE);
            hrmOrgRelationCodition.setQueryType(HrmOrgRelationQueryType.org_all_child_org);
            return departmentService.findRelationOrgIdByCondition(hrmOrgRelationCodition);
        }
    }

    /**
     * 查询下属
     * @param depIds
     * @param tenantKey
     * @param constainDisableOrg
     * @return List<Long>
     */
    @Override
    public List<Long> getBeLongDeps(List<Long> depIds, String tenantKey, boolean constainDisableOrg) {
        //查询下属
        HrmOrgRelationCodition hrmOrgRelationCodition = new HrmOrgRelationCodition();
        // Batch form of the child query. The disabled-organization flag is passed through as
        // given.
        hrmOrgRelationCodition.setIds(depIds);
        hrmOrgRelationCodition.setTenantKey(tenantKey);
        hrmOrgRelationCodition.setConstainDisableOrg(constainDisableOrg);
        hrmOrgRelationCodition.setQueryType(HrmOrgRelationQueryType.org_all_child_org);
        return departmentService.findRelationOrgIdByCondition(hrmOrgRelationCodition);
    }


    @Override
    public WeaDepartMent getSuperDep(Long depId) {
        //查询上级
        HrmDepartmentComInfo departmentComInfo = getDepartmentComInfoById(depId);
        // A department missing from the cache has no known parent, so null is returned.
        if(departmentComInfo == null){
            return  null;
        }
        // The parent id is resolved through getDepartMentById. An id that is not cached therefore
        // yields an empty WeaDepartMent, not null.
        return getDepartMentById(departmentComInfo.getParent());
    }

    /**
     * 获取此部门以及上级的部门或公司列表
     * @param depId
     * @return List<WeaDepartMent>
     */
    @Override
    public List<WeaDepartMent> getAllSuperDep(Long depId) {
        // The department and its superiors are loaded through getDepList, which translates names
        // and returns an empty list on failure.
        List<Long> depIds = getAllSuperDepIds(depId);
        return getDepList(depIds);
    }


    /**
     * 获取此部门以及上级的部门或公司ID列表
     * @param depId
     * @return List<Long>
     */
    @Override
    public List<Long> getAllSuperDepIds(Long depId) {
        // The query list holds only the given id. The tenant is read from the department itself
        // before querying the link cache for all superior departments.
        List<Long> depIds = new ArrayList<>();
        depIds.add(depId);
        //查询上级
        return hrmBaseCache.deplinkCache(getDepartMentById(depId).getTenantKey(), HrmOrgRelationQueryType.org_allSuper_department, depIds,true);
    }

    /**
     * 获取所有上级的部门ID信息
     * @param depIds
     * @return List<Long>
     */
    @Override
    public List<Long> getAllSuperDepIds(List<Long> depIds) {
        // Defaults to the department-only superior query.
        return getAllSuperDepIds(depIds,false);
    }

    @Override
    public List<Long> getAllSuperDepIds(List<Long> depIds, boolean includeSub) {
        // A null or empty list returns a new empty list, so the first-element read below always
        // has an element.
        if(depIds == null || (depIds != null && depIds.size() == 0)){
            return new ArrayList<>();
        }
        // The tenant is taken from the first id's department, so all ids are expected to share
        // that tenant. Disabled organizations are included.
        String tenantKey = "";
        if(depIds != null && depIds.size() > 0){
            Long deptId = depIds.get(0);
            tenantKey = getDepartMentById(deptId).getTenantKey();
        }
        return getAllSuperDepIds(depIds, tenantKey, true, includeSub);
    }

    /**
     * 获取所有上级的部门ID信息
     * @param depIds
     * @param tenantKey
     * @param constainDisableOrg
     * @return List<Long>
     */
    @Override
    public List<Long> getAllSuperDepIds(List<Long> depIds, String tenantKey, boolean constainDisableOrg) {
        // Defaults to the department-only superior query.
        return getAllSuperDepIds(depIds, tenantKey, constainDisableOrg, false);
    }

    private List<Long> getAllSuperDepIds(List<Long> depIds, String tenantKey, boolean constainDisableOrg, boolean includeSub) {
        HrmOrgRelationCodition hrmOrgRelationCodition = new HrmOrgRelationCodition();
        hrmOrgRelationCodition.setIds(depIds);
        hrmOrgRelationCodition.setTenantKey(tenantKey);
        hrmOrgRelationCodition.setConstainDisableOrg(constainDisableOrg);
        // includeSub switches the query type from org_allSuper_department to org_allSuper_org.
        hrmOrgRelationCodition.setQueryType(includeSub ? HrmOrgRelationQueryType.org_allSuper_org :HrmOrgRelationQueryType.org_allSuper_department);
        List<Long> subDeps = departmentService.findRelationOrgIdByCondition(hrmOrgRelationCodition);
        // A null or empty service result is replaced by a new empty list, so callers never receive
        // null from here.
        if(subDeps != null && subDeps.size() > 0){
            return subDeps;
        }else{
            return new ArrayList<>();
        }
    }


    /**
     * 获取全路径名
     * @param depId
     * @param tenantkey
     * @return
     */
    @Override
    public String getAllSuperDepName(Long depId, String tenantkey) {
        // The plain department name is the fallback title. It is replaced by the browser service's
        // custom title, and if that call throws, the plain name, or an empty string for no
        // department, is returned. A null title from the service is returned as is.
        WeaDepartMent weaDepartMent = getDepartMentById(depId);
        String customBrowserTitle = weaDepartMent != null ? weaDepartMent.getDepartMentName() : "";
        try{
            customBrowserTitle = hrmBrowserFieldService.getCustomBrowserTitle(HrmBrowserTypeEnums.DEPARTMENT, depId, tenantkey);
        }catch(Exception ex){
            log.error("获取部门全路径报错",ex);
        }
        return customBrowserTitle;
    }

    /**
     * 判断当前人是否隶属于组织中
     * @param employeeId 人员ID
     * @param departmentId 组织ID
     * @param tenantKey 租户
     * @return boolean
     */
    @Override
    public boolean isExistsInDep(Long employeeId,Long departmentId,String tenantKey) {
        // For a virtual department, the membership test queries the department's members narrowed
        // to this employee, with subordinates included. Any hit counts as membership.
        if(HrmCommonUtil.isVirtualOrgId(departmentId)){
            List<Long> exists = getSingleDeptUsersList(departmentId, employeeId,true, tenantKey);
            if(exists != null && exists.size() > 0){
                return true;
            }else {
                return false;
            }
        }else{
            // For a regular department, the condition counts membership in sub-departments and
            // through part-time posts as belonging.
            HrmBelongToDepartmentCondition hrmBelongToDepartmentCondition = new HrmBelongToDepartmentCondition();
            hrmBelongToDepartmentCondition.setEmployeeIds(Arrays.asList(employeeId));
            hrmBelongToDepartmentCondition.setDepartmentIds(Arrays.asList(departmentId));
            //判定是否包括子部门,true包括
            hrmBelongToDepartmentCondition.setDepartmetContainSub(true);
            //判定是否包括兼职人员,true,包括，false,不包括
            hrmBelongToDepartmentCondition.setEmployeeInContainPartTime(true);
            return departmentService.ifBeLongToDepartmentByCondition(hrmBelongToDepartmentCondition,tenantKey);
        }
    }


    /**
     * 判断当前人是否隶属于组织中
     * @param employeeId 人员ID
     * @param departmentId 组织ID
     * @param tenantKey 租户
     * @return boolean
     */
    @Override
    public boolean isExistsInDepWithOutChild(Long employeeId,Long departmentId,String tenantKey) {
        // Same test as isExistsInDep, but sub-departments are excluded for virtual departments and
        // for regular departments alike.
        if(HrmCommonUtil.isVirtualOrgId(departmentId)){
            List<Long> exists = getSingleDeptUsersList(departmentId, employeeId, false, tenantKey);
            if(exists != null && exists.size() > 0){
                return true;
            }else {
                return false;
            }
        }else{
            return departmentService.ifBelongsToDepartment(employeeId, departmentId, tenantKey, false);//判定是否包括子部门,false不包括
        }
    }

    /**
     * Never returns null. A missing record, or one without an id, gives an empty WeaDepartMent,
     * which callers recognise by its id. Other fields are copied one to one, with the delete flag
     * and full name passed through DataTransUtil conversions.
     */
    private WeaDepartMent transToWeaDepartMent(HrmDepartmentComInfo departmentComInfo) {
        if (departmentComInfo == null || departmentComInfo.getId() == null) {
            return new WeaDepartMent();
        }
        WeaDepartMent weaDepartMent = new WeaDepartMent();
        weaDepartMent.setDepartMentMark(departmentComInfo.getCode());
        weaDepartMent.setDepartMentId(departmentComInfo.getId());
        weaDepartMent.setDepartMentName(departmentComInfo.getName());
        weaDepartMent.setTenantKey(departmentComInfo.getTenant_key());
        weaDepartMent.setDeleteType(DataTransUtil.getIntValue(departmentComInfo.getIs_delete()));
        weaDepartMent.setOrders(departmentComInfo.getDisporder());
        weaDepartMent.setFullName(DataTransUtil.null2String(departmentComInfo.getFullname()));
        weaDepartMent.setSubCompanyId(departmentComInfo.getSubcompanyid());
        return weaDepartMent;
    }

    /**
     * 根据组织ID获取组织集合
     * @param depIdList
     * @return  List<WeaDepartMent>
     */
    @Override
    public List<WeaDepartMent> getDepList(List<Long> depIdList){
        // deps is replaced only when the lookup succeeds. Any failure is logged with the ids and
        // gives an empty list.
        List<WeaDepartMent> deps = new ArrayList<>();
        try {
            deps = getDepartMentListByIds(depIdList, true);
        }catch (Exception e){
            log.error("批量获取人力资源缓存错误:",e);
            log.info("批量获取人力资源缓存错误 depIdList = "+depIdList);
        }
        return deps;
    }

    /**
     * 判断组织是否分部还是部门
     * @param depId
     * @return boolean
     */
    @Override
    public boolean isSubCompanyByDepId(Long depId) {
        // A department missing from the cache is reported as not a subcompany. Otherwise its type
        // value decides.
        HrmDepartmentComInfo hrmDepartmentComInfo = getDepartmentComInfoById(depId);
        if(hrmDepartmentComInfo != null){
            return HrmDepartmentUtil.isSubcompany(hrmDepartmentComInfo.getType());
        }else{
            return false;
        }
    }

    /**
     * 根据租户Key返回该租户下所有部门
     *
     * @param tenantKey
     * @return List<WeaDepartMent>
     */
    @Override
    public List<WeaDepartMent> getDeptListByTenantKey(String tenantKey) {
        List<WeaDepartMent> result = new ArrayList<>();
        try {
            // Lists organizations of type department only, then reloads them by id through
            // getDepList so names are translated. Any failure, including a null service result, is
            // logged and gives an empty list.
            List<HrmDepartment> deptList = departmentService.queryOrgsByCondidtion(new HrmOrgCondition().setTypeList(Arrays.asList(TreeNodeTypeEnums.department.name())).setTenantKey(tenantKey), HrmConditionResultType.BEAN.name());
            result = getDepList(deptList.stream().map(HrmDepartment::getId).collect(Collectors.toList()));
        } catch (Exception e) {
            log.error("根据租户Key获取所有部门的接口异常" + e);
        }
        return result;
    }

    @Override
    public List<WeaDepartMent> getDeptListByName(String name, String tenantKey) {
        List<WeaDepartMent> result = new ArrayList<>();
        try {
            // Matches names by the service's name-like filter across both departments and
            // subcompanies, then reloads and translates them as in getDeptListByTenantKey.
            List<HrmDepartment> deptList = departmentService.queryOrgsByCondidtion(new HrmOrgCondition().setNameLikeList(Arrays.asList(name)).setTypeList(Arrays.asList(TreeNodeTypeEnums.department.name(),TreeNodeTypeEnums.subcompany.name())).setTenantKey(tenantKey), HrmConditionResultType.BEAN.name());
            result = getDepList(deptList.stream().map(HrmDepartment::getId).collect(Collectors.toList()));
        } catch (Exception e) {
            log.error("根据租户Key获取所有部门的接口异常" + e);
        }
        return result;
    }

    /**
     * 根据租户Key获取组织的顶层
     *
     * @param tenantKey
     * @return
     */
    @Override
    public WeaDepartMent getTopDept(String tenantKey) {
        // The top department's id is read again through getDepartMentById, so the result is
        // translated like any single lookup.
        return getDepartMentById(hrmCommonDepartmentPlusService.findTopDepartment(tenantKey).getId());
    }

    /**
     * 根据部门ID获取指定父级节点的全路径
     * @param deptId
     * @param weaDeptPathLevel
     * @param splitStr
     * @param tenantKey
     * @return
     */
    @Override
    public String getDeptPath(long deptId, WeaDeptPathLevel weaDeptPathLevel, String splitStr, String tenantKey) {
        return getDeptPath(deptId, weaDeptPathLevel, splitStr, tenantKey, false);
    }

    /**
     * 根据部门ID获取指定父级节点的全路径
     * @param deptId
     * @param weaDeptPathLevel
     * @param splitStr
     * @param tenantKey
     * @return
     */
    @Override
    public String getDeptPath(long deptId, WeaDeptPathLevel weaDeptPathLevel, String splitStr, String tenantKey, boolean reverseOrder) {
        // A null langId makes the path use the tenant's default translation.
        return getDeptPath(deptId, weaDeptPathLevel, splitStr, null, tenantKey, reverseOrder);
    }

    /**
     * 根据部门ID获取指定父级节点的全路径
     * @param deptId
     * @param weaDeptPathLevel
     * @param splitStr
     * @param langId
     * @param tenantKey
     * @return
     */
    @Override
    public String getDeptPath(long deptId, WeaDeptPathLevel weaDeptPathLevel, String splitStr, int langId, String tenantKey) {
        // The primitive langId is boxed to choose the explicit-language branch of the private
        // getDeptPath.
        return getDeptPath(deptId, weaDeptPathLevel, splitStr, Integer.valueOf(langId), tenantKey, false);
    }

    private String getDeptPath(long deptId, WeaDeptPathLevel weaDeptPathLevel, String splitStr, Integer langId, String tenantKey, boolean reverseOrder) {
        // A zero or negative id returns an empty path without any query.
        if (deptId <= 0) {
            return "";
        }
        String deptPath = "";
        // Only DEPT_ALL_LEVEL and ALL_LEVEL build a chain of names. Any other level returns just
        // the department's own translated name from the else branch.
        if (weaDeptPathLevel == WeaDeptPathLevel.DEPT_ALL_LEVEL || weaDeptPathLevel == WeaDeptPathLevel.ALL_LEVEL) {
            try{
                // DEPT_ALL_LEVEL asks for superior departments only, and ALL_LEVEL for superiors
                // of every organization type.
                List<HrmDepartmentComInfo> departmentComInfoList = departmentService.findOrgRelationByCondtion(new HrmOrgRelationCodition()
                        .setIds(Arrays.asList(deptId))
                        .setTenantKey(tenantKey)
                        .setQueryType(weaDeptPathLevel == WeaDeptPathLevel.DEPT_ALL_LEVEL ? HrmOrgRelationQueryType.org_allSuper_department : HrmOrgRelationQueryType.org_allSuper_org));
                // No superiors found means there is no path, so an empty string is returned.
                if (departmentComInfoList == null || departmentComInfoList.size() <= 0) {
                    return deptPath;
                }
                // The department itself is read from the cache as the starting node. orderOrgPath
                // then arranges the unordered superior list into a chain for each start id, using
                // the id and parent getters.
                HrmDepartmentComInfo cacheById = comInfoCache.getCacheById(HrmDepartmentComInfo.class, deptId);
                if (cacheById != null) {
                    Map<Long, List<HrmDepartmentComInfo>> idAndAllSuperMap = HrmBrowserUtil.orderOrgPath(departmentComInfoList, Lists.newArrayList(cacheById), new HrmOrgBrowserLevelConfig().setIdGetter(HrmDepartmentComInfo::getId).setParentGetter(HrmDepartmentComInfo::getParent));
                    if (idAndAllSuperMap.get(deptId) != null && idAndAllSuperMap.get(deptId).size() > 0) {
                        departmentComInfoList = idAndAllSuperMap.get(deptId);
                        List<String> nameList = new ArrayList<>();
                        //是否需要倒序
                        if (reverseOrder) {
                            // Reversing flips whatever order orderOrgPath produced before names
                            // are translated and joined.
                            Collections.reverse(departmentComInfoList);
                        }
                        List<WeaDepartMent> departMentList = departmentComInfoList.stream().map(hrmDepartmentComInfo -> transToWeaDepartMent(hrmDepartmentComInfo)).collect(Collectors.toList());
                        if (departMentList != null && departMentList.size() > 0) {
                            //这里要做多语言
                            if (langId != null && DataTransUtil.getLongValue(langId) > 0) {
                                nameList = transIn18WeaDepartMent(departMentList, langId, tenantKey).stream().map(WeaDepartMent::getDepartMentName).collect(Collectors.toList());
                            } else {
                                nameList = transIn18WeaDepartMent(departMentList, tenantKey).stream().map(WeaDepartMent::getDepartMentName).collect(Collectors.toList());
                            }
                        }
                        if (nameList != null && nameList.size() > 0) {
                            // Translated names are joined with splitStr. Example: names A, B and C
                            // with "/" give "A/B/C".
                            deptPath = StringUtils.join(nameList, splitStr);
                            return deptPath;
                        }
                    }
                    return deptPath;
                }
                // A start department missing from the cache gives an empty path.
                return "";
            }catch (Exception e){
                // A failure is logged, and execution falls through to return deptPath, which is
                // still empty at that point.
                log.error("WeaDepServiceImpl-getDeptPath", e);
            }
        } else {
            // Levels other than the two full-path ones return only the department's own name. An
            // unknown id leaves the path empty.
            WeaDepartMent weaDepartMent = getDepartMentById(deptId);
            if (weaDepartMent != null && weaDepartMent.getDepartMentId() > 0) {
                deptPath = weaDepartMent.getDepartMentName();
            }
        }
        return deptPath;
    }

    /**
     * 根据部门ID获取指定父级节点的全路径
     * @param deptIds
     * @param weaDeptPathLevel
     * @param splitStr
     * @param tenantKey
     * @return
     */
    @Override
    public Map<Long, String> getDeptPaths(List<Long> deptIds, WeaDeptPathLevel weaDeptPathLevel, String splitStr, String tenantKey, boolean reverseOrder) {
        // Builds every path in one HrmBrowserUtil call. Any failure is logged and gives an empty
        // map.
        Map<Long, String> deptPathMap = new HashMap<>();
        try{
            HrmOrgBrowserLevelConfig config = new HrmOrgBrowserLevelConfig();
            config.setLevelSeparator(splitStr);
            HrmOrgBrowserLevelType levelType = HrmOrgBrowserLevelType.allorganizationPath;
            // A null level, or one not listed below, keeps the default allorganizationPath.
            if (weaDeptPathLevel != null) {
                switch (weaDeptPathLevel) {
                    //我自己
                    case SELF_LEVEL:
                        levelType = HrmOrgBrowserLevelType.currentDepartment;
                        break;
                    //部门全上级
                    case DEPT_ALL_LEVEL:
                        levelType = HrmOrgBrowserLevelType.allDepartmentPath;
                        break;
                    //组织全上级
                    case ALL_LEVEL:
                        levelType = HrmOrgBrowserLevelType.allorganizationPath;
                        break;
                    default:
                        break;
                }
            }
            config.setLevelType(levelType);
            // DESC is the default order, and reverseOrder switches it to ASC.
            FullPathOrderTypeEnum orderTypeEnum = FullPathOrderTypeEnum.DESC;
            if (reverseOrder) {
                orderTypeEnum = FullPathOrderTypeEnum.ASC;
            }
            config.setOrderType(orderTypeEnum);
            deptPathMap = HrmBrowserUtil.buildOrgPathName(deptIds, tenantKey, config);
        }catch (Exception e){
            log.error("WeaDepServiceImpl-getDeptPaths", e);
        }
        return deptPathMap;
    }

    /**
     * 获取所有部门的ID列表
     */
    @Override
    public List<Long> getAllDepartMentIds(String tenantKey){
        // The query sets only the tenant and no type filter. Unlike getDeptListByTenantKey, every
        // organization the service returns for the tenant is included.
        List<Long> allDepartMentIds;
        allDepartMentIds = new ArrayList<>();
        List<HrmDepartment> departmentList = getAllDepartMentList(tenantKey);
        for(HrmDepartment department : departmentList){
            allDepartMentIds.add(department.getId());
        }
        return allDepartMentIds;
    }

    /**
     * 获取所有部门的ID列表
     */
    @Override
    public List<String> getAllDepartMentIdStr(String tenantKey){
        List<String> allDepartMentIdStr;
        allDepartMentIdStr = new ArrayList<>();
        List<HrmDepartment> departmentList = getAllDepartMentList(tenantKey);
        for(HrmDepartment department : departmentList){
            // Ids are converted to strings with DataTransUtil.null2String. The order matches
            // getAllDepartMentIds.
            allDepartMentIdStr.add(DataTransUtil.null2String(department.getId()));
        }
        return allDepartMentIdStr;
    }

    private List<HrmDepartment> getAllDepartMentList(String tenantKey){
        HrmOrgCondition hrmOrgCondition = new HrmOrgCondition();
        hrmOrgCondition.setTenantKey(tenantKey);
        // This is the one place that queries through the hrmCommonDepartmentService field.
        return hrmCommonDepartmentService.queryOrgsByCondidtion(hrmOrgCondition, HrmConditionResultType.BEAN.name());
    }

    /**
     * 根据组织ID获取协办部门集合
     * @param depIdList
     * @return  List<Long>
     */
    @Override
    public List<Long> getCoOperatorList(List<Long> depIdList){
        // The ids are copied into an Object list, which is what this getCacheList call is given.
        List<Object> objectList = new ArrayList<>();
        List<Long> deps = new ArrayList<>();
        for(Long depId : depIdList){
            objectList.add(depId);
        }
        try {
            List<HrmDepartmentComInfo> departmentComInfoList = comInfoCache.getCacheList(HrmDepartmentComInfo.class, objectList);
            for(HrmDepartmentComInfo departmentComInfo : departmentComInfoList){
                long coadjutant = DataTransUtil.getLongValue(departmentComInfo.getCoadjutant());
                // Only positive cooperating-department ids are kept. The result can be shorter
                // than the input and does not line up with it position by position.
                if(coadjutant > 0) {
                    deps.add(coadjutant);
                }
            }
        }catch (Exception e){
            // A failure mid-loop is logged, and the ids collected before it are still returned.
            log.error("WeaDepServiceImpl-getCoOperatorList" , e.toString());
            log.info("批量获取人力资源缓存错误 getCoOperatorList = "+depIdList);
        }
        return deps;
    }

    @Override
    public Long getDepartmentSubcompanyId(Long departmentId){
        // Returns -1 when the department is not cached, or when findSubcompanyId finds no
        // subcompany for it.
        HrmDepartmentComInfo deptComInfo = getDepartmentComInfoById(departmentId);
        if (deptComInfo == null) {
            return -1L;
        }
        HrmDepartmentComInfo subComInfo = deptComInfo.findSubcompanyId();
        if (subComInfo == null) {
            return -1L;
        }
        return subComInfo.getId();
    }

    @Override
    public Long getCoOperator(Long deptId){
        // -1 is returned when the record is missing, has no id, or the cache read throws.
        // Otherwise the stored cooperating value is converted to long as is.
        long coOperator = -1;
        try {
            HrmDepartmentComInfo departmentComInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, deptId);
            if(departmentComInfo != null && departmentComInfo.getId() != null){
                coOperator = DataTransUtil.getLongValue(departmentComInfo.getCoadjutant());
            }
        }catch (Exception e){
            log.info("协办人获取人力资源缓存错误 getCoOperator = "+deptId);
        }
        return coOperator;
    }

    /**
     * 批量国际化部门名称
     * @param deptList
     * @param tenantKey
     * @return
     */
    @Override
    public List<WeaDepartMent> transIn18WeaDepartMent(List<WeaDepartMent> deptList,String tenantKey) {
        // A null langId selects the tenant-default translation in the private overload.
        return transIn18WeaDepartMent(deptList,null, tenantKey);
    }

    /**
     * 批量国际化部门名称
     * @param deptList
     * @param langId
     * @param tenantKey
     * @return
     */
    private List<WeaDepartMent> transIn18WeaDepartMent(List<WeaDepartMent> deptList, Integer langId, String tenantKey) {
        // A null or empty list is returned unchanged, without calling the translation utilities.
        if(deptList == null || (deptList != null && deptList.size() == 0)){
            return deptList;
        }
        try{
            if(deptList != null && deptList.size() > 0) {
                // Builds a map from department id to its current name for the batch translation
                // call. Duplicate ids collapse into one key, but every list entry is still looked
                // up.
                Map<Long, String> deptNameMap = new HashMap<>();
                for(WeaDepartMent weaDepartMent : deptList){
                    deptNameMap.put(weaDepartMent.getDepartMentId(),weaDepartMent.getDepartMentName());
                }
                List<WeaDepartMent> weaDepartMentList = new ArrayList<>();
                Map<Long,String> i18Maps = new HashMap<>();
                // A positive langId translates department names into that language. Otherwise
                // batchCovertDepartment uses the tenant's default.
                if(langId != null && DataTransUtil.getIntValue(langId) > 0){
                    i18Maps = HrmI18nUtil.batchCovertMultiLang(deptNameMap, tenantKey, langId, HrmMultiLangType.DEPARTMENT_NAME);
                }else{
                    i18Maps = HrmI18nUtil.batchCovertDepartment(deptNameMap, tenantKey);
                }

                // Records the id being processed, so a failure inside the loop is logged against
                // that department.
                String errorDeptId = "";
                try {
                    for (WeaDepartMent weaDepartMent : deptList) {
                        errorDeptId = DataTransUtil.null2String(weaDepartMent.getDepartMentId());
                        String i18Name = DataTransUtil.null2String(i18Maps.get(weaDepartMent.getDepartMentId()));
                        // An empty translation keeps the cached name. Names are changed on the
                        // input objects, and the returned list holds those same objects.
                        if (!"".equals(i18Name)) {
                            weaDepartMent.setDepartMentName(i18Name);
                        }
                        weaDepartMentList.add(weaDepartMent);
                    }
                } catch (Exception e) {
                    StringBuffer errorInfo = new StringBuffer();
                    errorInfo.append("部门转换多语言异常errorDeptId:");
                    errorInfo.append(errorDeptId);
                    errorInfo.append(e.getMessage());
                    log.error(errorInfo.toString(), e);
                }
                return weaDepartMentList;
            }else{
                return deptList;
            }
        }catch (Exception e){
            // A failure before the loop, such as in the translation call, returns the input list
            // with its original names.
            log.error("err",e);
            return deptList;
        }
    }


    /**
     * 单个国际化部门全称
     *
     * @param departMent
     * @return
     */
    @Override
    public WeaDepartMent transIn18FullName(WeaDepartMent departMent, String tenantKey) {
        String departFullName = departMent.getFullName();
        // A null or empty full name is returned unchanged, with no translation call.
        if (departFullName == null || "".equals(departFullName)) {
            return departMent;
        }
        Map<Long, String> deptNameMap = new HashMap<>();
        deptNameMap.put(departMent.getDepartMentId(), departMent.getFullName());
        // The full name is translated in place on the given object, and an empty translation keeps
        // the original.
        Map<Long, String> i18Maps = HrmI18nUtil.batchCovertDepartmentFullName(deptNameMap, tenantKey);
        String i18Name = DataTransUtil.null2String(i18Maps.get(departMent.getDepartMentId()));
        if (!"".equals(i18Name)) {
            departMent.setFullName(i18Name);
        }
        return departMent;
    }

    /**
     * 获取部门对应的组织信息
     * @param deptId
     * @param tenantKey
     * @return
     */
    @Override
    public long getVirtualByDeptId(long deptId, String tenantKey) {
        // Regular departments belong to organization 1. A virtual department returns its cached
        // virtualid, or -1 when it is not in the cache.
        if(HrmCommonUtil.isVirtualOrgId(deptId)){
            HrmDepartmentComInfo hrmDepartmentComInfo = getDepartmentComInfoById(deptId);
            return  hrmDepartmentComInfo == null ? -1 : DataTransUtil.getLongValue(hrmDepartmentComInfo.getVirtualid());
        }
        return 1;
    }

    /**
     *批量获取部门对应组织ID
     * @param deptIds
     * @return
     */
    @Override
    public Map<Long, Long> getVirtualByDeptIds(List<Long> deptIds, String tenantKey) {
        // Maps each cached department to its organization id: the virtualid for virtual
        // departments and 1 for the rest. Ids the cache does not return get no entry.
        Map<Long,Long> orgIdMap = new HashMap<>();
        List<HrmDepartmentComInfo> departmentComInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, deptIds);
        if(departmentComInfos != null && departmentComInfos.size() > 0) {
            for (HrmDepartmentComInfo hrmDepartmentComInfo : departmentComInfos) {
                long deptId = DataTransUtil.getLongValue(hrmDepartmentComInfo.getId());
                if (HrmCommonUtil.isVirtualOrgId(deptId)) {
                    orgIdMap.put(deptId,
                            hrmDepartmentComInfo == null ? -1 : DataTransUtil.getLongValue(hrmDepartmentComInfo.getVirtualid()));
                } else {
                    orgIdMap.put(deptId, 1L);
                }
            }
        }
        return orgIdMap;
    }

    /**
     *批量获取部门对应组织ID
     * @param deptIds
     * @param tenantKey
     * @return
     */
    @Override
    public Map<Long, List<Long>> getVirtualGroupByDeptIds(List<Long> deptIds,String tenantKey){
        // Groups department ids by organization. Example: regular departments a and b and a
        // virtual department c with virtualid v give {1: [a, b], v: [c]}. Null records are
        // skipped.
        Map<Long,List<Long>> orgIdMap = new HashMap<>();
        List<HrmDepartmentComInfo> departmentComInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, deptIds);
        if(departmentComInfos != null && departmentComInfos.size() > 0){
            for(HrmDepartmentComInfo hrmDepartmentComInfo : departmentComInfos){
                if(hrmDepartmentComInfo != null){
                    long deptId = DataTransUtil.getLongValue(hrmDepartmentComInfo.getId());
                    if(HrmCommonUtil.isVirtualOrgId(deptId)){
                        Long virid =  DataTransUtil.getLongValue(hrmDepartmentComInfo.getVirtualid());
                        if(orgIdMap.containsKey(virid)){
                            orgIdMap.get(virid).add(Long.valueOf(deptId));
                        }else{
                            List<Long> list = new LinkedList<>();
                            list.add(Long.valueOf(deptId));
                            orgIdMap.put(virid,list);
                        }

                    }else{
                        if(orgIdMap.containsKey(1L)){
                            orgIdMap.get(1L).add(Long.valueOf(deptId));
                        }else{
                            List<Long> list = new LinkedList<>();
                            list.add(Long.valueOf(deptId));
                            orgIdMap.put(1L,list);
                        }
                    }
                }
            }
        }
        return orgIdMap;
    }


   @Override
   public String getBeLongDepsSqlWhere(long depId, boolean containSelf, String tenantKey){
        // Defaults to including disabled organizations.
        return getBeLongDepsSqlWhere(depId, containSelf, true, tenantKey);
   }

    @Override
    public String getBeLongDepsSqlWhere(long depId, boolean containSelf, boolean constainDisableOrg, String tenantKey){
        // Wraps the single id in a list and uses the batch builder.
        return getBeLongDepsSqlWhere(Lists.newArrayList(depId), containSelf, constainDisableOrg, tenantKey);
    }

    @Override
    public String getBeLongDepsSqlWhere(List<Long> depIds, boolean containSelf, String tenantKey){
        // Defaults to including disabled organizations.
        return getBeLongDepsSqlWhere(depIds, containSelf, true, tenantKey);
    }

    @Override
    public String getBeLongDepsSqlWhere(List<Long> depIds, boolean containSelf, boolean constainDisableOrg, String tenantKey){
        String belongDepsSqlWhere = null;
        try {
            // Builds a SQL condition fragment for all child organizations of the ids, optionally
            // including the ids themselves. A failure is logged and null is returned, not an empty
            // string, so callers must check for null.
            belongDepsSqlWhere = HrmDepartLinkSqlBuilderUtil.buildOrgRelationSql(new HrmComDeptRelCondition()
                    .setIds(depIds)
                    .setQueryType(HrmOrgRelationQueryType.org_all_child_org)
                    .setContainSelf(containSelf)
                    .setContainDisable(constainDisableOrg)
                    , tenantKey);
        }catch (Exception e){
            log.error("getBeLongDepsSqlWhere", e);
        }
        return belongDepsSqlWhere;
    }

    @Override
    public long getBeLongDepsCount(long deptId, boolean constainDisableOrg, String tenantKey){
        // A zero or negative id, an empty count map or a missing entry all give 0. Otherwise the
        // count stored for this id is returned.
        if (deptId > 0) {
            Map<Long, Long> deptCounts = getBeLongDepsCount(Lists.newArrayList(deptId), constainDisableOrg, tenantKey);
            if (deptCounts != null && deptCounts.size() > 0) {
                if (deptCounts.get(deptId) != null) {
                    return DataTransUtil.getLongValue(deptCounts.get(deptId));
                }
            }
        }
        return 0L;
    }

    @Override
    public Map<Long, Long> getBeLongDepsCount(List<Long> deptIds, boolean constainDisableOrg, String tenantKey){
        try {
            HrmOrgRelationCodition hrmOrgRelationCodition = new HrmOrgRelationCodition();
            hrmOrgRelationCodition.setIds(deptIds);
            hrmOrgRelationCodition.setConstainDisableOrg(constainDisableOrg);
            hrmOrgRelationCodition.setTenantKey(tenantKey);
            hrmOrgRelationCodition.setQueryType(HrmOrgRelationQueryType.org_all_child_org);
            // The service returns a count of children for each id. Any failure is logged and gives
            // an empty map.
            return departmentService.countReationOrgMapByCondition(hrmOrgRelationCodition);
        } catch (Exception e) {
            log.error("getBeLongDepsCount:", e);
            return new HashMap<>();
        }
    }

    @Override
    public Map<Long, List<Long>> getBelongDepsScope(List<Long> deptIds, List<Long> deptScopeIds, boolean constainDisableOrg, String tenantKey){
        // Defaults to not counting each department as part of its own scope.
        return getBelongDepsScope(deptIds, deptScopeIds, false, constainDisableOrg, tenantKey);
    }

    @Override
    public Map<Long, List<Long>> getBelongDepsScope(List<Long> deptIds, List<Long> deptScopeIds, boolean containSelf, boolean constainDisableOrg, String tenantKey){
        try {
            HrmOrgRelationCodition hrmOrgRelationCodition = new HrmOrgRelationCodition();
            hrmOrgRelationCodition.setIds(deptIds);
            hrmOrgRelationCodition.setTenantKey(tenantKey);
            hrmOrgRelationCodition.setConstainDisableOrg(constainDisableOrg);
            hrmOrgRelationCodition.setQueryType(HrmOrgRelationQueryType.org_all_child_org);
            hrmOrgRelationCodition.setContainCurrent(containSelf);
            // The child query is sent together with deptScopeIds, and the service's map from each
            // id to a list is returned. Failures give an empty map.
            return departmentService.findRelationOrgMapByCondition(hrmOrgRelationCodition, deptScopeIds);
        } catch (Exception e) {
            log.error("getBelongDepsScope:", e);
            return new HashMap<>();
        }
    }

    @Override
    public Map<Long, List<Long>> getSupperDepsScope(List<Long> deptIds, List<Long> deptScopeIds, boolean constainDisableOrg, String tenantKey){
        // Defaults to not counting each department as part of its own scope.
        return getSupperDepsScope(deptIds, deptScopeIds, false, constainDisableOrg, tenantKey);
    }

    @Override
    public Map<Long, List<Long>> getSupperDepsScope(List<Long> deptIds, List<Long> deptScopeIds, boolean containSelf, boolean constainDisableOrg, String tenantKey){
        try {
            HrmOrgRelationCodition hrmOrgRelationCodition = new HrmOrgRelationCodition();
            hrmOrgRelationCodition.setIds(deptIds);
            hrmOrgRelationCodition.setTenantKey(tenantKey);
            hrmOrgRelationCodition.setConstainDisableOrg(constainDisableOrg);
            // Mirrors getBelongDepsScope, but queries superior departments instead of children.
            hrmOrgRelationCodition.setQueryType(HrmOrgRelationQueryType.org_allSuper_department);
            hrmOrgRelationCodition.setContainCurrent(containSelf);
            return departmentService.findRelationOrgMapByCondition(hrmOrgRelationCodition, deptScopeIds);
        } catch (Exception e) {
            log.error("getSupperDepsScope:", e);
            return new HashMap<>();
        }
    }

    /**
     * Like getDepUserIdList, but includes subordinate organizations and does not remove invalid
     * ids. Part-time members also come from sub-departments.
     */
    @Override
    public List<Long> getDepUserIdSubListWithPartUsers(List<Long> depIds, String tenantKey, Integer minLevel, Integer maxLevel, long virtualId){
        List<Long> result = new ArrayList<>();
        try {
            //获取组织下的人员
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setTenantKey(tenantKey).setContainExtra(false);
            if(virtualId == 1){
                hrmOrgEmpCondition.setDepartmentIds(depIds);
            }else{
                hrmOrgEmpCondition.setVirtualDepartmentIds(depIds);
            }
            boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(tenantKey);
            if(enableSecurityLevel){
                if(minLevel==null){
                    minLevel = OrgConfig.getUserService().getAllowMinLevel(tenantKey);
                }
                if(maxLevel==null){
                    maxLevel = OrgConfig.getUserService().getAllowMaxLevel(tenantKey);
                }
                hrmOrgEmpCondition.setSecLevelRange(new HrmCommonRange().setFrom(minLevel).setTo(maxLevel));
            }
            // Subordinate organizations are part of the member query here, which is the main
            // difference from getDepUserIdList.
            hrmOrgEmpCondition.setContainSubordinates(true);
            result = virtualOrgUtil.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name(),false);

            // Unlike getDepUserIdListWithPartUsers, part-time members are added only when the
            // tenant is a private deployment and part-time deployment is enabled. The security
            // bounds resolved above are reused.
            if (wfDeployUtil.isPrivateDeploy(tenantKey) && wfUsePartTimeUtil.isPartTimeDeploy()) {
                //兼职
                try {
                    List<Long> depPartTimeUserIdList = getDepPartTimeUserIdList(depIds, tenantKey, minLevel, maxLevel, virtualId, true);
                    OrgConfig.getUserService().addPartUsers(result, depPartTimeUserIdList);
                } catch (Exception e) {
                    // A part-time failure is only logged, and the base member list is still
                    // returned.
                    log.info("dev===>部门找兼职身份人员报错", e);
                    log.error("err",e);
                }
            }

        }catch (Exception e){
            // A failure in the base query is logged and gives the empty list created at the start.
            log.error("getDepUserIdSubListWithPartUsers:", e);
        }
        return result;
    }

    /**
     * The data type decides whether the ids are treated as subcompanies or departments. The
     * returned ids come from the HrmExtraOrganization records via
     * HrmStreamsUtil.listToNonAndDictinct.
     */
    private List<Long> getPartTimeEmployeeInfosByDeptId(List<Long> ids, HrmIntegrationDataType hrmIntegrationDataType, boolean includeSub, String tenantkey) {
        HrmExtraOrganizationCondition condition = new HrmExtraOrganizationCondition();
        if (HrmIntegrationDataType.subcompany.equals(hrmIntegrationDataType)) {
            condition.setSubcompanyList(ids);
        } else {
            condition.setDepartmentList(ids);
        }
        condition.setContainSubordinates(includeSub);

        return HrmStreamsUtil.listToNonAndDictinct(hrmCommonExtraOrganizationService.queryByCondition(condition, tenantkey)
                , HrmExtraOrganization::getId);
    }


    @Override
    public Map<Long, Boolean> getIsSupperDepsScope(List<Long> deptIds, List<Long> deptScopeIds, boolean containSelf, boolean constainDisableOrg, String tenantKey){
        try {
            HrmOrgRelationCodition hrmOrgRelationCodition = new HrmOrgRelationCodition();
            hrmOrgRelationCodition.setIds(deptIds);
            hrmOrgRelationCodition.setTenantKey(tenantKey);
            hrmOrgRelationCodition.setConstainDisableOrg(constainDisableOrg);
            hrmOrgRelationCodition.setQueryType(HrmOrgRelationQueryType.org_allSuper_department);
            hrmOrgRelationCodition.setContainCurrent(containSelf);
            // Checks each id's superior departments against deptScopeIds and returns a Boolean for
            // each id from the service. Failures give an empty map.
            return departmentService.checkRelationOrgMapByCondition(hrmOrgRelationCodition, deptScopeIds);
        } catch (Exception e) {
            log.error("getSupperDepsScope:", e);
            return new HashMap<>();
        }
    }

    @Override
    public Map<Long, Boolean> getIsBelongDepsScope(List<Long> deptIds, List<Long> deptScopeIds, boolean containSelf, boolean constainDisableOrg, String tenantKey){
        try {
            HrmOrgRelationCodition hrmOrgRelationCodition = new HrmOrgRelationCodition();
            hrmOrgRelationCodition.setIds(deptIds);
            hrmOrgRelationCodition.setTenantKey(tenantKey);
            hrmOrgRelationCodition.setConstainDisableOrg(constainDisableOrg);
            hrmOrgRelationCodition.setQueryType(HrmOrgRelationQueryType.org_all_child_org);
            hrmOrgRelationCodition.setContainCurrent(containSelf);
            // Same check as getIsSupperDepsScope, but for child organizations.
            return departmentService.checkRelationOrgMapByCondition(hrmOrgRelationCodition, deptScopeIds);
        } catch (Exception e) {
            log.error("getBelongDepsScope:", e);
            return new HashMap<>();
        }
    }


    /**
     * 单个国际化部门名称
     * @param departMent
     * @param langId
     * @param tenantKey
     * @return
     */
    @Override
    public WeaDepartMent transIn18WeaDepartMent(WeaDepartMent departMent, int langId, String tenantKey) {
        // Unlike the batch form, this returns null when the translation map is null or empty, or
        // when translation throws. The name is changed in place on the given object.
        try{
            Map<Long, String> deptNameMap = new HashMap<>();
            deptNameMap.put(departMent.getDepartMentId(), departMent.getDepartMentName());
            Map<Long,String> i18Map = HrmI18nUtil.batchCovertMultiLang(deptNameMap, tenantKey, langId, HrmMultiLangType.DEPARTMENT_NAME);
            if(i18Map == null||i18Map.size() <= 0){
                return null;
            }
            String errorDeptId = "";
            try {
                errorDeptId = DataTransUtil.null2String(departMent.getDepartMentId());
                String i18Name =DataTransUtil.null2String(i18Map.get(departMent.getDepartMentId()));
                // An empty translation keeps the existing name. A failure at this step is logged,
                // and the department is still returned.
                if(!"".equals(i18Name)){
                    departMent.setDepartMentName(i18Name);
                }
            }catch (Exception e){
                StringBuffer errorInfo = new StringBuffer();
                errorInfo.append("部门单个转换多语言异常errorUserId:");
                errorInfo.append(errorDeptId);
                errorInfo.append(e.getMessage());
                log.error(errorInfo.toString(),e);
            }
            return departMent;
        }catch (Exception e){
            log.error(e.toString(),e);
            return null;
        }
    }

    /**
     * 获取部门的所有语言的名称
     * @param depId
     * @param tenantKey
     * @return
     */
    @Override
    public Map<Integer, String> getDepartmentAllLanguageName(long depId, String tenantKey) {
        // Reads every language value stored for the department name, keyed by the department id as
        // a string under the "hrm" module, in the map shape the util returns.
        return I18nMultilangsetUtil.getMultiLangSetValues("hrm","department.name", DataTransUtil.null2String(depId),tenantKey);
    }
}
