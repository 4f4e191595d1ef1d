/*
 * Static facade over the organisation services reached through OrgConfig, covering users,
 * departments, sub-companies, jobs, job levels, groups, roles and channels; most methods pass
 * their arguments to one service call and return its result unchanged. The code's own logic sits
 * in a few places. User id 0 becomes a robot user built from the current user. List views may swap
 * the current user for a related "priority" user. Secondary-account helpers gather main-user ids
 * and part-time identity ids into de-duplicated lists. Apart from the logger no state is kept
 * here, and several helpers log exceptions and return empty or partial lists instead of throwing.
 */
package com.zalmevel.workflow.common.util;

import com.alibaba.fastjson.JSON;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.org.WeaAvatarInfos;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaGroup;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaJobLevel;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJob;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.org.WeaUserParams;
import com.zalmevel.workflow.common.util.flow.RobotUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 组织架构接口工具类
 */
public class OrgUtil {

	private static Logger log = LoggerFactory.getLogger(OrgUtil.class);

	/**
	 * 当前租户是否是分级管理，如果是则是true，反之false;
	 */
	public static boolean isDetachable(String tenantKey) {
		return OrgConfig.getUserService().isDetachable(tenantKey);
	}

	/**
	 * 获取当前租户是分级管理ID<br>
	 * 1、获取当前租户是否是分级管理<br>
	 * 2、如果是分级管理再获取的对应的ID
	 */
	public static Long getDetachableId(String tenantKey) {
		return OrgConfig.getSubCompService().getDetachableId(tenantKey);
	}

	/**
	 * 判断用户是否系统管理员
	 */
	public static boolean isSysadmin(String tenantKey, Long userId) {
		return OrgConfig.getUserService().isSysadmin(tenantKey, userId);
	}

	/**
	 * 获取当前用户
	 */
	public static WeaUser getCurrentUser() {
		return OrgConfig.getUserService().getCurrentUser();
	}

	/**
	 * 获取当前用户并且检查用户所属的租户是否有效<br>
	 */
	public static WeaUser getCurrentUserAndCheckTenant() {
		return OrgConfig.getUserService().getCurrentUserAndCheckTenant();
	}

	/**
	 * 获取当前用户
	 */
	public static SimpleEmployee getCurrentSimpleEmployee() {
		return OrgConfig.getUserService().getCurrentSimpleEmployee();
	}

	/**
	 * 默认获取当前用户，如果priorityUserId不为空且与当前用户ID不同<br>
	 * 则会查询从属关系（上级、替代人、公共查看人员），如果有从属关系，会获取优先用户的对象信息（语言取当前用户），以优先用户的信息展示列表<br>
	 * 没有从属关系时返回一个不可操作用户（userId=-99999）<br>
	 */
	public static WeaUser getCurrentUser4List(Long priorityUserId) {
		WeaUser currentUser = OrgUtil.getCurrentUser();
		// The caller keeps its own identity when no priority user is given or when it names the
		// caller; Long.equals compares values, so two separate boxed Longs holding the same id
		// still match.
		if (priorityUserId == null || currentUser.getUserId().equals(priorityUserId)) {
			return currentUser;
		}
		// 可能从属用户
		WeaUser subUser = new WeaUser();
		// 1.判断是否是上级
		if (OrgUtil.isSuperior(currentUser.getUserId(), priorityUserId, currentUser.getTenantKey())) {
			// 是上级则 直接查询优先用户的信息
			subUser = OrgUtil.getUser(priorityUserId);
		} else if (OrgConfig.getUserService()
				.getRelativeAssistantIds(currentUser.getTenantKey(), currentUser.getUserId())
				.contains(priorityUserId)) {
			// 是替代人则 直接查询优先用户的信息
			subUser = OrgUtil.getUser(priorityUserId);
		} else if (OrgConfig.getUserService()
				.getRelativeOpenAccessIds(currentUser.getTenantKey(), currentUser.getUserId())
				.contains(priorityUserId)) {
			// 是公共查看人员则 直接查询优先用户的信息
			subUser = OrgUtil.getUser(priorityUserId);
		} else {
			// 当前用户不可操作 优先用户的信息，则返回一个不可操作用户
			WeaUser user = new WeaUser();
			// Sentinel user returned when no relation holds; it returns early, so it carries no
			// language, and callers can test this id and tenant key to detect that the view is not
			// allowed.
			user.setUserId(-99999L);
			user.setTenantKey("invalid");
			return user;
		}
		// 统一赋值语言包
		subUser.setLanguageId(currentUser.getLanguageId());
		return subUser;
	}

	/**
	 * 根据用户ID获取用户信息<br>
	 * 1、此方法缓存用户信息 <br>
	 * 
	 * 返回参考WeaUser字段信息
	 */
	public static WeaUser getUser(long userId) {
		// Id 0 means the virtual robot, built from the current user by RobotUtil; when there is no
		// current user, id 0 falls through to the normal lookup by id.
		if (userId == 0) {
			// 虚拟机器人
			WeaUser currentUser = OrgUtil.getCurrentUser();
			if (currentUser != null) {
				return RobotUtil.getRoboter(currentUser);
			}
		}
		return OrgConfig.getUserService().getUserById(userId);
	}

	/**
	 * 指定获取用户信息，默认使用当前账号的语言 <br>
	 * 1、此方法缓存用户信息 <br>
	 * 
	 * 返回参考WeaUser字段信息
	 */
	public static WeaUser getUserWithCurrentUserLanguage(long userId) {
		// The flag is set on the same object that getUser returned, so the caller receives that
		// instance with the flag turned on.
		WeaUser user = OrgUtil.getUser(userId);
		user.setUseCurrentUserLanguage(true);
		return user;
	}

	/**
	 * 翻译返回国际化内容
	 * @param userId
	 * @return
	 */
	public static WeaUser getIn18User(long userId) {
		WeaUser user = OrgUtil.getUser(userId);
		// Only ids above zero are translated, so the robot (id 0) and a user without an id are
		// returned as loaded.
		if (user != null && user.getUserId() != null && user.getUserId() > 0) {
			user = OrgUtil.transI18SingleUser(user, user.getTenantKey());
		}
		return user;
	}

	/**
	 * 根据用户ID获取用户信息<br>
	 * 
	 * @param disableCache 是否禁用缓存
	 * @return 返回参考WeaUser字段信息
	 */
	public static WeaUser getUser(long userId, boolean disableCache) {
		return OrgConfig.getUserService().getUserById(userId, disableCache);
	}

	/**
	 * 根据用户ID获取用户信息<br>
	 * 
	 * @return 返回参考WeaUser字段信息
	 */
	public static WeaUser getUser(long userId, WeaUserParams userParams) {
		// Same robot rule as getUser(long): id 0 with a current user ignores userParams
		// completely.
		if (userId == 0) {
			// 虚拟机器人
			WeaUser currentUser = OrgUtil.getCurrentUser();
			if (currentUser != null) {
				return RobotUtil.getRoboter(currentUser);
			}
		}
		return OrgConfig.getUserService().getUserById(userId, userParams);
	}

	/**
	 * 获取兼职职位
	 * 
	 * @param weaUser
	 * @return
	 */
	public static List<WeaPartTimeJob> getPartTimeJob(WeaUser weaUser) {
		long startTime = System.currentTimeMillis();
		List<WeaPartTimeJob> allPartTimeJob = null;
		try {
			// A null weaUser or any service exception lands in the catch, which logs the user as
			// JSON; the elapsed time is logged only when the call succeeds.
			allPartTimeJob = getAllPartTimeJob(weaUser.getUserId(), weaUser.getTenantKey());
			log.info("获取兼职岗位耗时：" + (System.currentTimeMillis() - startTime));
		} catch (Exception e) {
			log.info("获取岗位信息失败userId:" + JSON.toJSONString(weaUser));
			log.error("err", e);
		} finally {
			// The finally block turns a null result, whether from a failure or from the service
			// itself, into a new empty list, so the caller always gets a non-null list.
			allPartTimeJob = Optional.ofNullable(allPartTimeJob).orElse(new ArrayList<>());
		}

		return allPartTimeJob;
	}

	public static SimpleEmployee transWeaUser2Employee(WeaUser weaUser) {
		// Id 0 maps to a bare employee holding only id 0 and the tenant key, with no service call;
		// any other id is looked up by id alone, so the WeaUser's tenant key is not passed on.
		if (weaUser != null && weaUser.getUserId() == 0) {
			SimpleEmployee simState = new SimpleEmployee();
			simState.setId(0L);
			simState.setTenantKey(weaUser.getTenantKey());
			return simState;
		}
		return getSimpleEmployeeById(weaUser.getUserId());
	}

	public static SimpleEmployee getSimpleEmployeeById(Long userId) {
		return OrgConfig.getUserService().getSimpleEmployeeById(userId);
	}

	public static List<SimpleEmployee> getSimpleEmployeeListByIds(List<Long> userIds, String tenantKey) {
		return OrgConfig.getUserService().getSimpleEmployeeListByIds(userIds, tenantKey);
	}

	public static WeaUser transSimpleEmployee2WeaUser(SimpleEmployee simpleEmployee) {
		// Id 0 becomes the robot built from the current user; with no current user it goes to the
		// service like any other employee.
		if (simpleEmployee.getId() == 0) {
			// 虚拟机器人
			WeaUser currentUser = OrgUtil.getCurrentUser();
			if (currentUser != null) {
				return RobotUtil.getRoboter(currentUser);
			}
		}
		return OrgConfig.getUserService().transSimpleEmployee2WeaUser(simpleEmployee);
	}

	public static List<WeaUser> transSimpleEmployeeList2WeaUser(List<SimpleEmployee> simpleEmployees) {
		return OrgConfig.getUserService().transSimpleEmployeeList2WeaUser(simpleEmployees);
	}

	/**
	 * 根据用户ID批量获取用户信息<br>
	 * 
	 * @param userIds<br>
	 *            不支持缓存 <br>
	 * @return 集合顺序与ID集合顺序对应
	 */
	public static List<WeaUser> getUserList(List<Long> userIds) {
		return OrgConfig.getUserService().getUserListByIds(userIds);
	}

	/**
	 * 获取直属下级 <br>
	 *
	 * @param userId
	 * @return
	 */
	public static List<WeaUser> getDirectBelongUser(Long userId) {
		return OrgConfig.getUserService().getDirectBelongUser(userId);
	}

	/**
	 * 获取全部下级 <br>
	 *
	 * @param userId
	 * @return
	 */
	public static List<WeaUser> getAllBeLongUser(Long userId) {
		return OrgConfig.getUserService().getAllBeLongUser(userId);
	}

	// ====================================部门接口====================================/
	/**
	 * 获取用户主要部门
	 * 
	 * @param userId
	 * @return
	 */
	public static WeaDepartMent getUserDepartMent(long userId) {
		return OrgConfig.getUserService().getUserDepartMent(userId);
	}

	/**
	 * 获取用户所有部门
	 * 
	 * @param userId
	 * @return
	 */
	public static List<WeaDepartMent> getUserAllDepartMent(Long userId) {
		return OrgConfig.getUserService().getUserAllDepartMent(userId);
	}

	/**
	 * 获取用户主要分部
	 * 
	 * @param userId
	 * @return
	 */
	public static WeaSubCompany getUserSubCompany(long userId) {
		return OrgConfig.getUserService().getUserSubCompany(userId);
	}

	/**
	 * 根据部门ID获取部门对象信息
	 */
	public static WeaDepartMent getDepartMent(long depId) {
		return OrgConfig.getDepService().getDepartMentById(depId);
	}

	public static List<WeaDepartMent> getDepartMentList(List<Long> deptIds) {
		return OrgConfig.getDepService().getDepartMentListByIds(deptIds);
	}

	// ====================================岗位接口====================================/
	/**
	 * 获取用户所有兼任岗位
	 * 
	 * @param userId
	 * @return
	 */
	public static List<WeaJob> getUserPartTimeJobs(long userId) {
		return OrgConfig.getUserService().getUserPartTimeJobs(userId);
	}

	/**
	 * 获取岗位信息
	 * 
	 * @param jobId
	 * @return
	 */
	public static WeaJob getJob(long jobId) {
		return OrgConfig.getJobService().getJobById(jobId);
	}

	/**
	 * 获取职务
	 * 
	 * @param jobLevelId
	 * @return
	 */
	public static WeaJobLevel getJobLevel(long jobLevelId) {
		return OrgConfig.getJobLevelService().getJobLevelById(jobLevelId);
	}

	/**
	 * 获取用户所有岗位（包括兼任）
	 * 
	 * @param userId
	 * @return
	 */
	public static List<WeaJob> getUserJob(long userId) {
		return OrgConfig.getUserService().getUserJobs(userId);
	}

	/**
	 * 获取用户主要岗位
	 * 
	 * @param userId
	 * @return
	 */
	public static WeaJob getUserWeaJob(long userId) {
		return OrgConfig.getUserService().getUserJob(userId);
	}

	/**
	 * 判断用户是否在指定部门内
	 * @param employeeId
	 * @param departmentId
	 * @param tenantKey
	 * @return
	 */
	public static boolean isExistsInDep(Long employeeId, Long departmentId, String tenantKey) {
		return OrgConfig.getDepService().isExistsInDep(employeeId, departmentId, tenantKey);
	}

	/**
	 * 判断当前用户非主要岗位是否存在岗位ID的岗位中
	 * @param employeeId
	 * @param jobId
	 * @param tenantKey
	 * @return
	 */
	public static boolean isExistsInJob(Long employeeId, Long jobId, String tenantKey) {
		return OrgConfig.getJobService().isExistsInJob(employeeId, jobId, tenantKey);
	}

	/**
	 * 获取用户头像信息
	 * @param userId
	 * @param tenantKey
	 * @return
	 */
	public static WeaAvatarInfos getHrmAvatarInfos(Long userId, String tenantKey) {
		return OrgConfig.getUserService().getAvatarInfos(userId, tenantKey);
	}

	/**
	 * 判断员工是否在用户组中
	 * 
	 * @param employeeId
	 * @param userGroupId
	 * @param tenantKey
	 * @return
	 */
	public static boolean isExistsInGroup(Long employeeId, Long userGroupId, String tenantKey) {
		return OrgConfig.getGroupService().isExistsInGroup(employeeId, userGroupId, tenantKey);
	}

	/**
	 * 判断用户是否在角色内
	 * @param roleId
	 * @param userId
	 * @param tenantKey
	 * @return
	 */
	public static boolean isUserInRole(long roleId, long userId, String tenantKey) {
		return OrgConfig.getRoleService().isExistInRole(roleId, userId, tenantKey);
	}

	/**
	 * 根据用户名获取用户ID集合<br>
	 * 
	 * @param userName
	 * @return
	 */
	public static List<Long> getUserIdsByUserName(String userName, String tenantKey) {
		return OrgConfig.getUserService().getUserIdsByUserName(userName, tenantKey);
	}

	/**
	 * 根据工号获取用户ID集合<br>
	 * 
	 * @param jobNum
	 * @return
	 */
	public static List<Long> getUserIdsByJobNum(String jobNum, String tenantKey) {
		return OrgConfig.getUserService().getUserIdsByJobNum(jobNum, tenantKey);
	}

	/**
	 * 获取是否是上下级<br>
	 * 
	 * @param superiorId
	 * @param subordinateId
	 * @return true=superiorId是subordinateId的上级,反之 false
	 */
	public static Boolean isSuperior(Long superiorId, Long subordinateId, String tenantKey) {
		// Null or negative subordinate ids return false without a remote call, which covers the
		// -99999 sentinel user from getCurrentUser4List.
		if (subordinateId == null || subordinateId < 0) {
			return false;
		}
		return OrgConfig.getUserService().isSuperior(superiorId, subordinateId, tenantKey);
	}

	/**
	 * 获取所属用户组<br>
	 * 
	 * @param employeeId
	 * @param tenantKey
	 * @return
	 */
	public static List<WeaGroup> getUserGroups(long employeeId, String tenantKey) {
		return OrgConfig.getUserService().getUserGroups(employeeId, tenantKey);
	}

	/**
	 * 获取所有兼任部门
	 * @param userId
	 * @param tenantKey
	 * @return
	 */
	public static List<WeaDepartMent> getAllExtraDepartment(Long userId, String tenantKey) {
		return OrgConfig.getUserService().getAllExtraDepartment(userId, tenantKey);
	}

	/**
	 * 获取所有兼任岗位
	 * @param userId
	 * @param tenantKey
	 * @return
	 */
	public static List<WeaJob> getAllExtraJob(Long userId, String tenantKey) {
		return OrgConfig.getUserService().getAllExtraJob(userId, tenantKey);
	}

	/**
	 * 获取兼职岗位
	 * @param userId
	 * @param tenantKey
	 * @return
	 */
	public static List<WeaPartTimeJob> getAllPartTimeJob(Long userId, String tenantKey) {
		return OrgConfig.getUserService().getAllPartTimeJob(userId, tenantKey);
	}

	/**
	 * 用户主部门是否是分部<br>
	 * 
	 * @param userId
	 * @param tenantKey
	 * @return 分部true 非分部false
	 */
	public static boolean isSubCompanyUser(Long userId, String tenantKey) {
		boolean isSubCompanyUser = false;
		// This uses the tenant-aware overload of the main-department lookup, unlike
		// getUserDepartMent(long) above.
		WeaDepartMent weaDepartMent = OrgConfig.getUserService().getUserDepartMent(userId, tenantKey);
		// Only a found department with a positive id is checked against the department service; in
		// every other case the user counts as not a sub-company user.
		if (weaDepartMent != null && weaDepartMent.getDepartMentId() > 0) {
			Long deptId = weaDepartMent.getDepartMentId();
			isSubCompanyUser = OrgConfig.getDepService().isSubCompanyByDepId(deptId);
		}
		return isSubCompanyUser;
	}

	/**
	 * 外部用户是否支持
	 */
	public static boolean isSupportExternalUser(String tenantKey) {
		return OrgConfig.getUserService().isSupportExternalUser(tenantKey);
	}

	/**
	 * 根据E10用户id 获取是否是管理员
	 * @param userId
	 * @return
	 */
	public static boolean isAdminByE10(Long userId, String tenantKey) {
		return OrgConfig.getUserService().isAdminByE10(userId, tenantKey);
	}

	/**
	 * 获取该部门的所有上级部门<br>
	 * @param deptId
	 * @param tenantKey
	 * @return
	 */
	public static List<Long> getBeLongDeps(Long deptId, String tenantKey) {
		return OrgConfig.getDepService().getBeLongDeps(deptId, tenantKey);
	}

	public static WeaUser transI18SingleUser(WeaUser weaUser, String tenantKey) {
		return OrgConfig.getUserService().transIn18SingleWeaUser(weaUser, tenantKey);
	}

	public static List<WeaUser> transIn18WeaUser(List<WeaUser> weaUser, String tenantKey) {
		return OrgConfig.getUserService().transIn18WeaUser(weaUser, tenantKey);
	}

	/**
	 * 测试方法
	 */
	public static void test() {
		// 用户ID获取 WeaUser 其他都可以
		WeaUser weaUser = OrgUtil.getUser(3571891097536896258L);
		// 1 用户主部门
		OrgConfig.getUserService().getUserDepartMent(weaUser.getUserId());
		// 2 部门ID
		WeaDepartMent departMent = OrgConfig.getDepService().getDepartMentById(5111857399149126222L);
		// 3 部门用户信息
		OrgConfig.getDepService().getDepUsers(departMent.getDepartMentId());
		// 4 岗位ID
		WeaJob job = OrgConfig.getJobService().getJobById(3571888544483993738L);
		// 5 岗位用户信息
		OrgConfig.getJobService().getJobUsers(job.getJobId());

	}

	/**
	 * 用户是否禁用所有功能
	 * @param userId
	 * @param tenantKey
	 * @return
	 */
	public static boolean isDisableAll(long userId, String tenantKey) {
		return OrgConfig.getUserService().isDisableAll(userId, tenantKey);
	}

	public static boolean isBelongtoShowData(long userId, String tenantKey) {
		return OrgConfig.getUserService().isBelongtoShowData(userId, tenantKey);
	}

	public static List<WeaUser> getBelongtoUsersByUserId(long userId, boolean isSelf, String tenantKey) {
		return OrgConfig.getUserService().getBelongtoUsersByUserId(userId, isSelf, tenantKey);
	}

	/**
	 * 判断用户是否存在上级<br>
	 * 
	 * @param userId
	 * @return
	 */
	public static boolean isBelongTo(long userId) {
		WeaUser weaUser = OrgUtil.getUser(userId);
		return isBelongTo(weaUser);
	}

	/**
	 * 判断用户是否存在上级<br>
	 * 
	 * @param weaUser
	 * @return
	 */
	public static boolean isBelongTo(WeaUser weaUser) {
		boolean belongTo = false;
		// A user counts as belonging to another only when belongTo is set and positive; a null
		// user, a null belongTo, or a zero or negative value gives false.
		if (weaUser != null && weaUser.getBelongTo() != null && weaUser.getBelongTo() > 0l) {
			belongTo = true;
		}
		return belongTo;
	}

	/**
	 * 获取所有次账号的ID<br>
	 * 
	 * @param weaUser
	 * @param needSelf
	 *            是否包含自己
	 * @return
	 */
	public static List<Long> getAllBelongtoUserIds(WeaUser weaUser, boolean needSelf) {
		List<Long> belongtoUserIds = new ArrayList<>();
		try {
			// Secondary accounts are collected only when the tenant's switch for showing related
			// data is on; each is reduced to its main user id, and duplicates are removed.
			if (isBelongtoShowData(weaUser.getUserId(), weaUser.getTenantKey())) {// 判断上下级关系可见开关
				// needSelf is also passed to the service as isSelf, so the service's list may
				// already contain the user.
				belongtoUserIds.addAll(
						Optional.ofNullable(getBelongtoUsersByUserId(weaUser.getUserId(), needSelf, weaUser.getTenantKey())).orElse(new ArrayList<>()).stream()
								.map(WeaUser::getMainUserId).distinct().collect(Collectors.toList()));
			}
		} catch (Exception e) {
			// A failure is logged and the list stays empty, because addAll runs only after the
			// whole stream has been collected; the method then returns at most the self id.
			log.error("获取次账号信息异常:", e);
		}

		// The user's own main id is added even when the switch is off or the lookup failed; the
		// final distinct drops it if the service already returned it.
		if (needSelf) {
			// 包含自己
			belongtoUserIds.add(weaUser.getMainUserId());
		}
		// 去重返回
		return belongtoUserIds.stream().distinct().collect(Collectors.toList());
	}

	/**
	 * 根据主次账号统一显示开关状态，返回次账号和次账号主身份+兼职身份ID<br>
	 * 
	 * @param weaUser
	 * @return
	 */
	public static List<Long> getAllBelongtoUserIdsWithPartTime(WeaUser weaUser) {
		List<Long> results = new ArrayList<>();
		try {
			// 获取次账号和次账号主身份
			List<Long> belongtoUserIds = getAllBelongtoUserIds(weaUser, false);
			// Part-time ids are queried only for a non-empty list, so a user with no related
			// accounts gets an empty result and no batch call is made.
			if (!CollectionUtils.isEmpty(belongtoUserIds)) {
				results.addAll(belongtoUserIds);
				// 获取兼职身份ID集合
				Map<Long, List<Long>> batchQueryPartTimeIds = OrgConfig.getUserService()
						.batchQueryPartTimeIds(belongtoUserIds, weaUser.getTenantKey(), true);
				if (!CollectionUtils.isEmpty(batchQueryPartTimeIds)) {
					// Map keys are ignored; every non-empty id list is appended in the map's
					// iteration order.
					batchQueryPartTimeIds.forEach((key, value) -> {
						if (!CollectionUtils.isEmpty(value)) {
							results.addAll(value);
						}
					});
				}
			}
		} catch (Exception e) {
			// If the batch query throws, the ids already added before it are still returned.
			log.error("根据主次账号统一显示开关状态，返回次账号主身份+兼职身份ID异常", e);
		}
		// Distinct keeps the first occurrence of each id; for example, ids [5, 7] with the
		// part-time map {5: [9], 7: [9, 11]} give [5, 7, 9, 11].
		return results.stream().distinct().collect(Collectors.toList());
	}

	/**
	 * 根据主次账号统一显示开关状态，返回次账号和次账号主身份+兼职身份ID<br>
	 * 
	 * @param weaUser
	 * @param needSelf
	 *            是否需要自己
	 * @return
	 */
	public static List<Long> getAllBelongtoUserIdsWithPartTime(WeaUser weaUser, boolean needSelf) {
		List<Long> results = new ArrayList<>();
		try {
			// 获取次账号和次账号主身份
			List<Long> belongtoUserIds = getAllBelongtoUserIds(weaUser, needSelf);
			if (!CollectionUtils.isEmpty(belongtoUserIds)) {
				results.addAll(belongtoUserIds);
				// 获取兼职身份ID集合
				Map<Long, List<Long>> batchQueryPartTimeIds = OrgConfig.getUserService()
						.batchQueryPartTimeIds(belongtoUserIds, weaUser.getTenantKey(), true);
				if (!CollectionUtils.isEmpty(batchQueryPartTimeIds)) {
					batchQueryPartTimeIds.forEach((key, value) -> {
						if (!CollectionUtils.isEmpty(value)) {
							results.addAll(value);
						}
					});
				}
			}
		} catch (Exception e) {
			log.error("根据主次账号统一显示开关状态，返回次账号主身份+兼职身份ID异常", e);
		}
		return results.stream().distinct().collect(Collectors.toList());
	}

	/**
	 * 判断频道集合是否包含当前用户<br>
	 * 1、主要用于IM 移动端专用<br>
	 */
	public static List<Long> containChannels(List<Long> gids, Long userId, String tenantKey) {
		return OrgConfig.getGroupService().containChannels(gids, userId, tenantKey);
	}

	/**
	 * 根据租户Key获取用户所有的可浏览频道<br>
	 * 1、主要用于IM，租户确定后获取所有的频道，集合为空时生成的sql无频道条件<br>
	 */
	public static String getChannelSqlStr(boolean containIm, String tenantKey, Long userId) {
		return OrgConfig.getGroupService().getChannelSqlStr(containIm, tenantKey, userId);
	}

	/**
	 * 获取部门多语言名称
	 * @param departmentId
	 * @param tenantKey
	 * @return
	 */
	public static Map<Integer, String> getDepartmentAllLanguageName(long departmentId, String tenantKey) {
		return OrgConfig.getDepService().getDepartmentAllLanguageName(departmentId, tenantKey);
	}

	/**
	 * 获取当前用户，排除次级账号<br>
	 * 
	 * @return
	 */
	public static WeaUser getCurrentUserExcludeSecond() {
		return OrgConfig.getUserService().getCurrentUserExcludeSecond();
	}

}
