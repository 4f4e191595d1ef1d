package com.zalmevel.workflow.common.cfg.org.service;

import com.zalmevel.workflow.common.constant.org.WeaDeptPathLevel;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * 部门相关接口
 *
 */
public interface DepartMentService {
	/**
	 * 根据部门id获取部门相关信息
	 * @param depId
	 * @return
	 */
	public WeaDepartMent getDepartMentById(Long depId);

	/**
	 * 根据部门id列表获取部门列表
	 * @param depIdList
	 * @return
	 */
	public List<WeaDepartMent> getDepartMentListByIds(List<Long> depIdList);
	
	/**
	 * @param transIn18
	 * 	是否多语言转换
	 * @param lang
	 * 	语言标识
	 */
	public List<WeaDepartMent> getDepartMentListByIds(List<Long> depIdList, boolean transIn18, String lang);

	/**
	 * 根据部门id获取部门下人员列表
	 * @param depId
	 * @param tenantKey
	 * @return
	 */
	public List<WeaUser> getDepUsers(Long depId, String tenantKey);

	/**
	 * 根据部门id获取部门下带有指定人员状态的人员列表
	 * @param depId
	 * @param status
	 * @param tenantKey
	 * @return
	 */
	public List<WeaUser> getDepUsers(Long depId, long status, String tenantKey);

	/**
	 * Overload without a tenant key.
	 */
	public List<WeaUser> getDepUsers(Long depId);
	/**
	 * 获取部门下所有用户id
	 * @param depId
	 * @param tenantKey
	 * @return
	 */
	public List<Long> getDepUserIdList(Long depId, String tenantKey);

	/**
	 * Same as the two-argument form, plus the existUnusualStatus flag.
	 */
	public List<Long> getDepUserIdList(Long depId, boolean existUnusualStatus, String tenantKey);

	/**
	 * 从已合并的每个部门id中获取所有部门用户之和
	 * @param depIdList
	 * @param tenantKey
	 * @param pageIndex
	 * @param pageSize
	 * @param SymmetricTimeout  部门合并对称超时时间
	 * @return
	 */
	public List<Long> getDepUserIdList(List<Long> depIdList, String tenantKey, Integer pageIndex, Integer pageSize, long SymmetricTimeout);
	/**
	 * Same as the paged overload above, plus existUnusualStatus. pageIndex and pageSize are boxed
	 * Integers here.
	 */
	public List<Long> getDepUserIdList(List<Long> depIdList, String tenantKey, Integer pageIndex, Integer pageSize, long SymmetricTimeout, boolean existUnusualStatus);

	/**
	 * 从已合并的每个部门id中获取所有部门用户之和
	 * @param depIdList
	 * @param tenantKey
	 * @param pageIndex
	 * @param pageSize
	 * @param SymmetricTimeout  部门合并对称超时时间
	 * @return
	 */
	public List<Long> getDepUserIdListWithPartUsers(List<Long> depIdList, String tenantKey, Integer pageIndex, Integer pageSize, long SymmetricTimeout);
	/**
	 * existUnusualStatus variant of the paged getDepUserIdListWithPartUsers.
	 */
	public List<Long> getDepUserIdListWithPartUsers(List<Long> depIdList, String tenantKey, Integer pageIndex, Integer pageSize, long SymmetricTimeout, boolean existUnusualStatus);

	/**
	 * Takes the same paging and SymmetricTimeout parameters as the paged user-id lookups above.
	 */
	public List<Long> getDepPartTimeUserIdList(List<Long> depIdList, String tenantKey, Integer pageIndex, Integer pageSize, long SymmetricTimeout);

	/**
	 *  找出不属于部门部分的用户
	 * @param depIdList
	 *            部门ID列表
	 * @param tenantKey
	 * @return List<Long> 返回结果是用户id
	 */
	public List<Long> getNotBelongDepUserList(List<Long> depIdList, String tenantKey);

	/**
	 * 获取不属于该部门的人员
	 * @param parentId 部门id
	 * @return
	 */
	public List<WeaUser> getNotBelongDepUser(long parentId);

	/**
	 *  获取用户所属部门列表
	 * @param userId
	 * @return
	 */
	public List<WeaDepartMent> getBeLongDeps(Long userId);

	/**
	 * existUnusualStatus variant of getBeLongDeps(Long).
	 */
	public List<WeaDepartMent> getBeLongDeps(Long userId, boolean existUnusualStatus);

	/**
	 * 获取用户所属部门id列表
	 * @param userId
	 * @param transIn18
	 * @return
	 */
	public List<Long> getBeLongDeps(Long userId,String transIn18);

	/**
	 * Here the String parameter is tenantKey, while the two-argument form above names it
	 * transIn18. Both return ids.
	 */
	public List<Long> getBeLongDeps(Long userId, String tenantKey, boolean existUnusualStatus);

	/**
	 * List form. Its String parameter is named transIn18, like the single-user two-argument form.
	 */
	public List<Long> getBeLongDeps(List<Long> userIdList,String transIn18, boolean existUnusualStatus);

	/**
	 * 获取上级部门
	 * @param depId 部门id
	 * @return
	 */
	public WeaDepartMent getSuperDep(Long depId);

	/**
	 * 获取所有上级部门
	 * @param depId 部门id
	 * @return
	 */
	public List<WeaDepartMent> getAllSuperDep(Long depId);

	/**
	 * 获取所有上级部门id
	 * @param depId
	 * @return
	 */
	public List<Long> getAllSuperDepIds(Long depId);

	/**
	 * 获取所有上级部门id(批量)
	 * @param depIdList
	 * @return
	 */
	public List<Long> getAllSuperDepIds(List<Long> depIdList);
	/**
	 * 获取所有上级部门id(批量)
	 * @param depIdList
	 * @return
	 */
	public List<Long> getAllSuperDepIds(List<Long> depIdList, boolean includeSelf);
	/**
	 * 获取所有上级部门id(批量)
	 * @param depIdList
	 * @return
	 */
	public List<Long> getAllSuperDepIds(List<Long> depIdList, String lang, boolean includeSelf);

	/**
	 * 获取所有上级部门名称
	 * @param depId
	 * @return
	 */
	public String getAllSuperDepName(Long depId, String showOrder);

	/**
	 * 判断用户id是否在部门id下
	 * @param uid
	 * @param depId
	 * @param tenantKey  租户id
	 * @return
	 */
	public boolean isExistsInDep(Long uid, Long depId, String tenantKey);

	/**
	 * 判断用户id是否存在部门id下（不包含子部门）
	 * @param userId
	 * @param deptId
	 * @param tenantKey
	 * @return
	 */
	public boolean isExistsInDepWithOutChild(Long userId, Long deptId, String tenantKey);

	/**
	 * 判断部门id是否能查询出对应子公司
	 * @param depId
	 * @return
	 */
	public boolean isSubCompanyByDepId(Long depId);

	/**
	 * 根据租户信息获取部门列表
	 *
	 * @param tenantKey
	 * @return
	 */
	List<WeaDepartMent> getDeptListByTenantKey(String tenantKey);


	/**
	 * 根据部门名称查找模糊查询其名称包含此名称的部门
	 * @param departmentName
	 * @param tenantKey
	 * @return
	 */
	public List<WeaDepartMent> getDeptListByName(String departmentName,String tenantKey);

	/**
	 * 获取部门树根层级
	 * @param tenantKey
	 * @return
	 */
	public WeaDepartMent getTopDept(String tenantKey);

	/**
	 *  根据部门id展示部门路径
	 * @param depId
	 * @param deptPathLevel
	 * @param separator
	 * @param tenantKey
	 * @return 结果集返回不包括depId自身
	 */
	public String getDeptPath(long depId,WeaDeptPathLevel deptPathLevel, String separator,String tenantKey);

	/**
	 * Same as the four-argument getDeptPath, whose result excludes depId itself, but here the
	 * caller chooses through excludeItself.
	 */
	public String getDeptPath(long depId,WeaDeptPathLevel deptPathLevel, String separator,String tenantKey, boolean excludeItself);

	/**
	 * 根据部门id列表获取部门列表
	 * @param depIds
	 * @return
	 */
	public List<WeaDepartMent> getDepList(List<Long> depIds);

	/**
	 *  批量获取部门路径
	 * @param depIds
	 * @param deptPathLevel
	 * @param separator
	 * @param tenantKey
	 * @return map的key为部门id,value为部门路径
	 */
	public Map<Long,String> getDeptPaths(List<Long> depIds,WeaDeptPathLevel deptPathLevel, String separator,String tenantKey,boolean excludeItself);

	/**
	 *  根据部门id获取拼接的部门路径
	 * @param depId
	 * @param deptPathLevel
	 * @param separator
	 * @param subcompanyId
	 * @param tenantKey
	 * @return
	 */
	public String getDeptPath(long depId,WeaDeptPathLevel deptPathLevel, String separator,int subcompanyId,String tenantKey);

	/**
	 *  获取所有的部门id
	 * @param tenantKey
	 * @return  结果集Long
	 */
	public List<Long> getAllDepartMentIds(String tenantKey);

	/**
	 *  获取所有的部门id
	 * @param tenantKey
	 * @return  结果集String
	 */
	public List<String> getAllDepartMentIdStr(String tenantKey);

	/**
	 *  获取所有协同部门
	 * @param depIds
	 * @return
	 */
	public List<Long> getCoOperatorList(List<Long> depIds);

	public Long getDepartmentSubcompanyId(Long deptId);

	/**
	 * Single-department form. getCoOperatorList above takes a list instead.
	 */
	public Long getCoOperator(Long deptId);

	/**
	 * Translates one department for lang. transIn18WeaDepartMent below handles lists and also has
	 * an int multilingual form.
	 */
	public WeaDepartMent transIn18FullName(WeaDepartMent dep, String lang);

	/**
	 * 根据部门查询虚拟岗位
	 * @param deptId
	 * @param tenantKey  租户id
	 * @return
	 */
	public long getVirtualByDeptId(long deptId, String tenantKey);

	/**
	 * 根据多个部门查询虚拟岗位
	 * @param deptIds
	 * @param tenantKey  租户id
	 * @return  编码格式：{部门id，虚拟岗位id}组成Map返回
	 */
	public Map<Long,Long> getVirtualByDeptIds(List<Long> deptIds, String tenantKey);

	/**
	 * 根据多个部门查询虚拟岗位
	 * @param deptIds
	 * @param tenantKey  租户id
	 * @return Long key为虚拟岗位id,value为List<Long> id集合
	 */
	public Map<Long,List<Long>> getVirtualGroupByDeptIds(List<Long> deptIds, String tenantKey);

	/**
	 * 翻译部门的多语言
	 * @param deptList
	 * @param language
	 */
	public List<WeaDepartMent> transIn18WeaDepartMent(List<WeaDepartMent> deptList, String language);

	/**
	 * 获取用户所属部门的对应的ids
	 *
	 * @param userId
	 *            用户ID
	 * @param includePartTime
	 *            是否包含兼岗
	 * @return
	 */
	public String getBeLongDepsSqlWhere(long userId, boolean includePartTime, String tenantKey);
	/**
	 * Adds includeSupper to the three-argument form.
	 */
	public String getBeLongDepsSqlWhere(long userId, boolean includePartTime, boolean includeSupper, String tenantKey);


	/**
	 * 获取人员的所有部门id抽象的id
	 * @param userId 用户id
	 * @param includePartTime 是否包含兼岗
	 * @param includeSupper 是否包含上一级部门
	 * @param tenantKey 租户id
	 * @return
	 */
	public String getBeLongDepsSqlWhere(List<Long> userId, boolean includePartTime, String tenantKey);
	/**
	 * List-of-users form that takes includeSupper explicitly.
	 */
	public String getBeLongDepsSqlWhere(List<Long> userId, boolean includePartTime, boolean includeSupper, String tenantKey);


	/**
	 * Returns one count for one user; the overload below takes a list and returns a Map.
	 */
	public long getBeLongDepsCount(long userId, boolean existUnusualStatus, String tenantKey);

	public Map<Long,Long> getBeLongDepsCount(List<Long> userIds, boolean existUnusualStatus, String tenantKey);
	/**
	 * 获取多个用户与部本身或父部门的关系
	 *
	 * @param userIds
	 *            用户id集合
	 * @param depart
	 * @param includePartTime
	 *            是否包含兼岗
	 * @return
	 */
	public Map<Long, List<Long>> getBelongDepsScope(List<Long> userIds, List<Long> depart, boolean includePartTime, String tenantKey);
	/**
	 * Mind the boolean order: existUnusualStatus comes before includePartTime here but after it in
	 * getSupperDepsScope. Swapping them still compiles.
	 */
	public Map<Long, List<Long>> getBelongDepsScope(List<Long> userIds, List<Long> depart, boolean existUnusualStatus, boolean includePartTime, String tenantKey);


	public Map<Long, List<Long>> getSupperDepsScope(List<Long> userIds, List<Long> deptList, boolean includePartTime, String tenantKey);

	/**
	 * includePartTime comes first here, unlike getBelongDepsScope.
	 */
	public Map<Long, List<Long>> getSupperDepsScope(List<Long> userIds, List<Long> deptList, boolean includePartTime, boolean existUnusualStatus, String tenantKey);

	/**
	 * Same parameters as the paged getDepUserIdListWithPartUsers.
	 */
	public List<Long> getDepUserIdSubListWithPartUsers(List<Long> depIdList, String tenantKey, Integer pageIndex, Integer pageSize, long SymmetricTimeout);

	/**
	 * Takes depIds and returns a Boolean per key. The booleans come as includePartTime, then
	 * existUnusualStatus, matching getSupperDepsScope.
	 */
	public Map<Long, Boolean> getIsSupperDepsScope(List<Long> depIds, List<Long> deptList, boolean includePartTime, boolean existUnusualStatus, String tenantKey);

	/**
	 * Same boolean order as the method above, which differs from getBelongDepsScope.
	 */
	public Map<Long, Boolean> getIsBelongDepsScope(List<Long> depIds, List<Long> deptList, boolean includePartTime, boolean existUnusualStatus, String tenantKey);
	
	/**
	 * Takes an int multilingual plus lang, unlike transIn18FullName, which takes only lang.
	 */
	public WeaDepartMent transIn18WeaDepartMent(WeaDepartMent dep,int multilingual,String lang);

	/**
	 * 获取部门的各种语言的名称
	 * @param subCompanyId
	 * @param tenantKey 租户id
	 * @return
	 */
	public Map<Integer, String> getDepartmentAllLanguageName(long subCompanyId, String tenantKey);
}
