/*
 * Builds the query parameters that describe one user's place in the organisation, then runs
 * GetCreateWorkflowListCommonCmd to fetch the workflows that user may create, returning the list
 * plus a timing log string. execute fills the fixed fields: user, workflow, module, tenant, and
 * the status and type filters from otherParam. getParams resolves groups, real and virtual
 * departments and sub-companies with their ancestor and descendant chains, roles, jobs, job level
 * and security level. When HR-info caching is on and a fingerprint is cached for the user,
 * getParams runs on a worker pool after the query, and a changed fingerprint clears that user's
 * cached create list. Each step appends its elapsed milliseconds to loggerInfo, which only execute
 * creates.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpCreateUserParamsDTO;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaGroup;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaJobLevel;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.util.VirtualOrgUtil;
import com.zalmevel.workflow.pathdef.global.util.SdkUtil;
import com.zalmevel.workflow.pathdef.job.WfpThreadPoolUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorConfigServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The constructors set the per-call inputs, execute and getParams read them, and loggerInfo is
 * replaced at the start of every execute call.
 */
public class GetCreateWorkflowListCmd extends AbstractCommonCommand<Map<String, Object>> {

	Logger logger = LoggerFactory.getLogger(GetCreateWorkflowListCmd.class);
    private long userId;

	private long workflowId;

	/**
	 * Stays -1 when built through the workflowId constructors, which never set it.
	 */
	private int belongType = -1;

	private WeaUser user;

	/**
	 * Keys read: isTest, workflowTypeList, workflowIdList, filterHide and mainJob. It is null
	 * unless passed, except in the fourth constructor, which substitutes an empty map.
	 */
	private Map<String,Object> otherParam;

	@Autowired
	VirtualOrgUtil virtualOrgUtil;
	/**
	 * A StringBuffer, so the background task started in execute can also append to it.
	 */
	StringBuffer loggerInfo;

	@Autowired
    LogTenantUtil logTenantUtil;

    @Autowired
    SdkUtil sdkUtil;

    @Autowired
	BaseCache baseCache;

	@Override
    public Map<String, Object> execute(CommandContext commandContext) {
	    // Must exist before getParams or any helper runs, because every one of them appends its
	    // timing here.
	    loggerInfo = new StringBuffer();
        loggerInfo.append("创建列表耗时开始:");

        Map<String, Object> params = new HashMap<>();
		long startTime = System.currentTimeMillis();
        WeaUser weaUser = OrgConfig.getUserService().getUserById(userId);
        long userTime = System.currentTimeMillis();
		loggerInfo.append("获取user对象：").append(userTime - startTime).append(";");

        boolean getHrmInfoByCache = sdkUtil.getHrmInfoByCache();
        // The cached value is the user's parameter fingerprint, keyed by "user4md5Key_" plus the
        // user id. An empty result means no fingerprint is cached.
        String cacheMd5 = DataTransUtil.null2String(baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "user4md5Key_" + DataTransUtil.null2String(userId)));
        // Organisation parameters are resolved before the query only when no fingerprint is cached
        // or cached HR info is switched off. Otherwise the query runs without them.
        if ("".equals(cacheMd5) || !getHrmInfoByCache) {
            getParams(params, weaUser);
        }

        long otherParamsStart = System.currentTimeMillis();
        //人员属性
        params.put("userId",userId);
		// Reads the user field, not the looked-up weaUser, so user must be non-null here even
		// though getTenantKey tolerates null.
		params.put("userLanguageId",user.getLanguageId());
        params.put("workflowId",workflowId);
        int module = ModuleUtil.getModule();
        params.put("module", module);
		// Falls back to 0 when the user lookup returned null or the user has no type.
		int userType = weaUser == null?0:weaUser.getType() == null ? 0 : weaUser.getType().getType();

		//外部员工属性
		params.put("userType", userType);
		params.put("belongType",belongType);
		params.put("tenantKey", getTenantKey());

		boolean isTest = false;
		if (null != otherParam && !otherParam.isEmpty() && otherParam.containsKey("isTest")) {
		    // The stored value is unboxed directly, so it must be a non-null Boolean.
		    isTest = (boolean) otherParam.get("isTest");
        }

		// Outside test mode only valid, unlocked workflows are queried.
		if (!isTest) {
            params.put("workflowStatus", WfpBaseStatus.VALID.getCode());
            params.put("isLock", "0");
        }

		//过滤流程类型
		if (null !=  otherParam &&otherParam.get("workflowTypeList") != null) {
			List<Long> workflowTypeList = (List<Long>) otherParam.get("workflowTypeList");
			if (!workflowTypeList.isEmpty()) {
				params.put("workflowTypeList", workflowTypeList);
			}
		}

        //过滤流程
        if (null !=  otherParam &&otherParam.get("workflowIdList") != null) {
            List<Long> workflowIdList = (List<Long>) otherParam.get("workflowIdList");
            if (!workflowIdList.isEmpty()) {
                params.put("workflowIdList", workflowIdList);
            }
        }

        long otherParamsEnd = System.currentTimeMillis();
        loggerInfo.append("\u83b7\u53d6\u5176\u4ed6\u4fe1\u606f\uff1a").append(otherParamsEnd - otherParamsStart).append(";");

        // The common command does the actual lookup from params. Its result must carry a non-null
        // createWorkflowList, because size() is called on it below.
        Map<String, Object> resultMap = CommandExecutorUtil.execute(new GetCreateWorkflowListCommonCmd(params));
        List<WfpBaseInfoEntity> createWorkflowList = (List<WfpBaseInfoEntity>) resultMap.get("createWorkflowList");

        long queryEnd = System.currentTimeMillis();
        loggerInfo.append("获取查询创建列表耗时：").append(queryEnd - otherParamsEnd).append(";");
        // Only an actual Boolean.TRUE enables the filter. A string such as "true" leaves the list
        // unfiltered.
        if (null != otherParam && otherParam.containsKey("filterHide") && Boolean.TRUE.equals(otherParam.get("filterHide"))) {
			//过滤新建隐藏
	    	createWorkflowList = createWorkflowList.stream().filter(o -> o.getAddDefaultHide() != 1).collect(Collectors.toList());
		}

        long hideEnd = System.currentTimeMillis();
        loggerInfo.append("新建审批页面默认隐藏耗时：").append(hideEnd - queryEnd).append(";");

		loggerInfo.append("当前module:").append(module).append(";");
		loggerInfo.append("总耗时:").append(hideEnd - startTime).append("ms;结果条数:").append(createWorkflowList.size()).append(";");
		loggerInfo.append(DataTransUtil.null2String(resultMap.get("getCreateListTime")));
        loggerInfo.append("========================创建列表耗时结束=======================================");
        // The timing log is written only for tenants that logTenantUtil selects for printing.
        if (logTenantUtil.needPrint(getTenantKey())) {
            logger.info(loggerInfo.toString());
        }

        // Runs exactly when the synchronous getParams call above was skipped. The same params map
        // is completed in the background purely to recompute the fingerprint.
        if (!"".equals(cacheMd5) && getHrmInfoByCache) {
            // The returned result is built without waiting for this task, so the timings it
            // appends never reach getCreateListTime.
            WfpThreadPoolUtil.getCreateWorkflowListThreadPool().execute(() -> {
                getParams(params, weaUser);
                WfpCreateUserParamsDTO wfpCreateUserParamsDTO = new WfpCreateUserParamsDTO(params);
                String md5 = wfpCreateUserParamsDTO.getMD5();
                // A different fingerprint means the user's groups, departments, roles or jobs
                // changed since it was cached, so that user's cached create list is cleared.
                if (!md5.equals(cacheMd5)) {
                    OperatorConfigServiceImpl operatorConfigServiceImpl = ServiceUtil.getService(OperatorConfigServiceImpl.class);
                    operatorConfigServiceImpl.clearCreateWorkflowCacheByUserIds(Collections.singletonList(userId));
                }
            });
        }

        Map<String, Object> result = new HashMap<>();
		result.put("createWorkflowList",createWorkflowList);
		// The log string is captured before the background task can append to loggerInfo.
		result.put("getCreateListTime",loggerInfo.toString());
		return result;
	}

    /**
     * Adds the organisation-dependent keys to params. Preconditions: execute has created
     * loggerInfo, weaUser is non-null (its job level is read), and the user field is non-null (its
     * tenant gates security level).
     */
    public void getParams(Map<String, Object> params, WeaUser weaUser) {
        long groupStart = System.currentTimeMillis();
        List<String> groupUsers = getGroupUsers();
        String groupIds = "";
        // A user with no groups gets an empty groupIds string, not a missing key.
        if (groupUsers != null && !groupUsers.isEmpty()) {
            groupIds = StringUtils.join(groupUsers, ",");
        }
        params.put("groupIds", groupIds);
        long groupEnd = System.currentTimeMillis();
        loggerInfo.append("获取群组信息：").append(groupEnd - groupStart).append(";");

        Map<String, List<Long>> virTualOrgMap = virtualOrgUtil.getVirTualDeptAndOrgByUserId(userId, getTenantKey());
        long virtualOrgEnd = System.currentTimeMillis();
        loggerInfo.append("获取virTualOrgMap：").append(virtualOrgEnd - groupEnd).append(";");
        List<Long> virtualDepartMentList = null;
        // Virtual departments come from virtualOrgUtil under "department". They are used only when
        // that list is non-null and non-empty.
        if (virTualOrgMap.get("department") != null) {
            virtualDepartMentList = virTualOrgMap.get("department");
        }
        WeaDepartMent departMentUser = OrgConfig.getUserService().getUserDepartMent(userId);
        if (virtualDepartMentList != null && !virtualDepartMentList.isEmpty() && departMentUser != null) {
            // The real department is appended to the virtual list. For example, virtual [5, 7]
            // with real department 3 becomes [5, 7, 3], and every later department step uses that
            // combined list.
            virtualDepartMentList.add(departMentUser.getDepartMentId());
        }
        if (virtualDepartMentList != null && !virtualDepartMentList.isEmpty()) {
            // With virtual departments present, both chains are filled only when the real
            // department exists with an id above 0. Otherwise neither belongDeptIds nor
            // superDeptIds is set.
            if (departMentUser != null && DataTransUtil.getLongValue(departMentUser.getDepartMentId()) > 0) {
                //所属部门及上级部门
                params.put("belongDeptIds", getSuperDepartMents(virtualDepartMentList));
                //上级部门及下级部门
                params.put("superDeptIds", getBelongDepts(virtualDepartMentList));
            }
        } else if (departMentUser != null && DataTransUtil.getLongValue(departMentUser.getDepartMentId()) > 0) {
            //所属部门及上级部门
            params.put("belongDeptIds", getSuperDepartMents(departMentUser));
            //上级部门及下级部门
            params.put("superDeptIds", getBelongDepts(departMentUser));
        }

        // deptId always gets a list, either the combined virtual list or the single real
        // department, and it is empty when neither applies.
        List<Long> departMentList = new ArrayList<>();
        if (virtualDepartMentList != null && !virtualDepartMentList.isEmpty()) {
            departMentList.addAll(virtualDepartMentList);
        } else if (departMentUser != null && DataTransUtil.getLongValue(departMentUser.getDepartMentId()) > 0) {
            departMentList.add(departMentUser.getDepartMentId());
        }
        params.put("deptId", departMentList);

        List<Long> virtualSubCompanyList = null;
        if (virTualOrgMap.get("subCompany") != null) {
            virtualSubCompanyList = virTualOrgMap.get("subCompany");
        }
        WeaSubCompany subCompanyUser = OrgConfig.getUserService().getUserSubCompany(userId);
        // Unlike the department branch, the real sub-company id is appended without checking that
        // it is above 0. The list helpers skip ids of 0 or less.
        if (virtualSubCompanyList != null && !virtualSubCompanyList.isEmpty() && subCompanyUser != null) {
            virtualSubCompanyList.add(subCompanyUser.getSubCompanyId());
        }
        // The virtual branch does not depend on the real sub-company being valid, which differs
        // from the department handling above.
        if (virtualSubCompanyList != null && !virtualSubCompanyList.isEmpty()) {
            //所属分部及上级分部
            params.put("belongSubIds", getSuperSubs(virtualSubCompanyList));
            //本分部及下级分部
            params.put("superSubIds", getBelongSubs(virtualSubCompanyList));
        } else if (subCompanyUser != null && subCompanyUser.getSubCompanyId() > 0) {
            params.put("belongSubIds", getSuperSubs(subCompanyUser));
            params.put("superSubIds", getBelongSubs(subCompanyUser));
        }

        List<Long> subList = new ArrayList<>();
        if (virtualSubCompanyList != null && !virtualSubCompanyList.isEmpty()) {
            subList.addAll(virtualSubCompanyList);
        } else if (subCompanyUser != null && DataTransUtil.getLongValue(subCompanyUser.getSubCompanyId()) > 0) {
            subList.add(subCompanyUser.getSubCompanyId());
        }
        params.put("subId", subList);
        long deptEnd = System.currentTimeMillis();
        loggerInfo.append("获取部门和分部信息：").append(deptEnd - virtualOrgEnd).append(";");

        //角色
        List<WeaRole> roles = OrgConfig.getUserService().getUserRoles(userId,getTenantKey());
        // An empty role list is stored as null, so "no roles" has a single representation.
        params.put("roles",roles == null?null:roles.isEmpty()? null:roles);
        long roleEnd = System.currentTimeMillis();
        loggerInfo.append("获取角色信息：").append(roleEnd - deptEnd).append(";");

        // Job ids are joined with commas, in the order getUserJobs returns them, into jobIds,
        // which is empty when the user has no jobs.
        List<WeaJob> jobUsers = OrgConfig.getUserService().getUserJobs(userId);
        String jobIds = "";
        if(jobUsers != null && !jobUsers.isEmpty()){
            List<Long> jobList = new ArrayList<>();
            for (WeaJob job : jobUsers) {
                jobList.add(job.getJobId());
            }
            jobIds = StringUtils.join(jobList, ",");
        }
        params.put("jobIds", jobIds);
        long jobEnd = System.currentTimeMillis();
        loggerInfo.append("获取岗位信息：").append(jobEnd - roleEnd).append(";");

        List<WeaJob> jobPartTimeUsers = OrgConfig.getUserService().getUserPartTimeJobs(userId);
        String jobPartTimeIds = "";
        if(jobPartTimeUsers != null && !jobPartTimeUsers.isEmpty()){
            List<Long> jobList = new ArrayList<>();
            for (WeaJob job : jobPartTimeUsers) {
                jobList.add(job.getJobId());
            }
            jobPartTimeIds = StringUtils.join(jobList,",");
        }
		// Part-time jobs are included when otherParam or mainJob is absent, or mainJob is false.
		// When mainJob is true the key is left out entirely. A non-Boolean mainJob fails the cast.
		if (null == otherParam || null == otherParam.get("mainJob") || Boolean.TRUE.equals(!(Boolean)otherParam.get("mainJob"))) {
            params.put("jobPartTimeIds",jobPartTimeIds);
        }
        long partTimeEnd = System.currentTimeMillis();
        loggerInfo.append("获取兼职岗位信息：").append(partTimeEnd - jobEnd).append(";");

        WeaJobLevel weaJobLevel = null;
        // Without a job level on the user the parameter defaults to 0.
        if(weaUser.getJobLevel() != null){
            weaJobLevel = OrgConfig.getJobLevelService().getJobLevelById(weaUser.getJobLevel());
        }
        params.put("jobLevel",weaJobLevel == null? 0:weaJobLevel.getJobLevelId());
        long levelEnd = System.currentTimeMillis();
        loggerInfo.append("获取职级信息：").append(levelEnd - partTimeEnd).append(";");

        //是否启用了安全级别的开关
        boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey());
        //安全级别
        if (enableSecurityLevel) {
            params.put("level",weaUser.getSecLevel());
        }
        long securityEnd = System.currentTimeMillis();
        loggerInfo.append("获取安全级别信息：").append(securityEnd - levelEnd).append(";");
	}

    private List<String> getSuperSubs(WeaSubCompany subCompanyUser) {
        return getSuperSubs(subCompanyUser.getSubCompanyId());
    }

    /**
     * Collects each sub-company with its ancestors, skipping ids of 0 or less. Chains that share
     * ancestors are concatenated as they are, so the combined list goes through
     * WfpOperatorUtil.transList before it is returned.
     */
    private List<String> getSuperSubs(List<Long> subCompanyUser) {
        List<String> superSubs = new ArrayList<>();
        for (long subcompanyId : subCompanyUser) {
            if (subcompanyId <= 0) {
                continue;
            }
            List<String> superSubsList = getSuperSubsList(subcompanyId);
            if (superSubsList != null && superSubsList.size() > 0) {
                superSubs.addAll(superSubsList);
            }
        }
        return WfpOperatorUtil.transList(superSubs);
    }

    /**
     * The list starts with the sub-company's own id followed by the ids from getSuperSubs, all as
     * strings. The id itself is therefore present even when the service returns nothing.
     */
    private List<String> getSuperSubsList(long subcompanyId) {
        long startTime = System.currentTimeMillis();
        List<String> superSubs = new ArrayList<>();
        superSubs.add(DataTransUtil.null2String(subcompanyId));
        SubCompService subCompService = OrgConfig.getSubCompService();
        List<WeaSubCompany> weaSubCompanyList = subCompService.getSuperSubs(subcompanyId,getTenantKey());
        if (weaSubCompanyList != null && weaSubCompanyList.size() > 0) {
            for (WeaSubCompany weaSubCompany : weaSubCompanyList) {
                superSubs.add(DataTransUtil.null2String(weaSubCompany.getSubCompanyId()));
            }
        }
        long endTime = System.currentTimeMillis();
        loggerInfo.append(" 本分部及上级分部耗时:").append(endTime - startTime);
        return superSubs;
    }

    /**
     * Performs no id check of its own. The only caller, the WeaSubCompany overload, runs after the
     * real id has been checked to be above 0.
     */
    private List<String> getSuperSubs(long subcompanyId) {
        List<String> superSubs = getSuperSubsList(subcompanyId);
        return WfpOperatorUtil.transList(superSubs);
    }


     /**
      * Same accumulation as getSuperSubs for a list, but each chain is the sub-company plus the
      * sub-companies returned by getSubIncludes.
      */
     private List<String> getBelongSubs(List<Long> subCompanyUser) {
        List<String> subBelongs = new ArrayList<>();
        for (long subcompanyId : subCompanyUser) {
            if (subcompanyId <= 0) {
                continue;
            }
            List<String> subBelongsList = getBelongSubsList(subcompanyId);
            if (subBelongsList != null && subBelongsList.size() > 0) {
	            subBelongs.addAll(subBelongsList);
            }
        }
        return WfpOperatorUtil.transList(subBelongs);
     }

    private List<String> getBelongSubs(WeaSubCompany subCompanyUser) {
        return getBelongSubs(subCompanyUser.getSubCompanyId());
    }

    /**
     * The sub-company's own id comes first, then the ids from getSubIncludes for the current
     * tenant. Its elapsed time is appended to loggerInfo.
     */
    private List<String> getBelongSubsList(long subCompanyId) {
        long startTime = System.currentTimeMillis();
        List<String> subBelongs = new ArrayList<>();
        SubCompService subCompService = OrgConfig.getSubCompService();
        subBelongs.add(DataTransUtil.null2String(subCompanyId));
        List<WeaSubCompany> weaSubCompanyList = subCompService.getSubIncludes(subCompanyId,getTenantKey());
        if (weaSubCompanyList != null && weaSubCompanyList.size() > 0) {
            for (WeaSubCompany weaSubCompany : weaSubCompanyList) {
                subBelongs.add(DataTransUtil.null2String(weaSubCompany.getSubCompanyId()));
            }
        }
        long endTime = System.currentTimeMillis();
        loggerInfo.append(" 本分部及下级分部耗时:").append(endTime - startTime);
        return subBelongs;
    }

    private List<String> getBelongSubs(long subCompanyId) {
        List<String> subBelongs = getBelongSubsList(subCompanyId);
		return WfpOperatorUtil.transList(subBelongs);
    }

    /**
     * Group ids are compared as strings, so ids 9 and 10 sort as "10", "9". The sort makes the
     * joined groupIds string independent of the order the service returns groups.
     */
    private List<String> getGroupUsers() {
        List<WeaGroup> groupList = OrgConfig.getUserService().getUserGroups(userId,getTenantKey());
        List<String> groupListIds = new ArrayList<>();
        if(groupList != null && !groupList.isEmpty()){
            for (WeaGroup group : groupList) {
                groupListIds.add(DataTransUtil.null2String(group.getGroupId()));
            }
        }
        groupListIds = groupListIds.stream().sorted().collect(Collectors.toList());
        return groupListIds;
    }

	/**
	 * Concatenates, for each department id above 0, the department and all ancestors from
	 * getAllSuperDep, then passes the result through WfpOperatorUtil.transList.
	 */
	private List<String> getSuperDepartMents(List<Long> departMentUser) {
		List<String> superDepts = new ArrayList<>();
		for (long departMentId : departMentUser) {
			if(departMentId <= 0){
				continue;
			}

			List<String> superDeptsList = getSuperDepartMentsList(departMentId);
			if (superDeptsList != null && superDeptsList.size() > 0) {
				superDepts.addAll(superDeptsList);
			}
		}
		return WfpOperatorUtil.transList(superDepts);
	}

    private List<String> getSuperDepartMents(WeaDepartMent departMentUser) {
        return getSuperDepartMents(departMentUser.getDepartMentId());
    }

    /**
     * The department's own id comes first, so a department with no ancestors still yields a
     * one-element list. Unlike the sub-company lookups, no tenant key is passed.
     */
    private List<String> getSuperDepartMentsList(long departMentId) {
        long startTime = System.currentTimeMillis();
        List<String> superDepts = new ArrayList<>();
        superDepts.add(DataTransUtil.null2String(departMentId));
        DepartMentService departMentService = OrgConfig.getDepService();
        List<WeaDepartMent> weaDepartMentList = departMentService.getAllSuperDep(departMentId);
        if (weaDepartMentList != null && weaDepartMentList.size() > 0) {
            for (WeaDepartMent weaDepartMent : weaDepartMentList) {
                superDepts.add(DataTransUtil.null2String(weaDepartMent.getDepartMentId()));
            }
        }
        long endTime = System.currentTimeMillis();
        loggerInfo.append(" 本部门及上级部门耗时:").append(endTime - startTime);
        return superDepts;
    }

    /**
     * Is only reached with a real department id already checked to be above 0.
     */
    private List<String> getSuperDepartMents(long departMentId) {
        List<String> superDepts = getSuperDepartMentsList(departMentId);
        return WfpOperatorUtil.transList(superDepts);
    }

    /**
     * Like getSuperDepartMents for a list, but each chain is the department plus the departments
     * returned by getBeLongDeps.
     */
    private List<String> getBelongDepts(List<Long> departMentUser) {
			List<String> deptBelongs = new ArrayList<>();
			for (long departMentId : departMentUser) {
				if(departMentId <= 0){
					continue;
				}

				List<String> deptBelongsList = getBelongDeptsList(departMentId);
				if (deptBelongsList != null && deptBelongsList.size() > 0) {
	                deptBelongs.addAll(deptBelongsList);
	            }
			}
            return  WfpOperatorUtil.transList(deptBelongs);
        }

    private List<String> getBelongDepts(WeaDepartMent departMentUser) {
		return getBelongDepts(departMentUser.getDepartMentId());
	}

    /**
     * The own id comes first, then the ids from getBeLongDeps. Each call adds one timing entry to
     * loggerInfo.
     */
    private List<String> getBelongDeptsList(long departMentId) {
        long startTime = System.currentTimeMillis();
        List<String> deptBelongs = new ArrayList<>();
        DepartMentService departMentService = OrgConfig.getDepService();
        deptBelongs.add(DataTransUtil.null2String(departMentId));
        List<WeaDepartMent> weaDepartMentList = departMentService.getBeLongDeps(departMentId);
        if (weaDepartMentList != null && weaDepartMentList.size() > 0) {
            for (WeaDepartMent weaDepartMent : weaDepartMentList) {
                deptBelongs.add(DataTransUtil.null2String(weaDepartMent.getDepartMentId()));
            }
        }
        long endTime = System.currentTimeMillis();
	    loggerInfo.append(" 本部门及下级部门耗时:").append(endTime - startTime);
        return deptBelongs;
    }

    private List<String> getBelongDepts(long departMentId) {
        List<String> deptBelongs = getBelongDeptsList(departMentId);
        return WfpOperatorUtil.transList(deptBelongs);
    }

    /**
     * Leaves workflowId at 0. otherParam is kept exactly as passed and may be null.
     */
    public GetCreateWorkflowListCmd(long userId,int belongType,Map<String,Object> otherParam,WeaUser user) {
        this.userId = userId;
        this.belongType = belongType;
        this.otherParam = otherParam;
        this.user = user;
    }
    /**
     * Leaves otherParam null and workflowId at 0, so every otherParam-driven filter is off.
     */
    public GetCreateWorkflowListCmd(long userId,int belongType,WeaUser user) {
        this.userId = userId;
        this.belongType = belongType;
        this.user = user;
    }

	/**
	 * Leaves belongType at -1 and otherParam null.
	 */
	public GetCreateWorkflowListCmd(long userId,long workflowId,WeaUser user) {
        this.userId = userId;
        this.workflowId = workflowId;
        this.user = user;
    }

	/**
	 * The only constructor that replaces a null otherParam with an empty map.
	 */
	public GetCreateWorkflowListCmd(long userId,long workflowId,Map<String,Object> otherParam,WeaUser user) {
		this.userId = userId;
		this.workflowId = workflowId;
		this.user = user;
		this.otherParam = otherParam == null ? new HashMap<>():otherParam;
	}

	/**
	 * Leaves user null, so tenant lookups fall back to the current tenant. execute, however, still
	 * reads user directly.
	 */
	public GetCreateWorkflowListCmd() {}
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * The user's own tenant takes precedence over the tenant bound to the current execution
     * context.
     */
    private String getTenantKey() {
        if (user != null)
            return user.getTenantKey();
        return TenantUtil.getCurrentTenantKey();
    }
}
