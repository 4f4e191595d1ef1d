package com.zalmevel.workflow.common.cfg.org.service;

import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

/**
 *   角色相关接口
 */
public interface RoleService {

    /**
     * 根据角色id回去角色相关信息
     * @param roleId
     * @param language
     *   语言类型
     * @return
     */
	public WeaRole getRoleById(long roleId, String language);
	/**
	 * 根据角色id回去角色相关信息
	 * @param roleId
	 * @param transIn18
	 *   是否将多语言转换
	 * @param language
	 *   语言类型
	 * @return
	 */
	public WeaRole getRoleById(long roleId, boolean transIn18, String language);

	/**
	 * 根据用户id以及查询所在的级别,获取角色id
	 * @param userId
	 * @param roleLevel
	 * @param tenantKey
	 * @return
	 */
	public List<Long> getUserIdRolesByLevel(long userId, int roleLevel, String tenantKey);

	/**
	 * 获取总部下角色的成员
	 * @param roleId
	 * @return
	 */
	public List<WeaUser> getUserHeadquartersRoles(long roleId, String tenantKey);

	/**
	 * 获取总部下非指定角色的成员
	 * @param roleId 角色id
	 * @return
	 */
	public List<Long> getNotBelongUserHeadquartersRoles(long roleId, String tenantKey);

	/**
	 * 获取部门下角色的成员列表
	 * @param roleId 角色id
	 * @return
	 */
	public List<WeaUser> getUserDepartmentRoles(long roleId, String tenantKey);

	/**
	 * 获取部门下非指定角色的成员
	 * @param roleId
	 * @return
	 */
	public List<Long> getNotBelongUserDepartmentRoles(long roleId, String tenantKey);

	/**
	 * 获取分部下角色的成员
	 * @param roleId
	 * @return
	 */
	public List<WeaUser> getUserSubCompanyRoles(long roleId, String tenantKey);

	/**
	 * 获取分部下非指定角色的成员
	 * @param roleId
	 * @return
	 */
	public List<Long> getNotBelongUserSubCompanyRoles(long roleId, String tenantKey);

	/**
	 * 获取上级分部下角色的成员
	 * @param roleId
	 * @return
	 */
	public List<WeaUser> getUserAllUpSubCompanyRoles(long roleId, String tenantKey);

    /**
     * 获取角色所有用户id
     * @param roleId 角色id
     * @param tenantKey
     * @return
     */
	public List<Long> getRoleAllUser(long roleId, String tenantKey);
    /**
     * 获取角色所有用户id
     * @param roleId 角色id
     * @param level 角色级别
     * @param departMentId 部门id
     * @param subCompanyId 分部id
     * @param tenantKey
     * @return List<Long>
     */
	public List<Long> getRoleUserWithLevel(long roleId,int level, Long departMentId, Long subCompanyId, String tenantKey);

    /**
     * 获取角色所有用户id
     * @param roleId 角色id
     * @return
     */
    public List<Long> getRoleAllUserWithPartUsers(long roleId, String tenantKey);

    /**
     * 获取角色所有用户id
     * @param roleId 角色id
     * @param level 角色级别
     * @param departMentId 部门id
     * @param subCompanyId 分部id
     * @param tenantKey
     * @return
     */
    public List<Long> getRoleUserWithLevelWithPartUsers(long roleId, int level, Long departMentId, Long subCompanyId, String tenantKey);

    /**
     * 个性化返回列表
     *
     * @param AuthRoleList
     * @return List<Role>
     */
    public List<WeaRole> transToWeaRoleList(List<AuthRole> AuthRoleList, String lang);

	/**
	 *判断用户是否在角色中
	 * @param userId
	 * @param roleId
	 * @param tenantKey 租户id
	 * @return
	 */
	public boolean isExistInRole(long userId, long roleId, String tenantKey);

	/**
	 * 获取超级管理员角色id
	 * @param tenantKey
	 * @return
     */
	public long getAdminRoleId(String tenantKey);


	/**
	 * Both sides are plain ints, so passing a role level where a member level is expected still
	 * compiles.
	 */
	public int transMemberLevel2RoleLevel(int memberLevel);

	/**
	 * Single-role translation; transIn18RoleList below does a list.
	 */
	public WeaRole transIn18Role(WeaRole role, String language);

    /**
     * Description: 翻译roleList的多语言
     * @param roleList
     * @param language
     * @return 
     */
	public List<WeaRole> transIn18RoleList(List<WeaRole> roleList, String language);

	/**
	 * Description: 获取固定角色下所有特定级别的用户
	 * @param roleId
	 * @param level
	 * @param departmentId
	 * @param subcompanyId
	 * @param containPartTime 是否包含兼职人员
	 * @param containResigned 是否包含离职人员
	 * @param tenantKey
	 * @return
	 */
	public List<Long> getUserIdsByRoleLevel(long roleId, int level, Long departmentId, Long subcompanyId, boolean containPartTime, boolean containResigned, String tenantKey);

	/**
	 * With isSupportLevel, only users whose security level lies in minLevel..maxLevel are kept.
	 */
	public List<Long> getUserIdsByRoleLevel(long roleId, int level, Long departmentId, Long subcompanyId, boolean containPartTime, boolean containResigned, boolean isSupportLevel, Integer minLevel, Integer maxLevel, String tenantKey);
}
