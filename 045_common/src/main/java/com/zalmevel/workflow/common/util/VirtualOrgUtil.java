/*
 * Splits organisation ids into virtual and real ones with HrmCommonUtil.isVirtualOrgId, runs one
 * employee lookup per group and merges the results into a single sorted, duplicate-free id list.
 * It also finds the virtual organisations a user belongs to through the virtual-employee service.
 * It then uses the department cache to sort those organisations into subcompanies and departments
 * by their type. queryEmpsByCondidtion drives the split: getVirtualOrgIdList and getOrgIdList
 * partition the ids, the condition is queried once per group, and orderUserId merges the results.
 * The three user-based lookups all start from getVirtualOrgByUserId.
 */
package com.zalmevel.workflow.common.util;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.virtual.HrmEmployeeVirtualCondition;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonEmployeeVirtualPlusService;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The service fields are injected, so methods that call them need a container-managed instance.
 */
@Component
public class VirtualOrgUtil {

    static Logger logger = LoggerFactory.getLogger(VirtualOrgUtil.class);

    /**
     * Runs the actual employee queries; every branch of queryEmpsByCondidtion ends in a call to
     * it.
     */
    @Autowired
    HrmCommonEmployeeService employeeService;

    /**
     * Source of the employee-to-virtual-organisation records read by getVirtualOrgByUserId and
     * getVirtualOrgIdByOUserId.
     */
    @Autowired
    HrmCommonEmployeeVirtualPlusService hrmEmployeeVirtualService;

    /**
     * Department cache whose entries carry the type that tells a subcompany from a department.
     */
    @Autowired
    ComInfoCache comInfoCache;

    /**
     * 根据多组织范围查找人员id（智能匹配以及多组织配置人员匹配时使用）
     *
     * @param hrmOrgEmpCondition
     * @param resultType
     * @param isSingle
     * @return
     */
    public List<Long> queryEmpsByCondidtion(HrmOrgEmpCondition hrmOrgEmpCondition, String resultType, boolean isSingle){

        // With isSingle the condition goes through unchanged in one query, with virtual and real
        // ids left mixed.
        if (isSingle){
            return employeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
        }
        // Both lists start empty, so a condition with neither subcompany nor department ids skips
        // the split and falls through to the single query at the end.
        List<Long> virOrgIdList = new ArrayList();
        List<Long> orgIdList = new ArrayList();
        boolean isSub = false;
        //1 将部门或者分部按虚拟和实际分开
        if (hrmOrgEmpCondition.getSubcompanyIds() != null && hrmOrgEmpCondition.getSubcompanyIds().size() > 0) {
            virOrgIdList = getVirtualOrgIdList(hrmOrgEmpCondition.getSubcompanyIds());
            orgIdList = getOrgIdList(hrmOrgEmpCondition.getSubcompanyIds());
            isSub = true;
        }
        // Checked after subcompanies, so when both lists are filled the department split replaces
        // the subcompany one and isSub ends false; the subcompany ids then stay on the condition
        // for both queries.
        if (hrmOrgEmpCondition.getDepartmentIds() != null && hrmOrgEmpCondition.getDepartmentIds().size() > 0) {
            virOrgIdList = getVirtualOrgIdList(hrmOrgEmpCondition.getDepartmentIds());
            orgIdList = getOrgIdList(hrmOrgEmpCondition.getDepartmentIds());
            isSub = false;
        }
        //若存在虚拟组织id，将实际组织id和虚拟组织id分别查询后，再汇总查询结果。
        if (virOrgIdList != null && virOrgIdList.size() > 0){
            List<Long> allUserIdList = new ArrayList<>();
            if (virOrgIdList != null && virOrgIdList.size() > 0){
                if (isSub){
                    // The condition object is changed in place; the real-id list is nulled so this
                    // query covers only the virtual ids. After the method returns, the caller's
                    // condition holds whichever split was set last, not its original ids.
                    hrmOrgEmpCondition.setVirtualSubcompanyIds(virOrgIdList);
                    hrmOrgEmpCondition.setSubcompanyIds(null);
                }else {
                    hrmOrgEmpCondition.setVirtualDepartmentIds(virOrgIdList);
                    hrmOrgEmpCondition.setDepartmentIds(null);
                }
                List<Long> vUserIdList = employeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
                if (vUserIdList != null && vUserIdList.size() > 0){
                    allUserIdList.addAll(vUserIdList);
                }
            }
            if (orgIdList != null && orgIdList.size() > 0){
                if (isSub){
                    // The virtual list set above is cleared first, otherwise this query would also
                    // match on the virtual ids.
                    hrmOrgEmpCondition.setVirtualSubcompanyIds(null);
                    hrmOrgEmpCondition.setSubcompanyIds(orgIdList);
                }else {
                    hrmOrgEmpCondition.setVirtualDepartmentIds(null);
                    hrmOrgEmpCondition.setDepartmentIds(orgIdList);
                }
                List<Long> userIdList = employeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
                if (userIdList != null && userIdList.size() > 0){
                    allUserIdList.addAll(userIdList);
                }
            }
            // The two queries may return the same user, so the merged ids are sorted and
            // deduplicated; an id found by both appears once.
            return orderUserId(allUserIdList);
        }
        // Reached when no virtual ids were found; the condition is then queried unchanged.
        return employeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

    }

    /**
     * 排序用户id
     * @param allUserList
     * @return
     */
    public List<Long> orderUserId(List<Long> allUserList) {
        // Sorts ascending by natural Long order, then drops duplicates, e.g. [7, 3, 7] gives [3,
        // 7]; a null element makes the sort throw NullPointerException.
        return allUserList.stream().sorted().distinct().collect(Collectors.toList());
    }

    /**
     * 排序去重
     *
     * @param orgUserIdList
     * @param orgVirtualUserList
     * @return
     */
    public List<Long> orderUserId(List<Long> orgUserIdList, List<Long> orgVirtualUserList) {
        // Null or empty inputs are skipped, so two empty inputs give an empty, modifiable list
        // rather than null.
        List<Long> userList = new ArrayList<>();
        if (orgUserIdList != null && orgUserIdList.size() > 0) {
            userList.addAll(orgUserIdList);
        }
        if (orgVirtualUserList != null && orgVirtualUserList.size() > 0) {
            userList.addAll(orgVirtualUserList);
        }
        if (userList != null && userList.size() > 0) {
            userList = orderUserId(userList);
        }
        return userList;
    }

    /**
     * 获取部门或者分部中的虚拟组织id的列表
     *
     * @param orgIdList
     * @return
     */
    public List<Long> getVirtualOrgIdList(List<Long> orgIdList) {
        List<Long> virtualOrgList = new ArrayList();
        if (orgIdList != null && orgIdList.size() > 0) {
            // Keeps input order and does not deduplicate; a null or empty input gives an empty
            // list.
            virtualOrgList = orgIdList.stream().filter(orgId -> HrmCommonUtil.isVirtualOrgId(orgId)).collect(Collectors.toList());
        }
        return virtualOrgList;
    }

    /**
     * 获取部门或者分部中的实际组织id的列表
     *
     * @param orgIdList
     * @return
     */
    public List<Long> getOrgIdList(List<Long> orgIdList) {
        List<Long> orgList = new ArrayList();
        if (orgIdList != null && orgIdList.size() > 0) {
            // Exact complement of getVirtualOrgIdList for the same input, so each id lands in
            // exactly one of the two lists.
            orgList = orgIdList.stream().filter(orgId -> !HrmCommonUtil.isVirtualOrgId(orgId)).collect(Collectors.toList());
        }
        return orgList;
    }

    /**
     * 判断id列表中是否包含虚拟组织
     *
     * @param orgIdList
     * @return
     */
    public boolean isIncludeVirtualOrgId(List<Long> orgIdList) {
        boolean isVirtualOrg = false;
        if (orgIdList != null && orgIdList.size() > 0) {
            // findAny stops at the first virtual id; a null or empty input gives false.
            isVirtualOrg = orgIdList.stream().filter(orgId -> HrmCommonUtil.isVirtualOrgId(orgId)).findAny().isPresent();
        }
        return isVirtualOrg;
    }

    /**
     * 按条件直接查询人员id，不拆分虚拟组织
     *
     * @param hrmOrgEmpCondition
     * @return
     */
    public List<Long> getSingleUsersList(HrmOrgEmpCondition hrmOrgEmpCondition) {

        // Bypasses the virtual/real split: the condition is queried once as given.
        return queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name(), true);

    }

    /**
     * 根据组织id判断组织类型
     *
     * @param orgId
     * @return
     */
    public boolean isVirtualOrg(long orgId) {
        boolean isVirtual = false;
        // Same test the list helpers apply, used on a single id.
        if (HrmCommonUtil.isVirtualOrgId(orgId)){
            isVirtual = true;
        }
        return isVirtual;
    }

    /**
     * 传入userid，返回userid所有虚拟组织的虚拟部门
     * @param userId 主userid
     * @param tenantKey 租户key
     * @return
     */
    public List<Long> getVirtualDepartMentOrgByUserId(long userId, String tenantKey) {
        // Cache entries that come back null are dropped, and only entries whose type is not a
        // subcompany remain. The result therefore holds the department ids among the user's
        // virtual organisations, or an empty list when the user has none.
        List<Long> allVirtualOrgIds = getVirtualOrgByUserId(userId, tenantKey);
        if (allVirtualOrgIds != null && allVirtualOrgIds.size() > 0){
            List<HrmDepartmentComInfo> departmentComInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, allVirtualOrgIds);
            if (departmentComInfos != null && departmentComInfos.size() > 0){
                return departmentComInfos.stream().filter(hrmDepartmentComInfo -> hrmDepartmentComInfo != null && !HrmDepartmentUtil.isSubcompany(hrmDepartmentComInfo.getType())).map(HrmDepartmentComInfo::getId).collect(Collectors.toList());
            }
        }
        return new ArrayList<>();
    }

    /**
     * 传入userid，返回userid所有虚拟组织的虚拟分部
     * @param userId 主userid
     * @param tenantKey 租户key
     * @return
     */
    public List<Long> getVirtualSubOrgByUserId(long userId, String tenantKey) {
        // Mirror of the department lookup: keeps subcompany-type entries only. Together the two
        // methods split the same cached entries with no overlap.
        List<Long> allVirtualOrgIds = getVirtualOrgByUserId(userId, tenantKey);
        if (allVirtualOrgIds != null && allVirtualOrgIds.size() > 0){
            List<HrmDepartmentComInfo> departmentComInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, allVirtualOrgIds);
            if (departmentComInfos != null && departmentComInfos.size() > 0){
                return departmentComInfos.stream().filter(hrmDepartmentComInfo -> hrmDepartmentComInfo != null && HrmDepartmentUtil.isSubcompany(hrmDepartmentComInfo.getType())).map(HrmDepartmentComInfo::getId).collect(Collectors.toList());
            }
        }
        return new ArrayList<>();
    }

    /**
     * 根据主人员id，获取虚拟部门和虚拟分部数据
     * @param userId
     * @param tenantKey
     * @return
     */
    public Map<String, List<Long>> getVirTualDeptAndOrgByUserId(long userId, String tenantKey){
        // Keys are "subCompany" and "department", each present only when its list is non-empty, so
        // callers must expect missing keys; a user with no virtual organisations yields an empty
        // map.
        Map<String, List<Long>> mapList = new HashMap<>();
        try{
            List<Long> allVirtualOrgIds = getVirtualOrgByUserId(userId, tenantKey);
            if (allVirtualOrgIds != null && allVirtualOrgIds.size() > 0){
                List<HrmDepartmentComInfo> departmentComInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, allVirtualOrgIds);
                if (departmentComInfos != null && departmentComInfos.size() > 0){
                    List<Long> subCompanyList = departmentComInfos.stream().filter(hrmDepartmentComInfo -> hrmDepartmentComInfo != null && HrmDepartmentUtil.isSubcompany(hrmDepartmentComInfo.getType())).map(HrmDepartmentComInfo::getId).collect(Collectors.toList());
                    if (subCompanyList != null && subCompanyList.size() > 0){
                        mapList.put("subCompany", subCompanyList);
                    }
                    List<Long> deptCompanyList = departmentComInfos.stream().filter(hrmDepartmentComInfo -> hrmDepartmentComInfo != null && !HrmDepartmentUtil.isSubcompany(hrmDepartmentComInfo.getType())).map(HrmDepartmentComInfo::getId).collect(Collectors.toList());
                    if (deptCompanyList != null && deptCompanyList.size() > 0){
                        mapList.put("department", deptCompanyList);
                    }

                }
            }

        }catch (Exception e){
            // Any failure in the lookup is logged and swallowed; the map returned then holds
            // whatever was put before the failure, possibly nothing.
            logger.error("query virtual organisations failed, userId: {}", userId, e);
        }
        return mapList;
    }

    /**
     * 根据userId获取虚拟组织集合
     * @param userId 主userid
     * @param tenantKey 租户key
     * @return 全部的虚拟组织id列表
     */
    public List<Long> getVirtualOrgByUserId(long userId, String tenantKey) {
        // Builds a one-user condition scoped to the tenant key; the result keeps one org id per
        // returned record, in service order, without deduplication.
        List<Long> virtualOrgIds = new ArrayList<>();
        HrmEmployeeVirtualCondition hrmEmployeeVirtualCondition = new HrmEmployeeVirtualCondition();
        hrmEmployeeVirtualCondition.setTenantKey(tenantKey);
        List<Long> userIds = new ArrayList<>();
        userIds.add(userId);
        hrmEmployeeVirtualCondition.setEmployeeIdList(userIds);
        List<HrmEmployeeVirtual> hrmEmployeeVirtuals = hrmEmployeeVirtualService.queryByCondition(hrmEmployeeVirtualCondition);
        if (hrmEmployeeVirtuals != null && hrmEmployeeVirtuals.size() > 0) {
            List<Long> orgIdList = hrmEmployeeVirtuals.stream().map(HrmEmployeeVirtual::getOrgid).collect(Collectors.toList());
            if (orgIdList != null && orgIdList.size() > 0) {
                virtualOrgIds.addAll(orgIdList);
            }
        }
        return virtualOrgIds;
    }

    /**
     * 根据账号id和虚拟组织id，获取对应的组织id。
     * @param userId 账号id
     * @param virtualId 虚拟组织id
     * @param tenantKey 租户key
     * @return
     */
    public long getVirtualOrgIdByOUserId(long userId, long virtualId, String tenantKey) {
        // Looks up the single record for this virtual organisation and account; if the cache
        // returns null, getOrgid throws NullPointerException.
        HrmEmployeeVirtual hrmEmployeeVirtual = hrmEmployeeVirtualService.getByCache(virtualId, userId, tenantKey);
        return DataTransUtil.getLongValue(hrmEmployeeVirtual.getOrgid());
    }
}
