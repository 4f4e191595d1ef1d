/*
 * Resolves a set of operator selections into a list of users with no duplicates. The main entity
 * and each entry in its operator list name one of the four type strings below, plus an id, a
 * comma-separated id string, or both. Each id is expanded into its members through the
 * organisation services obtained from OrgConfig. The results of all selections are concatenated
 * first, then reduced to one user per user id, keeping the first one seen.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.GroupService;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorTypeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

public class GetAllUserByTypeCmd extends AbstractCommand<List<WeaUser>> {
    /**
     * These type strings are matched exactly in execute and in the switch; allUser is the only
     * type that needs no id.
     */
    private static final String  ALL_USER   = "allUser";
    private static final String  DEPT       = "dept";
    private static final String  SUB_DEPT   = "subDept";
    private static final String  GROUP      = "group";

    private RequestOperatorTypeEntity paramEntity;

    public GetAllUserByTypeCmd(RequestOperatorTypeEntity paramEntity, WeaUser user) {
        this.paramEntity = paramEntity;
        this.user = user;
    }

    @Override
    public List<WeaUser> execute(CommandContext commandContext) {
        List<WeaUser> allUser = new ArrayList<>();

        // There is nothing to resolve when there is no entity, or when it has neither a type nor
        // an operator list.
        if (paramEntity == null || (StringUtils.isEmpty(paramEntity.getEntityType()) && CollectionUtils.isEmpty(paramEntity.getOperatorList()))) {
            return allUser;
        }
        // The main entity is resolved here from its single id, and again in the loop from its id
        // plus ids because it is appended to the operator list; the duplicates are removed at the
        // end.
        allUser.addAll(getUserByType(paramEntity));
        List<RequestOperatorTypeEntity> operatorList = Optional.ofNullable(paramEntity.getOperatorList()).orElse(new ArrayList<>());

        // When the entity already has an operator list, the entity itself is appended to that same
        // list object.
        operatorList.add(paramEntity);
        for (RequestOperatorTypeEntity entity : operatorList) {
            Long id = entity.getId();
            String ids = entity.getIds();
            String entityType = entity.getEntityType();
            if (StringUtils.isEmpty(entityType)) {
                continue;
            }

            if (ALL_USER.equals(entityType)) {
                allUser.addAll(getUserByType(entityType, null));
            } else {
                Set<Long> idSet = new HashSet<>();
                if (StringUtils.isNotEmpty(ids)) {
                    // An ids value such as "3,5,3" becomes {3,5}; a part with spaces or non-digits
                    // throws NumberFormatException, which is not caught here.
                    idSet = Arrays.stream(ids.split(",")).map(item -> Long.parseLong(item)).collect(Collectors.toSet());
                }

                if (id != null) {
                    idSet.add(id);
                }

                if (CollectionUtils.isEmpty(idSet)) {
                    continue;
                }

                idSet.stream().forEach(item -> allUser.addAll(this.getUserByType(entityType, item)));
            }

        }

        // Keeps the first user seen for each user id, so the order follows the order of the
        // selections above.
        Set<Long> distinct = new HashSet<>();
        List<WeaUser> allUserResult = new ArrayList<>();
        for (WeaUser user : allUser) {
            if (distinct.contains(user.getUserId())) {
                continue;
            }
            distinct.add(user.getUserId());
            allUserResult.add(user);
        }
        return allUserResult;
    }

    /**
     * Wraps a type and an id in a new entity so the single-entity lookup can be reused; a null id
     * is accepted only for allUser.
     */
    private List<WeaUser> getUserByType(String entityType, Long userId) {
        RequestOperatorTypeEntity paramEntity = new RequestOperatorTypeEntity();
        paramEntity.setEntityType(entityType);
        paramEntity.setId(userId);

        return getUserByType(paramEntity);
    }

    /**
     * 根据类型获取所有人员
     */
    private List<WeaUser> getUserByType(RequestOperatorTypeEntity paramEntity) {
        List<WeaUser> allUser = new ArrayList<>();
        String entityType = paramEntity.getEntityType();
        if (StringUtils.isEmpty(entityType)) {
            return allUser;
        }

        // Types other than allUser need an id; without one, nothing is fetched.
        if (!ALL_USER.equals(entityType) && paramEntity.getId() == null) {
            return allUser;
        }
        switch (entityType) {
            case DEPT:
                DepartMentService departMentService = OrgConfig.getDepService();
                allUser.addAll(departMentService.getDepUsers(paramEntity.getId()));
                break;
            case SUB_DEPT:
                SubCompService subCompService = OrgConfig.getSubCompService();
                // The subDept and allUser lookups are scoped by the command user's tenant key,
                // while the dept and group lookups use the id alone.
                allUser.addAll(subCompService.getUserSubs(paramEntity.getId(), user.getTenantKey()));
                break;
            case ALL_USER:
                UserService userService = OrgConfig.getUserService();
                allUser.addAll(OrgUtil.getUserList(userService.getAllInUser(user.getTenantKey())));
                break;
            case GROUP:
                GroupService groupService = OrgConfig.getGroupService();
                allUser.addAll(groupService.getGroupUsers(paramEntity.getId()));
                break;
            // Unknown types fall through and contribute no users.
            default:
        }
        return allUser;
    }
}
