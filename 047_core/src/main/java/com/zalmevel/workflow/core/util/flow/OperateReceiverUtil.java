/*
 * Turns selected receiver maps, each carrying an _entityType and an id, into either a flat list of
 * user ids or a node-operator map. parseOperators expands departments, groups and the whole tenant
 * into member ids through the org services obtained from OrgConfig. parseNodeOperator does no
 * expansion: it tags each selected id with an operator item type and wraps the list together with
 * the sign order.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.GroupService;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperateReceiverUtil {
    /**
     * 获取多操作人
     *
     * @param receiveOperatorInfos 操作人信息
     * @param user                 当前操作人
     * @return List 多操作人
     */
    public static List<Long> parseOperators(List<Map<String, Object>> receiveOperatorInfos, WeaUser user) {
        // Ids are appended in input order and never de-duplicated, so a user in both a listed
        // department and a listed group appears twice; entries with an unlisted type add nothing.
        List<Long> receiverIds = new ArrayList<Long>();
        // The input list must not be null; an empty list yields an empty result.
        receiveOperatorInfos.stream().forEach(item -> {
            String entityType = DataTransUtil.null2String(item.get("_entityType"));
            long objId = DataTransUtil.getLongValue(item.get("id"));
            switch (entityType) {
                case "user":
                    receiverIds.add(objId);// 人员
                    break;
                case "dept":
                    //部门
                    DepartMentService departMentService = OrgConfig.getDepService();
                    // Department members are looked up within the current user's tenant; a null or
                    // empty result adds nothing.
                    List<Long> deptUserIds = departMentService.getDepUserIdList(objId, user.getTenantKey());
                    if (deptUserIds != null && deptUserIds.size() > 0) {
                        deptUserIds.stream().forEach(deptUserId -> {
                            receiverIds.add(deptUserId);
                        });
                    }
                    break;
                case "group":
                    //群组
                    GroupService groupService = OrgConfig.getGroupService();
                    // The group lookup takes only the group id, with no tenant, and each member's
                    // user id is added.
                    List<WeaUser> groupUsers = groupService.getGroupUsers(objId);
                    if (groupUsers != null && groupUsers.size() > 0) {
                        groupUsers.stream().forEach(groupUser -> {
                            receiverIds.add(groupUser.getUserId());
                        });
                    }
                    break;
                case "external":
                    //外部
                    OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
                    operatorInfo.setUserId(objId);
                    operatorInfo.setUserType(UserType.CUSTOM);
                    // External receivers are added by their raw id without any org lookup.
                    receiverIds.add(objId);
                    break;
                case "all":
                    //全部
                    UserService userService = OrgConfig.getUserService();
                    // Every user of the tenant is added, so a single entry can expand to the
                    // tenant's full user list.
                    List<Long> allUserIds = userService.getAllInUser(user.getTenantKey());
                    if (allUserIds != null && allUserIds.size() > 0) {
                        allUserIds.stream().forEach(userId -> {
                            receiverIds.add(userId);
                        });
                    }
                    break;
                case "wfcAllOperate":
                    // This type takes its id from the userid key instead of id.
                    long userid = DataTransUtil.getLongValue(item.get("userid"));
                    receiverIds.add(userid);
                    break;
                default:
                    break;
            }
        });
        return receiverIds;
    }

    /**
     * 获取节点操作人
     * @param receiveOperatorInfos 操作人相关信息
     * @param user 当前用户
     * @param signOrder 签字顺序
     * @return 节点操作人Map
     */
    public static Map<String, Object> parseNodeOperator(List<Map<String, Object>> receiveOperatorInfos, WeaUser user,SignOrder signOrder) {
        Map<String, Object> nodeOperatorMap = new HashMap<>();
        // The sign order is stored under signType as the enum itself, not as a code.
        nodeOperatorMap.put("signType",signOrder);
        List<Map<String, Object>> operatorSetList = new ArrayList<>();
        for (Map<String, Object> item : receiveOperatorInfos) {
            Map<String, Object> operatorSetItem = new HashMap<>();
            String entityType = DataTransUtil.null2String(item.get("_entityType"));
            // Stays null for any type not listed below, for example all or wfcAllOperate, and such
            // an item is still added with a null type.
            OperatorItemType operatorItemType = null;
            switch (entityType) {
                case "user":
                    operatorItemType = OperatorItemType.HRM_GENERAL_HRMRESOURCE;// 人员
                    break;
                case "dept":
                    operatorItemType = OperatorItemType.HRM_GENERAL_DEPARTMENT;// 部门
                    break;
                case "group":
                    operatorItemType = OperatorItemType.HRM_GENERAL_GROUP;// 群组
                    break;
                case "external":
                    operatorItemType = OperatorItemType.HRM_GENERAL_OUTTER;// 外部
                    break;
                default:
                    break;
            }
            operatorSetItem.put("type", operatorItemType);
            // objId is the raw selected id; departments and groups are not expanded here, unlike
            // in parseOperators.
            operatorSetItem.put("objId", DataTransUtil.getLongValue(item.get("id")));
            operatorSetList.add(operatorSetItem);
        }
        nodeOperatorMap.put("operatorSetDatas",operatorSetList);
        return nodeOperatorMap;
    }
}
