/*
 * Spring component that builds WeaRole objects and lists a role's employees for workflow code. A
 * role lookup reads the tenant's role from the authority cache, copies it into a WeaRole and, by
 * default, swaps its name for the current language's name. Member queries fill an
 * AuthRoleCondition and pass it to the authority role service. Some of them then merge part-time
 * identities and drop users who are not on the job, using OrgConfig's user service. The class
 * keeps no per-call state beyond its injected services.
 */
package com.zalmevel.workflow.common.cfg.org.service.impl;

import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.authority.service.AuthI18Util;
import com.zalmevel.common.authority.service.AuthorityCacheService;
import com.zalmevel.common.authority.service.AuthorityRoleService;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.authority.service.condition.AuthRoleCondition;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.i18n.tool.util.I18nMultilangsetUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.RoleService;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.common.util.nodeoperator.WfUsePartTimeUtil;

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
 * 角色处理服务类
 *
 */
@Component//被spring容器管理
public class WeaRoleServiceImpl implements RoleService {
	private static Logger log = LoggerFactory.getLogger(WeaRoleServiceImpl.class);

	@Autowired
    ComInfoCache comInfoCache;
	@Autowired
    HrmCommonEmployeeService employeeService;
	@Autowired
    AuthorityCacheService authorityCacheService;
	@Autowired
    AuthorityService authorityService;
	@Autowired
    AuthorityRoleService authorityRoleService;
	@Autowired
	WfDeployUtil wfDeployUtil;
	@Autowired
	WfUsePartTimeUtil wfUsePartTimeUtil;
	protected WeaRoleServiceImpl() {
	}
	
	@Override
	public WeaRole getRoleById(long roleId,String tenantKey){
		// Defaults isI18N to true, so callers of this overload always get the translated role
		// name.
		return this.getRoleById(roleId,true,tenantKey);
	}

	@Override
	public WeaRole getRoleById(long roleId, boolean isI18N, String tenantKey) {
		// transToWeaRole returns a new empty WeaRole rather than null when the cache has no role,
		// so callers get a non-null object; translation runs only when the copied id is positive.
		WeaRole weaRole = this.transToWeaRole(authorityCacheService.getRoleCache(tenantKey,roleId),tenantKey);
		if(isI18N && weaRole!=null && weaRole.getRoleId()>0){
			weaRole = this.transIn18Role(weaRole,tenantKey);
		}
		return weaRole;
	}

	@Override
	public List<Long> getUserIdRolesByLevel(long roleId, int level,String tenantKey) {
		// Filters by role and level only: department and subcompany are left null, and the post
		// flag and ignore-convert flag match every other condition built in this class.
		AuthRoleCondition authRoleCondition = new AuthRoleCondition();
		authRoleCondition.setRoleId(roleId);
		authRoleCondition.setLevel(level);
		authRoleCondition.setDepartmentId(null);
		authRoleCondition.setSubCompanyId(null);
		authRoleCondition.setTenantKey(tenantKey);
		authRoleCondition.setPostFlag(false);
		authRoleCondition.setIgnoreConvertFlag(true);
		return authorityRoleService.getEmployeeIdListByCondition(authRoleCondition);
	}

	@Override
	public List<WeaUser> getUserHeadquartersRoles(long roleId, String tenantKey) {
		// Makes the same getEmpByRoleId call as the department, subcompany and all-up subcompany
		// variants below, so all four return the same users for a given role and tenant.
		return OrgUtil.getUserList(employeeService.getEmpByRoleId(tenantKey,roleId));
	}

	@Override
	public List<Long> getNotBelongUserHeadquartersRoles(long roleId, String tenantKey) {
		// Callers receive null, not an empty list, and must check for it; the department and
		// subcompany variants behave the same way.
		return null;
	}

	@Override
	public List<WeaUser> getUserDepartmentRoles(long roleId, String tenantKey) {
		return OrgUtil.getUserList(employeeService.getEmpByRoleId(tenantKey,roleId));
	}

	@Override
	public List<Long> getNotBelongUserDepartmentRoles(long roleId, String tenantKey) {
		return null;
	}

	@Override
	public List<WeaUser> getUserSubCompanyRoles(long roleId, String tenantKey) {
		return OrgUtil.getUserList(employeeService.getEmpByRoleId(tenantKey,roleId));
	}

	@Override
	public List<Long> getNotBelongUserSubCompanyRoles(long roleId, String tenantKey) {
		return null;
	}

	@Override
	public List<WeaUser> getUserAllUpSubCompanyRoles(long roleId, String tenantKey) {
		return OrgUtil.getUserList(employeeService.getEmpByRoleId(tenantKey,roleId));
	}

	@Override
	public List<Long> getRoleAllUser(long roleId,String tenantKey) {
		AuthRoleCondition authRoleCondition = new AuthRoleCondition();
		authRoleCondition.setRoleId(roleId);
		// Same condition as getUserIdRolesByLevel, except that level is also left null.
		authRoleCondition.setLevel(null);
		authRoleCondition.setDepartmentId(null);
		authRoleCondition.setSubCompanyId(null);
		authRoleCondition.setTenantKey(tenantKey);
		authRoleCondition.setPostFlag(false);
		authRoleCondition.setIgnoreConvertFlag(true);
		return authorityRoleService.getEmployeeIdListByCondition(authRoleCondition);
	}

	@Override
	public List<Long> getRoleUserWithLevel(long roleId, int level, Long deptId, Long subId, String tenantKey) {
		// The authority service takes subId before deptId, the reverse of this method's parameter
		// order, so keep the arguments in this order when editing.
		return authorityService.getEmployeeIdByRoleCondition(tenantKey, roleId, level, subId, deptId);
	}

	@Override
	public List<Long> getRoleAllUserWithPartUsers(long roleId,String tenantKey) {
		AuthRoleCondition authRoleCondition = new AuthRoleCondition();
		authRoleCondition.setRoleId(roleId);
		authRoleCondition.setLevel(null);
		authRoleCondition.setDepartmentId(null);
		authRoleCondition.setSubCompanyId(null);
		authRoleCondition.setTenantKey(tenantKey);
		authRoleCondition.setPostFlag(false);
		authRoleCondition.setIgnoreConvertFlag(true);
		// The base member list is built first; part-time identities are merged into this same list
		// object afterwards.
		List<Long> roleAllUser = authorityRoleService.getEmployeeIdListByCondition(authRoleCondition);
		// Part-time identities are added only when part-time deployment is on. Any exception is
		// logged, and the role's base members are still returned.
		if(wfUsePartTimeUtil.isPartTimeDeploy()) {//加上视图兼职。
			try {
				// Null level, department and subcompany match the unrestricted base query above.
				List<Long> extraByRole = authorityService.getExtraByRole(tenantKey, roleId, null, null, null);
				OrgConfig.getUserService().addPartUsers(roleAllUser, extraByRole);
			} catch (Exception e) {
				log.error("xyz===>角色找兼职身份人员报错", e);
			}
		}
		return roleAllUser;
	}

	@Override
	public List<Long> getRoleUserWithLevelWithPartUsers(long roleId, int level, Long deptId, Long subId, String tenantKey) {
		AuthRoleCondition authRoleCondition = new AuthRoleCondition();
		authRoleCondition.setRoleId(roleId);
		authRoleCondition.setLevel(level);
		authRoleCondition.setDepartmentId(deptId);
		authRoleCondition.setSubCompanyId(subId);
		authRoleCondition.setTenantKey(tenantKey);
		authRoleCondition.setPostFlag(false);
		authRoleCondition.setIgnoreConvertFlag(true);
		List<Long> userByRoleWithLevel = authorityRoleService.getEmployeeIdListByCondition(authRoleCondition);
		if(wfUsePartTimeUtil.isPartTimeDeploy()) {//加上视图兼职。
			try {
				// Passes the same level, department and subcompany used for the base query, so the
				// extra identities follow the same scope.
				List<Long> extraByRole = authorityService.getExtraByRole(tenantKey, roleId, level, deptId, subId);
				OrgConfig.getUserService().addPartUsers(userByRoleWithLevel, extraByRole);
			} catch (Exception e) {
				log.error("xyz===>角色+级别找兼职身份人员报错", e);
			}
		}
		return userByRoleWithLevel;
	}
	@Override
	public List<WeaRole> transToWeaRoleList(List<AuthRole> authRoleList,String tenantKey){
		List<WeaRole> weaRoleList = new ArrayList<WeaRole>();
		// A null element in the input becomes an empty WeaRole through transToWeaRole, so the
		// output list has the same size as the input list.
		if(authRoleList != null && authRoleList.size() > 0){
			for(AuthRole authRole : authRoleList){
				weaRoleList.add(this.transToWeaRole(authRole,tenantKey));
			}
		}

		//多语言转换
		if(weaRoleList != null && weaRoleList.size() > 0){
			// Names are translated in one batch call rather than one call per role.
			weaRoleList = this.transIn18RoleList(weaRoleList,tenantKey);
		}

		return weaRoleList;
	}

    @Override
    public boolean isExistInRole(long roleId,long userId,String tenantKey) {
        // Checks membership by scanning the user's roles for a matching id, and stops at the first
        // match.
        List<WeaRole> userRoles = OrgConfig.getUserService().getUserRoles(userId,tenantKey);
        for (WeaRole weaRole: userRoles) {
            if(weaRole.getRoleId() == roleId){
                return true;
            }
        }
        return false;
    }

	@Override
	public long getAdminRoleId(String tenantKey) {
		AuthRole adminRole = authorityService.getAdminRole(tenantKey);
		if(adminRole != null){
			return DataTransUtil.getLongValue(adminRole.getId());
		}

		// Returns -1 when the tenant has no admin role, so callers can tell this case apart from a
		// real id.
		return -1;
	}

    @Override
    public WeaRole transIn18Role(WeaRole role, String tenantKey) {
        if(role == null){
        	return role;
		}
        try{
            // Looks up the name stored for this role id in the "auth" module's role.roleName
            // field, in the current language id. If the lookup fails, the role keeps its original
            // name.
            String roleName = I18nMultilangsetUtil.replaceMultilangsetData(role.getRoleName(),"auth","role.roleName", I18nLanguageUtil.getLangId(), tenantKey,role.getRoleId());
            role.setRoleName(roleName);
        }catch (Exception e){
            log.error("获取角色多语言异常:",e);
        }
        return role;
    }

    @Override
    public List<WeaRole> transIn18RoleList(List<WeaRole> roleList, String tenantKey) {
        if(roleList==null){
            return roleList;
        }
        // This condition reduces to "list is not empty". An empty list is returned unchanged
        // without calling the translator.
        if(roleList != null && (roleList==null || roleList.size()!=0)){
            try{
                if(roleList != null && roleList.size() > 0){
                    Map<Long,String> transMap = new HashMap<>();
                    for(WeaRole weaRole : roleList){
                        // Reduces to a non-null role with a positive id; other entries are not
                        // sent to the batch translator.
                        if(weaRole!=null && (weaRole==null || weaRole.getRoleId()>0)){
                            transMap.put(weaRole.getRoleId(), weaRole.getRoleName());
                        }
                    }
                    if(transMap!=null && transMap.size()>0){
                        // Returns a map from role id to translated name for the ids it can
                        // convert.
                        Map<Long, String> i18Map = AuthI18Util.batchCovertRole(transMap,tenantKey);
                        if(i18Map != null && i18Map.size() > 0){
                            String errorRoleId = "";
                            try{
                                for(WeaRole weaRole : roleList){
                                    // Records the current id before each lookup, so the error log
                                    // names the role that failed. A failure stops the loop, and
                                    // roles already renamed keep their new names.
                                    errorRoleId = DataTransUtil.null2String(weaRole.getRoleId());
                                    String i18Name = DataTransUtil.null2String(i18Map.get(weaRole.getRoleId()));
                                    // Only a non-empty translated name replaces the existing one.
                                    // For example, with roles 5 "A" and 6 "B" and a map of {5:
                                    // "Alpha"}, role 6 stays "B".
                                    if(!"".equals(i18Name)){
                                        weaRole.setRoleName(i18Name);
                                    }
                                }
                            }catch(Exception e){
                                StringBuffer errorInfo = new StringBuffer();
                                errorInfo.append("角色转换多语言异常");
                                errorInfo.append("errorRoleId:");
                                errorInfo.append(errorRoleId);
                                errorInfo.append(e.getMessage());
                                log.error("WeaRoleServiceImpl-transIn18RoleList:{}",errorInfo.toString(),e);
                            }

                        }
                    }


                }

                // Returns the same list instance that was passed in; translation changes its
                // elements in place.
                return roleList;
            }catch(Exception e){
                log.error("WeaRoleServiceImpl-transIn18RoleList",e.toString());
            }
        }


        return roleList;
    }

    private WeaRole transToWeaRole(AuthRole authRole,String tenantKey){
		WeaRole weaRole = new WeaRole();

		// A null source gives an empty WeaRole instead of null, which keeps list sizes and the
		// single-role lookup non-null.
		if(authRole == null){ return weaRole; }

		weaRole.setRoleId(authRole.getId());
		weaRole.setRoleName(authRole.getRoleName());
		weaRole.setTenantKey(tenantKey);
		// The member level becomes a role level through transMemberLevel2RoleLevel; for example,
		// currentMemberLevel 2 becomes role level 8.
		weaRole.setRoleLevel(this.transMemberLevel2RoleLevel(DataTransUtil.getIntValue(authRole.getCurrentMemberLevel())));
		weaRole.setDeleteType(DataTransUtil.getIntValue(authRole.getDeleteType()));

		return weaRole;
	}

	/**
	 * 人员级别转换为角色级别
	 *
	 * @param memberLevel 人员级别(1、2、3)
	 * @return 角色级别(7、8、9)，无对应时为-1
	 */
	@Override
	public int transMemberLevel2RoleLevel(int memberLevel){
		int roleLevel = -1;

		// Maps 1, 2 and 3 to 7, 8 and 9; any other input, such as 0, falls through and stays -1.
		switch(memberLevel){
			case 1:
				roleLevel = 7;
				break;
			case 2:
				roleLevel = 8;
				break;
			case 3:
				roleLevel = 9;
				break;
		}

		return roleLevel;
	}

	@Override
	public List<Long> getUserIdsByRoleLevel(long roleId, int level, Long deptId, Long subId, boolean containPartTime, boolean containResigned,String tenantKey) {
		// Delegates with isSupportLevel false and no level range, so only the resigned-status
		// filter can apply.
		return getUserIdsByRoleLevel(roleId, level, deptId, subId, containPartTime, containResigned, false,null, null, tenantKey);
	}

	@Override
	public List<Long> getUserIdsByRoleLevel(long roleId, int level,  Long deptId, Long subId, boolean containPartTime, boolean containResigned, boolean isSupportLevel, Integer minLevel, Integer maxLevel,String tenantKey) {
		AuthRoleCondition authRoleCondition = new AuthRoleCondition();
		authRoleCondition.setRoleId(roleId);
		authRoleCondition.setLevel(level);
		authRoleCondition.setDepartmentId(deptId);
		authRoleCondition.setSubCompanyId(subId);
		authRoleCondition.setTenantKey(tenantKey);
		authRoleCondition.setPostFlag(false);
		authRoleCondition.setIgnoreConvertFlag(true);
		List<Long> userByRoleWithLevel = authorityRoleService.getEmployeeIdListByCondition(authRoleCondition);
		// Part-time identities are merged only when the caller asks for them and the tenant is
		// both privately deployed and has part-time deployment on. A failure is logged, and the
		// base list is kept.
		if(containPartTime && wfDeployUtil.isPrivateDeploy(tenantKey) && wfUsePartTimeUtil.isPartTimeDeploy()) {//加上视图兼职。
			try {
				List<Long> extraByRole = authorityService.getExtraByRole(tenantKey, roleId, level, deptId, subId);
				OrgConfig.getUserService().addPartUsers(userByRoleWithLevel, extraByRole);
			} catch (Exception e) {
				log.error("xyz===>角色+级别找兼职身份人员报错", e);
			}
		}
		if(isSupportLevel){
			// Resolves the ids to users, passing minLevel and maxLevel to the user service, so the
			// result depends on that level range.
			List<WeaUser> weaUsers = OrgConfig.getUserService().getUserListByIds(userByRoleWithLevel, tenantKey, minLevel, maxLevel);
			if (!containResigned) {
				if(weaUsers != null && weaUsers.size() > 0){
					// Keeps only users whose status is ONTHEJOB. A null or empty lookup result
					// gives an empty list rather than the unfiltered ids.
					userByRoleWithLevel = weaUsers.stream().filter(s -> s != null && s.getStatus() == WeaUserStatus.ONTHEJOB).map(WeaUser::getUserId).collect(Collectors.toList());
				}else{
					userByRoleWithLevel = new ArrayList<>();
				}
			}else{
				// With resigned users allowed, every user returned by the level-range lookup is
				// kept, whatever their status.
				userByRoleWithLevel = weaUsers.stream().map(WeaUser::getUserId).collect(Collectors.toList());
			}
		}else{
			if(!containResigned) {//是否包含离职人员
				// The resolved users are used only to drop anyone who is not on the job. When
				// resigned users are allowed on this path, the id list is returned without this
				// lookup.
				List<WeaUser> weaUsers = OrgConfig.getUserService().getUserListByIds(userByRoleWithLevel, false, tenantKey);
				if (weaUsers != null && weaUsers.size() > 0) {
					userByRoleWithLevel = weaUsers.stream().filter(s -> s != null && s.getStatus() == WeaUserStatus.ONTHEJOB).map(WeaUser::getUserId).collect(Collectors.toList());
				}else{
					userByRoleWithLevel = new ArrayList<>();
				}
			}
		}
		// May be the list the authority service returned (with part-time ids merged in) or a newly
		// built list, depending on the flags.
		return userByRoleWithLevel;
	}
}
