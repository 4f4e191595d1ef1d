/*
 * Declares lookups about users and where they sit in the organisation: the current user, users by
 * id or name, managers and subordinates, departments, jobs, roles, groups, sub-companies,
 * part-time ids, avatars, language ids and translated copies. Results come as WeaUser objects, as
 * SimpleEmployee objects, or as bare Long ids, with Long-keyed Map forms for batch calls. The
 * interface holds no state, so every call stands alone. Scope is passed per call through a
 * tenantKey, tableAlias or resourceAlias string. Boolean flags or boxed Integer arguments such as
 * used and exceptFlag narrow the results.
 */
package com.zalmevel.workflow.common.cfg.org.service;

import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfos;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;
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

import java.util.List;
import java.util.Map;

public interface UserService {
    /**
     * These three methods take no arguments, so an implementation must find the current user from
     * state outside the call.
     */
    WeaUser getCurrentUser();

    WeaUser getCurrentUserAndCheckTenant();

    SimpleEmployee getCurrentSimpleEmployee();

    SimpleEmployee getSimpleEmployeeById(Long userId);

    List<SimpleEmployee> getSimpleEmployeeListByIds(List<Long> userIds, String tenantKey);

    /**
     * Converters from SimpleEmployee to WeaUser, one for a single object and one for a list;
     * neither takes a tenantKey.
     */
    WeaUser transSimpleEmployee2WeaUser(SimpleEmployee simpleEmployee);

    List<WeaUser> transSimpleEmployeeList2WeaUser(List<SimpleEmployee> simpleEmployees);

    WeaUser getUserById(Long userId);

    /**
     * Three getUserById overloads: a plain one, one taking a WeaUserParams object, and one taking
     * a checkCurrentUserSecurityLevel flag.
     */
    WeaUser getUserById(Long userId, WeaUserParams userParams);

    WeaUser getUserById(Long userId, boolean checkCurrentUserSecurityLevel);

    List<WeaUser> getUserListByIds(List<Long> userIds);

    List<WeaUser> getUserListByIds(List<Long> userIds, String resourceAlias, Integer used, Integer exceptFlag);

    List<WeaUser> getUserListByIds(List<Long> userIds, boolean filterDisabled, String resourceAlias);

    /**
     * Batch read returning a Map keyed by Long instead of a List.
     */
    Map<Long, WeaUser> getUserMapByIds(List<Long> userIds);

    WeaUser getManager(Long userId);

    /**
     * Both arguments are Long, with depId first, so passing them in swapped order still compiles.
     */
    WeaUser getManager(Long depId, Long userId);

    List<Long> getAllManager(Long userId);

    List<Long> getAllSuperior(List<Long> userIds, String tenantKey);

    /**
     * Adds a primitive long depLevel to the one-argument getAllManager. Unlike the boxed ids,
     * depLevel cannot be null.
     */
    List<Long> getAllManager(Long userId, long depLevel);

    List<WeaUser> getDirectBelongUser(Long userId);

    List<WeaUser> getDirectBelongUser(Long manageruserId, String tableAlias, Integer used, Integer exceptFlag);

    /**
     * Adds a Long subId between tableAlias and used compared with the four-argument overload
     * above.
     */
    List<WeaUser> getDirectBelongUser(Long manageruserId, String tableAlias, Long subId, Integer used, Integer exceptFlag);

    /**
     * Returns ids where getDirectBelongUser returns WeaUser objects; the name is kept as declared.
     */
    List<Long> getDirextBelongUserList(Long userId);

    List<WeaUser> getAllBeLongUser(Long userId);

    List<Long> getAllBeLongUserList(Long userId);

    List<Long> getAllBeLongUserList(Long userId, long depLevel);

    WeaDepartMent getUserDepartMent(Long userId, String tenantKey);

    /**
     * Here the first Long is depId and userId comes last, unlike the two-argument overload above,
     * where userId comes first. Swapped arguments still compile.
     */
    WeaDepartMent getUserDepartMent(Long depId, String tenantKey, Long userId);

    WeaDepartMent getUserDepartMent(Long userId);

    List<WeaDepartMent> getUserAllDepartMent(Long userId);

    /**
     * tenantKey comes first here, unlike getUserDepartMent, where it follows the id.
     */
    List<Long> getUserConCurrentDepartMent(String tenantKey, Long userId);

    List<WeaRole> getUserRoles(Long userId, String tenantKey);

    List<WeaRole> getPartTimeUserRoles(Long userId, String tenantKey);

    List<WeaGroup> getUserGroups(long userId, String tenantKey);

    List<WeaJob> getUserJobs(long userId);

    List<Long> getUserJobIds(long userId);

    WeaJob getUserJob(long userId);

    /**
     * Part-time counterparts of the job methods above, again as objects or ids.
     */
    List<WeaJob> getUserPartTimeJobs(long userId);

    List<Long> getUserPartTimeJobIds(long userId);

    WeaSubCompany getUserSubCompany(long userId);

    WeaSubCompany getPartTimeUserSubCompany(long userId);

    /**
     * Adds a boxed Long superUserId to the one-argument getUserSubCompany.
     */
    WeaSubCompany getUserSubCompany(long userId, Long superUserId);

    List<Long> getAllOutUser(String tenantKey);

    List<Long> getAllInUser(String tenantKey);

    List<Long> getAllInUser(boolean includeDisabled, String tenantKey);

    List<Long> getAllInUserFilterInvIds(boolean includeDisabled, String resourceAlias);

    List<Long> getAllInUser(String tenantKey, Integer used, Integer exceptFlag);

    List<Long> getAllInUserIncludeParttime(String tenantKey, Integer used, Integer exceptFlag);

    /**
     * The getAllInUser overload that takes a list of userIds as well as the tenantKey.
     */
    List<Long> getAllInUser(String tenantKey, List<Long> userIds);

    /**
     * These four methods return boxed Integer, so a null result throws NullPointerException when
     * unboxed into an int.
     */
    Integer getAllowMaxLevel(String resourceAlias);

    Integer getAllowMinLevel(String resourceAlias);

    Integer getConfigMaxLevel(String key);

    Integer getConfigMinLevel(String key);

    List<Long> getUserIdsByUserName(String userName, String resourceAlias);

    List<Long> getUserIdsByJobNum(String jobNum, String resourceAlias);

    List<WeaUser> getOtherManagers(long userId);

    Map<Long, List<WeaUser>> queryOtherSuperiorsByIds(List<Long> userIds, String tenantKey);

    boolean getEnableSecurityLevel(String tenantKey);

    WeaAvatarInfos getAvatarInfos(long userId, String tenantKey);

    /**
     * Returns a boxed Boolean, unlike the primitive boolean checks around it, so assigning the
     * result to a boolean throws if null is returned.
     */
    Boolean isSuperior(Long superiorUserId, Long currentUserId, String tenantKey);

    boolean isSysadmin(String tenantKey, Long userId);

    /**
     * tenantKey is the first argument here and userId the second, the reverse of most single-user
     * methods in this interface.
     */
    List<Long> getRelativeAssistantIds(String tenantKey, Long userId);

    List<Long> getRelativeOpenAccessIds(String tenantKey, Long userId);

    List<Long> getAssistantPIds(String tenantKey, Long userId);

    /**
     * Same shape as getAssistantPIds but takes a resourceAlias where that method takes a
     * tenantKey.
     */
    List<Long> getOpenAccessPIds(String resourceAlias, Long userId);

    WeaUser findByWxExternalId(String tenantKey, String username);

    /**
     * includeDisabled is a boxed Boolean here, so it can be passed as null.
     */
    List<Long> queryMyFllow(Long userId, Boolean includeDisabled, String resourceAlias);

    List<Long> getAllEmployee(String tenantKey);

    int getLanguageId(Long userId);

    List<WeaDepartMent> getAllExtraDepartment(Long userId, String tenantKey);

    List<WeaJob> getAllExtraJob(Long userId, String tenantKey);

    List<WeaPartTimeJob> getAllPartTimeJob(Long userId, String tenantKey);

    /**
     * Adds includeMaster and a boxed Integer required to the two-argument getAllPartTimeJob, and
     * takes a tableAlias in place of tenantKey.
     */
    List<WeaPartTimeJob> getAllPartTimeJob(Long userId, String tableAlias, boolean includeMaster, Integer required);

    boolean isSupportExternalUser(String tenantKey);

    List<WeaUser> getUsersByDepIds(List<Long> depIds, boolean includeSpecial, String tenantKey);

    /**
     * The two booleans here are includeSpecial and includeOpenAccess. In the later overloads, the
     * first boolean is includeOpenAccess, so positional mistakes still compile.
     */
    List<Long> getUserIdsByDepIds(List<Long> deptIds, boolean includeSpecial, boolean includeOpenAccess, String tenantKey);

    List<WeaUser> getUsersBySubIds(List<Long> compIds, String tableAlias);

    List<WeaUser> getUsersByNames(String names, String tenantKey);

    /**
     * The SimpleEmployee is passed in explicitly rather than read as the current user.
     */
    List<Long> queryResourceFilterIds(List<HrmBrowserFilterInfos> filterInfos, SimpleEmployee current);

    boolean isDetachable(String tenantKey);

    List<Long> getAllUserIds(Long subId, boolean contains, String tableAlias);

    List<WeaUser> getAllOrgUnderlingsIds(Long userId, String tenantKey, boolean includePartUser);

    List<Long> getMainUserIds(List<Long> prendUserIds);

    /**
     * Returns rows as String-to-String maps; getVirtualNameById takes a primitive long id.
     */
    List<Map<String, String>> loadVirtualList(String tenantKey);

    String getVirtualNameById(long virtualId, String tenantKey);

    List<WeaUser> getUsersByCustomerIds(boolean includeSpecial, List<Long> customerIds, String tenantKey);

    List<Long> getUserIdsByCustomerIds(boolean includeSpecial, List<Long> customerIds, String tenantKey);

    boolean isAdminByE10(Long userId, String resourceAlias);

    List<Long> getPartTimeIds(Long userId, String tenantKey);

    /**
     * Batch form keyed by user id, with a boxed includeMaster that may be null.
     */
    Map<Long, List<Long>> batchQueryPartTimeIds(List<Long> userIds, String resourceAlias, Boolean includeMaster);

    boolean isPartTimeId(long userId);

    Map<Long, Long> queryUserSubcompanyIdMap(List<Long> userIds, String tenantKey);

    WeaUser transIn18SingleWeaUser(WeaUser weaUser, String tenantKey);

    List<WeaUser> transIn18WeaUser(List<WeaUser> weaUserList, String tenantKey);

    List<BrowserDataDto> formatAndFilterByTenantKey(HrmBrowserTypeEnums hrmBrowserTypeEnums, List<Long> ids, String tenantKey);

    Map<Long, WeaAvatarInfos> getAvatarByIds(List<Long> userIds, String tenantKey);

    /**
     * Returns nothing, so any result must go through the passed lists or through state outside the
     * call.
     */
    void addPartUsers(List<Long> userIds, List<Long> masterIds);

    List<WeaUser> getAssistantByEmpIds(List<Long> empIds, String tenantKey);

    boolean isDisableAll(long userId, String resourceAlias);

    /**
     * Takes a single WeaUserChangeDto holding the condition and returns a WeaUserChangePage of
     * Long ids.
     */
    WeaUserChangePage<Long> pageUserIdByCondition(WeaUserChangeDto weaUserChangeDTO);

    boolean isBelongtoShowData(long userId, String tenantKey);

    List<WeaUser> getBelongtoUsersByUserId(long userId, boolean belongtoShowData, String tenantKey);

    WeaUser getCurrentUserExcludeSecond();

    List<Long> getUsersByChannelListIds(List<Long> channelIds, boolean includeSpecial, String tenantKey);

    List<WeaUser> getUsersBySubIds(List<Long> subIds, boolean includeSpecial, String tenantKey);

    /**
     * Adds includeSubDeps and escape. The next overload further adds manager, used and exceptFlag
     * before tenantKey.
     */
    List<Long> getUserIdsByDepIds(List<Long> deptIds, boolean includeOpenAccess, boolean includeSubDeps,
                                  boolean escape, String tenantKey);

    List<Long> getUserIdsByDepIds(List<Long> deptIds, boolean includeOpenAccess, boolean includeSubDeps,
                                  boolean escape, boolean manager, Integer used, Integer exceptFlag, String tenantKey);

    WeaUser getUserNameByLanguageId(WeaUser user, int languageId, String tenantKey);

    /**
     * The getUserIdsByAllInclude and getUsersByAllInclude methods pair department or sub-company
     * scope, a single id or a list, and an id or WeaUser result. All of them take a
     * WeaUserAllChildOrgParams object.
     */
    List<Long> getUserIdsByAllIncludeDep(long deptId, WeaUserAllChildOrgParams params, String tenantKey);

    List<Long> getUserIdsByAllIncludeDeps(List<Long> depIds, WeaUserAllChildOrgParams params, String tenantKey);

    List<WeaUser> getUsersByAllIncludeDep(long deptId, WeaUserAllChildOrgParams params, String tenantKey);

    List<WeaUser> getUsersByAllIncludeDeps(List<Long> depIds, WeaUserAllChildOrgParams params, String tenantKey);

    List<Long> getUserIdsByAllIncludeSub(long subId, WeaUserAllChildOrgParams params, String tenantKey);

    List<Long> getUserIdsByAllIncludeSubs(List<Long> subIds, WeaUserAllChildOrgParams params, String tenantKey);

    List<WeaUser> getUsersByAllIncludeSub(long subId, WeaUserAllChildOrgParams params, String tenantKey);

    List<WeaUser> getUsersByAllIncludeSubs(List<Long> subIds, WeaUserAllChildOrgParams params, String tenantKey);

    /**
     * Returns a String rather than users, built for the given resourceAlias. The sub-company form
     * below swaps includeSubComp for includeDep.
     */
    String getUsersByAllIncludeDepSql(List<Long> deptIds, boolean contains, boolean includeSubComp, boolean includePartUser, String resourceAlias);

    String getUsersByAllIncludeSubSql(List<Long> subIds, boolean contains, boolean includeDep, boolean includePartUser, String resourceAlias);

    /**
     * Batch counterpart of getLanguageId, returning a Map of Long keys to boxed Integer values.
     */
    Map<Long, Integer> getLangIdBatch(List<Long> userIds);
}
