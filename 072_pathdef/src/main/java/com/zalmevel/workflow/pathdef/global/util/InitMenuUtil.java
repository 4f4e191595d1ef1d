/*
 * Builds and maintains the button (menu) rows attached to workflow nodes. Regular nodes are
 * initialised by handing a parameter map to the node-menu service. Free nodes get an in-memory
 * list built from the open menu types, filtered by node type and ordered by the global menu
 * configuration or by default order tables. When a node changes type or is restored, menu types it
 * lacks may be added in one batch insert, and its cached menu entry is then deleted. Two helpers
 * answer per-button questions for callers, purchase status and hide conditions, and store each
 * lookup in a map the caller passes in and reuses across buttons.
 */
package com.zalmevel.workflow.pathdef.global.util;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpGlobalMenuConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpButtonStaticVariable;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.cmd.globalmenu.GetMenuConfigDataCmd;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuConfigEntity;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.MyWatchUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.InitMenuCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeMenuService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeMenuServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.DocCompareUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeMenuUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class InitMenuUtil {
    private static Logger log = LoggerFactory.getLogger(InitMenuUtil.class);

    /**
     * Reads base info for free nodes; getFreeNodeMenu uses it instead of nodeBaseDao.
     */
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    @Autowired
    NodeMenuDao nodeMenuDao;

    /**
     * Holds node menu entries under the module key and the NODE_MENU group; both update methods
     * delete the node's entry after writing.
     */
    @Autowired
    BaseCache baseCache;

    @Autowired
    WfpNodeMenuUtil nodeMenuUtil;
    /**
     * Supplies cached workflow base info and node base info by id.
     */
    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    DocCompareUtil docCompareUtil;

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    @Autowired
    private MyWatchUtil myWatchUtil;

    @Autowired
    private GlobalFormRelateUtil globalFormRelateUtil;

    /**
     * Reads base info for regular nodes; the three-id initMenu overload uses it only to find the
     * node type.
     */
    @Autowired
    private NodeBaseDao nodeBaseDao;


    //初始化按钮
    public boolean initMenu(long workflowId, long nodeId, long requestId, WeaUser user) {
        // Looks the node up within the user's tenant; a missing node is logged and reported as
        // false without touching any menus.
        WfpNodeBaseEntity nodeBaseEntity = nodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey());
        if (nodeBaseEntity == null) {
            log.error("initMenu err  nodeId:{}", nodeId);
            return false;
        }
        WfpNodeType nodeType = nodeBaseEntity.getNodeType();
        // Delegates with the stored node type, so a caller that already knows the type can call
        // the five-argument overload and skip this read.
        return initMenu(workflowId, nodeId, requestId, nodeType, user);
    }

    /**
     * 初始化按钮
     *
     * @param workflowId
     * @param nodeId
     * @param requestId
     * @param nodeType
     * @param user
     * @return
     */
    public boolean initMenu(long workflowId, long nodeId, long requestId, WfpNodeType nodeType, WeaUser user) {
        // Packs the ids and node type into a string-keyed map for the map-based overload;
        // requestId is passed through unchanged.
        Map<String, Object> params = new HashMap<>();
        params.put("workflowId", workflowId);
        params.put("nodeId", nodeId);
        params.put("requestId", requestId);
        params.put("nodeType", nodeType);
        log.info("initMenu:workflowId:" + workflowId + "   nodeId：" + nodeId + "   requestid:" + requestId + "   nodeType:" + nodeType);
        return initMenu(params, user);
    }


    //初始化按钮
    public boolean initMenu(Map<String, Object> params, WeaUser user) {
        // Resolves the node-menu service for this user on each call and returns its result
        // unchanged.
        return getService(user).initMenu(params);
    }


    public List<WfpNodeMenuEntity> getFreeNodeMenu(long workflowId, long nodeId, WeaUser user) {
        // Ids that are not free nodes get null rather than an empty list, so callers must check
        // for null.
        boolean isFree = NodeUtil.isFree(nodeId);
        if (!isFree) {
            return null;
        }
        // Workflow base info is used only to detect personally owned workflows, which never get
        // SUBMIT_REJECTNODE.
        WfpBaseInfoEntity wfpBaseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId);
        WfpNodeBaseEntity nodeBaseEntity = freeNodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey());
        WfpNodeType nodeType = nodeBaseEntity.getNodeType();
        List<WfpNodeMenuEntity> nodeMenuEntityList = new ArrayList<>();
        // Fetched once before the loop; keyed by menu type string and matched against
        // item.getType() below.
        Map<String, GlobalMenuConfigEntity> entityMap = getGlobalMenuConfigEntityMap(user);
        for (WfpMenuType item : WfpMenuType.values()) {
            // A menu type is considered only if it is open, is not in customBtnList and is not
            // TRIGGER_SUBWF.
            if (item.isOpen() && !WfpButtonStaticVariable.customBtnList.contains(item) && !item.equals(WfpMenuType.TRIGGER_SUBWF)) {
                if (WfpBelongType.PERSONAL == wfpBaseInfoEntity.getBelongType() && item.equals(WfpMenuType.SUBMIT_REJECTNODE)) {
                    continue;
                }
                WfpNodeMenuEntity nodeMenuEntity = new WfpNodeMenuEntity();
                nodeMenuEntity.setId(IdGenerator.generate());
                nodeMenuEntity.setWorkflowId(workflowId);
                nodeMenuEntity.setNodeId(nodeId);
                // Each node type drops the buttons that do not apply to it; a START node drops
                // AGREE, VERIFY, REJECT, ADD_STEP, AGENT, CC and INSTRUCTION but keeps SUBMIT and
                // DELETE, while APPROVE and VOTE nodes drop DELETE, SUBMIT and VERIFY.
                if (nodeType.equals(WfpNodeType.START)) {
                    if (item.equals(WfpMenuType.AGREE) || item.equals(WfpMenuType.VERIFY) || item.equals(WfpMenuType.REJECT)
                            || item.equals(WfpMenuType.ADD_STEP)|| item.equals(WfpMenuType.AGENT)|| item.equals(WfpMenuType.CC)
                            ||item.equals(WfpMenuType.INSTRUCTION)) {
                        continue;
                    }
                } else if (nodeType.equals(WfpNodeType.APPROVE)) {
                    if (item.equals(WfpMenuType.DELETE) || item.equals(WfpMenuType.SUBMIT) || item.equals(WfpMenuType.VERIFY)
                    ) {
                        continue;
                    }
                } else if (nodeType.equals(WfpNodeType.COMMIT)) {
                    if (item.equals(WfpMenuType.DELETE) || item.equals(WfpMenuType.AGREE) || item.equals(WfpMenuType.REJECT)
                            || item.equals(WfpMenuType.SUBMIT)) {
                        continue;
                    }
                } else if (nodeType.equals(WfpNodeType.END)) {
                    // END nodes drop every action that would move or change the request, keeping
                    // only the remaining open types such as viewing or other non-listed buttons.
                    if (item.equals(WfpMenuType.DELETE) || item.equals(WfpMenuType.AGREE) || item.equals(WfpMenuType.VERIFY)
                            || item.equals(WfpMenuType.SUBMIT) || item.equals(WfpMenuType.TAKE_BACK) || item.equals(WfpMenuType.SAVE_DATA)
                            || item.equals(WfpMenuType.REJECT)|| item.equals(WfpMenuType.ADD_STEP)|| item.equals(WfpMenuType.ADD_OPERATOR)
                            || item.equals(WfpMenuType.AGENT)|| item.equals(WfpMenuType.APPEAL)|| item.equals(WfpMenuType.CC)|| item.equals(WfpMenuType.RE_TRIGGER)
                            || item.equals(WfpMenuType.WITHDRAW)|| item.equals(WfpMenuType.TURNTODO)|| item.equals(WfpMenuType.REMARKADVICE_TURNTODO)
                            ||item.equals(WfpMenuType.IMPORT_DETAIL)||item.equals(WfpMenuType.EXPORT_DETAIL)) {
                        continue;
                    }
                } else if (nodeType.equals(WfpNodeType.SUB_WF)) {

                } else if (nodeType.equals(WfpNodeType.VOTE)) {
                    if (item.equals(WfpMenuType.DELETE) || item.equals(WfpMenuType.SUBMIT) || item.equals(WfpMenuType.VERIFY)
                    ) {
                        continue;
                    }
                } else if (nodeType.equals(WfpNodeType.LOOP)) {
                    // LOOP nodes drop only DELETE; SUB_WF nodes, handled by the empty branch
                    // above, drop nothing.
                    if (item.equals(WfpMenuType.DELETE)) {
                        continue;
                    }
                } else {
                    //机器人类节点只保留子流程相关按钮
                    if (WfpNodeType.isRobotType(nodeType)) {
                        // Robot nodes keep only subProcessButtonTypes; any other unlisted node
                        // type that is not a robot type keeps every button that passed the first
                        // filter.
                        if (!WfpButtonStaticVariable.subProcessButtonTypes.contains(item)) {
                            continue;
                        }
                    }
                }
                boolean istop = false;
                int orderid = 0;
                GlobalMenuConfigEntity entity = null;
                // A null or empty config map leaves entity null, so the defaults below apply.
                if (null != entityMap && entityMap.size() > 0) {
                    entity = entityMap.get(item.getType());
                }
                // A global configuration entry wins: its isTop flag and orderid are copied;
                // otherwise the button is pinned when listed in topMenu and ordered from the node
                // type's default table, e.g. orderid 99 for a type absent from that table.
                if (null != entity) {
                    istop = BoolTransUtil.toBool(entity.getIsTop());
                    orderid = entity.getOrderid();
                } else {
                    istop = WfpButtonStaticVariable.topMenu.contains(item);
                    orderid = getMenuOrderId(nodeType, item);
                }
                nodeMenuEntity.setIstop(BoolTransUtil.toInt(istop));
                nodeMenuEntity.setMenutype(item);
                // Generated buttons are always usable with no default sign and feedback control
                // off, unlike the type-change and restore paths, which mark defaultNotUseableMenus
                // as unusable.
                nodeMenuEntity.setUseable(1);
                nodeMenuEntity.setDefaultSign("");
                nodeMenuEntity.setOrderid(orderid);
                nodeMenuEntity.setFeedbackControl(0);
                // Tenant comes from OrgUtil's current user, not from the user argument.
                nodeMenuEntity.setTenantKey(OrgUtil.getCurrentUser().getTenantKey());
                nodeMenuEntity.setMobileIcon(item.getMobileIcon());
                nodeMenuEntityList.add(nodeMenuEntity);
            }
        }
        // 对返回的结果集进行排序
        nodeMenuEntityList.sort(Comparator.comparing(WfpNodeMenuEntity::getIstop, Comparator.reverseOrder()).thenComparing(WfpNodeMenuEntity::getOrderid));
        // Returned after sorting pinned buttons (istop 1) first and then by ascending orderid;
        // e.g. rows (istop 0, order 1), (1, 5), (1, 2) come out as (1, 2), (1, 5), (0, 1).
        return nodeMenuEntityList;
    }

    /**
     * 获取按钮默认的排序序号
     *
     * @param nodeType
     * @param menuType
     * @return
     */
    private int getMenuOrderId(WfpNodeType nodeType, WfpMenuType menuType) {
        // START and END each have their own default order table and every other type shares the
        // default one; a menu type missing from the chosen table gets 99, so unlisted buttons sort
        // together at 99.
        int orderId = 0;
        if (WfpNodeType.START.equals(nodeType)) {
            orderId = InitMenuCmd.initStartMenuOrderMap.getOrDefault(menuType, 99);
        } else if (WfpNodeType.END.equals(nodeType)) {
            orderId = InitMenuCmd.initEndMenuOrderMap.getOrDefault(menuType, 99);
        } else {
            orderId = InitMenuCmd.initDefaultMenuOrderMap.getOrDefault(menuType, 99);
        }
        return orderId;
    }

    /**
     * 更改节点类型后初始化按钮
     *
     * @param workflowId
     * @param oldNodeEntity
     * @param newNodeEntity
     * @param user
     */
    public void updateMenuAfterChangeNodeType(long workflowId, WfpNodeBaseEntity oldNodeEntity, WfpNodeBaseEntity newNodeEntity, WeaUser user) {
        // Only nodes with datasrc 1 get the robot-to-approval backfill; the VOTE handling below
        // runs regardless of datasrc.
        if (oldNodeEntity.getDatasrc() == 1) {
            WfpNodeType newNodeType = newNodeEntity.getNodeType();//新审批节点类型
            // Applies when a ROBOT node becomes APPROVE, COMMIT or VOTE, and adds every candidate
            // button the node does not yet have.
            if (WfpNodeType.ROBOT == oldNodeEntity.getNodeType() && (WfpNodeType.APPROVE == newNodeType || WfpNodeType.COMMIT == newNodeType
                    || WfpNodeType.VOTE == newNodeType)) {
                //机器人节点变更为审批节点,新增按钮信息
                Map<String, GlobalMenuConfigEntity> entityMap = getGlobalMenuConfigEntityMap(user);
                //目前的按钮列表
                List<WfpNodeMenuEntity> nodeMenuEntityList = nodeMenuDao.getNodeMenuInfo(workflowId, oldNodeEntity.getId(), user.getTenantKey());
                //该节点已存在的按钮类型
                Set<WfpMenuType> existMenuType = nodeMenuEntityList.stream().map(WfpNodeMenuEntity::getMenutype).collect(Collectors.toSet());
                // Collects only menu types missing from the node, so running this twice adds
                // nothing the second time.
                List<WfpNodeMenuEntity> needAddMenuList = new ArrayList<>();
                // Every menu type except DELETE, SUBMIT and notInitMenus is a candidate; unlike
                // the free-node path there is no isOpen check.
                for (WfpMenuType item : WfpMenuType.values()) {
                    //不添加删除、提交及不需初始化的按钮
                    if (item.equals(WfpMenuType.DELETE) || item.equals(WfpMenuType.SUBMIT) || WfpButtonStaticVariable.notInitMenus.contains(item)) {
                        continue;
                    }
                    if (!existMenuType.contains(item)) {//不存在的按钮类型
                        WfpNodeMenuEntity nodeMenuEntity = new WfpNodeMenuEntity();
                        nodeMenuEntity = new WfpNodeMenuEntity();
                        nodeMenuEntity.setCreator(user.getUserId());
                        nodeMenuEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                        nodeMenuEntity.setId(IdGenerator.generate());
                        nodeMenuEntity.setWorkflowId(workflowId);
                        // New rows use the new node's id, while the existing rows were read with
                        // the old node's id.
                        nodeMenuEntity.setNodeId(newNodeEntity.getId());

                        boolean istop = false;
                        int orderid = 0;
                        GlobalMenuConfigEntity entity = null;
                        if (null != entityMap && entityMap.size() > 0) {
                            entity = entityMap.get(item.getType());
                        }
                        // Same precedence as for free nodes: global config first, else topMenu
                        // membership and the default order for the new node type.
                        if (null != entity) {
                            istop = BoolTransUtil.toBool(entity.getIsTop());
                            orderid = entity.getOrderid();
                        } else {
                            istop = WfpButtonStaticVariable.topMenu.contains(item);
                            orderid = getMenuOrderId(newNodeType, item);
                        }
                        nodeMenuEntity.setIstop(BoolTransUtil.toInt(istop));
                        nodeMenuEntity.setOrderid(orderid);
                        nodeMenuEntity.setTitle("");
                        nodeMenuEntity.setMenutype(item);
                        // Types in defaultNotUseableMenus are stored but disabled (useable 0); all
                        // others start enabled.
                        if (InitMenuCmd.defaultNotUseableMenus.contains(item)) {
                            nodeMenuEntity.setUseable(0);
                        } else {
                            nodeMenuEntity.setUseable(1);
                        }
                        nodeMenuEntity.setDefaultSign("");
                        nodeMenuEntity.setFeedbackControl(0);
                        nodeMenuEntity.setTenantKey(user.getTenantKey());
                        needAddMenuList.add(nodeMenuEntity);
                    }
                }

                // Skips the DAO call when nothing is missing; all new rows go in one batch insert.
                if (needAddMenuList.size() > 0) {
                    nodeMenuDao.batchAddNodeMenuInfo(needAddMenuList);
                }
            }
        }

        //节点转为投票节点时添加保留意见按钮
        WfpNodeType newNodeType = newNodeEntity.getNodeType();//新审批节点类型
        WfpNodeType oldNodeType = oldNodeEntity.getNodeType();
        // Runs only on an actual change into VOTE; the rows are read again, so a RESERVED_OPINIONS
        // row added by the backfill above is seen and not duplicated.
        if (newNodeType != oldNodeType && WfpNodeType.VOTE == newNodeType) {
            List<WfpNodeMenuEntity> nodeMenuEntityList = nodeMenuDao.getNodeMenuInfo(workflowId, oldNodeEntity.getId(), user.getTenantKey());
            Set<WfpMenuType> existMenuType = nodeMenuEntityList.stream().map(WfpNodeMenuEntity::getMenutype).collect(Collectors.toSet());
            // Counts pinned buttons so the new one lands right after them; e.g. with 4 pinned rows
            // the reserved-opinions button gets orderid 5.
            int index = DataTransUtil.getIntValue(nodeMenuEntityList.stream().filter(item -> BoolTransUtil.toBool(item.getIstop())).count());
            List<WfpNodeMenuEntity> needAddList = new ArrayList<>();
            if (!existMenuType.contains(WfpMenuType.RESERVED_OPINIONS)) {
                // The reserved-opinions button is created enabled and pinned, with an empty title.
                WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build()
                    .withId(IdGenerator.generate())
                    .withWorkflowId(workflowId)
                    .withNodeId(newNodeEntity.getId())
                    .withCreator(user.getUserId())
                    .withCreateTime( DateTimeUtil.getCurrentDate())
                    .withTenantKey(user.getTenantKey())
                    .withMenutype(WfpMenuType.RESERVED_OPINIONS)
                    .withUseable(true)
                    .withTitle("")
                    .withIstop(true)
                    .withOrderid(index + 1)
                    .build();
                needAddList.add(addNodeMenuEntity);
                if(needAddList.size()>0){
                    nodeMenuDao.batchAddNodeMenuInfo(needAddList);
                }
            }
        }
        // Deletes the node's cached NODE_MENU entry so a stale list is not served; this runs even
        // when nothing was inserted.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU", DataTransUtil.null2String(oldNodeEntity.getId()));
    }

    /**
     * 恢复节点后初始化按钮
     *
     * @param workflowId
     * @param user
     */
    public void updateMenuAfterRestoreNode(long workflowId, long nodeId, WfpNodeType newNodeType, WeaUser user) {
        // Node info comes from the common info lookup by node id; its id is used both to read
        // existing rows and for the new ones.
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
        Map<String, GlobalMenuConfigEntity> entityMap = getGlobalMenuConfigEntityMap(user);
        //目前的按钮列表
        List<WfpNodeMenuEntity> nodeMenuEntityList = nodeMenuDao.getNodeMenuInfo(workflowId, nodeBaseEntity.getId(), user.getTenantKey());
        //该节点已存在的按钮类型
        Set<WfpMenuType> existMenuType = nodeMenuEntityList.stream().map(WfpNodeMenuEntity::getMenutype).collect(Collectors.toSet());
        List<WfpNodeMenuEntity> needAddMenuList = new ArrayList<>();
        // For END nodes the skip list is endNodeIgnoreMenu, for any other type it is DELETE and
        // SUBMIT; notInitMenus is skipped for every type.
        for (WfpMenuType item : WfpMenuType.values()) {
            //不添加删除、提交按钮
            if (((newNodeType == WfpNodeType.END) ? WfpButtonStaticVariable.endNodeIgnoreMenu.contains(item) : (item.equals(WfpMenuType.DELETE) || item.equals(WfpMenuType.SUBMIT))) ||
                WfpButtonStaticVariable.notInitMenus.contains(item)) {
                continue;
            }
            // Only missing types are created, so existing rows keep their current settings.
            if (!existMenuType.contains(item)) {//不存在的按钮类型
                WfpNodeMenuEntity nodeMenuEntity = new WfpNodeMenuEntity();
                nodeMenuEntity = new WfpNodeMenuEntity();
                nodeMenuEntity.setCreator(user.getUserId());
                nodeMenuEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                nodeMenuEntity.setId(IdGenerator.generate());
                nodeMenuEntity.setWorkflowId(workflowId);
                nodeMenuEntity.setNodeId(nodeBaseEntity.getId());

                boolean istop = false;
                int orderid = 0;
                GlobalMenuConfigEntity entity = null;
                if (null != entityMap && entityMap.size() > 0) {
                    entity = entityMap.get(item.getType());
                }
                if (null != entity) {
                    istop = BoolTransUtil.toBool(entity.getIsTop());
                    orderid = entity.getOrderid();
                } else {
                    istop = WfpButtonStaticVariable.topMenu.contains(item);
                    // Default order uses the newNodeType argument, not the type stored in
                    // nodeBaseEntity.
                    orderid = getMenuOrderId(newNodeType, item);
                }
                nodeMenuEntity.setIstop(BoolTransUtil.toInt(istop));
                nodeMenuEntity.setOrderid(orderid);
                nodeMenuEntity.setTitle("");
                nodeMenuEntity.setMenutype(item);
                // Same rule as the type-change path: defaultNotUseableMenus rows start disabled.
                if (InitMenuCmd.defaultNotUseableMenus.contains(item)) {
                    nodeMenuEntity.setUseable(0);
                } else {
                    nodeMenuEntity.setUseable(1);
                }
                nodeMenuEntity.setDefaultSign("");
                nodeMenuEntity.setFeedbackControl(0);
                nodeMenuEntity.setTenantKey(user.getTenantKey());
                needAddMenuList.add(nodeMenuEntity);
            }
        }
        if (needAddMenuList.size() > 0) {
            nodeMenuDao.batchAddNodeMenuInfo(needAddMenuList);
        }
        // Clears the restored node's cached menu entry after the insert, even when nothing was
        // added.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU", DataTransUtil.null2String(nodeBaseEntity.getId()));
    }

    /**
     * 获取按钮配置数据
     *
     * @param user
     * @return
     */
    private Map<String, GlobalMenuConfigEntity> getGlobalMenuConfigEntityMap(WeaUser user) {
        Map<String, Object> menuParams = new HashMap<>();
        // Marks the request as coming from menu initialisation.
        menuParams.put("from", "initMenu");
        List<GlobalMenuConfigEntity> entityList = CommandExecutorUtil.execute(new GetMenuConfigDataCmd(menuParams, user));
        // Keyed by the configured menu type string, which callers match against
        // WfpMenuType.getType(); for duplicate keys the first entry is kept.
        return entityList.stream().collect(Collectors.toMap(WfpGlobalMenuConfigEntity::getMenuType, v -> v, (o1, n) -> o1));
    }

    /**
     * 根据按钮判断模块是否购买
     *
     * @param menuType
     * @param mPEnumMap
     * @param user
     * @return
     */
    public boolean isPurchasedByMenuType(WfpMenuType menuType, Map<String, ModulePurchasedEnum> mPEnumMap, WeaUser user) {
        // Buttons with no module check are reported as purchased; a result already in the caller's
        // map is reused instead of queried again.
        boolean result = true;
        ModulePurchasedEnum watchMPEnum = mPEnumMap.get("watchMPEnum");
        ModulePurchasedEnum waitMPEnum = mPEnumMap.get("waitMPEnum");
        ModulePurchasedEnum imMPEnum = mPEnumMap.get("imMPEnum");
        // im_MPEnum holds the generic "im" module result for forward and group buttons, kept apart
        // from imMPEnum, which comes from isPurchasedIM for REMIND.
        ModulePurchasedEnum im_MPEnum = mPEnumMap.get("im_MPEnum");
        ModulePurchasedEnum smsMPEnum = mPEnumMap.get("smsMPEnum");
        ModulePurchasedEnum emailMPEnum = mPEnumMap.get("emailMPEnum");
        ModulePurchasedEnum wechatEnterpriseMPEnum = mPEnumMap.get("wechatEnterpriseMPEnum");

        // WATCH depends only on the "watch" module; a missing result is fetched once and stored
        // back into the caller's map.
        if (menuType == WfpMenuType.WATCH) {
            if (null == watchMPEnum) {
                watchMPEnum = modulePurchasedUtil.isPurchasedModule("watch", user);
                mPEnumMap.put("watchMPEnum", watchMPEnum);
            }
            if (!ModulePurchasedEnum.isPurchased(watchMPEnum)) {
                result = false;
            }
        }

        if (menuType == WfpMenuType.SET_AS_TODO) {
            if (null == waitMPEnum) {
                waitMPEnum = modulePurchasedUtil.isPurchasedModule("wait", user);
                mPEnumMap.put("waitMPEnum", waitMPEnum);
            }
            if (!ModulePurchasedEnum.isPurchased(waitMPEnum)) {
                result = false;
            }
        }

        // 事项转发及事项群聊只通过IM模块来控制
        if (menuType == WfpMenuType.MATTERS_FORWARD || menuType == WfpMenuType.MATTERS_GROUP) {
            if (null == im_MPEnum) {
                im_MPEnum = modulePurchasedUtil.isPurchasedModule("im", user);
                mPEnumMap.put("im_MPEnum", im_MPEnum);
            }
            if (!ModulePurchasedEnum.isPurchased(im_MPEnum)) {
                result = false;
            }
        }
        // Message creation depends on the SMS check, which shares the smsMPEnum entry with REMIND.
        if (menuType == WfpMenuType.CREATE_MSG) {
            if (null == smsMPEnum) {
                smsMPEnum = modulePurchasedUtil.isPurchasedSms(user);
                mPEnumMap.put("smsMPEnum", smsMPEnum);
            }
            if (!ModulePurchasedEnum.isPurchased(smsMPEnum)) {
                result = false;
            }
        }

        // REMIND stays available if any one of SMS, IM, email or enterprise WeChat is purchased;
        // all four are looked up first, so one call can fill four map entries.
        if (menuType == WfpMenuType.REMIND) {
            if (null == smsMPEnum) {
                smsMPEnum = modulePurchasedUtil.isPurchasedSms(user);
                mPEnumMap.put("smsMPEnum", smsMPEnum);
            }
            if (null == imMPEnum) {
                imMPEnum = modulePurchasedUtil.isPurchasedIM(user);
                mPEnumMap.put("imMPEnum", imMPEnum);
            }
            if (null == emailMPEnum) {
                emailMPEnum = modulePurchasedUtil.isPurchasedEmail(user);
                mPEnumMap.put("emailMPEnum", emailMPEnum);
            }
            if (null == wechatEnterpriseMPEnum) {
                wechatEnterpriseMPEnum = modulePurchasedUtil.isPurchasedModule("wechatEnterprise", user);
                mPEnumMap.put("wechatEnterpriseMPEnum", wechatEnterpriseMPEnum);
            }
            if ((!ModulePurchasedEnum.isPurchased(smsMPEnum))
                    && (!ModulePurchasedEnum.isPurchased(imMPEnum))
                    && (!ModulePurchasedEnum.isPurchased(emailMPEnum))
                    && (!ModulePurchasedEnum.isPurchased(wechatEnterpriseMPEnum))
            ) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 根据条件判断是否需要过滤该按钮
     *
     * @param workflowId
     * @param menuType
     * @param filterConditionMap
     * @param user
     * @return
     */
    public boolean filterMenuByCondition(long workflowId, WfpMenuType menuType, Map<String, Boolean> filterConditionMap, WeaUser user) {
        // Returns true when the button should be hidden; answers are stored in the caller's map
        // like the purchase checks, and menu types not listed here are never hidden.
        boolean result = false;
        Boolean isNewForm = filterConditionMap.get("isNewForm");
        Boolean isOpenDocCompare = filterConditionMap.get("isOpenDocCompare");
        Boolean isHaveWatchAuthority = filterConditionMap.get("isHaveWatchAuthority");

        if (menuType == WfpMenuType.IMPORT_DETAIL || menuType == WfpMenuType.EXPORT_DETAIL) {
            if (null == isNewForm) {
                // A failed lookup is logged and not stored, so isNewForm stays null, the button is
                // kept, and the next call with this map tries again.
                try {
                    isNewForm = globalFormRelateUtil.isNewFormDesignerByWorkflowId(workflowId, user);
                    filterConditionMap.put("isNewForm", isNewForm);
                } catch (Exception e) {
                    log.error("get isNewForm error", e);
                }
            }
            // Import and export of detail rows are hidden only when the form is known not to use
            // the new designer.
            if (null != isNewForm && !isNewForm) {
                result = true;
            }
        } else if (menuType == WfpMenuType.DOC_COMPARE) {
            if (null == isOpenDocCompare) {
                isOpenDocCompare = docCompareUtil.isOpenDocCompare(user.getTenantKey());
                filterConditionMap.put("isOpenDocCompare", isOpenDocCompare);
            }
            // A null or false answer hides document compare, unlike the form check above, where
            // null keeps the button.
            if (null == isOpenDocCompare || !isOpenDocCompare) {
                result = true;
            }
        } else if (menuType == WfpMenuType.WATCH) {
            if (null == isHaveWatchAuthority) {
                // Checked for this user id within the tenant; a null or false answer hides WATCH.
                isHaveWatchAuthority = myWatchUtil.isHaveWatchAuthority(user.getUserId(), user.getTenantKey());
                filterConditionMap.put("isHaveWatchAuthority", isHaveWatchAuthority);
            }
            if (null == isHaveWatchAuthority || !isHaveWatchAuthority) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 获取接口NodeMenuServiceImpl
     *
     * @return
     */
    public NodeMenuService getService(WeaUser user) {
        // Looks up the service implementation for this user on every call and casts it to the
        // interface.
        return (NodeMenuService) ServiceUtil.getService(NodeMenuServiceImpl.class, user);
    }

    /**
     * 获取接口NodeBaseServiceImpl
     *
     * @return
     */
    public NodeBaseService getNodeService(WeaUser user) {
        // Same lookup pattern for the node base service.
        return (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, user);
    }
}
