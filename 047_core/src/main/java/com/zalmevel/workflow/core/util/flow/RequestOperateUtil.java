/*
 * Expands receiver selections (single users, departments, groups, external contacts, the whole
 * tenant, subcompanies) into a de-duplicated list of operator entries, and fills master-user,
 * department, job and subcompany fields on operation records. calculateReceiver resolves each
 * selection through the organisation services and passes every person through addUser, which
 * shares one seen-key set for the whole call. setOperatorMasterUserId finds the master of an
 * auxiliary user and passes both users to setMasterInfo, which gets subcompany ids from
 * getUserSubCompanyId. getDeptOfSubCompanyIdMap can prebuild the department-to-subcompany cache
 * that the three-argument overload reads and extends. Further static helpers decide whether an id
 * is a master user and gather every identity id for a list of users.
 */
package com.zalmevel.workflow.core.util.flow;

import cn.hutool.core.collection.CollectionUtil;

import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.GroupService;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.VirtualOrgUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RequestOperateUtil {

    private static Logger logger = LoggerFactory.getLogger(RequestOperateUtil.class);

    /**
     * Used only to expand "dept" selections into member user ids.
     */
    @Autowired
    VirtualOrgUtil virtualOrgUtil;

    /**
     * Passes FALSE, so each entry is expanded according to its "_entityType".
     */
    public List<OperatorInfoEntity> calculateReceiver(List<Map<String, Object>> receiveOperatorInfos, WeaUser currentUser) {
        return calculateReceiver(receiveOperatorInfos, currentUser, Boolean.FALSE);
    }

    /**
     * When receiverRange is true, each entry's "id" becomes one USER entry whatever its type.
     * Otherwise the switch expands it, and entry types not listed in the switch add nothing.
     * Output order follows input order, and the first occurrence of a person wins.
     */
    public List<OperatorInfoEntity> calculateReceiver(List<Map<String, Object>> receiveOperatorInfos, WeaUser currentUser, Boolean receiverRange) {
        List<OperatorInfoEntity> operatorInfos = new ArrayList<OperatorInfoEntity>();
        // Holds "userId_typeCode" keys, so user 5 as USER and contact 5 as CUSTOM are both kept,
        // while user 5 reached through both a department and a group is added once.
        Set<String> hadAddUser = new HashSet<String>();
        receiveOperatorInfos.stream().forEach(item -> {
            String entityType = DataTransUtil.null2String(item.get("_entityType"));
            // The "all" case ignores this id and uses only the current user's tenant.
            long objId = DataTransUtil.getLongValue(item.get("id"));
            if (receiverRange) {
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
                operatorInfo.setUserId(objId);
                operatorInfo.setUserType(UserType.USER);
                addUser(operatorInfos, operatorInfo, hadAddUser);
            } else {
                switch (entityType) {
                    // 添加人员
                    case "user":
                        OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
                        operatorInfo.setUserId(objId);
                        operatorInfo.setUserType(UserType.USER);
                        addUser(operatorInfos, operatorInfo, hadAddUser);
                        break;
                    // 添加部门
                    case "dept":
                        // Queries the members of this single department within the current user's
                        // tenant, with the contain-other-department flag set on the condition.
                        List<Long> deptUserIds = virtualOrgUtil.queryEmpsByCondidtion(new HrmOrgEmpCondition()
                                .setTenantKey(currentUser.getTenantKey())
                                .setDepartmentIds(Collections.singletonList(objId))
                                .setContainOtherDepartment(true), null, false);
                        if (deptUserIds != null && deptUserIds.size() > 0) {
                            deptUserIds.stream().forEach(deptUserId -> {
                                OperatorInfoEntity deptOperatorInfo = new OperatorInfoEntity();
                                deptOperatorInfo.setUserId(deptUserId);
                                deptOperatorInfo.setUserType(UserType.USER);
                                addUser(operatorInfos, deptOperatorInfo, hadAddUser);
                            });
                        }
                        break;
                    // 添加群组
                    case "group":
                        // Group members come back as user objects, so their ids are read from
                        // getUserId.
                        GroupService groupService = OrgConfig.getGroupService();
                        // 获取组成员信息
                        List<WeaUser> groupUsers = groupService.getGroupUsers(objId);
                        if (groupUsers != null && groupUsers.size() > 0) {
                            groupUsers.stream().forEach(groupUser -> {
                                OperatorInfoEntity groupOperatorInfo = new OperatorInfoEntity();
                                groupOperatorInfo.setUserId(groupUser.getUserId());
                                groupOperatorInfo.setUserType(UserType.USER);
                                addUser(operatorInfos, groupOperatorInfo, hadAddUser);
                            });
                        }
                        break;
                    // External contacts are typed CUSTOM, so they never collide with an internal
                    // user that has the same id.
                    case "external":
                        OperatorInfoEntity externalOperatorInfo = new OperatorInfoEntity();
                        externalOperatorInfo.setUserId(objId);
                        externalOperatorInfo.setUserType(UserType.CUSTOM);
                        addUser(operatorInfos, externalOperatorInfo, hadAddUser);
                        break;
                    case "all":
                        // Adds every user id the user service returns for the current tenant,
                        // which can be a large list.
                        UserService userService = OrgConfig.getUserService();
                        List<Long> allUserIds = userService.getAllInUser(currentUser.getTenantKey());
                        if (allUserIds != null && allUserIds.size() > 0) {
                            allUserIds.stream().forEach(userId -> {
                                OperatorInfoEntity allUserOperatorInfo = new OperatorInfoEntity();
                                allUserOperatorInfo.setUserId(userId);
                                allUserOperatorInfo.setUserType(UserType.USER);
                                addUser(operatorInfos, allUserOperatorInfo, hadAddUser);
                            });
                        }
                        break;
                    case "subcompany":
                        SubCompService subCompService = OrgConfig.getSubCompService();
                        // A null result from the subcompany service becomes an empty list, so the
                        // null check below never finds null.
                        List<Long> subCompanyUserIds = Optional.ofNullable(subCompService.getUserSubs(objId,
                                currentUser.getTenantKey())).orElse(new ArrayList<>()).stream().map(WeaUser::getUserId)
                                .collect(Collectors.toList());
                        if (subCompanyUserIds != null && subCompanyUserIds.size() > 0) {
                            subCompanyUserIds.stream().forEach(userId -> {
                                OperatorInfoEntity subCompanyOperatorInfo = new OperatorInfoEntity();
                                subCompanyOperatorInfo.setUserId(userId);
                                subCompanyOperatorInfo.setUserType(UserType.USER);
                                addUser(operatorInfos, subCompanyOperatorInfo, hadAddUser);
                            });
                        }

                        break;
                }
            }

        });

        return operatorInfos;
    }

    /**
     * Skips any entry whose id and type key has already been seen, so later duplicates are dropped
     * before any lookup. The display name is looked up by user id for every type, CUSTOM included,
     * and is left unset when no user is found.
     */
    private void addUser(List<OperatorInfoEntity> operatorInfos, OperatorInfoEntity operatorInfo, Set<String> hadAddUser) {
        String key = operatorInfo.getUserId() + "_" + operatorInfo.getUserType().getType();
        if (hadAddUser.contains(key)) {
            return;
        }
        hadAddUser.add(key);
        WeaUser showUser = OrgUtil.getUser(operatorInfo.getUserId());
        if (showUser != null) {
            operatorInfo.setShowName(showUser.getUserName());
        }
        operatorInfos.add(operatorInfo);
    }

    /**
     * 设置节点操作用户的主用户id
     *
     * @param operateEntity
     */
    public static void setOperatorMasterUserId(OperateEntity operateEntity) {
        // This overload passes no cache, so getUserSubCompanyId never queries and both subcompany
        // fields are set to 0.
        long userId = operateEntity.getUserId();
        // Id 0 gets master id 0, and no other field is touched.
        if (userId == 0) {
            operateEntity.setUserMasterId(userId);
            return;
        }

        WeaUser operatorUser = OrgUtil.getUser(userId);
        // For an unknown user, the master id falls back to the user's own id. setMasterInfo then
        // returns at once, so the department, job and subcompany fields stay unset.
        if (operatorUser == null || operatorUser.getUserId() == null) {
            operateEntity.setUserMasterId(userId);
            setMasterInfo(operateEntity, operatorUser, operatorUser, null);
            return;
        }

        Long masterUserId = operatorUser.getMainUserId();
        // With no master id set, the method returns before anything else is written, including the
        // operator's own department and job.
        if (masterUserId == null || masterUserId <= 0) {
            return;
        }

        operateEntity.setUserMasterId(masterUserId);

        // setMasterInfo overwrites the master id with the id of the looked-up master user, if that
        // user is found.
        WeaUser masterUser = OrgUtil.getUser(masterUserId);
        setMasterInfo(operateEntity, operatorUser, masterUser, null);
    }


    /**
     * 设置节点操作用户的主用户id
     *
     * @param operateEntity
     * @param operatorUser        操作人辅用户对象
     * @param userSubCompanyIdMap 部门id与分部id的缓存对象
     */
    public static void setOperatorMasterUserId(OperateEntity operateEntity, WeaUser operatorUser, Map<Long, Long> userSubCompanyIdMap) {
        // Same flow as the one-argument version, but the caller supplies the operator user and the
        // department-to-subcompany cache, so no operator lookup happens. Cache misses are queried
        // and written back.
        long userId = operateEntity.getUserId();
        if (userId == 0) {
            operateEntity.setUserMasterId(userId);
            return;
        }

        if (operatorUser == null || operatorUser.getUserId() == null) {
            operateEntity.setUserMasterId(userId);
            setMasterInfo(operateEntity, operatorUser, operatorUser, userSubCompanyIdMap);
            return;
        }

        Long masterUserId = operatorUser.getMainUserId();
        if (masterUserId == null || masterUserId <= 0) {
            return;
        }

        operateEntity.setUserMasterId(masterUserId);

        // When the master is the operator itself, the object already in hand is reused instead of
        // a second lookup.
        if (!masterUserId.equals(operatorUser.getUserId())) {
            WeaUser masterUser = OrgUtil.getUser(masterUserId);
            setMasterInfo(operateEntity, operatorUser, masterUser, userSubCompanyIdMap);
        } else {
            setMasterInfo(operateEntity, operatorUser, operatorUser, userSubCompanyIdMap);
        }
    }

    /**
     * 判断指定用户是否为主用户
     *
     * @param userId
     * @return
     */
    public static boolean isMasterUserId(long userId) {
        /** userId=0特殊情况 **/
        if (userId == 0) {
            // Id 0, a user that cannot be found, or one with no positive main id all count as
            // master. Example: user 12 with main id 7 returns false, and user 7 with main id 7
            // returns true.
            return true;
        }

        WeaUser operatorUser = OrgUtil.getUser(userId);

        /** 查询不到用户时按主用户处理 **/
        if (operatorUser == null) {
            return true;
        }

        Long mainUserId = operatorUser.getMainUserId();
        if (mainUserId == null || mainUserId <= 0) {
            return true;
        }

        return mainUserId.longValue() == userId;
    }

    /**
     * 判断操作者用户是否为主用户
     *
     * @param operateEntity
     * @return
     */
    public static boolean isMasterUserId(OperateEntity operateEntity) {
        // Works only from the fields already stored on the entity, with no lookup. A master id of
        // 0 or less counts as master.
        long userMasterId = operateEntity.getUserMasterId();
        if (userMasterId <= 0) {
            return true;
        }

        return userMasterId == operateEntity.getUserId();
    }

    /**
     * 根据任意一个用户id获取辅用户的主用户id
     *
     * @param userId
     * @return
     */
    public static long getMasterUserId(long userId) {
        // Only null or 0 falls back to the given id. Example: user 12 with main id 7 returns 7,
        // and user 7 with no main id returns 7. A negative main id is returned as it is.
        WeaUser operatorUser = OrgUtil.getUser(userId);
        if (operatorUser == null || operatorUser.getMainUserId() == null
                || operatorUser.getMainUserId() == 0L) {
            return userId;
        }

        return operatorUser.getMainUserId();
    }


    /**
     * For each id, adds its master and the master's part-time ids, then appends the given ids, and
     * finally removes duplicates while keeping first positions. Example: [12], where 12 has master
     * 7 and part-time ids [12, 15], gives [7, 12, 15]. user must be non-null whenever the list is
     * non-empty.
     */
    public static List<Long> getAllidentityId(List<Long> userIds, WeaUser user) {
        List<Long> result = new ArrayList<>();

        if (userIds != null && userIds.size() > 0) {
            for (Long userId : userIds) {

                // 主用户ID
                long masterUserId = RequestOperateUtil.getMasterUserId(userId);
                // 主用户的兼职用户id
                List<Long> partTimeIds = OrgConfig.getUserService().getPartTimeIds(masterUserId, user.getTenantKey());
                // A null part-time result skips the master for this id, but the id itself is still
                // added at the end.
                if (partTimeIds == null) {
                    continue;
                }
                result.add(masterUserId);
                result.addAll(partTimeIds);

            }

            result.addAll(userIds);
            result = result.stream().distinct().collect(Collectors.toList());
            return result;
        } else {
            return result;
        }


    }


    public static void main(String[] args) {
        List<Long> result = new ArrayList<>();
        result.add(11l);
        result = result.stream().distinct().collect(Collectors.toList());
    }

    /**
     * 设置主用户相关信息
     *
     * @param operateEntity
     * @param operatorUser
     * @param masterUser          主用户对象
     * @param userSubCompanyIdMap 部门id与分部id的缓存对象，可为空
     */
    private static void setMasterInfo(OperateEntity operateEntity, WeaUser operatorUser, WeaUser masterUser,
                                      Map<Long, Long> userSubCompanyIdMap) {
        // A missing operator leaves the entity untouched. Operator fields are written before
        // master fields, so a missing master still leaves the operator data filled.
        if (operatorUser == null || operatorUser.getUserId() == null) {
            return;
        }
        if (operatorUser.getDepartMentId() != null) {
            operateEntity.setUserDeptId(operatorUser.getDepartMentId());
        }

        if (operatorUser.getJobId() != null) {
            operateEntity.setUserJobId(operatorUser.getJobId());
        }

        // Always set, with 0 when the department or its subcompany is unknown or no cache was
        // supplied.
        operateEntity.setUserSubcomId(getUserSubCompanyId(operatorUser, userSubCompanyIdMap));

        if (masterUser == null || masterUser.getUserId() == null) {
            return;
        }

        // Replaces any master id set earlier with the id of the resolved master object.
        operateEntity.setUserMasterId(masterUser.getUserId());

        if (masterUser.getDepartMentId() != null) {
            operateEntity.setUserMasterDeptId(masterUser.getDepartMentId());
        }

        if (masterUser.getJobId() != null) {
            operateEntity.setUserMasterJobId(masterUser.getJobId());
        }

        operateEntity.setUserMasterSubcomId(getUserSubCompanyId(masterUser, userSubCompanyIdMap));

    }

    /**
     * 获取用户所属部门对应的分部id；仅在传入缓存时查询，查询结果写回缓存
     *
     * @param user
     * @param userSubCompanyIdMap 部门id与分部id的缓存对象，可为空
     * @return
     */
    private static long getUserSubCompanyId(WeaUser user, Map<Long, Long> userSubCompanyIdMap) {
        // 0 is both the default and the "unknown" result. Without a cache the value stays 0 and no
        // query runs. With a cache, a miss sets -1 to force a query, and a hit, even a cached 0,
        // is returned without querying.
        long userSubCompanyId = 0;

        if (user == null || user.getDepartMentId() == null) {
            return userSubCompanyId;
        }

        long userDepartmentId = user.getDepartMentId();

        if (userSubCompanyIdMap != null) {
            Long tempSubCompanyId = userSubCompanyIdMap.get(userDepartmentId);

            // 缓存中没找到
            if (tempSubCompanyId == null) {
                userSubCompanyId = -1;
            } else {
                userSubCompanyId = tempSubCompanyId.longValue();
            }
        }
        try {
            if (userSubCompanyId < 0) {
                Long subCompanyId = OrgConfig.getDepService().getDepartmentSubcompanyId(userDepartmentId);
                // Null or negative results are stored as 0, so later users in the same department
                // do not repeat the query.
                if (subCompanyId == null || subCompanyId < 0) {
                    logger.info("====userid：{},deptId:{}，分部获取为空!", user.getUserId(), userDepartmentId);
                    subCompanyId = 0L;
                }
                userSubCompanyId = subCompanyId;

                // 将部门id对应的分部id结果放入到缓存中
                if (userSubCompanyIdMap != null) {
                    // Writes into the caller's map, so the cache grows across calls that share it.
                    userSubCompanyIdMap.put(userDepartmentId, subCompanyId);
                }
            }

        } catch (Exception e) {
            // If the query throws, nothing is cached and the -1 miss marker is returned.
            logger.error("error", e);
        }

        return userSubCompanyId;
    }

    /**
     * 根据操作者所属部门批量获取部门id与分部id的映射
     *
     * @param operatorInfos 操作者集合
     * @param user          当前用户
     */
    public static Map<Long, Long> getDeptOfSubCompanyIdMap(List<OperatorInfoEntity> operatorInfos, WeaUser user) {
        // Initial capacity follows the operator count. A null or empty list returns an empty map.
        Map<Long, Long> userSubCompanyIdMap = new HashMap<>(Optional.ofNullable(operatorInfos).orElse(new ArrayList<>()).size());
        try {
            if (CollectionUtil.isEmpty(operatorInfos)) {
                return userSubCompanyIdMap;
            }

            Set<Long> deptIds = new HashSet<>();
            operatorInfos.stream().forEach(item -> {
                // Departments of both the operator and any agent user are collected. Ids of 0 or
                // less are left out, and the set removes duplicates.
                WeaUser operatorUser = item.getUser();
                if (operatorUser != null) {
                    long deptId = DataTransUtil.getLongValue(operatorUser.getDepartMentId());
                    if (deptId > 0 && !deptIds.contains(deptId)) {
                        deptIds.add(deptId);
                    }
                }
                WeaUser agentUser = item.getAgentUser();
                if (agentUser != null) {
                    long deptId = DataTransUtil.getLongValue(agentUser.getDepartMentId());
                    if (deptId > 0 && !deptIds.contains(deptId)) {
                        deptIds.add(deptId);
                    }
                }
            });

            if (CollectionUtil.isEmpty(deptIds)) {
                return userSubCompanyIdMap;
            }

            // One batch query for all departments. Departments the query does not return stay
            // absent, so getUserSubCompanyId later queries them one by one.
            List<WeaDepartMent> deptObjs = OrgConfig.getDepService().getDepartMentListByIds(deptIds.stream().collect(Collectors.toList()));
            if (CollectionUtil.isNotEmpty(deptObjs)) {
                deptObjs.stream().forEach(item -> {
                    // A null subcompany is stored as 0, which getUserSubCompanyId then returns
                    // without a query.
                    userSubCompanyIdMap.put(item.getDepartMentId(), Optional.ofNullable(item.getSubCompanyId()).orElse(0L));
                });
            }
        } catch (Exception e) {
            // On failure, the map is returned with whatever entries were already added. user is
            // read only for this log message.
            logger.error("-----> 根据部门批量获取分部异常：userId:{}", user.getUserId(), e);
        }

        return userSubCompanyIdMap;
    }

}
