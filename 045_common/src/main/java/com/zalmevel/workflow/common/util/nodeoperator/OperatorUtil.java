/*
 * Prepares the operator entries of an OperatorSetEntity for signing: it drops invalid and repeated
 * users and stamps the remaining entries with signGroup, groupDetailId, sign order and detail
 * type, using ids from IdGenerator. setDetailSignGroup and setOrganizeSignGroup both start with
 * handleOperatorSet and then group entries by detail id, or by the department or subcompany looked
 * up through OrgUtil. The two-argument setDetailSignGroup backs the set up with deClone first and
 * can fall back to setSignGroup. The grouping methods change the entity passed in rather than
 * returning a result. getTypeName separately maps organisation item types to localized labels.
 */
package com.zalmevel.workflow.common.util.nodeoperator;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.nodeoperator.DetailSignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OrganizeSignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OperatorUtil {

    static final Logger logger = LoggerFactory.getLogger(OperatorUtil.class);

    /**
     * Returns an empty string for null or for any type not listed; field-based and general
     * variants of the same organisation kind share one localized label, with the Chinese text as
     * default.
     */
    public static String getTypeName(OperatorItemType operatorItemType) {
        String typeName = "";
        if (operatorItemType != null) {
            switch (operatorItemType) {
                case HRM_GENERAL_DEPARTMENT:
                case DEP_FIELD:
                    typeName = SystemEnv.getHtmlLabelName(58719L, "部门");
                    break;
                case HRM_GENERAL_SUBCOMPANY:
                case SUBCOMPANY_FIELD:
                    typeName = SystemEnv.getHtmlLabelName(58720L, "分部");
                    break;
                case HRM_GENERAL_JOB:
                case HRM_GENERAL_JOBPARTTIME:
                case JOB_FIELD:
                    typeName = SystemEnv.getHtmlLabelName(58882L, "岗位");
                    break;
                case HRM_GENERAL_ROLE:
                case ROLE_FIELD:
                    typeName = SystemEnv.getHtmlLabelName(56331L, "角色");
                    break;

                default:
                    break;
            }
        }
        return typeName;
    }

    /**
     * 设置操作者设置组的 signGroup
     */
    public static void setSignGroup(OperatorSetEntity operatorSet, boolean isShowName) {

        // Keys of entries already kept; a later entry with the same key is removed, so the first
        // occurrence wins.
        Set<String> set = new HashSet<>();

        // Generated once before the loop, so under NO_SIGN and OR_SIGN every kept entry shares
        // this id, while SIGN replaces it per entry: three distinct users give one shared id in
        // the first case versus three different ids in the second.
        long signGroup = IdGenerator.generate();
        Iterator<OperatorInfoEntity> iterator = operatorSet.getOperatorInfos().iterator();
        while (iterator.hasNext()) {
            OperatorInfoEntity operatorEntity = iterator.next();
            // With isShowName false, entries without a usable user are dropped before
            // deduplication: NODE_OPERATOR entries are kept with userId 0 and removed only when it
            // is negative, while all others need a positive userId.
            if (!isShowName) {
                OperatorItemType operatorItemType = operatorEntity.getGroupDetailType();
                if (operatorEntity.getGroupDetailType() != null && operatorItemType == OperatorItemType.NODE_OPERATOR) {
                    if (operatorEntity.getUserId() < 0) {
                        iterator.remove();
                        continue;
                    }
                } else {
                    if (operatorEntity.getUserId() <= 0) {
                        iterator.remove();
                        continue;
                    }
                }
            }

            // The same user with a different userType counts as a different entry.
            String key = operatorEntity.getUserId() + ":" + operatorEntity.getUserType();
            // 管理者循环字段按明细组区分
            if (operatorSet.getType() == OperatorItemType.MANAGER_CYCLE_FIELD) {
                // Including the group detail id keeps one user who appears in two detail groups of
                // a manager cycle field.
                key = operatorEntity.getGroupDetailId() + ":" + operatorEntity.getUserId() + ":" + operatorEntity.getUserType();
            }

            if (set.contains(key)) {
                // 去重
                iterator.remove();
                continue;
            }

            // Any other sign order leaves the entry's signGroup as it was.
            if (operatorSet.getSignOrder() == SignOrder.SIGN) {
                signGroup = IdGenerator.generate();
                operatorEntity.setSignGroup(signGroup);
            } else if (operatorSet.getSignOrder() == SignOrder.NO_SIGN
                    || operatorSet.getSignOrder() == SignOrder.OR_SIGN) {
                operatorEntity.setSignGroup(signGroup);
            }
            // Entries take the set's type as their detail type unless the set has no type or
            // belongs to the manager-cycle big type; in show-name mode FREE_CHOSE entries keep
            // their own.
            if (operatorSet.getType() != null && operatorSet.getType().getBigType() != OperatorBigType.MANAGER_CYCLE.getBigType()) {
                // 设置明细类型
                if (isShowName && operatorSet.getType() == OperatorItemType.FREE_CHOSE) {
                    continue;
                }
                operatorEntity.setGroupDetailType(operatorSet.getType());
            }
            set.add(key);
        }
    }

    /**
     * 设置操作者明细的 SignGroup
     *
     * @param operatorSet     操作者设置明细
     * @param needSetSignGroup 是否保存 SignGroup
     */
    public static void setDetailSignGroup(OperatorSetEntity operatorSet, boolean needSetSignGroup) {
        // Only these two combinations of detail and set sign order use per-detail grouping; every
        // other combination goes straight to setSignGroup when needSetSignGroup is true.
        DetailSignOrder detailSignOrder = operatorSet.getDetailSignOrder();
        SignOrder signOrder = operatorSet.getSignOrder();
        if ((detailSignOrder == DetailSignOrder.NO_SIGN && signOrder == SignOrder.SIGN) ||
                (detailSignOrder == DetailSignOrder.SIGN && signOrder == SignOrder.NO_SIGN)) {
            // 备份操作者设置，处理异常时改用备份
            OperatorSetEntity operatorSetBak = (OperatorSetEntity) deClone(operatorSet);
            // If the detail grouping throws, the caller's set gets back the entries copied before
            // it and the setSignGroup fallback runs on them. deClone returns the original object
            // itself when serialization fails.
            try {
                setDetailSignGroup(operatorSet);
                // Cleared after a successful detail grouping so the setSignGroup call below does
                // not overwrite the groups just assigned; the flag is a local copy, so the
                // caller's value is unaffected.
                needSetSignGroup = false;
            } catch (Exception e) {
                logger.error("err:", e);
                operatorSet.setOperatorInfos(operatorSetBak.getOperatorInfos());
            }
        }
        if (needSetSignGroup) {
            setSignGroup(operatorSet, false);
        }
    }

    /**
     * 设置明细签字方式，设置相同明细相同signGroup
     */
    public static void setDetailSignGroup(OperatorSetEntity operatorSet) {
        // Runs first so that only entries with a positive userId and a unique combination of user,
        // type and detail id are grouped.
        handleOperatorSet(operatorSet);
        DetailSignOrder detailSignOrder = operatorSet.getDetailSignOrder();
        SignOrder signOrder = operatorSet.getSignOrder();
        List<OperatorInfoEntity> operatorInfos = operatorSet.getOperatorInfos();
        if (!operatorInfos.isEmpty()) {
            // Detail NO_SIGN inside a SIGN set: entries with the same detail id share one
            // signGroup, so detail ids A, A, B give two signGroups.
            if (detailSignOrder == DetailSignOrder.NO_SIGN && signOrder == SignOrder.SIGN) {
                Map<Long, Long> detaidId2signGroup = new HashMap<>();
                for (OperatorInfoEntity operatorInfoEntity : operatorInfos) {
                    long detaidId = DataTransUtil.getLongValue(operatorInfoEntity.getDetailId());
                    // A negative value marks a detail id that has no group yet, which triggers
                    // generating and storing a new id.
                    long signGroup = DataTransUtil.getLongValue(detaidId2signGroup.get(detaidId));
                    if (signGroup < 0) {
                        signGroup = IdGenerator.generate();
                        detaidId2signGroup.put(detaidId, signGroup);
                    }
                    operatorInfoEntity.setSignGroup(signGroup);
                    // Each entry's own sign order is the SignOrder whose value matches the detail
                    // sign order.
                    operatorInfoEntity.setSignOrder(SignOrder.getSignOrder(operatorSet.getDetailSignOrder().getValue()));
                    operatorInfoEntity.setGroupDetailType(operatorSet.getType());
                }
            } else if (detailSignOrder == DetailSignOrder.SIGN && signOrder == SignOrder.NO_SIGN) {
                Map<Long, Long> detaidId2groupdtId = new HashMap<>();
                for (OperatorInfoEntity operatorInfoEntity : operatorInfos) {
                    long detaidId = DataTransUtil.getLongValue(operatorInfoEntity.getDetailId());
                    long newGroupdtId = DataTransUtil.getLongValue(detaidId2groupdtId.get(detaidId));
                    if (newGroupdtId < 0) {
                        newGroupdtId = IdGenerator.generate();
                        detaidId2groupdtId.put(detaidId, newGroupdtId);
                    }
                    operatorInfoEntity.setGroupDetailId(newGroupdtId);

                    long newSignGroup = IdGenerator.generate();
                    operatorInfoEntity.setSignGroup(newSignGroup);
                    operatorInfoEntity.setSignOrder(SignOrder.getSignOrder(operatorSet.getDetailSignOrder().getValue()));
                    operatorInfoEntity.setGroupDetailType(operatorSet.getType());
                }
            }
            operatorSet.setOperatorInfos(operatorInfos);
        }
    }

    /**
     * 设置客户化签字方式，设置相同所建组相同signGroup
     */
    public static void setOrganizeSignGroup(OperatorSetEntity operatorSet) {
        // Same shape as setDetailSignGroup, but entries are grouped by organizeId and the branch
        // is chosen by the organize sign order alone.
        handleOperatorSet(operatorSet);
        OrganizeSignOrder organizeSignOrder = operatorSet.getOrganizeSignOrder();
        List<OperatorInfoEntity> operatorInfos = operatorSet.getOperatorInfos();
        if (!operatorInfos.isEmpty()) {
            OperatorItemType type = operatorSet.getType();
            // organizeId is recomputed from the users' departments only for department and
            // subcompany types; other types group by whatever organizeId the entries already hold.
            if (type == OperatorItemType.HRM_GENERAL_DEPARTMENT || type == OperatorItemType.DEP_FIELD || type == OperatorItemType.HRM_GENERAL_SUBCOMPANY || type == OperatorItemType.SUBCOMPANY_FIELD) {
                setOrganizeId4operatorInfo(operatorInfos, type);
            }
            // NO_SIGN: users of one organisation share a signGroup; the SIGN branch below gives
            // them a shared groupDetailId and separate signGroups.
            if (organizeSignOrder == OrganizeSignOrder.NO_SIGN) {
                Map<Long, Long> organizeId2signGroup = new HashMap<>();
                for (OperatorInfoEntity operatorInfoEntity : operatorInfos) {
                    long organizeId = DataTransUtil.getLongValue(operatorInfoEntity.getOrganizeId());
                    long signGroup = DataTransUtil.getLongValue(organizeId2signGroup.get(organizeId));
                    if (signGroup < 0) {
                        signGroup = IdGenerator.generate();
                        organizeId2signGroup.put(organizeId, signGroup);
                    }
                    operatorInfoEntity.setSignGroup(signGroup);
                    operatorInfoEntity.setSignOrder(SignOrder.getSignOrder(operatorSet.getOrganizeSignOrder().getValue()));
                    // Besides the organisation-level order, each entry also records the sign order
                    // of the whole set.
                    operatorInfoEntity.setOperatorSetSignOrder(operatorSet.getSignOrder());
                    operatorInfoEntity.setGroupDetailType(operatorSet.getType());
                }
            } else if (organizeSignOrder == OrganizeSignOrder.SIGN) {
                Map<Long, Long> organizeId2groupdtId = new HashMap<>();
                for (OperatorInfoEntity operatorInfoEntity : operatorInfos) {
                    long organizeId = DataTransUtil.getLongValue(operatorInfoEntity.getOrganizeId());
                    long newGroupdtId = DataTransUtil.getLongValue(organizeId2groupdtId.get(organizeId));
                    if (newGroupdtId < 0) {
                        newGroupdtId = IdGenerator.generate();
                        organizeId2groupdtId.put(organizeId, newGroupdtId);
                    }
                    operatorInfoEntity.setGroupDetailId(newGroupdtId);

                    long newSignGroup = IdGenerator.generate();
                    operatorInfoEntity.setSignGroup(newSignGroup);
                    operatorInfoEntity.setSignOrder(SignOrder.getSignOrder(operatorSet.getOrganizeSignOrder().getValue()));
                    operatorInfoEntity.setOperatorSetSignOrder(operatorSet.getSignOrder());
                    operatorInfoEntity.setGroupDetailType(operatorSet.getType());
                }
            }
            operatorSet.setOperatorInfos(operatorInfos);
        }
    }

    public static void setOrganizeId4operatorInfo(List<OperatorInfoEntity> operatorInfos, OperatorItemType type) {
        // Only positive user ids are sent to OrgUtil; an empty list skips the lookup and leaves
        // every organizeId unchanged.
        List<Long> userIds = operatorInfos.stream().map(o -> DataTransUtil.getLongValue(o.getUserId())).filter(o -> o > 0).collect(Collectors.toList());
        if (!userIds.isEmpty()) {
            List<WeaUser> userList = OrgUtil.getUserList(userIds);
            if (userList != null && !userList.isEmpty()) {
                // Collectors.toMap throws IllegalStateException if the returned users contain the
                // same userId twice, and NullPointerException for a null department id.
                Map<Long, Long> user2Dept = userList.stream().collect(Collectors.toMap(WeaUser::getUserId, WeaUser::getDepartMentId));
                if (type == OperatorItemType.DEP_FIELD || type == OperatorItemType.HRM_GENERAL_DEPARTMENT) {
                    //所建组为部门
                    for (OperatorInfoEntity operatorInfo : operatorInfos) {
                        // Entries whose user was not returned get getLongValue of null as their
                        // organizeId.
                        operatorInfo.setOrganizeId(DataTransUtil.getLongValue(user2Dept.get(operatorInfo.getUserId())));
                    }
                } else {
                    //所建组为分部
                    List<Long> deptIds = userList.stream().map(o -> DataTransUtil.getLongValue(o.getDepartMentId())).filter(o -> o > 0).distinct().collect(Collectors.toList());
                    List<WeaDepartMent> departMentList = OrgUtil.getDepartMentList(deptIds);
                    if (departMentList != null && !departMentList.isEmpty()) {
                        // Null departments are filtered out before building the map; if no
                        // departments come back, the organizeId of every entry stays unchanged.
                        Map<Long, Long> dept2Sub = departMentList.stream().filter(Objects::nonNull).collect(Collectors.toMap(WeaDepartMent::getDepartMentId, WeaDepartMent::getSubCompanyId));
                        for (OperatorInfoEntity operatorInfo : operatorInfos) {
                            operatorInfo.setOrganizeId(DataTransUtil.getLongValue(dept2Sub.get(DataTransUtil.getLongValue(user2Dept.get(operatorInfo.getUserId())))));
                        }
                    }
                }
            }
        }
    }

    /**
     * 清除无效及重复userId的operatorInfo
     */
    public static void handleOperatorSet(OperatorSetEntity operatorSet) {
        // The key includes detailId, so one user listed under two details is kept twice; unlike
        // setSignGroup, a userId of 0 is removed whatever the entry type.
        Set<String> set = new HashSet<>();
        Iterator<OperatorInfoEntity> iterator = operatorSet.getOperatorInfos().iterator();
        while (iterator.hasNext()) {
            OperatorInfoEntity operatorEntity = iterator.next();

            if (DataTransUtil.getLongValue(operatorEntity.getUserId()) <= 0) {
                iterator.remove();
                continue;
            }

            String key = operatorEntity.getUserId() + ":" + operatorEntity.getUserType() + ":" + operatorEntity.getDetailId();
            if (set.contains(key)) {
                // 去重
                iterator.remove();
                continue;
            }
            set.add(key);
        }
    }

    /**
     * 深拷贝
     */
    public static Object deClone(Object obj) {
        // Deep copy by Java serialization: the whole object graph must be Serializable, and any
        // write or read failure is logged and the original object is returned instead of a copy.
        Object copy;
        ByteArrayInputStream byteIn = null;
        ObjectInputStream objectIn = null;
        try (ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
             ObjectOutputStream objectOut = new ObjectOutputStream(byteOut);) {
            objectOut.writeObject(obj);
            byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            objectIn = new ObjectInputStream(byteIn);
            copy = objectIn.readObject();
        } catch (IOException | ClassNotFoundException ex) {
            logger.error("OperatorUtil " + "deClone ERROR:", ex);
            return obj;
        } finally {
            // The input streams are declared outside the try-with-resources and so are closed here
            // by hand; the output streams close automatically.
            try {
                if (objectIn != null) {
                    objectIn.close();
                }

                if (byteIn != null) {
                    byteIn.close();
                }
            } catch (IOException ex) {
                logger.error("deClone close ERROR:", ex);
            }
        }
        return copy;
    }

}
