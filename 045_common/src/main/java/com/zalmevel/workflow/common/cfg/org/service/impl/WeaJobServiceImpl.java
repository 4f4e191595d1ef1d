/*
 * Looks up positions ("jobs") and the users who hold them, for workflow code, using the HR
 * employee, position and extra-organization services and a cached position table. Job lookups turn
 * cached position records into WeaJob objects and can translate the names, either one at a time or
 * in a batch. User lookups build a query scoped to a position, and optionally to departments or
 * subcompanies given as comma-separated ids. They take the real-organization path when virtualId
 * is 1 and the virtual-organization path otherwise, then turn the ids into WeaUser objects through
 * OrgUtil. Part-time identities are extra-organization record ids, which some methods add to
 * main-position results or map back to employee ids. The class keeps no mutable state beyond its
 * injected services.
 */
package com.zalmevel.workflow.common.cfg.org.service.impl;

import com.google.common.collect.Lists;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmPositionComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganizationCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.dto.req.QueryEmployeeByPositionLevelReq;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonPositionService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.JobService;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJob;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJobParams;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.common.util.nodeoperator.WfUsePartTimeTenantKeyUtil;
import com.zalmevel.workflow.common.util.nodeoperator.WfUsePartTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring builds this as a component and injects every collaborator field, so the fields stay null
 * if the class is constructed outside the container.
 */
@Component
public class WeaJobServiceImpl implements JobService {

    private static Logger log = LoggerFactory.getLogger(WeaJobServiceImpl.class);

    /**
     * Read-through cache used for two kinds of record: position records (HrmPositionComInfo) for
     * job lookups and department records (HrmDepartmentComInfo) for the subcompany check.
     */
    @Autowired
    ComInfoCache comInfoCache;

    @Autowired
    HrmCommonEmployeeService employeeService;

    @Autowired
    HrmCommonPositionService hrmCommonPositionService;

    /**
     * Source of extra-organization (part-time identity) records. Only their ids are returned from
     * the part-time lookups.
     */
    @Autowired
    HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService;

    /**
     * Used to tell extra-organization ids apart from employee ids and to convert the first into
     * the second.
     */
    @Autowired
    HrmCommonUtil hrmCommonUtil;

    /**
     * Deploy-mode checks. Together with the part-time flags, these decide whether part-time
     * identities are merged into main-position results.
     */
    @Autowired
    WfDeployUtil wfDeployUtil;

    @Autowired
    WfUsePartTimeUtil wfUsePartTimeUtil;

    @Autowired
    WfUsePartTimeTenantKeyUtil wfUsePartTimeTenantKeyUtil;

    /**
     * The constructor is protected and empty. Spring can still instantiate the class, and all
     * dependencies arrive through field injection.
     */
    protected WeaJobServiceImpl () {

    }

    @Override
    public List<WeaUser> getJobUsers(Long jobId) {
        // The job is fetched with translation off because only its tenant key is used here. This
        // avoids a multi-language lookup. A cache miss gives a bare WeaJob, so the tenant key
        // passed on may be unset.
        List<Long> userIds = employeeService.getEmpByPosnId(getJobById(jobId, false).getTenantKey(),jobId);
        return OrgUtil.getUserList(userIds);
    }

    @Override
    public List<Long> getJobUsers(Long jobId, String tenantKey){
        return employeeService.getEmpByPosnId(tenantKey, jobId);
    }

    /**
     * Queries the whole organization for a position (contain is true, with no department or
     * subcompany limits). isPARTTIME selects the extra-position query instead of the main-position
     * one.
     */
    @Override
    public List<WeaUser> getJobUsers(Long jobId, boolean isPARTTIME, String tenantKey) {
        QueryEmployeeByPositionLevelReq query = new QueryEmployeeByPositionLevelReq();
        query.setPositionId(jobId);
        query.setContain(true);
        List<Long> userIds = isPARTTIME ? employeeService.queryExtraEmployeeByExtraPositionAndDept(query, tenantKey) : employeeService.queryEmployeeByPositionAndDept(query, tenantKey);
        // Both branches go through transParttimeUserWithTenant. Departed users are dropped, and
        // any extra-organization ids are mapped to employee ids before the WeaUser objects are
        // built.
        return OrgUtil.getUserList(transParttimeUserWithTenant(tenantKey, userIds));
    }

    /**
     * Unlike getJobUsers, the main-position branch here adds part-time identities that hold the
     * same job when part-time deploy is on. The ids are not filtered for departed users on that
     * branch.
     */
    @Override
    public List<WeaUser> getJobUsersWithPartUsers(Long jobId, boolean isPARTTIME, String tenantKey) {
        QueryEmployeeByPositionLevelReq query = new QueryEmployeeByPositionLevelReq();
        query.setPositionId(jobId);
        query.setContain(true);
        List<Long> userIds;

        if (isPARTTIME) {
            userIds = employeeService.queryExtraEmployeeByExtraPositionAndDept(query, tenantKey);
            // The part-time branch converts extra-organization ids into employee ids, so callers
            // get real employees and not part-time identity ids.
            userIds = transParttimeUserWithTenant(tenantKey, userIds);
        }else {
            userIds = employeeService.queryEmployeeByPositionAndDept(query, tenantKey);
            if (wfUsePartTimeUtil.isPartTimeDeploy()) {
                try {
                    // A null dept string makes the helper send an empty department list, so the
                    // extra-organization query is limited only by position.
                    List<Long> extraPositionUser = getPartTimeUserByJobIdAndDeptIds(jobId, null, tenantKey);
                    // The return value of addPartUsers is not used. userIds is the list that is
                    // then turned into WeaUser objects. If the part-time lookup fails, the error
                    // is logged and the main-position users are still returned.
                    OrgConfig.getUserService().addPartUsers(userIds, extraPositionUser);
                }catch(Exception e){
                    log.error("dbg===>岗位找兼职身份人员报错",e);
                }
            }
        }

        return OrgUtil.getUserList(userIds);
    }

    /**
     * Returns true only when objId is itself a subcompany id, that is, when the department cache
     * entry for objId reports a subcompany whose id equals objId. Any exception, for example from
     * a missing cache entry, is logged and gives false.
     */
    @Override
    public boolean checkIsSubId(Long objId) {
        boolean result = false;
        try {

            //如果ID非分部和部门的ID，返回的findSubcompanyId()是null 注意判空
            HrmDepartmentComInfo subcompanyInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, objId).findSubcompanyId();
            if(subcompanyInfo != null) {
                result = Objects.equals(objId, subcompanyInfo.getId());
            }

        }catch (Exception e) {
            log.info("err",e);
        }
        return result;

    }

    /**
     * Concurrent-post users of the job. The tenant key comes from the cached job record, not from
     * the caller.
     */
    @Override
    public List<WeaUser> getJobPartTimeUsers(Long jobId) {
        List<Long> userIds = employeeService.getUsersByConcurrentPost(jobId,getJobById(jobId, false).getTenantKey(),false);
        return OrgUtil.getUserList(userIds);
    }

    /**
     * The two true flags are passed through to the employee service unchanged. Their meaning is
     * defined there.
     */
    @Override
    public List<WeaUser> getNotBelongJobUsers(long jobId) {
        List<Long> userIds = employeeService.queryPositionNoBelongUsers(getJobById(jobId, false).getTenantKey(),jobId,true,true);
        return OrgUtil.getUserList(userIds);
    }

    @Override
    public List<WeaUser> getNotBelongJobPartTimeUsers(long jobId) {
        List<Long> userIds = employeeService.getUsersNoBelongConcurrentPost(jobId,getJobById(jobId, false).getTenantKey(),true);
        return OrgUtil.getUserList(userIds);
    }

    @Override
    public WeaJob getJobById(long jobId) {
        return getJobById(jobId,true);
    }


    /**
     * With isI18N the job name is replaced by its multi-language value. Translation is skipped
     * when the job id is not positive, so an empty cache result is returned untranslated.
     */
    @Override
    public WeaJob getJobById(long jobId,boolean isI18N) {
        if (isI18N){
            WeaJob weaJob = transToWeaJob(comInfoCache.getCacheById(HrmPositionComInfo.class, jobId));
            if (weaJob != null && weaJob.getJobId() >0){
                weaJob = transIn18Job(weaJob,weaJob.getTenantKey());
            }
            return weaJob;
        }
        // transToWeaJob never returns null. A missing cache entry yields an empty WeaJob, not
        // null.
        return transToWeaJob(comInfoCache.getCacheById(HrmPositionComInfo.class, jobId));
    }

    @Override
    public List<WeaJob> getJobListByIds(List<Long> jobIds) {
        return getJobListByIds(jobIds,true);
    }

    /**
     * Converts each cached position in the order the cache returns it. Ids with no cache entry may
     * be missing from the result, depending on getCacheList.
     */
    @Override
    public List<WeaJob> getJobListByIds(List<Long> jobIds,boolean isI18N) {
        List<WeaJob> jobList = new ArrayList<>();
        List<HrmPositionComInfo> jobComInfos = comInfoCache.getCacheList(HrmPositionComInfo.class, jobIds);
        for (HrmPositionComInfo jobComInfo : jobComInfos) {
            jobList.add(transToWeaJob(jobComInfo));
        }
        if (isI18N){
            if (jobList != null && !jobList.isEmpty()){
                // The whole list is translated with the tenant key of its first job, so the caller
                // is expected to pass jobs from a single tenant.
                return transIn18Job(jobList,jobList.get(0).getTenantKey());
            }
        }

        return jobList;
    }

    /**
     * Headquarters scope is the unrestricted organization-wide query, so this is the same as
     * getJobUsers with the same arguments.
     */
    @Override
    public List<WeaUser> getJobUsersByHeadQuarters(long jobId,boolean isPARTTIME, String tenantKey) {
        return getJobUsers(jobId,isPARTTIME,tenantKey);
    }

    @Override
    public List<WeaUser> getJobUsersByHeadQuartersWithPartUsers(long jobId, boolean isPARTTIME, String tenantKey) {
        return getJobUsersWithPartUsers(jobId,isPARTTIME,tenantKey);
    }

    /**
     * Same query shape as getJobUsers but with contain set to false, which asks for users outside
     * the position. The ids skip the departed-user filter and the part-time id conversion.
     */
    @Override
    public List<WeaUser> getNotBelongJobUsersByHeadQuarters(long jobId, boolean isPARTTIME, String tenantKey) {
        QueryEmployeeByPositionLevelReq query = new QueryEmployeeByPositionLevelReq();
        query.setPositionId(jobId);
        query.setContain(false);
        List<Long> userids = isPARTTIME ? employeeService.queryExtraEmployeeByExtraPositionAndDept(query, tenantKey) : employeeService.queryEmployeeByPositionAndDept(query, tenantKey);
        return OrgUtil.getUserList(userids);
    }

    /**
     * Delegates to the with-part-users id method, so part-time identities can be included whenever
     * the deploy checks there pass.
     */
    @Override
    public List<WeaUser> getJobUsersByDepartment(long jobId,String deptIds,boolean isPARTTIME, String tenantKey, long virtualId){
        List<Long> userids = getJobUserIdsByDepartmentWithPartUsers(jobId,deptIds,isPARTTIME, tenantKey, virtualId);
        log.info("dbg===jobId: "+jobId+" deptIds: "+deptIds+"  isPARTTIME: "+isPARTTIME+"  userids: "+userids);
        return OrgUtil.getUserList(userids);
    }

    /**
     * deptIds must be a comma-separated list of numbers. For example, "12,34" becomes [12, 34],
     * while an empty entry such as in "12,,34" makes Long.valueOf throw NumberFormatException.
     */
    @Override
    public List<Long> getJobUserIdsByDepartment(long jobId,String deptIds,boolean isPARTTIME, String tenantKey, long virtualId){
        String[] depids = deptIds.split(",");
        List<Long> deptidList = new ArrayList<>();
        for (String depid : depids) {
            deptidList.add(Long.valueOf(depid));
        }
        List<Long> userids ;
        // virtualId 1 means the real organization, queried by position and department. Any other
        // value treats the ids as virtual departments and queries through HrmOrgEmpCondition.
        if (virtualId == 1L) {

            QueryEmployeeByPositionLevelReq query = new QueryEmployeeByPositionLevelReq();
            query.setPositionId(jobId);
            query.setDepartmentIds(deptidList);
            query.setContain(true);
            userids = isPARTTIME ? employeeService.queryExtraEmployeeByExtraPositionAndDept(query, tenantKey) : employeeService.queryEmployeeByPositionAndDept(query, tenantKey);
        }else {

            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            // For part-time in a virtual organization, the candidate set is fixed to the job's
            // concurrent-post users. The virtual department ids then narrow that set.
            // setContainExtra(false) keeps extra identities out of the result.
            if (isPARTTIME) {
                List<WeaUser> jobPartTimeUsers = getJobPartTimeUsers(jobId);
                hrmOrgEmpCondition.setIds(jobPartTimeUsers.stream().map(WeaUser::getUserId).collect(Collectors.toList()));
            } else {
                hrmOrgEmpCondition.setPositionList(Collections.singletonList(jobId));
            }
            hrmOrgEmpCondition.setTenantKey(tenantKey).setVirtualDepartmentIds(deptidList).setContainExtra(false);
            userids = employeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

        }
        // Null and empty service results both become a new empty list, so callers never receive
        // null.
        if (userids == null || userids.isEmpty()) {
            return new ArrayList<>();
        }
        return userids;
    }

    @Override
    public List<WeaUser> getJobUsersByDepartmentWithPartUsers(long jobId, String deptIds, boolean isPARTTIME, String tenantKey, long virtualId) {
        List<Long> userids = getJobUserIdsByDepartmentWithPartUsers(jobId,deptIds,isPARTTIME,tenantKey, virtualId);
        log.info("dbg===jobId: "+jobId+" deptIds: "+deptIds+"  isPARTTIME: "+isPARTTIME+"  userids: "+userids);
        return OrgUtil.getUserList(userids);
    }

    /**
     * Same as getJobUserIdsByDepartment, except that on the real-organization main-position path,
     * part-time identities holding the job in those departments are added.
     */
    @Override
    public List<Long> getJobUserIdsByDepartmentWithPartUsers(long jobId,String deptIds,boolean isPARTTIME, String tenantKey, long virtualId){
        String[] depids = deptIds.split(",");
        List<Long> deptidList = new ArrayList<>();
        for (String depid : depids) {
            deptidList.add(Long.valueOf(depid));
        }
        List<Long> userids ;
        if (virtualId == 1L) {
            QueryEmployeeByPositionLevelReq query = new QueryEmployeeByPositionLevelReq();
            query.setPositionId(jobId);
            query.setDepartmentIds(deptidList);
            query.setContain(true);
            if (isPARTTIME){
                userids = employeeService.queryExtraEmployeeByExtraPositionAndDept(query, tenantKey);
            }else {
                userids = employeeService.queryEmployeeByPositionAndDept(query, tenantKey);
                // Part-time identities are merged when the deployment is private with part-time
                // on, or when part-time is switched on for this tenant key. Any other combination
                // returns only main-position users.
                if ((wfDeployUtil.isPrivateDeploy(tenantKey) && wfUsePartTimeUtil.isPartTimeDeploy()) || wfUsePartTimeTenantKeyUtil.isPartTimeDeploy(tenantKey)) {
                    try {
                        List<Long> partTimeUserByJobIdAndDeptIds = getPartTimeUserByJobIdAndDeptIds(jobId, deptIds, tenantKey);
                        // A failure while fetching or merging part-time ids is logged and
                        // swallowed, so the main-position ids are still returned.
                        OrgConfig.getUserService().addPartUsers(userids, partTimeUserByJobIdAndDeptIds);
                    } catch (Exception e) {
                        log.error("dbg===>岗位+部门找兼职身份人员报错", e);
                    }
                }
            }
        }else {

            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            if (isPARTTIME) {
                List<WeaUser> jobPartTimeUsers = getJobPartTimeUsers(jobId);
                hrmOrgEmpCondition.setIds(jobPartTimeUsers.stream().map(WeaUser::getUserId).collect(Collectors.toList()));
            } else {
                hrmOrgEmpCondition.setPositionList(Collections.singletonList(jobId));
            }
            hrmOrgEmpCondition.setTenantKey(tenantKey).setVirtualDepartmentIds(deptidList).setContainExtra(false);
            userids = employeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

        }
        if (userids == null || userids.isEmpty()) {
            return new ArrayList<>();
        }
        return userids;
    }

    /**
     * Accepts a comma-separated department string. Null or empty gives an empty list, and each
     * entry is converted with DataTransUtil.getLongValue, not Long.valueOf. Subordinate
     * departments are never included.
     */
    @Override
    public List<Long> getPartTimeUserByJobIdAndDeptIds(long jobId, String deptIds, String tenantKey) {
        List<Long> depIdList = new ArrayList<>();
        if (deptIds != null && !"".equalsIgnoreCase(deptIds)) {
            String[] depIdArr = deptIds.split(",");
            for (String depId : depIdArr) {
                depIdList.add(DataTransUtil.getLongValue(depId));
            }
        }
        return getPartTimeUserByJobIdAndDeptIds(jobId, depIdList, false, tenantKey);
    }


    /**
     * Department-scoped variant with subordinate inclusion chosen by the caller. It delegates with
     * isSubCompany false.
     */
    @Override
    public List<Long> getPartTimeUserByJobIdAndDeptIds(long jobId, List<Long> deptIds, boolean includeSub, String tenantKey) {
        return getPartTimeUserByJobIdAndDeptIds(jobId, deptIds, includeSub, tenantKey,false);
    }

    @SuppressWarnings("all")
    public List<Long> getPartTimeUserByJobIdAndDeptIds(long jobId, List<Long> deptIds, boolean includeSub, String tenantKey, boolean isSubCompany) {
        HrmExtraOrganizationCondition hrmExtraOrganizationCondition = new HrmExtraOrganizationCondition();
        hrmExtraOrganizationCondition.setPositionList(Collections.singletonList(jobId));
        if (isSubCompany) {
            hrmExtraOrganizationCondition.setSubcompanyList(deptIds);
        }else {
            hrmExtraOrganizationCondition.setDepartmentList(deptIds);
        }
        // containSubordinates is set only when requested, so a false value leaves the condition's
        // default untouched.
        if (includeSub) {
            hrmExtraOrganizationCondition.setContainSubordinates(includeSub);
        }
        List<HrmExtraOrganization> hrmExtraOrganizations = hrmCommonExtraOrganizationService.queryByCondition(hrmExtraOrganizationCondition, tenantKey);
        if (hrmExtraOrganizations != null) {
            // Ids that are not positive after getLongValue are dropped, and a null service result
            // gives an empty list.
            return hrmExtraOrganizations.stream().map(HrmExtraOrganization::getId).filter(o-> DataTransUtil.getLongValue(o)>0).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    /**
     * Department-limited version of the headquarters "not belong" query (contain false). Parsing
     * follows the same rule as the other department methods, so a blank entry throws.
     */
    @Override
    public List<WeaUser> getNotBelongJobUsersByDepartment(long jobId, String deptIds, boolean isPARTTIME, String tenantKey) {
        String[] depids = deptIds.split(",");
        List<Long> deptidList = new ArrayList<>();
        for (String depid : depids) {
            deptidList.add(Long.valueOf(depid));
        }
        QueryEmployeeByPositionLevelReq query = new QueryEmployeeByPositionLevelReq();
        query.setPositionId(jobId);
        query.setDepartmentIds(deptidList);
        query.setContain(false);
        List<Long> userids = isPARTTIME ? employeeService.queryExtraEmployeeByExtraPositionAndDept(query, tenantKey) : employeeService.queryEmployeeByPositionAndDept(query, tenantKey);
        return OrgUtil.getUserList(userids);
    }

    /**
     * Uses the with-part-users id method, so, like getJobUsersByDepartment, part-time identities
     * may be included.
     */
    @Override
    public List<WeaUser> getJobUsersBySubcompany(long jobId,String subIds,boolean isPARTTIME, String tenantKey, long virtualId){
        List<Long> userids = getJobUserIdsBySubcompanyWithPartUsers(jobId,subIds, isPARTTIME, tenantKey,virtualId);
        return OrgUtil.getUserList(userids);
    }

    /**
     * Subcompany counterpart of getJobUserIdsByDepartment. On the real-organization path the ids
     * become branchIds, and on the virtual path they become virtual subcompany ids.
     */
    @Override
    public List<Long> getJobUserIdsBySubcompany(long jobId,String subIds,boolean isPARTTIME, String tenantKey, long virtualId){
        String[] subids = subIds.split(",");
        List<Long> subidList = new ArrayList<>();
        for (String subid : subids) {
            subidList.add(Long.valueOf(subid));
        }
        List<Long> userids = null;
        if (virtualId == 1L) {

            QueryEmployeeByPositionLevelReq query = new QueryEmployeeByPositionLevelReq();
            query.setPositionId(jobId);
            query.setBranchIds(subidList);
            query.setContain(true);
            userids = isPARTTIME ? employeeService.queryExtraEmployeeByExtraPositionAndDept(query, tenantKey) : employeeService.queryEmployeeByPositionAndDept(query, tenantKey);
        }else {

            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            if (isPARTTIME) {
                List<WeaUser> jobPartTimeUsers = getJobPartTimeUsers(jobId);
                hrmOrgEmpCondition.setIds(jobPartTimeUsers.stream().map(WeaUser::getUserId).collect(Collectors.toList()));
            } else {
                hrmOrgEmpCondition.setPositionList(Collections.singletonList(jobId));
            }
            hrmOrgEmpCondition.setTenantKey(tenantKey).setVirtualSubcompanyIds(subidList).setContainExtra(false);
            userids = employeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

        }

        if (userids == null || userids.isEmpty()) {
            return new ArrayList<>();
        }
        return userids;
    }

    @Override
    public List<WeaUser> getJobUsersBySubcompanyWithPartUsers(long jobId, String subIds, boolean isPARTTIME, String tenantKey, long virtualId) {
        List<Long> userids = getJobUserIdsBySubcompanyWithPartUsers(jobId,subIds, isPARTTIME, tenantKey,virtualId);
        return OrgUtil.getUserList(userids);
    }

    /**
     * Subcompany version with part-time merging. Unlike the department version, it checks only the
     * global part-time deploy flag, with no private-deploy or tenant-key test.
     */
    @Override
    public List<Long> getJobUserIdsBySubcompanyWithPartUsers(long jobId,String subIds,boolean isPARTTIME, String tenantKey, long virtualId){
        String[] subids = subIds.split(",");
        List<Long> subidList = new ArrayList<>();
        for (String subid : subids) {
            subidList.add(Long.valueOf(subid));
        }
        List<Long> userids = null;
        if (virtualId == 1L) {

            QueryEmployeeByPositionLevelReq query = new QueryEmployeeByPositionLevelReq();
            query.setPositionId(jobId);
            query.setBranchIds(subidList);
            query.setContain(true);
            if (isPARTTIME){
                userids = employeeService.queryExtraEmployeeByExtraPositionAndDept(query, tenantKey);
            }else {
                userids = employeeService.queryEmployeeByPositionAndDept(query, tenantKey);
                if (wfUsePartTimeUtil.isPartTimeDeploy()) {
                    try {
                        // Passes the raw subIds string, which the helper parses itself with
                        // getLongValue.
                        List<Long> partTimeUserByJobIdAndSubIds  = getPartTimeUserByJobIdAndSubIds(jobId, subIds, tenantKey);
                        OrgConfig.getUserService().addPartUsers(userids, partTimeUserByJobIdAndSubIds);
                    } catch (Exception e) {
                        log.error("dbg===>岗位+分部找兼职身份人员报错", e);
                    }
                }
            }
        }else {
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            if (isPARTTIME) {
                List<WeaUser> jobPartTimeUsers = getJobPartTimeUsers(jobId);
                hrmOrgEmpCondition.setIds(jobPartTimeUsers.stream().map(WeaUser::getUserId).collect(Collectors.toList()));
            } else {
                hrmOrgEmpCondition.setPositionList(Collections.singletonList(jobId));
            }
            hrmOrgEmpCondition.setTenantKey(tenantKey).setVirtualSubcompanyIds(subidList).setContainExtra(false);
            userids = employeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

        }
        if (userids == null || userids.isEmpty()) {
            return new ArrayList<>();
        }
        return userids;
    }

    /**
     * Returns extra-organization record ids for identities holding the job in the given
     * subcompanies. A null or empty subIds gives an empty subcompany list, which is still set on
     * the condition.
     */
    @Override
    public List<Long> getPartTimeUserByJobIdAndSubIds(long jobId, String subIds, String tenantKey) {
        HrmExtraOrganizationCondition hrmExtraOrganizationCondition = new HrmExtraOrganizationCondition();
        hrmExtraOrganizationCondition.setPositionList(Collections.singletonList(jobId));
        List<Long> subIdList = new ArrayList<>();
        if (subIds != null && !"".equalsIgnoreCase(subIds)) {
            String[] subIdArr = subIds.split(",");
            for (String subId : subIdArr) {
                subIdList.add(DataTransUtil.getLongValue(subId));
            }
        }
        hrmExtraOrganizationCondition.setSubcompanyList(subIdList);
        List<HrmExtraOrganization> hrmExtraOrganizations = hrmCommonExtraOrganizationService.queryByCondition(hrmExtraOrganizationCondition, tenantKey);
        if (hrmExtraOrganizations != null) {
            return hrmExtraOrganizations.stream().map(HrmExtraOrganization::getId).filter(o-> DataTransUtil.getLongValue(o)>0).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    /**
     * Subcompany-limited "not belong" query with contain false. Ids are parsed with Long.valueOf,
     * so each entry must be a number.
     */
    @Override
    public List<WeaUser> getNotBelongJobUsersBySubcompany(long jobId, String subIds, boolean isPARTTIME, String tenantKey){
        String[] subids = subIds.split(",");
        List<Long> subidList = new ArrayList<>();
        for (String subid : subids) {
            subidList.add(Long.valueOf(subid));
        }
        QueryEmployeeByPositionLevelReq query = new QueryEmployeeByPositionLevelReq();
        query.setPositionId(jobId);
        query.setBranchIds(subidList);
        query.setContain(false);
        List<Long> userids = isPARTTIME ? employeeService.queryExtraEmployeeByExtraPositionAndDept(query, tenantKey) : employeeService.queryEmployeeByPositionAndDept(query, tenantKey);
        return OrgUtil.getUserList(userids);
    }


    /**
     * Delegates the membership test straight to the HR position service.
     */
    @Override
    public boolean isExistsInJob(Long employeeId, Long positionId, String tenantKey) {
        return hrmCommonPositionService.ifBelongsToPosition(employeeId,positionId,tenantKey);
    }

    /**
     * Builds a WeaJob from a cached position. A null record gives an empty WeaJob so that callers
     * never see null. The id and delete flag are coerced through DataTransUtil.
     */
    private WeaJob transToWeaJob(HrmPositionComInfo positionComInfo) {
        WeaJob weaJob = new WeaJob();
        if (positionComInfo == null) {
            return weaJob;
        }
        weaJob.setJobId(DataTransUtil.getLongValue(positionComInfo.getId()));
        weaJob.setJobName(positionComInfo.getName());
        weaJob.setTenantKey(positionComInfo.getTenant_key());
        weaJob.setDeleteType(DataTransUtil.getIntValue(positionComInfo.getIs_delete()));
        weaJob.setJobSetId(positionComInfo.getJobsetid());
        return weaJob;
    }

    /**
     * Each id goes through getJobById, which already translates names one by one. The batch pass
     * that follows then overwrites names that have a non-empty batch translation, using the first
     * job's tenant key.
     */
    @Override
    public List<WeaJob> toTransJobList(List<Long> simplePositionList) {
        List<WeaJob> jobs = new ArrayList<>();
        if (simplePositionList != null && simplePositionList.size()>0){
            for (Long simplePositionId : simplePositionList) {
                jobs.add(getJobById(simplePositionId));
            }
        }
        if (jobs != null && jobs.size() > 0){
            jobs = transIn18Job(jobs,jobs.get(0).getTenantKey());
        }

        return jobs;
    }

    /**
     * Turns a mix of employee ids and extra-organization ids into employee ids, after dropping
     * users whose status is DEPARTURE. For example, [101, 9001], where 9001 is an
     * extra-organization id for employee 55, gives [101, 55]. Duplicates are not removed, and the
     * tenantKey argument is not read.
     */
    public List<Long> transParttimeUserWithTenant(String tenantKey, List<Long> userIds) {
        List<Long> newUserList = new ArrayList<>();
        List<WeaUser> userList = OrgUtil.getUserList(userIds);
        // The status filter runs on the WeaUser list from OrgUtil, so the order and membership of
        // the result follow what getUserList returns.
        userIds = userList.stream().filter(o->!(WeaUserStatus.DEPARTURE == o.getStatus())).map(WeaUser::getUserId).collect(Collectors.toList());
        for (Long userId : userIds) {
            if (hrmCommonUtil.ifExtraOrgId(userId)){
                userId = hrmCommonUtil.convertEmployeeId(userId);
            }
            newUserList.add(userId);
        }


        return newUserList;
    }

    /**
     * Translates a single job name. The condition reduces to a non-null job with a positive id.
     * Any exception is logged and the job keeps its original name.
     */
    @Override
    public WeaJob transIn18Job(WeaJob job ,String tenantKey){
        if (job != null && (job == null || job.getJobId() > 0)){
            try {
                String jobName = HrmI18nUtil.covertMultiLangData(job.getJobName(),"position.name",tenantKey,job.getJobId());
                job.setJobName(jobName);

            }catch (Exception e){
                log.error("获取岗位多语言异常:", e);
            }
        }

        return job;

    }
    /**
     * Batch-translates job names. Jobs that are null or have a non-positive id are left out of the
     * request map. If the map or the translation result is empty, the list is returned unchanged.
     */
    @Override
    public List<WeaJob>  transIn18Job (List<WeaJob> jobList,String tenantKey){
        if (jobList != null && (jobList == null || jobList.size() != 0)){
            if (jobList != null && jobList.size() > 0){
                Map<Long,String> transMap = new HashMap<>();
                for (WeaJob weaJob : jobList) {
                    if (weaJob != null && (weaJob == null || weaJob.getJobId() > 0)){
                        transMap.put(weaJob.getJobId(),weaJob.getJobName());
                    }
                }

                if (transMap != null && transMap.size() > 0) {
                    // One batch call for all collected id-to-name pairs. For example, {7: name}
                    // comes back as {7: translated name}.
                    Map<Long,String> i18Map = HrmI18nUtil.batchCovertPosition(transMap ,tenantKey);
                    if (i18Map != null && i18Map.size() > 0){
                        String errorJobId = "";
                        try {
                            for (WeaJob weaJob : jobList){
                                // errorJobId records the job being processed so that a failure can
                                // be reported. A null element fails before this assignment
                                // completes, so the log then shows the previous job's id.
                                errorJobId = DataTransUtil.null2String(weaJob.getJobId());
                                String i18Name = DataTransUtil.null2String(i18Map.get(weaJob.getJobId()));
                                // An empty translation, including a missing map entry turned into
                                // "" by null2String, keeps the current name.
                                if (!"".equals(i18Name)){
                                    weaJob.setJobName(i18Name);
                                }
                            }
                        }catch (Exception e){
                            StringBuffer errorInfo = new StringBuffer();
                            errorInfo.append("岗位转换多语言异常errorJobId:");
                            errorInfo.append(errorJobId);
                            errorInfo.append(e.getMessage());
                            log.error("WeaJobServiceImpl-transIn18Job {}", errorInfo.toString());
                        }

                        return jobList;
                    }

                }

            }

            return  jobList;
        }

        return  jobList;
    }

    /**
     * Builds an extra-organization condition from the parameter lists, setting only those that are
     * non-null and non-empty. With every list empty, the query carries no filters.
     * weaPartTimeJobParams itself must not be null.
     */
    @Override
    public List<WeaPartTimeJob> getPartTimeJobByCondition(WeaPartTimeJobParams weaPartTimeJobParams, String tenantKey) {
        HrmExtraOrganizationCondition hrmExtraOrganizationCondition = new HrmExtraOrganizationCondition();
        if (weaPartTimeJobParams.getSuperiorIdList() != null && weaPartTimeJobParams.getSuperiorIdList().size() > 0) {
            hrmExtraOrganizationCondition = hrmExtraOrganizationCondition.setSuperiorIdList(weaPartTimeJobParams.getSuperiorIdList());
        }
        if (weaPartTimeJobParams.getPositionList() != null && weaPartTimeJobParams.getPositionList().size() > 0) {
            hrmExtraOrganizationCondition = hrmExtraOrganizationCondition.setPositionList(weaPartTimeJobParams.getPositionList());
        }
        if (weaPartTimeJobParams.getSubcompanyList() != null && weaPartTimeJobParams.getSubcompanyList().size() > 0) {
            hrmExtraOrganizationCondition = hrmExtraOrganizationCondition.setSubcompanyList(weaPartTimeJobParams.getSubcompanyList());
        }
        if (weaPartTimeJobParams.getDepartmentList() != null && weaPartTimeJobParams.getDepartmentList().size() > 0) {
            hrmExtraOrganizationCondition = hrmExtraOrganizationCondition.setDepartmentList(weaPartTimeJobParams.getDepartmentList());
        }
        List<HrmExtraOrganization> hrmExtraOrganizations = hrmCommonExtraOrganizationService.queryByCondition(hrmExtraOrganizationCondition, tenantKey);
        List<WeaPartTimeJob> weaPartTimeJobs = new ArrayList<>();

        if (hrmExtraOrganizations != null && hrmExtraOrganizations.size() > 0) {
            for (HrmExtraOrganization extraOrganization : hrmExtraOrganizations) {
                WeaPartTimeJob weaPartTimeJob = tranWeaPartTimeJob(extraOrganization);
                // tranWeaPartTimeJob returns an empty object for records without a positive id,
                // and this check drops those.
                if (weaPartTimeJob != null && weaPartTimeJob.getPartTimeJobId() > 0) {
                    weaPartTimeJobs.add(weaPartTimeJob);
                }
            }
        }
        return weaPartTimeJobs;
    }

    /**
     * Returns raw ids with no part-time conversion or departed-user filter. Subcompany and
     * department limits are added only when non-empty, and containResigned maps to the query's
     * containUnavailable flag.
     */
    @Override
    public List<Long> getUsersByJobId(Long jobId, boolean isPartTime, List<Long> subIds, List<Long> deptIds, boolean containResigned, String tenantKey) {
        QueryEmployeeByPositionLevelReq query = new QueryEmployeeByPositionLevelReq();
        query.setPositionId(jobId);
        query.setContain(true);
        if (subIds != null && subIds.size()>0){
            query.setBranchIds(subIds);
        }
        if (deptIds != null && deptIds.size() > 0){
            query.setDepartmentIds(deptIds);
        }
        query.setContainUnavailable(containResigned);
        return isPartTime ? employeeService.queryExtraEmployeeByExtraPositionAndDept(query, tenantKey) : employeeService.queryEmployeeByPositionAndDept(query, tenantKey);
    }

    /**
     * Copies the fields of an extra-organization record into a WeaPartTimeJob. A null record, or
     * one whose id is not positive, leaves the result empty.
     */
    private WeaPartTimeJob tranWeaPartTimeJob(HrmExtraOrganization extraOrganization) {
        WeaPartTimeJob weaPartTimeJob = new WeaPartTimeJob();
        if (extraOrganization != null && extraOrganization.getId() > 0){
            weaPartTimeJob.setPartTimeJobId(extraOrganization.getId());
            weaPartTimeJob.setSuperiorId(extraOrganization.getSuperiorId());
            weaPartTimeJob.setMainUserId(extraOrganization.getEmployeeId());
            weaPartTimeJob.setDepartmentId(extraOrganization.getDepartmentId());
            weaPartTimeJob.setPositionId(extraOrganization.getPositionId());
            weaPartTimeJob.setRemark(extraOrganization.getRemark());
        }
        return weaPartTimeJob;
    }


    @Override

    public List<WeaUser> getJobUsersBySubDeptWithPartUsers(long jobId, List<Long> orgIds, boolean isPARTTIME, String tenantKey, long virtualId,boolean isSubCompany) {
        List<Long> userids;
        if (virtualId == 1L) {
            QueryEmployeeByPositionLevelReq query = new QueryEmployeeByPositionLevelReq();
            query.setPositionId(jobId);
            if (isSubCompany) {
                query.setBranchIds(orgIds);
            }else {
                query.setDepartmentIds(orgIds);
            }
            query.setContain(true);
            if (isPARTTIME){
                // Uses the private helpers with includeBelongs true, so subordinate organizations
                // are searched, unlike the employee-service query methods used elsewhere.
                userids = queryExtraEmployeeByExtraPositionAndDept(query, true, tenantKey);
            }else {
                userids = queryEmployeeByPositionAndDept(query, true, tenantKey);
                // Part-time merging here requires a private deployment with part-time on, and has
                // no tenant-key alternative. The part-time lookup also includes subordinates.
                if ((wfDeployUtil.isPrivateDeploy(tenantKey) && wfUsePartTimeUtil.isPartTimeDeploy())) {
                    try {
                        List<Long> partTimeUserByJobIdAndDeptIds = getPartTimeUserByJobIdAndDeptIds(jobId, orgIds, true, tenantKey,isSubCompany);
                        OrgConfig.getUserService().addPartUsers(userids, partTimeUserByJobIdAndDeptIds);
                    } catch (Exception e) {
                        log.error("dbg===>岗位+部门找兼职身份人员报错", e);
                    }
                }
            }
        }else {
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            if (isPARTTIME) {
                List<WeaUser> jobPartTimeUsers = getJobPartTimeUsers(jobId);
                hrmOrgEmpCondition.setIds(jobPartTimeUsers.stream().map(WeaUser::getUserId).collect(Collectors.toList()));
            } else {
                hrmOrgEmpCondition.setPositionList(Collections.singletonList(jobId));
            }
            if (isSubCompany) {
                hrmOrgEmpCondition.setTenantKey(tenantKey).setVirtualSubcompanyIds(orgIds).setContainExtra(false);
            }else {
                hrmOrgEmpCondition.setTenantKey(tenantKey).setVirtualDepartmentIds(orgIds).setContainExtra(false);
            }
            // Subordinate organizations are also included on the virtual-organization path,
            // keeping both branches consistent.
            hrmOrgEmpCondition.setContainSubordinates(true);
            userids = employeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

        }
        if (userids == null || userids.isEmpty()) {
            return new ArrayList<>();
        }
        log.info("dbg===jobId: "+jobId+" orgIds: "+orgIds+"  isPARTTIME: "+isPARTTIME+"  userids: "+ userids);
        return OrgUtil.getUserList(userids);
    }

    /**
     * Builds the extra-position employee query. Department and subcompany ids are set even when
     * null. contain chooses between including and filtering the position. req.getContain() must
     * not be null, because it is unboxed.
     */
    private List<Long> queryExtraEmployeeByExtraPositionAndDept(QueryEmployeeByPositionLevelReq req, boolean includeBelongs, String currentTenantKey) {
        Long positionId = req.getPositionId();
        List<Long> branchIds = req.getBranchIds();
        Boolean contain = req.getContain();
        List<Long> departmentIds = req.getDepartmentIds();

        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition()
                .setDepartmentIds(departmentIds)
                .setTenantKey(currentTenantKey)
                .setSubcompanyIds(branchIds);
        if (CollectionUtils.isNotEmpty(req.getVirtualIdList())) {
            hrmOrgEmpCondition.setVirtualIds(req.getVirtualIdList());
        }
        if (contain) {
            hrmOrgEmpCondition.setExtraPositionList(Arrays.asList(positionId));
        }else {
            hrmOrgEmpCondition.setFilterExtraPositionList(Arrays.asList(positionId));
        }
        // When unavailable users are requested, the status list is set to invited, normal and
        // unavailable. Otherwise no status filter is set here.
        if (req.isContainUnavailable()) {
            hrmOrgEmpCondition.setUserStatusList(Arrays.asList(UserStatus.invited,UserStatus.normal, UserStatus.unavailable));
        }
        if (includeBelongs) {
            hrmOrgEmpCondition.setContainSubordinates(includeBelongs);
        }

        return employeeService.queryEmpsByCondidtion(hrmOrgEmpCondition,null);
    }

    /**
     * Builds the main-position employee query. Department and subcompany limits are applied only
     * when non-empty. This helper does not read the request's containUnavailable or virtual id
     * list.
     */
    private List<Long> queryEmployeeByPositionAndDept(QueryEmployeeByPositionLevelReq req, boolean includeBelongs, String currentTenantKey) {
        HrmOrgEmpCondition orgEmpCondition = new HrmOrgEmpCondition();
        Long positionId = req.getPositionId();
        List<Long> branchIds = req.getBranchIds();
        Boolean contain = req.getContain();
        List<Long> departmentIds = req.getDepartmentIds();
        if (contain) {
            orgEmpCondition.setPositionList(Lists.newArrayList(positionId));
        }else {
            orgEmpCondition.setFilterPositionList(Lists.newArrayList(positionId));
        }

        if (CollectionUtils.isNotEmpty(departmentIds)) {
            orgEmpCondition.setDepartmentIds(departmentIds);
        }
        if (CollectionUtils.isNotEmpty(branchIds)) {
            orgEmpCondition.setSubcompanyIds(branchIds);
        }
        orgEmpCondition.setTenantKey(currentTenantKey);

        if (includeBelongs) {
            orgEmpCondition.setContainSubordinates(true);
        }

        return employeeService.queryEmpsByCondidtion(orgEmpCondition,null);
    }

    /**
     * Same as the single-job transIn18Job, but translates into the explicitly given language id.
     */
    @Override
    public WeaJob transIn18JobByLangId(WeaJob job, int langId, String tenantKey){
        if (job != null && (job == null || job.getJobId() > 0)){
            try {
                String jobName = HrmI18nUtil.covertMultiLangData(langId,job.getJobName(),"position.name",tenantKey,job.getJobId());
                job.setJobName(jobName);

            }catch (Exception e){
                log.error("获取岗位多语言异常:", e);
            }
        }

        return job;

    }
}
