/*
 * Turns organization data from the HR caches and services into workflow WeaSubCompany objects,
 * sub-company id lists, path strings and employee id lists. Single and batch lookups read
 * HrmDepartmentComInfo or HrmDepartment records, convert them through the two transToWeaSubCompany
 * overloads, and then rename them through transIn18SubCompany. Employee queries build an
 * HrmOrgEmpCondition and pass it to virtualOrgUtil. Ids that HrmCommonUtil flags as virtual go
 * through separate helpers. Part-time users are merged in only when both the private-deploy check
 * and the part-time-deploy check pass. Hierarchy queries set an HrmOrgRelationCodition to either
 * all superiors or all children and hand it to departmentService; most of them catch any
 * exception, log it and return an empty collection.
 */
package com.zalmevel.workflow.common.cfg.org.service.impl;

import com.google.common.collect.Lists;
import com.zalmevel.authority.api.entity.AuthDetach;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.service.AuthorityCacheService;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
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
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserFieldService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.hrm.service.multilang.HrmCommonOrgMultiLangNameService;
import com.zalmevel.common.hrm.transformation.HrmDepartmentTransProcessor;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.common.hrm.util.sql.HrmDepartLinkSqlBuilderUtil;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.constant.org.WeaSubPathLevel;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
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
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WeaSubServiceImpl implements SubCompService {
	
	private static Logger log = LoggerFactory.getLogger(WeaSubServiceImpl.class);
	
	/**
	 * Id-keyed cache of HrmDepartmentComInfo records. getSubCompById, getSubCompByIds, getSuperSub
	 * and getSubPath read sub-company records from it.
	 */
	@Autowired
	ComInfoCache comInfoCache;
	
	@Autowired
	HrmCommonEmployeeService employeeService;
	
	@Autowired
	HrmCommonDepartmentService departmentService;
	
	@Autowired
	HrmConfigSetCache hrmConfigSetCache;
	
	@Autowired
	HrmCommonEmployeePlusService hrmCommonEmployeePlusService;
	
	@Autowired
	HrmCommonEmployeeService hrmCommonEmployeeService;
	
	@Autowired
	HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;
	
	@Autowired
	HrmBrowserFieldService hrmBrowserFieldService;
	
	@Autowired
	AuthorityCacheService authorityCacheService;
	
	

	@Autowired
	HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService;

	@Autowired
	HrmCommonOrgMultiLangNameService hrmCommonOrgMultiLangNameService;
	
	/**
	 * Used by getSubIncludes and getSubIncludeIds to read child sub-companies from the cache
	 * instead of through a relation query.
	 */
	@Autowired
	HrmBaseCache hrmBaseCache;
	
	@Autowired
	HrmDepartmentTransProcessor hrmDepartmentTransProcessor;
	
	/**
	 * Its isPrivateDeploy check, together with wfUsePartTimeUtil, decides whether part-time
	 * employees are merged into the user lists.
	 */
	@Autowired
	WfDeployUtil wfDeployUtil;
	
	@Autowired
	WfUsePartTimeUtil wfUsePartTimeUtil;
	
	/**
	 * Runs every employee condition query in this class, for both real and virtual sub-company
	 * ids.
	 */
	@Autowired
	VirtualOrgUtil virtualOrgUtil;
	
	/**
	 * Spring creates this component and then fills the autowired fields after construction, so no
	 * field can be used inside this constructor.
	 */
	protected WeaSubServiceImpl() {
	}

	
	/**
	 * 根据分部id查出分部数据
	 * 
	 * @param subId
	 * @return
	 */
	private HrmDepartmentComInfo getSubComInfoById(Long subId) {
		// Callers treat a null result as "not cached", and getSubCompById and getSuperSub return
		// early on it.
		return comInfoCache.getCacheById(HrmDepartmentComInfo.class, subId);
	}
	
	@Override
	public WeaSubCompany getSubCompById(Long subId){
		// A missing cache entry gives null here, while getSuperSub turns the same case into an
		// empty object.
		HrmDepartmentComInfo departmentComInfo = getSubComInfoById(subId);
		if(departmentComInfo == null){
			return null;
		}
		// The tenant key is taken from the cached record because this method has no tenant
		// parameter.
		WeaSubCompany weaSubCompany = transToWeaSubCompany(getSubComInfoById(subId), departmentComInfo.getTenant_key());
		// Translation runs only for a record with a positive id. The name is translated through a
		// one-element list, and if that yields nothing the untranslated object is returned.
		if(weaSubCompany != null && weaSubCompany.getSubCompanyId() > 0){
			List<WeaSubCompany> weaSubCompanyList = new ArrayList<>();
			weaSubCompanyList.add(weaSubCompany);
			List<WeaSubCompany> transIn18SubCompanys = transIn18SubCompany(weaSubCompanyList,weaSubCompany.getTenantKey());
			if(transIn18SubCompanys != null && transIn18SubCompanys.size() > 0){
				return transIn18SubCompanys.get(0);
			}
		}
		return weaSubCompany;
	}

	/**
	 * <p>Description:根据ID批量查询多个分部信息</p>
	 * 
	 * @param List<Long> subIds
	 * @return
	 * @see 
	 */
	@Override
	public List<WeaSubCompany> getSubCompByIds(List<Long> subIds) {
		return this.getSubCompByIds(subIds, true);
	}
	
	/**
	 * <p>Description:根据ID批量查询多个分部信息</p>
	 * 
	 * @param subIds 分部id
	 * @param isI18N 是否转换多语言
	 * @return List<WeaSubCompany>
	 */
	@Override
	public List<WeaSubCompany> getSubCompByIds(List<Long> subIds, boolean isI18N) {
		List<WeaSubCompany> subCompanyList = new ArrayList<WeaSubCompany>();
		// A null or empty id list returns a new empty list without touching the cache.
		if (subIds == null || subIds != null && subIds.size() == 0) {
			return subCompanyList;
		}
		// The ids are copied into a List<Object> because getCacheList takes plain objects as keys.
		List<Object> objectList = new ArrayList<Object>();
		for (Long subId : subIds) {
			objectList.add(subId);
		}
		// If the cache or a conversion throws, the error is logged and the records converted so
		// far are still returned. The result can therefore be shorter than the input.
		try {
			List<HrmDepartmentComInfo> departmentComInfoList = comInfoCache.getCacheList(HrmDepartmentComInfo.class, objectList);
			for (HrmDepartmentComInfo departmentComInfo : departmentComInfoList) {
				subCompanyList.add(transToWeaSubCompany(departmentComInfo, departmentComInfo.getTenant_key()));
			}
		} catch (Exception e) {
			log.error("WeaSubServiceImpl-getSubCompByIds",e.toString());
			log.info("批量批量获取分部信息错误 getCoOperatorList = "+subIds);
		}
		// The whole batch is translated under the tenant key of the first converted entry, so the
		// batch is expected to come from a single tenant.
		if(isI18N && subCompanyList != null && subCompanyList.size() > 0){
			return transIn18SubCompany(subCompanyList,subCompanyList.get(0).getTenantKey());
		}
		return subCompanyList;
	}
	
	/**
	 * 返回当前分部的父分部
	 * 
	 * @param subId
	 * @return WeaSubCompany
	 */
	@Override
	public WeaSubCompany getSuperSub(Long subId) {
		// An uncached sub-company gives an empty WeaSubCompany. An uncached parent gives whatever
		// getSubCompById returns, which can be null.
		HrmDepartmentComInfo departmentComInfo = getSubComInfoById(subId);
		if(departmentComInfo == null){
			return  new WeaSubCompany();
		}
		return this.getSubCompById(departmentComInfo.getParent());
	}

	/**
	 * 返回分部下的人员列表
	 * 
	 * @param subId 分部ID
	 * @return List<WeaUser>
	 */
	@Override
	public List<WeaUser> getUserSubs(long subId, String tenantkey) {
		return this.getUserSubs(subId, false, tenantkey);
	}
	
	/**
	 * Virtual ids get on-job users only, through the virtual helper. Real ids go through
	 * getUserSubsWithPartUsers with virtualId 1, part-time and resigned users both included, and
	 * filterInvIds passed along. The id list is then expanded into WeaUser objects.
	 */
	@Override
	public List<WeaUser> getUserSubs(long subId, boolean filterInvIds, String tenantkey) {
	    List<Long> userIds = new ArrayList<>();
		if(HrmCommonUtil.isVirtualOrgId(subId)){
			userIds = this.getSingleSubUsersList(subId, false, filterInvIds, tenantkey);
		}else{
		    userIds = this.getUserSubsWithPartUsers(Collections.singletonList(subId), tenantkey, null, null,1, true, true, filterInvIds);
		}
		return OrgUtil.getUserList(userIds);
	}
	
	@Override
	public List<Long> getUserIdsSubs(long subId,boolean containPartTime,boolean containResigned,String tenantKey) {
	    List<Long> userIds = new ArrayList<>();
	    if(HrmCommonUtil.isVirtualOrgId(subId)){
	        userIds = this.getSingleSubUsersList(subId, containResigned, tenantKey);
	    }else{
	        userIds = this.getUserSubsWithPartUsers(Collections.singletonList(subId), tenantKey, null, null,1, containPartTime, containResigned);
	    }
	    return userIds;
	}
	
	@Override
	public List<Long> getUserIdsSubs(long subId, boolean containPartTime, boolean containResigned, boolean isSupportLevel, Integer minLevel, Integer maxLevel, String tenantKey) {
        // When isSupportLevel is false, minLevel and maxLevel are dropped. The other overload then
        // passes nulls, so getUserSubs fills the bounds from the tenant's configured defaults
        // whenever security levels are enabled.
        if (isSupportLevel) {
            List<Long> userIds = new ArrayList<>();
            if(HrmCommonUtil.isVirtualOrgId(subId)){
                userIds = this.getSingleSubUsersList(subId, containResigned, tenantKey);
            }else{
                userIds = this.getUserSubsWithPartUsers(Collections.singletonList(subId), tenantKey, minLevel, maxLevel,1, containPartTime, containResigned);
            }
            return userIds;
        } else {
            return this.getUserIdsSubs(subId, containPartTime, containResigned, tenantKey);
        }
    }
	
	@Override
    public List<Long> getUserIdsSubMutis(List<Long> subIds,boolean containPartTime,boolean containResigned,String tenantKey) {
		List<Long> virTualOrgIds = new ArrayList<>();
		List<Long> orgIds = new ArrayList<>();
		if(subIds != null && subIds.size() > 0){
			virTualOrgIds = subIds.stream().filter(s -> HrmCommonUtil.isVirtualOrgId(s)).collect(Collectors.toList());
			orgIds = subIds.stream().filter(s -> !HrmCommonUtil.isVirtualOrgId(s)).collect(Collectors.toList());
		}
		List<Long> userIds = new ArrayList<>();
		if(virTualOrgIds != null && virTualOrgIds.size() > 0){
			// The virtual group ignores containPartTime and uses only the resigned flag.
			List<Long> vUserIds = this.getSubUsersList(virTualOrgIds, containResigned, tenantKey); 
			if(vUserIds != null && vUserIds.size() > 0){
				userIds.addAll(vUserIds);
			}
		}
		if(orgIds != null && orgIds.size() > 0){
			List<Long> oUserIds = this.getUserSubsWithPartUsers(orgIds, tenantKey, null, null,1, containPartTime, containResigned);
			if (oUserIds != null && oUserIds.size() > 0) {
				userIds.addAll(oUserIds);
			}
		}
		return userIds;
	}

	/**
	 * 返回分部下的人员列表
	 * 
	 * @param subIds 分部ID
	 * @param virtualId 1:分部，其他:虚拟分部
	 * @return List<Long>
	 */
	@Override
	public List<Long> getUserSubs(List<Long> subIds, String tenantkey, Integer minLevel, Integer maxLevel, long virtualId) {
		return this.getUserSubs(subIds, tenantkey, minLevel, maxLevel, virtualId, false);
	}

	/**
	 * Overload chain. Each shorter form fixes the next flag to false: containResigned, then
	 * filterInvIds, then includeSub.
	 */
	public List<Long> getUserSubs(List<Long> subIds, String tenantkey, Integer minLevel, Integer maxLevel, long virtualId,
			boolean containResigned) {
		return this.getUserSubs(subIds, tenantkey, minLevel, maxLevel, virtualId, containResigned, false);
	}
	
    public List<Long> getUserSubs(List<Long> subIds, String tenantkey, Integer minLevel, Integer maxLevel, long virtualId,
            boolean containResigned, boolean filterInvIds) {
	    return this.getUserSubs(subIds, tenantkey, minLevel, maxLevel, virtualId, containResigned, filterInvIds, false);
	}
    
    /**
     * Builds one employee condition and returns matching user ids. virtualId 1 puts subIds into
     * the real sub-company filter, and any other value puts them into the virtual filter.
     * Extra-organization (part-time) records are always excluded here; getUserSubsWithPartUsers
     * merges them separately.
     */
    public List<Long> getUserSubs(List<Long> subIds, String tenantkey, Integer minLevel, Integer maxLevel, long virtualId,
            boolean containResigned, boolean filterInvIds, boolean includeSub) {

		HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
		hrmOrgEmpCondition.setTenantKey(tenantkey).setContainExtra(false);
		if (virtualId == 1) {
			hrmOrgEmpCondition.setSubcompanyIds(subIds);
		} else {
			hrmOrgEmpCondition.setVirtualSubcompanyIds(subIds);
		}
		if (includeSub) {
			hrmOrgEmpCondition.setContainSubordinates(true);
		}
		// The security-level range is applied only when the tenant enables it. Each null bound is
		// replaced by the tenant default. Example: minLevel null, maxLevel 50 and a configured
		// minimum of 10 give the range 10..50.
		boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(tenantkey);
		if (enableSecurityLevel) {
			if (minLevel == null) {
				minLevel = OrgConfig.getUserService().getAllowMinLevel(tenantkey);
			}
			if (maxLevel == null) {
				maxLevel = OrgConfig.getUserService().getAllowMaxLevel(tenantkey);
			}
			hrmOrgEmpCondition.setSecLevelRange(new HrmCommonRange().setFrom(minLevel).setTo(maxLevel));
		}
		// Listing every UserStatus value widens the query to resigned users. Otherwise no status
		// list is set and the condition's own default applies.
		if (containResigned) {
			hrmOrgEmpCondition.setUserStatusList(Arrays.asList(UserStatus.values()));
		}
		if (filterInvIds) {
			hrmOrgEmpCondition.setFilterInvIds(true);
		}
		// The ID result type asks the query for user ids rather than full beans.
		return virtualOrgUtil.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name(), false);
	}

	/**
	 * 返回分部下的人员列表（含兼职人员）
	 * 
	 * @param subIds 分部ID
	 * @param virtualId 1:分部，其他:虚拟分部
	 * @return List<Long>
	 */
	@Override
	public List<Long> getUserSubsWithPartUsers(List<Long> subIds, String tenantkey, Integer minLevel, Integer maxLevel, long virtualId) {
		return getUserSubsWithPartUsers(subIds, tenantkey, minLevel, maxLevel, virtualId, true, true);
	}

	/**
	 * 返回分部下的人员列表（可含兼职人员）
	 * 
	 * @param subIds 分部ID
	 * @param virtualId 1:分部，其他:虚拟分部
	 * @return List<Long>
	 */
	public List<Long> getUserSubsWithPartUsers(List<Long> subIds, String tenantkey, Integer minLevel, Integer maxLevel, long virtualId,
			boolean containPartTime, boolean containResigned) {
		return getUserSubsWithPartUsers(subIds, tenantkey, minLevel, maxLevel, virtualId, containPartTime, containResigned, false);
	}


	/**
	 * Collects regular members first. It then adds part-time members only when the caller asks for
	 * them and both deploy checks pass. The checks are evaluated left to right, so the deploy
	 * utilities are not consulted when containPartTime is false.
	 */
	public List<Long> getUserSubsWithPartUsers(List<Long> subIds, String tenantkey, Integer minLevel, Integer maxLevel, long virtualId,
			boolean containPartTime, boolean containResigned, boolean filterInvIds) {
		List<Long> result = getUserSubs(subIds, tenantkey, minLevel, maxLevel, virtualId, containResigned, filterInvIds);
		if (containPartTime && wfDeployUtil.isPrivateDeploy(tenantkey) 
				&& wfUsePartTimeUtil.isPartTimeDeploy()) {
			// A failure while fetching or merging part-time users is logged and swallowed, so the
			// caller still gets at least the regular members.
			try {
				List<Long> partTimeUserSubs = getPartTimeUserSubs(subIds, tenantkey, minLevel, maxLevel, virtualId, containResigned);
				// result is returned after this call, so any part-time ids that end up in the
				// answer must be added into that list by addPartUsers.
				OrgConfig.getUserService().addPartUsers(result, partTimeUserSubs);
			} catch (Exception ex) {
				log.info("lyy===>分部找兼职身份人员报错", ex);
				log.error(ex.toString());
			}
		}
		return result;
	}


	/**
	 * 返回分部下的兼职人员列表
	 * 
	 * @param subIds 分部ID
	 * @param virtualId 1:分部，其他情况返回空列表
	 * @return List<Long>
	 */
	@Override
	public List<Long> getPartTimeUserSubs(List<Long> subIds, String tenantkey, Integer minLevel, Integer maxLevel, long virtualId) {
		return this.getPartTimeUserSubs(subIds, tenantkey, minLevel, maxLevel, virtualId, true);
	}

	public List<Long> getPartTimeUserSubs(List<Long> subIds, String tenantkey, Integer minLevel, Integer maxLevel, long virtualId,
			boolean containResigned) {
		return getPartTimeUserSubs(subIds,tenantkey,minLevel,maxLevel,virtualId,containResigned,false);
	}

	/**
	 * Works only for real sub-companies: any virtualId other than 1, or an empty subIds, returns
	 * an empty list. With includeSub, part-time records of child sub-companies are included
	 * through an extra-organization query. Otherwise the part-time service is asked for the given
	 * sub-companies only.
	 */
	public List<Long> getPartTimeUserSubs(List<Long> subIds, String tenantkey, Integer minLevel, Integer maxLevel, long virtualId,
			boolean containResigned,boolean includeSub) {
		List<Long> result = new ArrayList<Long>();
		if (virtualId == 1 && !subIds.isEmpty()) {
			if (includeSub){
				List<Long> partTimeEmployeeInfosByDeptId = getPartTimeEmployeeInfosBySubId(subIds,HrmIntegrationDataType.subcompany,includeSub, tenantkey);
				if(partTimeEmployeeInfosByDeptId != null){
					result.addAll(partTimeEmployeeInfosByDeptId);
				}
			}else{
				List<Long> partTimeEmployeeInfosByDeptId = hrmCommonExtraOrganizationService.getPartTimeEmployeeInfosByDeptId(subIds,
						HrmIntegrationDataType.subcompany, tenantkey);
				if(partTimeEmployeeInfosByDeptId != null){
					result.addAll(partTimeEmployeeInfosByDeptId);
				}
			}
			// Part-time ids are expanded to WeaUser so that the security level and status of each
			// person can be checked here. This step is needed because the extra-organization
			// lookup applied neither filter.
			List<WeaUser> userList = OrgUtil.getUserList(result);
			boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(tenantkey);
			if (enableSecurityLevel) {
				if (minLevel == null) {
					minLevel = OrgConfig.getUserService().getAllowMinLevel(tenantkey);
				}
				if (maxLevel == null) {
					maxLevel = OrgConfig.getUserService().getAllowMaxLevel(tenantkey);
				}
				// The bounds are copied into effectively final locals so the lambda can capture
				// them. Both ends are inclusive: with 10..50, a level of 50 is kept and 51 is
				// dropped.
				Integer finalMinLevel = minLevel;
				Integer finalMaxLevel = maxLevel;
				userList = userList.stream().filter(o -> DataTransUtil.getIntValue(Integer.valueOf(o.getSecLevel())) >= finalMinLevel
						&& DataTransUtil.getIntValue(Integer.valueOf(o.getSecLevel())) <= finalMaxLevel).collect(Collectors.toList());
			}
			// Unless resigned users are wanted, only ONTHEJOB users are kept. In both branches ids
			// that are not positive are removed.
			if (!containResigned) {
				return userList.stream().filter(u -> u.getStatus() == WeaUserStatus.ONTHEJOB).map(WeaUser::getUserId)
						.filter(userId -> DataTransUtil.getLongValue(userId) > 0).collect(Collectors.toList());
			} else {
				return userList.stream().map(WeaUser::getUserId).filter(userId -> DataTransUtil.getLongValue(userId) > 0)
						.collect(Collectors.toList());
			}

		}
		return result;
	}


	/**
	 * 返回分部下的人员列表，该列表下的人员不属于该机构的兼职人员
	 * 
	 * @param subId 分部ID
	 * @return List<Long>
	 */
	@Override
	public List<Long> getNotBelongUserSubs(List<Long> subId) {
		//TODO空实现
		return null;
	}

	/**
	 * 获取所有父分部
	 * 
	 * @param subId
	 * @return
	 */
	@Override
	public List<WeaSubCompany> getSuperSubs(long subId, String tenantKey) {
		List<HrmDepartment> supperSubCompanyList = new ArrayList<>();
		try {
			supperSubCompanyList = hrmCommonDepartmentPlusService.findSupersBySubcompanyId(subId, tenantKey);
		} catch (Exception e) {
			log.error("WeaSubServiceImpl-getSuperSubs", e.toString());
		}
		return getSubList(supperSubCompanyList);
	}

	@Override
	public List<Long> getSuperSubIds(long subId, String tenantKey) {
		List<HrmDepartment> supperSubCompanyList = new ArrayList<>();
		try {
			supperSubCompanyList = hrmCommonDepartmentPlusService.findSupersBySubcompanyId(subId, tenantKey);
		} catch (Exception e) {
			log.error(e.toString(),e);
		}
		if(supperSubCompanyList != null && supperSubCompanyList.size() > 0){
			return supperSubCompanyList.stream().map(HrmDepartment::getId).distinct().collect(Collectors.toList());
		}
		return  new ArrayList<>();
	}
	
	@Override
	public List<Long> getSuperSubIds(List<Long> subIds,String tenantKey,boolean constainDisableOrg){
		try {
			HrmOrgRelationCodition hrmOrgRelationCodition = new HrmOrgRelationCodition();
			hrmOrgRelationCodition.setIds(subIds);
			hrmOrgRelationCodition.setTenantKey(tenantKey);
			hrmOrgRelationCodition.setConstainDisableOrg(constainDisableOrg);
			hrmOrgRelationCodition.setQueryType(HrmOrgRelationQueryType.org_allSuper_subcompany);
			return departmentService.findRelationOrgIdByCondition(hrmOrgRelationCodition);
		} catch (Exception e) {
			log.error("WeaSubServiceImpl-getSuperSubIds",e);
		}
		return new ArrayList<>();
	}

	/**
	 * 获取子级分部
	 * 
	 * @param subId
	 * @param tenantKey 
	 * @return
	 */
	@Override
	public List<WeaSubCompany> getSubIncludes(long subId, String tenantKey) {
		// The single-argument form includes disabled sub-companies.
		return getSubIncludes(subId, tenantKey, true);
	}

	/**
	 * 获取下级分部子集
	 * 
	 * @param subId 分部id
	 * @param tenantKey 租户id
	 * @return List<WeaSubCompany>
	 */
	@Override
	public List<WeaSubCompany> getSubIncludes(long subId,String tenantKey,boolean constainDisableOrg) {
		// With constainDisableOrg, children are read from hrmBaseCache and converted through the
		// transformation processor. Without it, a relation query that leaves out disabled
		// sub-companies supplies ids, which are then loaded and translated through
		// getSubCompByIds. Any exception leaves whatever list was built so far.
		List<WeaSubCompany> weaSubCompanyList = new ArrayList<>();
		try {
			if(constainDisableOrg){
				List<HrmDepartment> childSubCompanyList = new ArrayList<>();
				List<HrmDepartmentComInfo> childSubComList =  hrmBaseCache.findChildsBySubcompanyId(subId,true,tenantKey);
				if(childSubComList != null && childSubComList.size() > 0){
					childSubCompanyList = childSubComList.stream().map(o -> hrmDepartmentTransProcessor.transToHrmDepartment(o)).collect(Collectors.toList());
				}
				weaSubCompanyList = getSubList(childSubCompanyList);
			}else{
				HrmOrgRelationCodition hrmOrgRelationCodition = new HrmOrgRelationCodition();
				hrmOrgRelationCodition.setIds(Arrays.asList(subId));
				hrmOrgRelationCodition.setTenantKey(tenantKey);
				hrmOrgRelationCodition.setConstainDisableOrg(false);
				hrmOrgRelationCodition.setQueryType(HrmOrgRelationQueryType.org_all_child_subcompany);
				List<Long> subcompanyIds = departmentService.findRelationOrgIdByCondition(hrmOrgRelationCodition);
				weaSubCompanyList =  getSubCompByIds(subcompanyIds);
			}
		} catch (Exception e) {
			log.error("WeaSubServiceImpl-getSubIncludes",e.toString());
		}
		return weaSubCompanyList;
	}

	@Override
	public List<Long> getSubIncludeIds(long subId, String tenantKey) {
		// Unlike getSubIncludes, the id form defaults constainDisableOrg to false.
		return getSubIncludeIds(subId, tenantKey, false);
	}

	@Override
	public List<Long> getSubIncludeIds(long subId, String tenantKey,
			boolean constainDisableOrg) {
		List<Long> subIds = new ArrayList<>();
		try{
			// The flag picks the source. When true, ids come from the deplinkCache child relation.
			// When false, ids come from the cached child records, the same source getSubIncludes
			// uses when its flag is true.
			if(constainDisableOrg){
				List<Long> childSubComList =  hrmBaseCache.deplinkCache(tenantKey,HrmOrgRelationQueryType.org_all_child_subcompany,Arrays.asList(subId),true);
				if(childSubComList != null && childSubComList.size() > 0){
					subIds.addAll(childSubComList);
				}
			}else{
				List<HrmDepartment> childSubCompanyList = new ArrayList<>();
				List<HrmDepartmentComInfo> childSubComList =  hrmBaseCache.findChildsBySubcompanyId(subId,true,tenantKey);
				if(childSubComList != null && childSubComList.size() > 0){
					childSubCompanyList = childSubComList.stream().map(o -> hrmDepartmentTransProcessor.transToHrmDepartment(o)).collect(Collectors.toList());
				}
				for(HrmDepartment hrmDepartment : childSubCompanyList){
					subIds.add(hrmDepartment.getId());
				}
			}
		}catch(Exception e){
			log.error("WeaSubServiceImpl-getSubIncludeIds",e.toString());
		}
		return subIds;
	}
	
	@Override
	public List<Long> getSubIncludeIds(List<Long> subIds,String tenantKey,boolean constainDisableOrg){
		List<Long> result = new ArrayList<>();
		try {
			HrmOrgRelationCodition hrmOrgRelationCodition = new HrmOrgRelationCodition();
			hrmOrgRelationCodition.setIds(subIds);
			hrmOrgRelationCodition.setTenantKey(tenantKey);
			hrmOrgRelationCodition.setConstainDisableOrg(constainDisableOrg);
			hrmOrgRelationCodition.setQueryType(HrmOrgRelationQueryType.org_all_child_subcompany);
			result = departmentService.findRelationOrgIdByCondition(hrmOrgRelationCodition);
		} catch (Exception e) {
			log.error("WeaSubServiceImpl-getSubIncludeIds",e.toString());
		}
		return result;
	}
	
	/**
	 * 获取分部全路径名称
	 * 
	 * @param subId
	 * @return
	 */
	@Override
	public String getAllSuperSubName(Long subId,String tenantkey) {
		// The plain name, or an empty string when the sub-company is not cached, serves as the
		// fallback. Whatever the custom browser title call returns replaces it. The fallback
		// survives only when that call throws.
		WeaSubCompany weaSubCompany = this.getSubCompById(subId);
		String customBrowserTitle = weaSubCompany != null ? weaSubCompany.getSubCompanyName() : "";
		try{
			 customBrowserTitle = hrmBrowserFieldService.getCustomBrowserTitle(HrmBrowserTypeEnums.SUBCOMPANY, subId, tenantkey);
		}catch(Exception e){
			log.error("获取分部全路径报错",e);
		}
		return customBrowserTitle;
	}

	/**
	 * 是否启用了多分部
	 * 
	 * @return
	 */
	@Override
	public boolean isSubCompanySupport(String tenantKey) {
		// Delegates to the HR configuration cache for the given tenant.
		return hrmConfigSetCache.isSubcompanySupport(tenantKey);
	}

	/**
	 * <p>
	 * Description:根据名称模糊查询分部
	 * </p>
	 * 
	 * @Title: getSubListByName
	 * @param name 分部名称
	 * @param tenantKey 租户id
	 * @return List<WeaSubCompany>
	 */
	@Override
	public List<WeaSubCompany> getSubListByName(String name,String tenantKey) {
		List<WeaSubCompany> result = new ArrayList<WeaSubCompany>();
		try {
			// A name-like condition limited to the sub-company node type, asking for full beans.
			// Any failure leaves the empty list.
			List<HrmDepartment> subList = departmentService.queryOrgsByCondidtion(new HrmOrgCondition().setNameLikeList(Arrays.asList(name))
					.setTypeList(Arrays.asList(TreeNodeTypeEnums.subcompany.name())).setTenantKey(tenantKey), HrmConditionResultType.BEAN.name());
			result = getSubList(subList);
		} catch (Exception e) {
			log.error("根据租户Key获取所有分部的接口异常" + e);
		}
		return result;
	}
	
	/**
	 * <p>
	 * Description: 根据租户Key获取所有分部数据
	 * </p>
	 * 
	 * @Title: getSubListByTenantKey
	 * @param tenantKey 租户id
	 * @return List<WeaSubCompany>
	 */
	@Override
	public List<WeaSubCompany> getSubListByTenantKey(String tenantKey) {
		List<WeaSubCompany> result = new ArrayList<WeaSubCompany>();
		try {
			// The same query without a name filter, which returns every sub-company of the tenant.
			List<HrmDepartment> subList = departmentService.queryOrgsByCondidtion(new HrmOrgCondition()
					.setTypeList(Arrays.asList(TreeNodeTypeEnums.subcompany.name())).setTenantKey(tenantKey), HrmConditionResultType.BEAN.name());
			result = getSubList(subList);
		} catch (Exception e) {
			log.error("根据租户获取所有的分部数据" + e);
		}
		return result;
	}

	/**
	 * 获取系统维护设定
	 * 
	 * @return
	 */
	@Override
	public Long getDetachableId(String tenantKey) {
		// Reads the workflow module's detach setting and returns its department id, or -1 when the
		// tenant has no such setting.
		AuthDetach authDetach = authorityCacheService.getDetachCache(tenantKey, ModuleType.WORKFLOW.toString());
		if (authDetach != null) {
			return authDetach.getDepartmentId();
		}
		return -1L;
	}

	/**
	 * 获取分部路径
	 *
	 * @param subId 分部id
	 * @param weaSubPathLevel 分部路径层级
	 * @param splitStr 分部路径分隔符
	 * @param tenantKey 租户id
	 * @return String
	 */
	@Override
	public String getSubPath(long subId, WeaSubPathLevel weaSubPathLevel, String splitStr, String tenantKey) {
		return getSubPath(subId, weaSubPathLevel, splitStr, null, tenantKey);
	}


	/**
	 * 获取分部路径
	 *
	 * @param subId 分部id
	 * @param weaSubPathLevel 分部路径层级
	 * @param splitStr 分部路径分隔符
	 * @param langId 多语言参数
	 * @param tenantKey 租户id
	 * @return String
	 */
	@Override
	public String getSubPath(long subId, WeaSubPathLevel weaSubPathLevel, String splitStr, Integer langId, String tenantKey) {
		// Any id that is not positive gives an empty path without a lookup.
		if(subId <= 0){
			return "";
		}
		String subPath = "";
		// SUB_ALL_LEVEL builds a joined path of all superior names. Every other level returns only
		// the sub-company's own name.
		if (weaSubPathLevel == WeaSubPathLevel.SUB_ALL_LEVEL) {
			try {
				// Fetches every superior sub-company record; an empty answer ends with an empty
				// path.
				List<HrmDepartmentComInfo> departmentComInfoList = departmentService.findOrgRelationByCondtion(new HrmOrgRelationCodition().setIds(Arrays.asList(subId)).setTenantKey(tenantKey).setQueryType(HrmOrgRelationQueryType.org_allSuper_subcompany));
				if(departmentComInfoList == null || departmentComInfoList.size() <= 0){
					return subPath;
				}
				// The sub-company's own cached record is required to order the chain. Without it
				// the method returns an empty string.
				HrmDepartmentComInfo cacheById = comInfoCache.getCacheById(HrmDepartmentComInfo.class, subId);
				if(cacheById != null){
					// The id and parent getters let orderOrgPath follow parent links from the
					// given record and group the ordered chain under its id.
					Map<Long, List<HrmDepartmentComInfo>> idAndAllSuperMap = HrmBrowserUtil.orderOrgPath(departmentComInfoList, Lists.newArrayList(cacheById), new HrmOrgBrowserLevelConfig().setIdGetter(HrmDepartmentComInfo::getId).setParentGetter(HrmDepartmentComInfo::getParent));
					if(idAndAllSuperMap.get(subId) != null && idAndAllSuperMap.get(subId).size() > 0){
						departmentComInfoList = idAndAllSuperMap.get(subId);
					}else{
						return subPath;
					}
				}else{
					return "";
				}
                // Records are converted using the caller's tenant key, not the key stored in each
                // record.
                List<WeaSubCompany> subList = departmentComInfoList.stream().map(departmentComInfo -> transToWeaSubCompany(departmentComInfo, tenantKey)).collect(Collectors.toList());
				if(subList != null && subList.size() > 0){
				    List<String> nameList = new ArrayList<>();
					// A positive langId asks for that language; otherwise the default translation
					// is used. The names are then joined, so a chain A, B, C with "/" becomes
					// "A/B/C" in the order orderOrgPath produced.
					if(langId != null && DataTransUtil.getIntValue(langId) > 0){
						nameList = transIn18SubCompany(subList,langId,tenantKey).stream().map(WeaSubCompany::getSubCompanyName).collect(Collectors.toList());
					}else{
						nameList = transIn18SubCompany(subList,tenantKey).stream().map(WeaSubCompany::getSubCompanyName).collect(Collectors.toList());
					}
					if(nameList != null && nameList.size() > 0){
						subPath = StringUtils.join(nameList, splitStr);
					}
				} else {
					return subPath;
				}
			} catch (Exception e) {
				// An exception is logged and the path is returned as built so far, which is empty
				// unless the join already ran.
				log.error("WeaSubServiceIMpl-getSubPath", e);
			}
		} else {// 默认只返回本级
			// For the own-level case an uncached or zero-id sub-company leaves the path empty.
			WeaSubCompany weaSubCompany = getSubCompById(subId);
			if (weaSubCompany != null && weaSubCompany.getSubCompanyId() > 0) {
				subPath = weaSubCompany.getSubCompanyName();
			}
		}
		return subPath;
	}
	
	@Override
	public WeaSubCompany transIn18FullName(WeaSubCompany weaSubCompany, String tenantKey){
		String subFullName = weaSubCompany.getFullName();
		if(subFullName != null && !"".equals(subFullName)){
			Map<Long, String> deptNameMap = new HashMap<>();
			deptNameMap.put(weaSubCompany.getSubCompanyId(), weaSubCompany.getFullName());
            Map<Long, String> i18Maps = HrmI18nUtil.batchCovertDepartmentFullName(deptNameMap, tenantKey);
            String i18Name = DataTransUtil.null2String(i18Maps.get(weaSubCompany.getSubCompanyId()));
            if(!"".equals(i18Name)){
            	weaSubCompany.setFullName(i18Name);
            }
		}
		return weaSubCompany;
	}
	
	
	/**
	 * <p>Description:批量获取分部路径</p>
	 * 
	 * @param subIds 分部id
	 * @param weaSubPathLevel 分部路径层级
	 * @param splitStr 分部路径分隔符
	 * @param reverseOrder 是否逆序
	 * @return 
	 * @see 
	 */
	@Override
	public Map<Long, String> getSubPaths(List<Long> subIds, WeaSubPathLevel weaSubPathLevel, 
			String splitStr, String tenantKey, boolean reverseOrder){
		// Translates the workflow level into a browser level type. A null or unhandled level falls
		// back to the whole organization path; SELF_LEVEL means the current sub-company only, and
		// SUB_ALL_LEVEL means the sub-company chain.
		Map<Long, String> subPathMap = new HashMap<>();
		try{
			HrmOrgBrowserLevelConfig config = new HrmOrgBrowserLevelConfig();
			config.setLevelSeparator(splitStr);
			HrmOrgBrowserLevelType levelType = HrmOrgBrowserLevelType.allorganizationPath;
			if(weaSubPathLevel != null){
				switch(weaSubPathLevel){
				case SELF_LEVEL:
					levelType = HrmOrgBrowserLevelType.currentSubCompany;
					break;
				case SUB_ALL_LEVEL:
					levelType = HrmOrgBrowserLevelType.allSubCompanyPath;
					break;
				default:
					break;
				}
			}
			config.setLevelType(levelType);
			// Descending order is the default. reverseOrder switches to ascending.
			FullPathOrderTypeEnum orderTypeEnum = FullPathOrderTypeEnum.DESC;
			if(reverseOrder){
				orderTypeEnum = FullPathOrderTypeEnum.ASC;
			}
			config.setOrderType(orderTypeEnum);
			// Builds all paths in one call and returns a map keyed by sub-company id. On failure
			// the map is empty.
			subPathMap = HrmBrowserUtil.buildOrgPathName(subIds, tenantKey, config);
		}catch(Exception e){
			log.error("WeaSubServiceImpl-getSubPaths",e);
		}
		return subPathMap;
	}
	
	@Override
	public List<WeaSubCompany> transIn18SubCompany(List<WeaSubCompany> subCompanyList, String tenantKey){
		// Passing no langId selects the default translation branch.
		return transIn18SubCompany(subCompanyList, null, tenantKey);
	}
	
	/**
	 * Names are replaced in place on the given objects, so the input list's elements and the
	 * returned list's elements are the same objects. A null or empty input is returned as is.
	 */
	private List<WeaSubCompany> transIn18SubCompany(List<WeaSubCompany> subCompanyList, Integer langId, String tenantKey){
		if(subCompanyList == null || (subCompanyList != null && subCompanyList.size() == 0)){
			return subCompanyList;
		}
		List<WeaSubCompany> i18NList = new ArrayList<>();
		if(subCompanyList != null && subCompanyList.size() > 0){
			// The explicit-language branch. Ids are mapped to current names and converted as
			// department names; an empty translated value keeps the original name.
			if(langId != null && DataTransUtil.getIntValue(langId) > 0){
				try {
					Map<Long, String> subNameMap = new HashMap<>();
					for (WeaSubCompany weaSubCompany : subCompanyList) {
						subNameMap.put(weaSubCompany.getSubCompanyId(),weaSubCompany.getSubCompanyName());
					}
					List<WeaSubCompany> weaSubCompanyList = new ArrayList<>();
					Map<Long, String> i18Maps = new HashMap<>();
					i18Maps = HrmI18nUtil.batchCovertMultiLang(subNameMap,tenantKey, langId, HrmMultiLangType.DEPARTMENT_NAME);
					for (WeaSubCompany weaSubCompany : subCompanyList) {
						String i18Name = DataTransUtil.null2String(i18Maps.get(weaSubCompany.getSubCompanyId()));
						if(!"".equals(i18Name)){
							weaSubCompany.setSubCompanyName(i18Name);
						}
						weaSubCompanyList.add(weaSubCompany);
					}
					i18NList.addAll(weaSubCompanyList);
				} catch (Exception e) {
					// On failure every original object is returned. Names already replaced before
					// the failure stay replaced, because the changes were made in place.
					log.error("分部转换多语言异常:", e);
					i18NList.addAll(subCompanyList);
				}
			}else{
				// The default branch. Sub-companies are wrapped as SimpleDepartment values and
				// passed to the multi-language name service, and the returned names are then
				// matched back by id.
				List<SimpleDepartment> simpleDepartmentList = new ArrayList<>();
				for(WeaSubCompany subCompany:subCompanyList){
					SimpleDepartment simpleDepartment = new SimpleDepartment();
					simpleDepartment.setId(subCompany.getSubCompanyId());
					simpleDepartment.setName(subCompany.getSubCompanyName());
					simpleDepartmentList.add(simpleDepartment);
				}
				try {
					List<SimpleDepartment> transI18NDepartList = hrmCommonOrgMultiLangNameService.buildDepartmentsOrgName(simpleDepartmentList, tenantKey);
					if(transI18NDepartList != null && transI18NDepartList.size() > 0){
						// Entries without a positive id are dropped before mapping. Duplicate ids
						// or a null name make Collectors.toMap throw, and the catch below then
						// returns the untranslated list.
						Map<Long, String> transMaps = transI18NDepartList.stream().filter(s -> DataTransUtil.getLongValue(s.getId()) > 0)
								.collect(Collectors.toMap(IdEntity::getId, SimpleDepartment::getName));
						for(WeaSubCompany subCompany:subCompanyList){
							long subCompanyId = DataTransUtil.getLongValue(subCompany.getSubCompanyId());
							// A name is overwritten only for a positive id with a non-empty
							// translation. Every input entry is still added, renamed or not.
							if(subCompanyId > 0 && transMaps.get(subCompanyId) != null 
									&& !"".equals(DataTransUtil.null2String(transMaps.get(subCompanyId)))){
								subCompany.setSubCompanyName(DataTransUtil.null2String(transMaps.get(subCompanyId)));
							}
							i18NList.add(subCompany);
						}
					} else {
						// An empty answer from the name service keeps all the original names.
						i18NList.addAll(subCompanyList);
					}
				} catch (Exception e) {
					log.error("分部转换多语言异常:", e);
					i18NList.addAll(subCompanyList);
				}
			}
		}
		return i18NList;
	}


	/**
	 * Converts a cache record. A null record gives an empty WeaSubCompany with no id, so callers
	 * must check the id rather than check for null.
	 */
	private WeaSubCompany transToWeaSubCompany(HrmDepartmentComInfo subCompanyComInfo, String tenantKey) {
		WeaSubCompany weaSubCompany = new WeaSubCompany();
		if(subCompanyComInfo == null){
			return weaSubCompany;
		}
		weaSubCompany.setSubCompanyId(subCompanyComInfo.getId());
		weaSubCompany.setSubCompanyName(subCompanyComInfo.getName());
		weaSubCompany.setSubCompanyMark(subCompanyComInfo.getCode());
		weaSubCompany.setTenantKey(tenantKey);
		weaSubCompany.setOrders(subCompanyComInfo.getDisporder());
		// is_delete is stored as an int through getIntValue, while the HrmDepartment overload maps
		// a boolean to 1 or 0.
		weaSubCompany.setDeleteType(DataTransUtil.getIntValue(subCompanyComInfo.getIs_delete()));
        weaSubCompany.setFullName(DataTransUtil.null2String(subCompanyComInfo.getFullname()));
		return weaSubCompany;
	}

	private List<WeaSubCompany> getSubList(List<HrmDepartment> subCompanyList) {
		// Default conversion for bean lists, with translation on. The tenant key of the first
		// record is used for the whole list.
		return getSubList(subCompanyList, true);
	}
	
	private List<WeaSubCompany> getSubList(List<HrmDepartment> subCompanyList, boolean isI18N) {
		List<WeaSubCompany> subCompanies = new ArrayList<WeaSubCompany>();
		// Each record keeps its own tenant key during conversion.
		for (HrmDepartment subCompany : subCompanyList) {
			subCompanies.add(transToWeaSubCompany(subCompany, subCompany.getTenantKey()));
		}
		if(isI18N && subCompanies != null && subCompanies.size() > 0){
			return transIn18SubCompany(subCompanies,subCompanies.get(0).getTenantKey());
		}
		return subCompanies;
	}
	
	@Override
	public boolean isExistsInSub(Long employeeId, Long subId, String tenantKey){
		List<Long> userIdList = getUserInSub(employeeId, subId, true, tenantKey);	
		if(userIdList != null && userIdList.size() > 0){
			return true;
		}
		return false;
	}

	private List<Long> getUserInSub(Long employeeId, Long subId, boolean containSub, String tenantKey) {
		// Restricts the query to one employee id and one sub-company, so any non-empty result
		// means membership. containSub decides whether subordinate sub-companies count.
		HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
		hrmOrgEmpCondition.setTenantKey(tenantKey);
		List<Long> subList = new ArrayList<>();
		subList.add(subId);
		hrmOrgEmpCondition.setSubcompanyIds(subList);
		List<Long> ids = new ArrayList<Long>();
		ids.add(employeeId);
		hrmOrgEmpCondition.setIds(ids);
		hrmOrgEmpCondition.setContainSubordinates(containSub);
		// A null result type is passed, and callers only test whether the list is empty.
		return virtualOrgUtil.queryEmpsByCondidtion(hrmOrgEmpCondition, null, false);
	}
	
	@Override
	public boolean isExistsInSubWithOutChild(Long employeeId, Long subId,
			String tenantKey) {
		// Same membership test, but only direct membership in this sub-company counts.
		List<Long> userIdList = getUserInSub(employeeId, subId, false, tenantKey);	
		if(userIdList != null && userIdList.size() > 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Converts an HrmDepartment bean. isDelete maps to 1 or 0, and disporder is widened to long
	 * for the order field.
	 */
	private WeaSubCompany transToWeaSubCompany(HrmDepartment subCompany, String tenantKey) {
		WeaSubCompany weaSubCompany = new WeaSubCompany();
		if(subCompany == null){
			return weaSubCompany;
		}
		weaSubCompany.setSubCompanyId(subCompany.getId());
		weaSubCompany.setSubCompanyName(subCompany.getName());
		weaSubCompany.setSubCompanyMark(subCompany.getCode());
		weaSubCompany.setTenantKey(tenantKey);
		weaSubCompany.setDeleteType(subCompany.getIsDelete()? 1 : 0);
		weaSubCompany.setOrders(DataTransUtil.getLongValue(subCompany.getDisporder()));
        weaSubCompany.setFullName(DataTransUtil.null2String(subCompany.getFullname()));
		return weaSubCompany;
	}

	/**
	 * 获取虚拟机构下所有人员
	 * @param subId
	 * @return
	 */
	private List<Long> getSingleSubUsersList(Long subId, String tenantKey){
		return getSingleSubUsersList(subId, false, tenantKey);
	}

	/**
	 * The single-virtual-sub-company helpers default containResigned and filterInvIds to false.
	 */
	private List<Long> getSingleSubUsersList(Long subId, boolean containResigned, String tenantKey) {
		return this.getSingleSubUsersList(subId, containResigned, false, tenantKey);
	}
	
	/**
	 * Puts the one id into the virtual sub-company filter and adds the status and invalid-id
	 * options only when asked.
	 */
	private List<Long> getSingleSubUsersList(Long subId, boolean containResigned, boolean filterInvIds, String tenantKey) {
		HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
		hrmOrgEmpCondition.setTenantKey(tenantKey);
		List<Long> subIds = new ArrayList<>();
		subIds.add(subId);
		hrmOrgEmpCondition.setVirtualSubcompanyIds(subIds);
		if(containResigned){
			hrmOrgEmpCondition.setUserStatusList(Arrays.asList(UserStatus.values()));
		}
		if (filterInvIds) {
			hrmOrgEmpCondition.setFilterInvIds(true);
		}
		return virtualOrgUtil.getSingleUsersList(hrmOrgEmpCondition);
		
	}

	private List<Long> getSubUsersList(List<Long> subIds,boolean containResigned,String tenantKey){
		return this.getSubUsersList(subIds, containResigned, false, tenantKey);
	}
	
	/**
	 * Same as the single-id helper but for a list of virtual ids, answered in one
	 * getSingleUsersList call.
	 */
	private List<Long> getSubUsersList(List<Long> subIds, boolean containResigned, boolean filterInvIds,String tenantKey){
		HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
		hrmOrgEmpCondition.setTenantKey(tenantKey);
		hrmOrgEmpCondition.setVirtualSubcompanyIds(subIds);
		if(containResigned){
			hrmOrgEmpCondition.setUserStatusList(Arrays.asList(UserStatus.values()));
		}
		if (filterInvIds) {
			hrmOrgEmpCondition.setFilterInvIds(true);
		}
		return virtualOrgUtil.getSingleUsersList(hrmOrgEmpCondition);
	}
	
	@Override
	public String getSubIncludesSqlWhere(long subId, boolean containSelf,String tenantKey) {
		// The SQL-fragment overloads default constainDisableOrg to true and funnel into the list
		// form.
		return this.getSubIncludesSqlWhere(subId, containSelf, true, tenantKey);
	}
	
	@Override
	public String getSubIncludesSqlWhere(long subId, boolean containSelf,
			boolean constainDisableOrg,String tenantKey) {
		return this.getSubIncludesSqlWhere(Lists.newArrayList(subId), containSelf, constainDisableOrg, tenantKey);
	}
	
	@Override
	public String getSubIncludesSqlWhere(List<Long> subIds, boolean containSelf,
			String tenantKey) {
		return this.getSubIncludesSqlWhere(subIds, containSelf, true, tenantKey);
	}

	
	@Override
	public String getSubIncludesSqlWhere(List<Long> subIds, boolean containSelf,
			boolean constainDisableOrg,String tenantKey) {
		// The fragment covers the children of the given sub-companies, with the sub-companies
		// themselves included when containSelf is set. On failure the method returns null, not an
		// empty string.
		String SubIncludeSqlWhere = null;
		try {
			SubIncludeSqlWhere = HrmDepartLinkSqlBuilderUtil.buildOrgRelationSql(new HrmComDeptRelCondition().setIds(subIds).setQueryType(HrmOrgRelationQueryType.org_all_child_subcompany).setContainSelf(containSelf).setContainDisable(constainDisableOrg),tenantKey);
		} catch (Exception e) {
			log.error("getSubIncludes",e);
		}
		return SubIncludeSqlWhere;
	}
	
	@Override
	public long getSubIncludesCount(long subId, boolean constainDisableOrg,
			String tenantKey) {
		// An id that is not positive, or one absent from the count map, counts as 0.
		if(subId > 0){
			Map<Long, Long> deptCounts = this.getSubIncludesCount(Lists.newArrayList(subId), constainDisableOrg, tenantKey);
			if(deptCounts != null && deptCounts.size() > 0 && deptCounts.get(subId) != null){
				return DataTransUtil.getLongValue(deptCounts.get(subId));
			}
		}
		return 0;
	}

	@Override
	public Map<Long, Long> getSubIncludesCount(List<Long> subIds, boolean constainDisableOrg, String tenantKey) {
		// One relation count query returns child counts keyed by sub-company id. On failure the
		// map is empty.
		try {
			HrmOrgRelationCodition hrmOrgRelationCodition = new HrmOrgRelationCodition();
			hrmOrgRelationCodition.setIds(subIds);
			hrmOrgRelationCodition.setConstainDisableOrg(constainDisableOrg);
			hrmOrgRelationCodition.setTenantKey(tenantKey);
			hrmOrgRelationCodition.setQueryType(HrmOrgRelationQueryType.org_all_child_subcompany);
			return departmentService.countReationOrgMapByCondition(hrmOrgRelationCodition);
		} catch (Exception e) {
			log.error("getSubIncludesCount",e);
		}
		return new HashMap<>();
	}
	
	@Override
	public Map<Long, List<Long>> getSubIncludesScope(List<Long> subIds, List<Long> subScopeIds, boolean constainDisableOrg,
			String tenantKey) {
		// The shorter scope forms leave out the sub-companies themselves (containSelf false).
		return getSubIncludesScope(subIds,subScopeIds,false,constainDisableOrg,tenantKey);
	}
	
	@Override
	public Map<Long, List<Long>> getSubIncludesScope(List<Long> subIds, List<Long> subScopeIds, boolean containSelf, boolean constainDisableOrg, String tenantKey) {
		try {
			HrmOrgRelationCodition hrmOrgRelationCodition = new HrmOrgRelationCodition();
			hrmOrgRelationCodition.setIds(subIds);
			hrmOrgRelationCodition.setTenantKey(tenantKey);
			hrmOrgRelationCodition.setConstainDisableOrg(constainDisableOrg);
			hrmOrgRelationCodition.setQueryType(HrmOrgRelationQueryType.org_all_child_subcompany);
			hrmOrgRelationCodition.setContainCurrent(containSelf);
			return departmentService.findRelationOrgMapByCondition(hrmOrgRelationCodition, subScopeIds);
		} catch (Exception e) {
            log.error("getSubIncludesScope:", e);
            return new HashMap<>();
		}
	}

    @Override
    public Map<Long, List<Long>> getSupperSubsScope(List<Long> subIds, List<Long> subScopeIds, boolean constainDisableOrg,
	        String tenantKey) {
    	return getSupperSubsScope(subIds,subScopeIds,false,constainDisableOrg,tenantKey);
    }
    
    @Override
    public Map<Long, List<Long>> getSupperSubsScope(List<Long> subIds, List<Long> subScopeIds, boolean containSelf, boolean constainDisableOrg,
            String tenantKey) {
        try {
            HrmOrgRelationCodition hrmOrgRelationCodition = new HrmOrgRelationCodition();
            hrmOrgRelationCodition.setIds(subIds);
            hrmOrgRelationCodition.setTenantKey(tenantKey);
            hrmOrgRelationCodition.setConstainDisableOrg(constainDisableOrg);
            hrmOrgRelationCodition.setQueryType(HrmOrgRelationQueryType.org_allSuper_subcompany);
            hrmOrgRelationCodition.setContainCurrent(containSelf);
            return departmentService.findRelationOrgMapByCondition(hrmOrgRelationCodition, subScopeIds);
        } catch (Exception e) {
            log.error("getSupperSubsScope:", e);
            return new HashMap<>();
        }
    }

	
	/**
	 * 获取 分部及其子含兼职
	 * @param subIds
	 * @param tenantkey
	 * @param minLevel
	 * @param maxLevel
	 * @param virtualId
	 * @return
	 */
	@Override
	public List<Long> getUserSubsWithIncludesPartUsers(List<Long> subIds, String tenantkey, Integer minLevel, Integer maxLevel, long virtualId) {
		// Regular members of the sub-companies and their subordinates, with resigned users
		// included and no invalid-id filter. Part-time members are added whenever both deploy
		// checks pass, since this method has no part-time flag.
		List<Long> result = getUserSubs(subIds, tenantkey, minLevel, maxLevel, virtualId, true, false, true);
		if(wfDeployUtil.isPrivateDeploy(tenantkey) 
				&& wfUsePartTimeUtil.isPartTimeDeploy()){
			try {
				// Part-time lookup with containResigned and includeSub both true, so it matches
				// the scope of the regular query above.
				List<Long> partTimeUserSubs = getPartTimeUserSubs(subIds, tenantkey, minLevel, maxLevel, virtualId, true,true);
				OrgConfig.getUserService().addPartUsers(result, partTimeUserSubs);
			} catch (Exception ex) {
				log.info("lyy===>分部找兼职身份人员报错", ex);
				log.error(ex.toString(), ex);
			}
		}
		return result;
	}
	
	/**
	 * Puts the ids into the sub-company filter for the subcompany type and into the department
	 * filter for any other type. The extra-organization records are then reduced to ids through
	 * HrmStreamsUtil.listToNonAndDictinct.
	 */
	private List<Long> getPartTimeEmployeeInfosBySubId(List<Long> ids, HrmIntegrationDataType hrmIntegrationDataType,boolean includeSub, String tenantKey) {
		HrmExtraOrganizationCondition condition = new HrmExtraOrganizationCondition();
		if(HrmIntegrationDataType.subcompany.equals(hrmIntegrationDataType)){
			condition.setSubcompanyList(ids);
		}else{
			condition.setDepartmentList(ids);
		}
		condition.setContainSubordinates(includeSub);
		return HrmStreamsUtil.listToNonAndDictinct(hrmCommonExtraOrganizationService.queryByCondition(condition, tenantKey),HrmExtraOrganization::getId);
	}
	
	@Override
    public Map<Long, Boolean> getIsSupperSubsScope(List<Long> subIds, List<Long> subScopeIds, boolean containSelf,
            boolean constainDisableOrg, String tenantKey) {
        try {
            HrmOrgRelationCodition hrmOrgRelationCodition = new HrmOrgRelationCodition();
            hrmOrgRelationCodition.setIds(subIds);
            hrmOrgRelationCodition.setTenantKey(tenantKey);
            hrmOrgRelationCodition.setConstainDisableOrg(constainDisableOrg);
            hrmOrgRelationCodition.setQueryType(HrmOrgRelationQueryType.org_allSuper_subcompany);
            hrmOrgRelationCodition.setContainCurrent(containSelf);
            return departmentService.checkRelationOrgMapByCondition(hrmOrgRelationCodition, subScopeIds);
        } catch (Exception e) {
            log.error("getIsSupperSubsScope:", e);
            return new HashMap<>();
        }
    }

    @Override
    public Map<Long, Boolean> getIsBelongSubsScope(List<Long> subIds, List<Long> subScopeIds, boolean containSelf,
            boolean constainDisableOrg, String tenantKey) {
        try {
            HrmOrgRelationCodition hrmOrgRelationCodition = new HrmOrgRelationCodition();
            hrmOrgRelationCodition.setIds(subIds);
            hrmOrgRelationCodition.setTenantKey(tenantKey);
            hrmOrgRelationCodition.setConstainDisableOrg(constainDisableOrg);
            hrmOrgRelationCodition.setQueryType(HrmOrgRelationQueryType.org_all_child_subcompany);
            hrmOrgRelationCodition.setContainCurrent(containSelf);
            return departmentService.checkRelationOrgMapByCondition(hrmOrgRelationCodition, subScopeIds);
        } catch (Exception e) {
            log.error("getIsBelongSubsScope:", e);
            return new HashMap<>();
        }
    }
    
    @Override
    public WeaSubCompany transIn18WeaSubCompany(WeaSubCompany subCompany, int langId, String tenantKey){
    	try{
    		Map<Long, String> subCompanyNameMap = new HashMap<>();
    		subCompanyNameMap.put(subCompany.getSubCompanyId(),subCompany.getSubCompanyName());
            Map<Long, String> i18Map = HrmI18nUtil.batchCovertMultiLang(subCompanyNameMap,tenantKey, langId, HrmMultiLangType.DEPARTMENT_NAME);
            if(i18Map == null || i18Map.size() <= 0){
            	return null;
            }
            // Initialized before the inner try so the error message can include the sub-company id
            // when the lookup below fails.
            String errorSubCompanyId = "";
            try {
            	errorSubCompanyId = DataTransUtil.null2String(subCompany.getSubCompanyId());
            	String i18Name = DataTransUtil.null2String(i18Map.get(subCompany.getSubCompanyId()));
				if(!"".equals(i18Name)){
					subCompany.setSubCompanyName(i18Name); 
				}
			} catch (Exception e) {
				StringBuffer errorInfo = new StringBuffer();
				errorInfo.append("分部单个转换多语言异常errorUserId:");
				errorInfo.append(errorSubCompanyId);
				errorInfo.append(e.getMessage());
				log.error(errorInfo.toString(),e);
			}
            return subCompany;
    	}catch(Exception e){
    		log.error(e.toString(),e);
    	}
    	return null;
    }
    
}
