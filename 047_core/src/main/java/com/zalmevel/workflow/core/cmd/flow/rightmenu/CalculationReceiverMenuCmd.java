/*
 * Works out which quick-action buttons each receiver of a workflow message sees beside that
 * message, and groups receivers who would see the same buttons. execute checks its inputs and then
 * calls getUserImComMap. That method reads the workflow's message-operation settings and the
 * operation records of one operate log, and filters those records by node scope. It then loads the
 * enabled menus and the base info for each node, and calls calculationMsgMenuMap once per
 * receiver. calculationRightMenu turns the per-user button lists into MsgRightMenuEntity groups.
 * The fields requestId, workflowId, operateLogId and the inherited user are shared by every helper
 * and are also written into each button's param map.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.api.entity.im.ImComponentEntity;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.MsgRightMenuEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.baseext.WfpBaseExtEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.constant.flow.WfcMsgConst;
import com.zalmevel.workflow.core.constant.message.IMMenuType;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

public class CalculationReceiverMenuCmd extends AbstractCommand<List<MsgRightMenuEntity>> {

    /**
     * key 拼接分隔符号
     */
    private static final String SEPARATOR = "&";

    /**
     * 一个消息最大显示按钮个数
     */
    private static final int MAX_MENU_NUM = 2;

    /**
     * 流程请求ID
     */
    private Long requestId;
    /**
     *  消息接收者
     */
    private Set<Long> receiver;
    /**
     *  流程操作记录ID
     */
    private Long operateLogId;
    /**
     *  流程ID
     */
    private Long workflowId;

    @Resource
    private OperateDao operateDao;
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;
    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;

    @RpcReference(group = "workflow_engine")
    private WfpLoadNodeConfigRest loadNodeConfigRest;


    /**
     * user is the field inherited from AbstractCommand. Its user id and tenant key are used for
     * every remote and DAO call.
     */
    public CalculationReceiverMenuCmd(Long requestId, Set<Long> receiver, Long operateLogId, Long workflowId,  WeaUser user) {
        this.requestId = requestId;
        this.user = user;
        this.receiver = receiver;
        this.operateLogId = operateLogId;
        this.workflowId = workflowId;
    }

    @Override
    public List<MsgRightMenuEntity> execute(CommandContext commandContext) {
        // Without a request, a receiver or an operate log there is nothing to look up, so no
        // remote or DAO call is made.
        if (isNullOrZero(requestId) || CollectionUtils.isEmpty(receiver) || isNullOrZero(operateLogId)) {
            return new ArrayList<>();
        }
        // 1 获取 每个用户下的可显示消息 所对应的按钮
        Map<Long, List<ImComponentEntity>> userImComMap = getUserImComMap();
        // An empty map here means message operations are off, the log has no operations, or the
        // scope filter removed them all. In that case even receivers without buttons get no entry.
        if (CollectionUtils.isEmpty(userImComMap)) {
            return new ArrayList();
        }
        // 2 按照 按钮组进行分组
        return calculationRightMenu(userImComMap);
    }

    /**
     * 计算 消息对应的 右侧组件
     * @param userImComMap
     * @return
     */
    private List<MsgRightMenuEntity> calculationRightMenu(Map<Long, List<ImComponentEntity>> userImComMap) {
        List<MsgRightMenuEntity> result = new ArrayList<>();
        Set<Long> userIdList = userImComMap.keySet();
        // 获取 没有权限查看的用户 所对应的 MsgRightMenuEntity
        Set<Long> noShowUser = receiver.stream().filter(item -> !userIdList.contains(item)).collect(Collectors.toSet());
        if (!CollectionUtils.isEmpty(noShowUser)) {
            result.add(new MsgRightMenuEntity(noShowUser));
        }
        // 以 组件右侧按钮为key , 存放数据
        Map<String, MsgRightMenuEntity> tempMap = new HashMap<>(userImComMap.size());
        for (Long userId : userImComMap.keySet()) {
            List<ImComponentEntity> buttons = userImComMap.get(userId);
            String key = createListKey(buttons);
            MsgRightMenuEntity entity = tempMap.get(key);
            if (entity == null) {
                entity = new MsgRightMenuEntity();
                entity.setButtons(buttons);
                tempMap.put(key, entity);
            }
            entity.getReceiver().add(userId);
        }
        result.addAll(tempMap.values());
        return result;
    }

    /**
     * 拼接map key的规则为
     * buttonfalg + '&' + buttonName + '&' + nodeId
     * @param list
     * @return
     */
    private String createListKey(List<ImComponentEntity> list){
        // Buttons are sorted by numeric buttonFlag, so the key does not depend on list order. Each
        // button contributes its flag, its name (or i18nId when the name is empty) and its
        // userCurrentNodeId. Example: flags "5" and "2" give "2&…&n-5&…&n". An empty list gives
        // "".
        return list.stream()
                .sorted(Comparator.comparing(item -> Integer.valueOf(item.getButtonFlag())))
                .map(item -> item.getButtonFlag() + SEPARATOR +
                        (StringUtils.isNotEmpty(item.getName()) ? item.getName() : item.getI18nId()) + SEPARATOR +
                        item.getParam().get("userCurrentNodeId"))
                .collect(Collectors.joining("-"));
    }

    /**
     * 获取 每个用户所有可显示消息 对应的 消息右侧按钮
     * @return
     */
    private Map<Long, List<ImComponentEntity>> getUserImComMap() {
        // 获取 消息状态信息
        WfpBaseExtEntity baseExtConfig = Optional.ofNullable(wfpLoadPathConfigRest.getBaseExtConfig(
                workflowId, user.getUserId()
        )).orElse(new WfpBaseExtEntity());
        // A messageOperation of 0 means no receiver gets buttons, so no operation records are
        // read.
        if (baseExtConfig.getMessageOperation() == 0) {
            return new HashMap<>(1);
        }
        WfpNodeScopeEnum nodeScope = baseExtConfig.getNodeRangeOptions();
        // selectNodes is a comma-separated list of node ids; null is treated as empty.
        String selectNodes = Optional.ofNullable(baseExtConfig.getSelectNodes()).orElse("");
        Map<Long, List<ImComponentEntity>> userIdMSGMenuMap = new HashMap<>(receiver.size());
        List<OperateEntity> operateList = Optional.ofNullable(operateDao.findOperateByOperateLogId(requestId,operateLogId,
                user.getTenantKey())).orElse(new ArrayList<>());
        if (CollectionUtils.isEmpty(operateList)) {
            return new HashMap<>(1);
        }
        // Negative node ids are free nodes. Under INCLUDE or EXCLUDE they are judged by their
        // parent node, so scope set on a fixed node also covers free nodes created under it.
        // Example: an operation on node -4 whose parent is 12 is kept by INCLUDE "12".
        Map<Long, Long> freeNodeParentMap = new HashMap<>(1);
        // 处理 包含、排除 节点的逻辑
        if (nodeScope == WfpNodeScopeEnum.INCLUDE || nodeScope == WfpNodeScopeEnum.EXCLUDE) {
            // 自由节点id与父节点id之间的映射
            Set<Long> freeNodeSet = operateList.stream().filter(
                    item -> item.getNodeId() < 0
            ).map(OperateEntity::getNodeId).collect(Collectors.toSet());
            freeNodeParentMap = Optional.ofNullable(wfpNodeRest.getFreeNodeByRequestId(requestId, user.getUserId()))
                    .orElse(new ArrayList<>())
                    .stream()
                    .filter(item -> freeNodeSet.contains(item.getId()))
                    .collect(Collectors.toMap(
                            WfpNodeBaseEntity::getId,
                            WfpNodeBaseEntity::getParentNodeId
                    ));
        }
        if (nodeScope == WfpNodeScopeEnum.INCLUDE) {
            // INCLUDE with no selected nodes keeps nothing, because the list is cleared before
            // filtering.
            if (StringUtils.isEmpty(selectNodes)) {
                operateList = new ArrayList();
            }
            Map<Long, Long> finalFreeNodeMap = freeNodeParentMap;
            // Empty segments, as in "3,,5", are skipped, and each remaining segment is parsed with
            // Long.valueOf. Only the keys of this map are used.
            Map<Long, Long> selectNode = Arrays.stream(selectNodes.split(","))
                    .filter(item -> StringUtils.isNotEmpty(item))
                    .map(item -> Long.valueOf(item)).collect(Collectors.toMap(item -> item, item -> item));
            operateList = operateList.stream().filter(item -> {
                long nodeId = item.getNodeId();
                if (nodeId < 0) {
                    nodeId = finalFreeNodeMap.get(nodeId);
                }
                return selectNode.containsKey(nodeId);
            }).collect(Collectors.toList());

        } else if (nodeScope == WfpNodeScopeEnum.EXCLUDE && StringUtils.isNotEmpty(selectNodes)) {
            Map<Long, Long> finalFreeNodeMap = freeNodeParentMap;
            Map<Long, Long> excludeNode = Arrays.stream(selectNodes.split(","))
                    .filter(item -> StringUtils.isNotEmpty(item))
                    .map(item -> Long.valueOf(item)).collect(Collectors.toMap(item -> item, item -> item));
            operateList = operateList.stream().filter(item -> {
                long nodeId = item.getNodeId();
                if (nodeId < 0) {
                    nodeId = finalFreeNodeMap.get(nodeId);
                }
                return !excludeNode.containsKey(nodeId);
            }).collect(Collectors.toList());
        }
        if (CollectionUtils.isEmpty(operateList)) {
            return new HashMap<>(1);
        }
        // 获取 节点对应菜单映射
        List<Long> nodeIdList = operateList.stream().map(OperateEntity::getNodeId).distinct().collect(Collectors.toList());
        Map<Long, List<WfpNodeMenuEntity>> nodeIdMenuMap = new HashMap<>(nodeIdList.size());
        nodeIdList.stream().forEach(
                item -> {
                    List<WfpNodeMenuEntity> nodeMenuList = Optional.ofNullable(
                            loadNodeConfigRest.getNodeMenuInfoByType(item, WfcMsgConst.MENU_TYPES, user.getUserId())
                    ).orElse(new ArrayList<WfpNodeMenuEntity>())
                            .stream()
                            .filter(menuItem -> menuItem.getUseable() == 1)
                            .collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(nodeMenuList)) {
                        nodeIdMenuMap.put(item, nodeMenuList);
                    }
                }
        );
        // 获取 节点与节点对象映射
        Map<Long, WfpNodeBaseEntity> nodeIdBaseMap = new HashMap<>(nodeIdList.size());
        // Positive ids are loaded in one batch. Negative ids are taken from the request's
        // free-node list, keeping only those in use. A node id of 0 is in neither list.
        List<Long> fixNodeList = nodeIdList.stream().filter(item -> item > 0).collect(Collectors.toList());
        if (fixNodeList.size() > 0) {
            nodeIdBaseMap.putAll(wfpNodeRest.getNodeBaseListByNodeIds(fixNodeList, user));
        }
        Set<Long> freeNodeList = nodeIdList.stream().filter(item -> item < 0).collect(Collectors.toSet());
        if (freeNodeList.size() > 0) {
            Optional.ofNullable(wfpNodeRest.getFreeNodeByRequestId(requestId, user.getUserId()))
                    .orElse(new ArrayList<WfpNodeBaseEntity>())
                    .stream().forEach(item -> {
                if (freeNodeList.contains(item.getId())) {
                    nodeIdBaseMap.put(item.getId(), item);
                }
            });
        }
        // 根据操作记录中，对应的用户，计算出对应消息，所展示的消息按钮
        Map<Long, List<OperateEntity>> userIdOperateLisMap = operateList.stream()
                .filter(item -> receiver.contains(item.getUserId()))
                .collect(Collectors.groupingBy(OperateEntity::getUserId));
        for (Long userId : userIdOperateLisMap.keySet()) {
            // A receiver whose nodes yield no button still gets an entry, with an empty list.
            userIdMSGMenuMap.put(userId, calculationMsgMenuMap(
                    userId, userIdOperateLisMap.get(userId), nodeIdBaseMap, nodeIdMenuMap
            ));
        }
        return userIdMSGMenuMap;
    }

    /**
     * 根据对应用户的 操作记录对应的 节点，计算出该用户的 消息对应的 机器右侧按钮
     * @param userId 用户id
     * @param userOperates 操作记录
     * @param nodeIdBaseMap 节点基本信息
     * @param nodeIdMenuMap 节点菜单信息
     * @return
     */
    private List<ImComponentEntity> calculationMsgMenuMap(Long userId, List<OperateEntity> userOperates,
                                                          Map<Long, WfpNodeBaseEntity> nodeIdBaseMap,
                                                          Map<Long, List<WfpNodeMenuEntity>> nodeIdMenuMap) {
        if (CollectionUtils.isEmpty(userOperates)) {
            return new ArrayList<>();
        }
        // 优先计算 提交权限
        List<OperateEntity> filterUserOperates = userOperates.stream()
                .filter(item -> OperateRemarkEnum.isSubmitRight(item.getIsRemark())).collect(Collectors.toList());
        List<Long> nodes = null;
        long defaultNodeId = 0;
        if (filterUserOperates.size() > 0) {
            // 按照顺序取一个节点
            long tempDefaultNode = defaultNode(userId,
                    filterUserOperates.stream().map(OperateEntity::getNodeId).distinct().collect(Collectors.toList())
            );
            userOperates = filterUserOperates.stream().filter(item -> item.getNodeId() == tempDefaultNode)
                    .collect(Collectors.toList());
            defaultNodeId = tempDefaultNode;
            nodes = Arrays.asList(defaultNodeId);
        } else {
            // Without submit rights, operations on all nodes are kept and the earliest node
            // becomes the default, whose buttons come first.
            nodes = userOperates.stream().map(OperateEntity::getNodeId).distinct().collect(Collectors.toList());
            defaultNodeId = defaultNode(userId, nodes);

        }
        // 从消息中获取对应节点所配置的 按钮
        Map<Long, List<WfpNodeMenuEntity>> nodeIdMenuFilterMap = new HashMap<>(nodes.size());
        for (OperateEntity operate : userOperates){
            long nodeId = operate.getNodeId();
            Map<WfpMenuType, WfpNodeMenuEntity> menuTypeMap = Optional.ofNullable(nodeIdMenuMap.get(nodeId))
                    .orElse(new ArrayList<>()).stream()
                    .collect(Collectors.toMap(WfpNodeMenuEntity::getMenutype, item -> item));
            // A node with no enabled menus adds no entry, so it cannot supply buttons.
            if (CollectionUtils.isEmpty(menuTypeMap)) {
                continue;
            }
            // 计算出怎样显示按钮
            WfpNodeBaseEntity nodeBase = nodeIdBaseMap.get(nodeId);
            List<WfpNodeMenuEntity> menuList = new ArrayList<>();
            // When the node's base info is missing, nodeType is null. Then no submit buttons are
            // added, but the remark-based buttons below still can be.
            WfpNodeType nodeType = nodeBase == null ? null : nodeBase.getNodeType();
            OperateRemarkEnum remark = operate.getIsRemark();
            // The checks below are independent, so one remark can add several buttons. They are
            // added in this order: submit buttons, circulate, reply, postil forward, instruction.
            if (OperateRemarkEnum.isSubmitRight(remark)) {
                if (nodeType == WfpNodeType.APPROVE || nodeType == WfpNodeType.VOTE) {
                    // 审批节点 允许显示 同意、退回
                    WfpNodeMenuEntity agreeMenu = menuTypeMap.get(WfpMenuType.AGREE);
                    if (agreeMenu != null) {
                        menuList.add(agreeMenu);
                    }
                    WfpNodeMenuEntity rejectMenu = menuTypeMap.get(WfpMenuType.REJECT);
                    if (rejectMenu != null) {
                        menuList.add(rejectMenu);
                    }
                } else if (nodeType == WfpNodeType.COMMIT ){
                    // 填写节点 允许显示 确认
                    WfpNodeMenuEntity verifyMenu = menuTypeMap.get(WfpMenuType.VERIFY);
                    if (verifyMenu != null) {
                        menuList.add(verifyMenu);
                    }
                } else if (nodeType == WfpNodeType.START) {
                    // 发起节点 允许显示 重新提交
                    WfpNodeMenuEntity submitMenu = menuTypeMap.get(WfpMenuType.SUBMIT);
                    if (submitMenu != null) {
                        menuList.add(submitMenu);
                    }
                }
            }
            if (OperateRemarkEnum.isCirculateRight(remark)) {
                WfpNodeMenuEntity menu = menuTypeMap.get(WfpMenuType.CIRCULATE_REC);
                if (menu != null) {
                    menuList.add(menu);
                }
            }
            if (OperateRemarkEnum.isReply(remark)) {
                WfpNodeMenuEntity menu = menuTypeMap.get(WfpMenuType.REPLY);
                if (menu != null) {
                    menuList.add(menu);
                }
            }
            if (OperateRemarkEnum.isPostilForward(remark)) {
                WfpNodeMenuEntity menu = menuTypeMap.get(WfpMenuType.POSTIL_FORWARD);
                if (menu != null) {
                    menuList.add(menu);
                }
            }
            if (OperateRemarkEnum.isCcInstruction(remark)) {
                WfpNodeMenuEntity menu = menuTypeMap.get(WfpMenuType.INSTRUCTION);
                if (menu != null) {
                    menuList.add(menu);
                }
            }
            // A later operation on the same node replaces the list built by an earlier one.
            nodeIdMenuFilterMap.put(nodeId, menuList);
        }

        // 将按钮 转换成 右侧组件
        long finalDefaultNodeId = defaultNodeId;
        // The default node's buttons come first and all of them are kept. Each carries the default
        // node id in its param.
        List<ImComponentEntity> menuList =  Optional.ofNullable(nodeIdMenuFilterMap.get(defaultNodeId))
                .orElse(new ArrayList<>())
                .stream()
                .map(item -> menu2ImCom(item, finalDefaultNodeId))
                .collect(Collectors.toList());

        // Other nodes only fill up to MAX_MENU_NUM and skip any button type already present.
        // Example: default gives AGREE, node 9 gives AGREE and REPLY, so only REPLY is added,
        // tagged with node 9. Which other node is visited first follows HashMap order.
        for (Long nodeId : nodeIdMenuFilterMap.keySet()) {
            if (nodeId.equals(defaultNodeId)) {
                continue;
            }
            // 将其他节点的 按钮存放进去,过滤掉重复的按钮
            for (WfpNodeMenuEntity menu : nodeIdMenuFilterMap.get(nodeId)) {
                // The flag set is rebuilt for each menu so buttons added in this loop are counted
                // too.
                Set<String> distinctMenu = menuList.stream().map(ImComponentEntity::getButtonFlag).collect(Collectors.toSet());
                if (!distinctMenu.contains(String.valueOf(menu.getMenutype().getKey())) && menuList.size() < MAX_MENU_NUM) {
                    menuList.add(menu2ImCom(menu, nodeId));
                }
            }
        }
        return menuList;
    }


    /**
     * 按照流程节点顺序，取排在最前的节点
     * @param userId 用户id
     * @param nodeList 节点列表
     * @return
     */
    private Long defaultNode(Long userId, List<Long> nodeList) {
        // A single node needs no ordering, so the remote lookup is skipped.
        if (nodeList.size() == 1) {
            return nodeList.get(0);
        }
        List<WfpNodeBaseEntity> nodeBaseListInfo = wfpNodeRest.getNodeBaseListInfo(workflowId, requestId, userId);
        List<Long> orderRegulation = nodeBaseListInfo.stream().map(nodeBase -> nodeBase.getId()).collect(Collectors.toList());
        // Nodes are ordered by their position in the workflow node list, earliest first; ids
        // missing from that list have index -1. Example: nodes [5,3] with order [3,7,5] give
        // scores 3-2=1 and 3-0=3, so 3 sorts first.
        Collections.sort(nodeList, (o1, o2) -> {
            int io1 = orderRegulation.indexOf(o1);
            int io2 = orderRegulation.indexOf(o2);
            if (io1 != -1) {
                io1 = orderRegulation.size() - io1;
            }
            if (io2 != -1) {
                io2 = orderRegulation.size() - io2;
            }
            // Listed nodes score at least 1 and unlisted nodes score -1, so sorting by descending
            // score puts unlisted nodes last.
            return io2 - io1;
        });
        return nodeList.get(0);
    }

    /**
     * 获取用户自身权限
     *
     * @param weaUser
     * @param nodeIdCommonMap key：节点id
     * @return
     */
    private RequestUserAuthorityDataEntity getUserAuth(WeaUser weaUser, Long nodeId, Map<Long, RequestCommonEntity> nodeIdCommonMap) {
        // Asks the authentication service, bound to weaUser, whether the request can be viewed
        // with nodeId as both the current and the specified node. The result is then stamped with
        // the request, the workflow from nodeIdCommonMap's entry and the user.
        RequestCommonEntity commonEntity = nodeIdCommonMap.get(nodeId);
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(requestId);
        viewParam.setUserCurrentNodeId(nodeId);
        viewParam.setUserSpecifiedNodeId(nodeId);
        RequestAuthenticationService authService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, weaUser);
        RequestUserAuthorityDataEntity userAuth = authService.verifyRequestViewAuthority(viewParam);
        userAuth.setRequestId(requestId);
        userAuth.setWorkflowId(commonEntity.getWorkflowId());
        userAuth.setUser(weaUser);
        return userAuth;
    }

    /**
     * 菜单转 ImComponentEntity
     * @param menu
     * @return
     */
    private ImComponentEntity menu2ImCom(WfpNodeMenuEntity menu, Long currentNodeId) {
        ImComponentEntity imCom = new ImComponentEntity();
        imCom.setType(1);
        WfpMenuType menuType = menu.getMenutype();
        // The flag is the menu type key as a string. createListKey sorts on it as an Integer, and
        // calculationMsgMenuMap uses it to drop duplicate buttons.
        imCom.setButtonFlag(String.valueOf(menuType.getKey()));
        imCom.setI18nId(IMMenuType.getImLabelIdByMenu(menuType));
        // 判断按钮是否被改动
        if (isCustomizeMenu(menu)) {
            imCom.setName(menu.getTitle());
        }
        // userCurrentNodeId is also part of the grouping key, so identical buttons coming from
        // different nodes end up in different groups.
        Map<String, String> param = Optional.ofNullable(imCom.getParam()).orElse(new HashMap<>(8));
        imCom.setParam(param);
        param.put("requestId", String.valueOf(requestId));
        param.put("workflowId", String.valueOf(workflowId));
        param.put("userCurrentNodeId", String.valueOf(currentNodeId));
        param.put("operateLogId", String.valueOf(operateLogId));
        return imCom;
    }

    private boolean isNullOrZero(Long longParam) {
        // null and 0 both count as absent.
        return longParam == null ? true : longParam == 0;
    }


    private boolean isCustomizeMenu(WfpNodeMenuEntity menu) {
        WfpMenuType menuType = menu.getMenutype();
        // The default label is translated for the current user, so a title equal to that
        // translation counts as unchanged.
        return !I18nUtil.getMsg(menuType.getLabelId(), menuType.getTitle(), user)
                .equals(menu.getTitle());
    }
}
