/*
 * Resolves lists of multi-organisation entries, each an entity type code plus an entity id,
 * against users: one method tests whether a given user matches any entry, one turns entries into
 * browser display data through HrmBrowserDataFormat, and one expands entries into user ids through
 * the OrgConfig services. All three methods share the same filtering step: each entry's type code
 * is mapped with MultiOrgTypeEnum.getType, and entries with an unknown type or an id of zero or
 * less are skipped. The methods are static and keep no state. The user's tenant key is passed to
 * every lookup in getData and to the department, role and subcompany lookups in transToUserIds.
 */
package com.zalmevel.workflow.common.util.flow;

import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgTypeEnum;
import com.zalmevel.workflow.common.entity.core.org.WfcMultiOrgEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

/**
 * 获取操作人权限（共用类）
 */
public class WfcMultiOrgUtil {

    /**
     * 是否可以操作（权限判断）
     *
     * @param multiOrgEntities
     * @param user
     * @param userRoleIds
     * @return
     */
    public static boolean isBelongOrg(List<WfcMultiOrgEntity> multiOrgEntities, WeaUser user, List<Long> userRoleIds) {
        // A null or empty list grants nothing, so the user is treated as not belonging.
        if (CollectionUtils.isEmpty(multiOrgEntities)) {
            return false;
        }
        for (WfcMultiOrgEntity multiOrgEntity : multiOrgEntities) {
            MultiOrgTypeEnum entityType = MultiOrgTypeEnum.getType(multiOrgEntity.getEntityType());
            long entityId = multiOrgEntity.getEntityId();
            // Entries with an unmapped type code or a non-positive id are ignored rather than
            // failing the whole check.
            if (entityId <= 0 || entityType == null) {
                continue;
            }
            // Only person, department, role and job entries can match; any other type falls to
            // default and the loop goes on, so the first matching entry returns true.
            switch (entityType) {
                case PERSON:
                    // A person entry matches only the user's own id, e.g. entry 105 matches user
                    // 105.
                    if (user.getUserId() == entityId) {
                        return true;
                    }
                    break;
                case DEPARTMENT:
                    if (user.getDepartMentId() == entityId) {
                        return true;
                    }
                    break;
                case ROLE:
                    // Role membership comes from the caller-supplied list, not from the user
                    // object, so a null list means no role entry can match; entityId is boxed to
                    // Long for contains.
                    if (userRoleIds != null && userRoleIds.contains(entityId)) {
                        return true;
                    }
                    break;
                case JOB:
                    if (user.getJobId() == entityId) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        // Reached when no entry matched, including when every entry was skipped.
        return false;
    }


    /**
     * 多组织转成browserData
     *
     * @param multiOrgEntities
     * @param user
     * @return
     */
    public static List<BrowserDataDto> getData(List<WfcMultiOrgEntity> multiOrgEntities, WeaUser user) {
        // Null or empty input yields a new mutable list rather than null.
        if (CollectionUtils.isEmpty(multiOrgEntities)) {
            return new ArrayList<>();
        }
        List<BrowserDataDto> datas = new ArrayList<>();
        for (WfcMultiOrgEntity multiOrgEntity : multiOrgEntities) {
            MultiOrgTypeEnum entityType = MultiOrgTypeEnum.getType(multiOrgEntity.getEntityType());
            long entityId = multiOrgEntity.getEntityId();
            if (entityId <= 0 || entityType == null) {
                continue;
            }
            // Each entry is formatted one id at a time with the matching browser type, and results
            // are appended in input order; person maps to RESOURCE, job to POSITION, common group
            // to CHANNEL and manager to EMPLOYEE_MANAGER.
            switch (entityType) {
                case PERSON:
                    datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, Arrays.asList(entityId),user.getTenantKey()));
                    break;
                case DEPARTMENT:
                    datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.DEPARTMENT, Arrays.asList(entityId),user.getTenantKey()));
                    break;
                case ROLE:
                    datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ROLE, Arrays.asList(entityId),user.getTenantKey()));
                    break;
                case JOB:
                    datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.POSITION, Arrays.asList(entityId),user.getTenantKey()));
                    break;
                // 分部
                case SUBCOMPANY:
                    datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.SUBCOMPANY, Arrays.asList(entityId),user.getTenantKey()));
                    break;
                case COMMON_GROUP:
                    datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.CHANNEL, Arrays.asList(entityId),user.getTenantKey()));
                    break;
                case ALL:
                    // The ALL entry is formatted with id 0 instead of its own id, though its
                    // stored id must still be positive to get past the filter above.
                    datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ALL, Arrays.asList(0l),user.getTenantKey()));
                    break;
                case EXTERNAL:
                    datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.EXTERNAL, Arrays.asList(entityId),user.getTenantKey()));
                    break;
                case MANAGER:
                    datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.EMPLOYEE_MANAGER, Arrays.asList(entityId),user.getTenantKey()));
                    break;
                default:
                    break;
            }
        }
        return datas;
    }

    /**
     * 多组织转成 人员id
     *
     * @param multiOrgEntities
     * @return
     */
    public static List<Long> transToUserIds(List<WfcMultiOrgEntity> multiOrgEntities, WeaUser user) {
        // Null or empty input yields a new mutable list rather than null.
        if (CollectionUtils.isEmpty(multiOrgEntities)) {
            return new ArrayList<>();
        }
        List<Long> userIds = new ArrayList<>();
        for (WfcMultiOrgEntity multiOrgEntity : multiOrgEntities) {
            MultiOrgTypeEnum entityType = MultiOrgTypeEnum.getType(multiOrgEntity.getEntityType());
            long entityId = multiOrgEntity.getEntityId();
            if (entityId <= 0 || entityType == null) {
                continue;
            }
            // Each type is expanded to the ids of its members and appended; ids are not
            // de-duplicated, so a user in both a listed department and a listed role appears
            // twice, and types without a case add nothing.
            switch (entityType) {
                case PERSON:
                    userIds.add(entityId);
                    break;
                case DEPARTMENT:
                    // Department, role and subcompany lookups are scoped by the user's tenant key,
                    // while job and group lookups take only the entity id.
                    List<WeaUser> depUsers = OrgConfig.getDepService().getDepUsers(entityId,user.getTenantKey());
                    // A null or empty member list adds nothing for this entry.
                    if (CollectionUtils.isEmpty(depUsers)) {
                        break;
                    }
                    userIds.addAll(depUsers.stream().map(e -> e.getUserId()).collect(Collectors.toList()));
                    break;
                case ROLE:
                    List<Long> roleAllUser = OrgConfig.getRoleService().getRoleAllUser(entityId,user.getTenantKey());
                    // The role service already returns user ids, so they are appended directly
                    // without an emptiness check.
                    userIds.addAll(roleAllUser);
                    break;
                case JOB:
                    List<WeaUser> jobUsers = OrgConfig.getJobService().getJobUsers(entityId);
                    if (CollectionUtils.isEmpty(jobUsers)) {
                        break;
                    }
                    userIds.addAll(jobUsers.stream().map(e -> e.getUserId()).collect(Collectors.toList()));
                    break;
                case SUBCOMPANY:
                    List<WeaUser> subUsers = OrgConfig.getSubCompService().getUserSubs(entityId,user.getTenantKey());
                    if (CollectionUtils.isEmpty(subUsers)) {
                        break;
                    }
                    userIds.addAll(subUsers.stream().map(e -> e.getUserId()).collect(Collectors.toList()));
                    break;
                case COMMON_GROUP:
                    List<WeaUser> groupUsers = OrgConfig.getGroupService().getGroupUsers(entityId);
                    if (CollectionUtils.isEmpty(groupUsers)) {
                        break;
                    }
                    userIds.addAll(groupUsers.stream().map(e -> e.getUserId()).collect(Collectors.toList()));
                    break;
                default:
                    break;
            }
        }
        return userIds;
    }

}
