/*
 * Declares lookups over sub-company records: single and batch reads of WeaSubCompany by Long id,
 * ancestor and descendant id lists, users tied to a sub-company, path strings, translated copies,
 * and Long-keyed maps for batch checks. The interface holds no state, so every call stands alone
 * and the implementing class decides how data is fetched. Many methods are overloaded, with the
 * longer forms adding boolean flags such as includeSpecial, includeDisabled or includeSelf, and
 * scope is passed per call as a tenantKey, tableAlias or resourceAlias string.
 */
package com.zalmevel.workflow.common.cfg.org.service;

import com.zalmevel.workflow.common.constant.org.WeaSubPathLevel;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

public interface SubCompService {
    WeaSubCompany getSubCompById(Long subId);

    List<WeaSubCompany> getSubCompByIds(List<Long> subIds);

    /**
     * Same input as the one-argument batch overload plus filterInvalid. The shorter form leaves
     * that choice to the implementation, so the two forms need not return the same list.
     */
    List<WeaSubCompany> getSubCompByIds(List<Long> subIds, boolean filterInvalid);

    WeaSubCompany getSuperSub(Long subId);

    /**
     * getUserSubs has three shapes. Two take one primitive userId and return WeaUser objects. The
     * third takes a list of userIds and returns only Long ids, adding used, exceptFlag and
     * operator.
     */
    List<WeaUser> getUserSubs(long userId, String tableAlias);

    List<WeaUser> getUserSubs(long userId, boolean includeSpecial, String tableAlias);

    List<Long> getUserIdsSubs(long userId, boolean includeSpecial, boolean includeDisabled, String tableAlias);

    /**
     * Adds includeOpenAccess plus boxed Integer used and exceptFlag. Unlike the boolean flags,
     * these two may be passed as null.
     */
    List<Long> getUserIdsSubs(long userId, boolean includeSpecial, boolean includeDisabled, boolean includeOpenAccess,
                              Integer used, Integer exceptFlag, String tableAlias);

    /**
     * Takes a list of sub-company ids in place of a user id, with the same two boolean flags as
     * the three-flag id overload above.
     */
    List<Long> getUserIdsSubMutis(List<Long> subIds, boolean includeSpecial, boolean includeDisabled, String tableAlias);

    List<Long> getUserSubs(List<Long> userIds, String tableAlias, Integer used, Integer exceptFlag, long operator);

    /**
     * Shares its exact parameter list with the two neighbouring methods, so only the method name
     * selects which user set is returned.
     */
    List<Long> getUserSubsWithPartUsers(List<Long> userIds, String tableAlias, Integer used, Integer exceptFlag, long operator);

    List<Long> getPartTimeUserSubs(List<Long> userIds, String tableAlias, Integer used, Integer exceptFlag, long operator);

    List<Long> getNotBelongUserSubs(List<Long> userIds);

    /**
     * Same arguments as the next method; this one returns full WeaSubCompany objects, the next
     * only their ids.
     */
    List<WeaSubCompany> getSuperSubs(long subId, String resourceAlias);

    List<Long> getSuperSubIds(long subId, String resourceAlias);

    /**
     * The list form adds hasSelf, which the single-id forms above do not take.
     */
    List<Long> getSuperSubIds(List<Long> subIds, String resourceAlias, boolean hasSelf);

    List<WeaSubCompany> getSubIncludes(long subId, String tableAlias);

    List<WeaSubCompany> getSubIncludes(long subId, String tableAlias, boolean includeSpecial);

    List<Long> getSubIncludeIds(long id, String tableAlias);

    /**
     * Adds a boolean resp to the two-argument form. The id here is named id rather than subId, but
     * it is the same primitive long kind of argument.
     */
    List<Long> getSubIncludeIds(long id, String tableAlias, boolean resp);

    /**
     * Takes a boxed Long and a separator and returns one joined String rather than a list.
     */
    String getAllSuperSubName(Long subcompanyids, String separator);

    boolean isSubCompanySupport(String userKey);

    List<WeaSubCompany> getSubListByName(String name, String tenantKey);

    List<WeaSubCompany> getSubListByTenantKey(String tenantKey);

    /**
     * Returns a boxed Long, so callers unboxing it into a primitive long get a
     * NullPointerException if null comes back.
     */
    Long getDetachableId(String tenantKey);

    String getSubPath(long subId, WeaSubPathLevel level, String separator, String tenantKey);

    WeaSubCompany transIn18FullName(WeaSubCompany weaSubcompany, String content);

    boolean isExistsInSub(Long superSubId, Long childSubId, String userKey);

    boolean isExistsInSubWithOutChild(Long superSubId, Long childSubId, String userKey);

    /**
     * Differs from the earlier getSubPath only by the boxed Integer languageId inserted before
     * tenantKey.
     */
    String getSubPath(long subId, WeaSubPathLevel level, String separator, Integer languageId, String tenantKey);

    /**
     * Batch form of getSubPath keyed by Long, adding isFormat and taking no languageId.
     */
    Map<Long, String> getSubPaths(List<Long> subIds, WeaSubPathLevel level, String separator, String tenantKey, boolean isFormat);

    List<WeaSubCompany> transIn18SubCompany(List<WeaSubCompany> subCompanyList, String tenantKey);

    String getSubIncludesSqlWhere(long subId, boolean includeSelf, String tableAliasWithPrefix);

    /**
     * Four getSubIncludesSqlWhere overloads pair a single id or an id list with or without
     * includeSpecial. Each returns a String built against the caller's tableAliasWithPrefix.
     */
    String getSubIncludesSqlWhere(long subId, boolean includeSelf, boolean includeSpecial, String tableAliasWithPrefix);

    String getSubIncludesSqlWhere(List<Long> subIds, boolean includeSelf, String tableAliasWithPrefix);

    String getSubIncludesSqlWhere(List<Long> subIds, boolean includeSelf, boolean includeSpecial, String tableAliasWithPrefix);

    long getSubIncludesCount(long supperSubId, boolean includeSelf, String tenantKey);

    /**
     * The single-id form returns a primitive long; this list form returns a Map with Long keys and
     * Long values instead.
     */
    Map<Long, Long> getSubIncludesCount(List<Long> supperSubIds, boolean includeSelf, String tenantKey);

    Map<Long, List<Long>> getSubIncludesScope(List<Long> supperSubIds, List<Long> subIds, boolean includeSelf, String tenantKey);

    Map<Long, List<Long>> getSubIncludesScope(List<Long> supperSubIds, List<Long> subIds, boolean includeSelf, boolean includeSpecial, String tenantKey);

    Map<Long, List<Long>> getSupperSubsScope(List<Long> superSubIds, List<Long> subIds, boolean includeSelf, String tenantKey);

    Map<Long, List<Long>> getSupperSubsScope(List<Long> superSubIds, List<Long> subIds, boolean includeSelf, boolean includeSpecial, String tenantKey);

    List<Long> getUserSubsWithIncludesPartUsers(List<Long> userIds, String resourceAlias, Integer used, Integer exceptFlag, long operator);

    /**
     * Returns a Long-keyed map of Boolean rather than id lists, and takes a resourceAlias where
     * the scope methods above take a tenantKey.
     */
    Map<Long, Boolean> getIsSupperSubsScope(List<Long> superSubIds, List<Long> subIds, boolean includeSelf, boolean includeSpecial, String resourceAlias);

    Map<Long, Boolean> getIsBelongSubsScope(List<Long> superSubIds, List<Long> subIds, boolean includeSelf, boolean includeSpecial, String resourceAlias);

    WeaSubCompany transIn18WeaSubCompany(WeaSubCompany weaSubCompany, int languageId, String tenantKey);

    /**
     * Shares its name with the single-id getSubIncludeIds overloads but takes an id list, a
     * tenantKey and includeParts.
     */
    List<Long> getSubIncludeIds(List<Long> superSubIdList, String tenantKey, boolean includeParts);
}
