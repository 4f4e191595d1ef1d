/*
 * Converts request share settings into concrete data. It maps permission ids to enum types,
 * expands share targets such as users, departments, roles, groups, jobs and sub-companies into a
 * deduplicated user list, and inlines bound parameters into a share-permission SQL string. It also
 * turns org browser selections into share target entities with default view-and-share permissions.
 * buildShareTarget produces the RequestShareTargetEntity list that convertShareTarget accepts. All
 * methods are static and hold no state.
 */
package com.zalmevel.workflow.list.util.right;

import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.GroupService;
import com.zalmevel.workflow.common.cfg.org.service.JobService;
import com.zalmevel.workflow.common.cfg.org.service.RoleService;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTargetTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

/**
 * 共享权限计算工具类
 */
public class SharePermissionUtil {

    /**
     * permissionList 转枚举
     * @param permissionList 权限id
     * @return permissionList 转枚举
     */
    public static List<RequestSharePermissionTypeEnum> convertSharePermissionType(List<Integer> permissionList){

        // A null or empty input returns an immutable empty list; otherwise the result has one
        // entry per id, in input order.
        if(permissionList == null || permissionList.size() == 0)
            return Collections.emptyList();

        List<RequestSharePermissionTypeEnum> permissionTypeList = new ArrayList<>();

        for (Integer permissionType : permissionList) {
            permissionTypeList.add(
                    RequestSharePermissionTypeEnum.getPermissionTypeById(permissionType));
        }

        return permissionTypeList;
    }

    /**
     * 共享的对象转换成用户
     * @param shareTargetEntityList 共享的对象
     * @param user 当前用户
     * @return 共享的人
     */
    public static List<WeaUser> convertShareTarget(List<RequestShareTargetEntity> shareTargetEntityList, WeaUser user){

        // No targets means no users, returned as an immutable empty list.
        if(shareTargetEntityList == null || shareTargetEntityList.size() == 0) {
            return Collections.emptyList();
        }

        // One id set is shared by every branch, so a user reached through several targets is kept
        // only once, at the first target that reaches them.
        Set<Long> userIdSet = new HashSet<>();
        List<WeaUser> shareUserList = new LinkedList<>();
        // Directly named users are only collected here and resolved in one batch after the loop.
        List<Long> hrmUserIdList = new LinkedList<>();

        DepartMentService depService = OrgConfig.getDepService();
        SubCompService subCompService =OrgConfig.getSubCompService();
        RoleService roleService = OrgConfig.getRoleService();
        GroupService groupService = OrgConfig.getGroupService();
        JobService jobService = OrgConfig.getJobService();

        //获取共享对象类型
        Set<Integer> shareTypeSet = shareTargetEntityList.stream()
                .map(RequestShareTargetEntity::getShareType).collect(Collectors.toSet());

        //如果是共享所有人
        if(shareTypeSet.contains(RequestSharePermissionTargetTypeEnum.HRM_ALL.getTypeid())){
            // A single all-staff target overrides every other target: the tenant's full employee
            // list is returned at once, without the dedup and null filtering applied below.
            List<Long> allEmployeeId = OrgConfig.getUserService().getAllEmployee(user.getTenantKey());
            return OrgUtil.getUserList(allEmployeeId);
        }

        for (RequestShareTargetEntity shareTargetEntity : shareTargetEntityList) {
            RequestSharePermissionTargetTypeEnum targetType
                    = RequestSharePermissionTargetTypeEnum.getTargetTypeById(shareTargetEntity.getShareType());
            // Target types without a case here add no users. If getTargetTypeById yields null for
            // an id, switching on it throws NullPointerException.
            switch (targetType){
                case HRM_RESOURCE:
                    long shareObjId = shareTargetEntity.getShareObjId();
                    // add returns false for an id already seen. For example, a user target for id
                    // 7 followed by a department containing user 7 records 7 only once; that user
                    // is then resolved in the batch lookup after the loop.
                    if(userIdSet.add(shareObjId))
                        hrmUserIdList.add(shareObjId);
                    break;
                case HRM_DEPARTMENT:
                // Both department variants expand to the department's users in the same way.
                case HRM_DEPARTMENT_AND_AGENT:
                    List<WeaUser> depUsers = depService.getDepUsers(shareTargetEntity.getShareObjId());
                    for (WeaUser user1 : depUsers) {
                        if(userIdSet.add(user1.getUserId()))
                            shareUserList.add(user1);
                    }
                    break;
                case HRM_ROLE_ALL:
                    List<WeaUser> userList = roleService.getUserAllUpSubCompanyRoles(
                            shareTargetEntity.getShareObjId(), user.getTenantKey());
                    for (WeaUser user1 : userList) {
                        if(userIdSet.add(user1.getUserId()))
                            shareUserList.add(user1);
                    }
                    break;
                case HRM_ROLE_DEPARTMENT:
                    List<WeaUser> userDepartmentRoles = roleService.getUserDepartmentRoles(
                            shareTargetEntity.getShareObjId(), user.getTenantKey());
                    for (WeaUser user1 : userDepartmentRoles) {
                        if(userIdSet.add(user1.getUserId()))
                            shareUserList.add(user1);
                    }
                    break;
                case HRM_ROLE_SUBCOMPONY:
                    List<WeaUser> userSubCompanyRoles = roleService.getUserSubCompanyRoles(
                            shareTargetEntity.getShareObjId(), user.getTenantKey());
                    for (WeaUser user1 : userSubCompanyRoles) {
                        if(userIdSet.add(user1.getUserId()))
                            shareUserList.add(user1);
                    }
                    break;
                case HRM_SUBCOMPANY:
                    List<WeaUser> userSubs = subCompService.getUserSubs(
                            shareTargetEntity.getShareObjId(), user.getTenantKey());
                    for (WeaUser user1 : userSubs) {
                        if(userIdSet.add(user1.getUserId()))
                            shareUserList.add(user1);
                    }
                    break;
                case GROUP_RESOURCE:
                    List<WeaUser> groupUsers = groupService.getGroupUsers(
                            shareTargetEntity.getShareObjId());
                    for (WeaUser user1 : groupUsers) {
                        if(userIdSet.add(user1.getUserId()))
                            shareUserList.add(user1);
                    }
                    break;
                case HRM_JOB_DEPARTMENT:
                // Both job variants expand through the same job-user lookup.
                case HRM_JOB_SUBCOMPANY:
                    List<WeaUser> jobUsers = jobService.getJobUsers(shareTargetEntity.getShareObjId());
                    for (WeaUser user1 : jobUsers) {
                        if(userIdSet.add(user1.getUserId()))
                            shareUserList.add(user1);
                    }
                    break;
            }
        }

        // Directly named users are appended after all users found through groups of people, so
        // they come last in the result.
        if(!CollectionUtils.isEmpty(hrmUserIdList))
            shareUserList.addAll(OrgUtil.getUserList(hrmUserIdList));
        // Null entries and users with id 0 are dropped before returning.
        shareUserList.removeIf(item -> item == null || item.getUserId() == 0);

        return shareUserList;
    }

    /**
     * 获取权限sql
     * @param sqlObject sql列表
     * @return sql语句
     */
    public static String getSharePermissionSql(Object[] sqlObject){
        // Element 0 is SQL text with ? placeholders; an optional element 1 holds a list of
        // single-entry maps with the values to bind, in placeholder order.
        String sql = DataTransUtil.null2String(sqlObject[0]);
        List<Map<String, Object>> parameterObjects = new ArrayList<>();

        // Without a second element no values are bound, and the SQL comes back with its text
        // unchanged.
        if (sqlObject.length > 1) {
            parameterObjects = (List<Map<String, Object>>) sqlObject[1];
        }

        List<String> values = new ArrayList<>();
        for (int i = 0; i < parameterObjects.size(); i++) {
            Iterator<String> keyIterator = parameterObjects.get(i).keySet().iterator();
            // Only the first key of each map is read, and a map with no keys makes next() throw
            // NoSuchElementException.
            String key = keyIterator.next();
            // Entries whose key lacks param_ are skipped and use up no placeholder.
            if (key.contains("param_")) {
                Object value = parameterObjects.get(i).get(key);
                // Integer, Float, Double and Long values are inlined bare. Any other value,
                // including other number types, is passed through SecurityUtil.ecodeForSql and
                // wrapped in single quotes.
                if (value instanceof Integer || value instanceof Float || value instanceof Double
                        || value instanceof Long) {
                    values.add(DataTransUtil.null2String(value));
                } else {
                    values.add("'" + SecurityUtil.ecodeForSql(DataTransUtil.null2String(value)) + "'");
                }
            }
        }
        //按顺序替换占位符，已填入的值不再参与匹配
        StringBuilder sqlBuilder = new StringBuilder();
        // Example: for a=? and b=? with values 1 and 'x', the first ? is at index 2, so a= and 1
        // are appended and the search resumes at 3. The next ? is at index 10, giving a=1 and
        // b='x' with an empty tail.
        int searchStart = 0;
        for (String value : values) {
            int placeholderIndex = sql.indexOf('?', searchStart);
            // When values outnumber placeholders the extra values are dropped; when placeholders
            // outnumber values the rest stay as ? in the appended tail.
            if (placeholderIndex < 0) {
                break;
            }
            sqlBuilder.append(sql, searchStart, placeholderIndex).append(value);
            // The search resumes after the replaced placeholder, so a ? inside an inserted value
            // is never treated as a placeholder.
            searchStart = placeholderIndex + 1;
        }
        sqlBuilder.append(sql.substring(searchStart));

        return sqlBuilder.toString();
    }

    /**
     * 对象换成需要的类型
     * @param shareMultiOrgData 对象
     * @return 对象列表
     */
    public static List<RequestShareTargetEntity> buildShareTarget(List<BrowserDataDto> shareMultiOrgData){
        // Null or empty input returns an immutable empty list.
        if (shareMultiOrgData == null || shareMultiOrgData.size() == 0) {
            return Collections.emptyList();
        }
        List<RequestShareTargetEntity> shareTargetList = new ArrayList<>(shareMultiOrgData.size());

        for (BrowserDataDto shareData : shareMultiOrgData) {
            // The entity type must be non-null, since a switch on a null String throws
            // NullPointerException.
            String type = shareData.get_entityType();
            RequestShareTargetEntity shareTargetEntity = null;
            // Position maps to the job-by-department target and role to the all-role target.
            // External and any unlisted type leave the entity null, so those selections are
            // skipped.
            switch (type){
                case "user":
                    shareTargetEntity = new RequestShareTargetEntity();
                    shareTargetEntity.setShareType(RequestSharePermissionTargetTypeEnum.HRM_RESOURCE.getTypeid());
                    break;
                case "dept":
                    shareTargetEntity = new RequestShareTargetEntity();
                    shareTargetEntity.setShareType(RequestSharePermissionTargetTypeEnum.HRM_DEPARTMENT.getTypeid());
                    break;
                case "all":
                    shareTargetEntity = new RequestShareTargetEntity();
                    shareTargetEntity.setShareType(RequestSharePermissionTargetTypeEnum.HRM_ALL.getTypeid());
                    break;
                case "position":
                    shareTargetEntity = new RequestShareTargetEntity();
                    shareTargetEntity.setShareType(RequestSharePermissionTargetTypeEnum.HRM_JOB_DEPARTMENT.getTypeid());
                    break;
                case "group":
                    shareTargetEntity = new RequestShareTargetEntity();
                    shareTargetEntity.setShareType(RequestSharePermissionTargetTypeEnum.GROUP_RESOURCE.getTypeid());
                    break;
                case "subcompany":
                    shareTargetEntity = new RequestShareTargetEntity();
                    shareTargetEntity.setShareType(RequestSharePermissionTargetTypeEnum.HRM_SUBCOMPANY.getTypeid());
                    break;
                case "role":
                    shareTargetEntity = new RequestShareTargetEntity();
                    shareTargetEntity.setShareType(RequestSharePermissionTargetTypeEnum.HRM_ROLE_ALL.getTypeid());
                    break;
                case "external":
                    break;
            }
            if(shareTargetEntity != null){
                // The selection id is converted with DataTransUtil.getLongValue to become the
                // target's object id.
                shareTargetEntity.setShareObjId(DataTransUtil.getLongValue(shareData.getId()));
                // Every built target gets the same two permissions: view-sign and allow-share.
                shareTargetEntity.setPermissionTypeList(
                        Arrays.asList(RequestSharePermissionTypeEnum.VIEW_SIGN.getTypeid()
                                ,RequestSharePermissionTypeEnum.ALLOW_SHARE.getTypeid()));
                shareTargetList.add(shareTargetEntity);
            }
        }

        return shareTargetList;
    }
}
