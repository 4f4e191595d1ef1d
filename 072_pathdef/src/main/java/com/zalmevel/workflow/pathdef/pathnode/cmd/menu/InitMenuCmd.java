/*
 * Creates the default operation-button rows for one workflow node and stores them in a batch. The
 * static lists set a button priority for start, end and all other nodes, and each button's
 * position in its list becomes its default order id. execute takes a distributed lock keyed by the
 * node id, may stop early if the node already has rows, and then calls initMenu. initMenu loads
 * the node's type and reads the global menu config through another command. It then builds one row
 * per menu type that the node-type rules and exclusion sets allow, using config values before the
 * static defaults.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpGlobalMenuConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpButtonStaticVariable;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.applyset.cmd.globalmenu.GetMenuConfigDataCmd;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuConfigEntity;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.FreeNodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 初始化节点上的操作按钮
 */
public class InitMenuCmd extends AbstractCommonCommand<Boolean> {
    private static Logger log = LoggerFactory.getLogger(InitMenuCmd.class);

    /**
     * Priority lists for the three node groups; a button's index in the matching list is its
     * default order id when no global config entry exists for it.
     */
    public static List<WfpMenuType> initDefaultMenuList = null;
    public static List<WfpMenuType> initStartMenuList = null;
    public static List<WfpMenuType> initEndMenuList = null;
    /**
     * Maps from menu type to list index, filled from the lists above at class load and read only
     * by getMenuOrderId.
     */
    public static Map<WfpMenuType, Integer> initDefaultMenuOrderMap = null;
    public static Map<WfpMenuType, Integer> initStartMenuOrderMap = null;
    public static Map<WfpMenuType, Integer> initEndMenuOrderMap = null;
    /**
     * Menu types whose rows are created with useable set to 0 rather than 1; membership does not
     * stop a row from being created.
     */
    public static List<WfpMenuType> defaultNotUseableMenus = null;
    private long workflowId;
    private long nodeId;
    private long requestId;
    private WfpNodeType nodeType;

    /**
     * Extra menu types to leave out; it is null when built from the parameter map, and that null
     * also turns on the existing-rows check in execute.
     */
    private Set<WfpMenuType> noInitMenus;

    /**
     * The free-node base DAO and the regular one are chosen per call by NodeUtil.isFree(nodeId).
     */
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    NodeMenuDao nodeMenuDao;
    @Autowired
    FreeNodeMenuDao freeNodeMenuDao;

    /**
     * Serialises initialisation per node id across instances, so two commands for the same node do
     * not both insert rows.
     */
    @Autowired
    private DistributionLockInterface distributionLockInterface;


    static {
        // Runs once at class load; the lists must be filled before the order-map loops below read
        // them.
        initDefaultMenuList = new ArrayList<>();
        initStartMenuList = new ArrayList<>();
        initEndMenuList = new ArrayList<>();
        initDefaultMenuOrderMap = new HashMap<>();
        initStartMenuOrderMap = new HashMap<>();
        initEndMenuOrderMap = new HashMap<>();

        //普通节点菜单优先级
        initDefaultMenuList.add(WfpMenuType.AGREE);
        initDefaultMenuList.add(WfpMenuType.VERIFY);
        initDefaultMenuList.add(WfpMenuType.SUBMIT_REJECTNODE);
        initDefaultMenuList.add(WfpMenuType.REJECT);
        initDefaultMenuList.add(WfpMenuType.TAKE_BACK);
        initDefaultMenuList.add(WfpMenuType.ADD_STEP);
        initDefaultMenuList.add(WfpMenuType.ADD_OPERATOR);
        initDefaultMenuList.add(WfpMenuType.INTERVENE);
        initDefaultMenuList.add(WfpMenuType.EXCEPTION_INTERVENE);
        initDefaultMenuList.add(WfpMenuType.INSTRUCTION);
        initDefaultMenuList.add(WfpMenuType.POSTIL_FORWARD);
        initDefaultMenuList.add(WfpMenuType.CIRCULATE_REC);
        initDefaultMenuList.add(WfpMenuType.REPLY);
        initDefaultMenuList.add(WfpMenuType.SAVE_DATA);
        initDefaultMenuList.add(WfpMenuType.IMPORT);
        initDefaultMenuList.add(WfpMenuType.WATCH);
        initDefaultMenuList.add(WfpMenuType.APPEAL);
        initDefaultMenuList.add(WfpMenuType.FORWARD);
        initDefaultMenuList.add(WfpMenuType.FORWARD_BACK);
        initDefaultMenuList.add(WfpMenuType.CIRCULATE);
        initDefaultMenuList.add(WfpMenuType.CIRCULATE_BACK);
        initDefaultMenuList.add(WfpMenuType.REMARKADVICE);
        initDefaultMenuList.add(WfpMenuType.REMARKADVICE_BACK);
        initDefaultMenuList.add(WfpMenuType.REMARKADVICE_TURNTODO);
        initDefaultMenuList.add(WfpMenuType.REMARKADVICE_END);
        initDefaultMenuList.add(WfpMenuType.AGENT);
        initDefaultMenuList.add(WfpMenuType.REMIND);
        initDefaultMenuList.add(WfpMenuType.SUPERVISE);
        initDefaultMenuList.add(WfpMenuType.TURNTODO);
        initDefaultMenuList.add(WfpMenuType.MESSAGE_SET);
        initDefaultMenuList.add(WfpMenuType.MATTERS_FORWARD);
        initDefaultMenuList.add(WfpMenuType.MATTERS_GROUP);
        initDefaultMenuList.add(WfpMenuType.PRINT);
        initDefaultMenuList.add(WfpMenuType.PRINT_LOG);
        initDefaultMenuList.add(WfpMenuType.CC);
        initDefaultMenuList.add(WfpMenuType.COPY_URL);
        initDefaultMenuList.add(WfpMenuType.WITHDRAW);
        initDefaultMenuList.add(WfpMenuType.VERSION);
        initDefaultMenuList.add(WfpMenuType.OVERTIME_SET);
        initDefaultMenuList.add(WfpMenuType.SET_AS_TODO);
        initDefaultMenuList.add(WfpMenuType.STOP);
        initDefaultMenuList.add(WfpMenuType.CANCEL);
        initDefaultMenuList.add(WfpMenuType.OPEN);


        //开始节点菜单优先级
        initStartMenuList.add(WfpMenuType.SUBMIT);
        initStartMenuList.add(WfpMenuType.SUBMIT_REJECTNODE);
        initStartMenuList.add(WfpMenuType.SAVE_DATA);
        initStartMenuList.add(WfpMenuType.DELETE);
        initStartMenuList.add(WfpMenuType.TAKE_BACK);
        initStartMenuList.add(WfpMenuType.INTERVENE);
        initStartMenuList.add(WfpMenuType.EXCEPTION_INTERVENE);
        initStartMenuList.add(WfpMenuType.INSTRUCTION);
        initStartMenuList.add(WfpMenuType.POSTIL_FORWARD);
        initStartMenuList.add(WfpMenuType.CIRCULATE_REC);
        initStartMenuList.add(WfpMenuType.REPLY);
        initStartMenuList.add(WfpMenuType.IMPORT);
        initStartMenuList.add(WfpMenuType.WATCH);
        initStartMenuList.add(WfpMenuType.APPEAL);
        initStartMenuList.add(WfpMenuType.FORWARD);
        initStartMenuList.add(WfpMenuType.FORWARD_BACK);
        initStartMenuList.add(WfpMenuType.CIRCULATE);
        initStartMenuList.add(WfpMenuType.CIRCULATE_BACK);
        initStartMenuList.add(WfpMenuType.REMARKADVICE);
        initStartMenuList.add(WfpMenuType.REMARKADVICE_BACK);
        initStartMenuList.add(WfpMenuType.REMARKADVICE_TURNTODO);
        initStartMenuList.add(WfpMenuType.REMARKADVICE_END);
        initStartMenuList.add(WfpMenuType.REMIND);
        initStartMenuList.add(WfpMenuType.SUPERVISE);
        initStartMenuList.add(WfpMenuType.TURNTODO);
        initStartMenuList.add(WfpMenuType.MESSAGE_SET);
        initStartMenuList.add(WfpMenuType.MATTERS_FORWARD);
        initStartMenuList.add(WfpMenuType.MATTERS_GROUP);
        initStartMenuList.add(WfpMenuType.PRINT);
        initStartMenuList.add(WfpMenuType.PRINT_LOG);
        initStartMenuList.add(WfpMenuType.COPY_URL);
        initStartMenuList.add(WfpMenuType.WITHDRAW);
        initStartMenuList.add(WfpMenuType.VERSION);
        initStartMenuList.add(WfpMenuType.OVERTIME_SET);
        initStartMenuList.add(WfpMenuType.SET_AS_TODO);
        initStartMenuList.add(WfpMenuType.STOP);
        initStartMenuList.add(WfpMenuType.CANCEL);
        initStartMenuList.add(WfpMenuType.OPEN);

        //结束节点菜单优先级
        initEndMenuList.add(WfpMenuType.INTERVENE);
        initEndMenuList.add(WfpMenuType.EXCEPTION_INTERVENE);
        initEndMenuList.add(WfpMenuType.INSTRUCTION);
        initEndMenuList.add(WfpMenuType.POSTIL_FORWARD);
        initEndMenuList.add(WfpMenuType.CIRCULATE_REC);
        initEndMenuList.add(WfpMenuType.REPLY);
        initEndMenuList.add(WfpMenuType.IMPORT);
        initEndMenuList.add(WfpMenuType.WATCH);
        initEndMenuList.add(WfpMenuType.FORWARD);
        initEndMenuList.add(WfpMenuType.FORWARD_BACK);
        initEndMenuList.add(WfpMenuType.CIRCULATE);
        initEndMenuList.add(WfpMenuType.CIRCULATE_BACK);
        initEndMenuList.add(WfpMenuType.REMARKADVICE);
        initEndMenuList.add(WfpMenuType.REMARKADVICE_BACK);
        initEndMenuList.add(WfpMenuType.REMARKADVICE_TURNTODO);
        initEndMenuList.add(WfpMenuType.REMARKADVICE_END);
        initEndMenuList.add(WfpMenuType.REMIND);
        initEndMenuList.add(WfpMenuType.SUPERVISE);
        initEndMenuList.add(WfpMenuType.TURNTODO);
        initEndMenuList.add(WfpMenuType.MESSAGE_SET);
        initEndMenuList.add(WfpMenuType.MATTERS_GROUP);
        initEndMenuList.add(WfpMenuType.MATTERS_FORWARD);
        initEndMenuList.add(WfpMenuType.PRINT);
        initEndMenuList.add(WfpMenuType.PRINT_LOG);
        initEndMenuList.add(WfpMenuType.COPY_URL);
        initEndMenuList.add(WfpMenuType.WITHDRAW);
        initEndMenuList.add(WfpMenuType.VERSION);
        initEndMenuList.add(WfpMenuType.OVERTIME_SET);
        initEndMenuList.add(WfpMenuType.SET_AS_TODO);
        initEndMenuList.add(WfpMenuType.STOP);
        initEndMenuList.add(WfpMenuType.CANCEL);
        initEndMenuList.add(WfpMenuType.OPEN);

        // Order ids are list positions, e.g. AGREE gets 0 and VERIFY gets 1 for ordinary nodes,
        // while SUBMIT gets 0 for start nodes; if a type appeared twice, the later index would
        // win.
        for (int i = 0; i < initDefaultMenuList.size(); i++) {
            initDefaultMenuOrderMap.put(initDefaultMenuList.get(i), i);
        }
        for (int i = 0; i < initStartMenuList.size(); i++) {
            initStartMenuOrderMap.put(initStartMenuList.get(i), i);
        }
        for (int i = 0; i < initEndMenuList.size(); i++) {
            initEndMenuOrderMap.put(initEndMenuList.get(i), i);
        }

        // Includes types such as IMPORT_DETAIL or ARICHIVE that are in none of the priority lists,
        // so their rows are both disabled and ordered 99 unless global config gives an order.
        defaultNotUseableMenus = new ArrayList<>();
        defaultNotUseableMenus.add(WfpMenuType.REMARKADVICE);
        defaultNotUseableMenus.add(WfpMenuType.REMARKADVICE_BACK);
        defaultNotUseableMenus.add(WfpMenuType.REMARKADVICE_END);
        defaultNotUseableMenus.add(WfpMenuType.TURNTODO);
        defaultNotUseableMenus.add(WfpMenuType.OVERTIME_SET);
        defaultNotUseableMenus.add(WfpMenuType.CIRCULATE);
        defaultNotUseableMenus.add(WfpMenuType.CIRCULATE_BACK);
        defaultNotUseableMenus.add(WfpMenuType.REMARKADVICE_TURNTODO);
        defaultNotUseableMenus.add(WfpMenuType.SUBMIT_REJECTNODE);
        defaultNotUseableMenus.add(WfpMenuType.IMPORT_DETAIL);
        defaultNotUseableMenus.add(WfpMenuType.EXPORT_DETAIL);
        defaultNotUseableMenus.add(WfpMenuType.FINISH_TODO);
        defaultNotUseableMenus.add(WfpMenuType.RECOVER_TODO);
        defaultNotUseableMenus.add(WfpMenuType.APPEND_REMARK);
        defaultNotUseableMenus.add(WfpMenuType.ARICHIVE);
    }

    /**
     * Parameter-map form: requestId is parsed from its string form with 0 when absent, and
     * noInitMenus stays null so execute first checks for existing rows.
     */
    public InitMenuCmd(Map<String, Object> params, WeaUser user) {
        this.workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        this.nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        this.requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")), 0);
        this.user = user;
    }

    /**
     * Direct form: requestId is always 0 and the given exclusion set is used, so execute skips the
     * existing-rows check and inserts whatever initMenu allows.
     */
    public InitMenuCmd(long workflowId, long nodeId, Set<WfpMenuType> noInitMenus, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.requestId = 0;
        this.user = user;
        this.noInitMenus = noInitMenus;
    }

    /**
     * This command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Any exception from the lock, the lookup or initMenu is logged and swallowed, so callers
        // get false instead of an exception.
        long start = System.currentTimeMillis();
        boolean isAdd = false;
        try {
            // The lock is taken before the existence check so that the check and the insert happen
            // as one step for this node.
            distributionLockInterface.tryLock(String.valueOf(nodeId));

            //计算在锁的过程中，发现该流程的节点已经有其它线程进行了维护, 则不用进行插入
            if (noInitMenus == null) {
                // The check reads the regular node-menu DAO with the user's tenant key; any
                // existing row means another caller already initialised the node, so nothing is
                // inserted and false is returned.
                List<Long> menuIds = nodeMenuDao.getMenuIdByNodeId(nodeId, user.getTenantKey());
                if (menuIds.size() > 0) {
                    return isAdd;
                }
            }
            // isAdd is only assigned after initMenu returns, so a failure during the batch insert
            // leaves the result false.
            isAdd = this.initMenu();
        } catch (Exception e) {
            log.error("err", e);
        } finally {
            try {
                // Unlocking is in finally so the lock is released on the early return and after
                // errors; an unlock failure is only logged.
                distributionLockInterface.unLock(String.valueOf(nodeId));
            } catch (Exception er) {
                log.error("err", er);
            }
        }
        log.info("InitMenuCmd -- 总耗时：{}", (System.currentTimeMillis() - start));
        return isAdd;
    }

    private boolean initMenu() {
        long tempTime = System.currentTimeMillis();
        // The base info comes from the free-node DAO for free nodes and from the regular DAO
        // otherwise; its node type drives both the skip rules and the default order ids.
        WfpNodeBaseEntity nodeBaseEntity = NodeUtil.isFree(nodeId) ? freeNodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey()) :
                nodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey());
        nodeType = nodeBaseEntity.getNodeType();
        log.info("InitMenuCmd -- 获取nodeBaseEntity耗时：{}", (System.currentTimeMillis() - tempTime));
        tempTime = System.currentTimeMillis();

        boolean isFree = NodeUtil.isFree(nodeId);
        // 自由节点且未指定requestId时不初始化
        if (isFree && requestId == 0) {
            // Because the direct constructor fixes requestId at 0, a free node initialised through
            // it never gets rows.
            return false;
        }
        // Global config entries, keyed by menu type string, override the static top flag and order
        // for matching buttons.
        Map<String, GlobalMenuConfigEntity> entityMap = getGlobalMenuConfigEntityMap();
        log.info("InitMenuCmd -- 获取全局菜单耗时：{}", (System.currentTimeMillis() - tempTime));
        tempTime = System.currentTimeMillis();

        List<WfpNodeMenuEntity> nodeMenuEntityList = new ArrayList<>();
        List<String> menuids = new ArrayList<>();
        // Every enum value is a candidate. START and END nodes skip their own ignore sets;
        // APPROVE, COMMIT, VOTE and robot types skip DELETE and SUBMIT; LOOP skips only DELETE;
        // SUB_WF and other types skip nothing by type. The global notInitMenus set and this
        // command's noInitMenus are applied to every node type.
        for (WfpMenuType item : WfpMenuType.values()) {
            //按节点类型跳过不需要初始化的菜单
            if ((nodeType.equals(WfpNodeType.START) ? WfpButtonStaticVariable.startNodeIgnoreMenu.contains(item) :
                    nodeType.equals(WfpNodeType.APPROVE) ? (item.equals(WfpMenuType.DELETE) || item.equals(WfpMenuType.SUBMIT)) :
                            nodeType.equals(WfpNodeType.COMMIT) ? (item.equals(WfpMenuType.DELETE) || item.equals(WfpMenuType.SUBMIT)) :
                                    nodeType.equals(WfpNodeType.END) ? WfpButtonStaticVariable.endNodeIgnoreMenu.contains(item) :
                                            nodeType.equals(WfpNodeType.SUB_WF) ? false :
                                                    nodeType.equals(WfpNodeType.VOTE) ? (item.equals(WfpMenuType.DELETE) || item.equals(WfpMenuType.SUBMIT)) :
                                                            nodeType.equals(WfpNodeType.LOOP) ? item.equals(WfpMenuType.DELETE) :
                                                                    WfpNodeType.isRobotType(nodeType) ? (item.equals(WfpMenuType.DELETE) || item.equals(WfpMenuType.SUBMIT)) : false)
                    || WfpButtonStaticVariable.notInitMenus.contains(item)
                    || (noInitMenus != null && noInitMenus.contains(item))) {
                continue;
            }
            WfpNodeMenuEntity nodeMenuEntity = new WfpNodeMenuEntity();
            nodeMenuEntity.setCreator(user.getUserId());
            nodeMenuEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            // Each row gets a fresh generated id, which is also collected for the log line below.
            nodeMenuEntity.setId(IdGenerator.generate());
            nodeMenuEntity.setRequestId(requestId);
            nodeMenuEntity.setWorkflowId(workflowId);
            nodeMenuEntity.setNodeId(nodeId);
            boolean istop = false;
            int orderid = 0;
            GlobalMenuConfigEntity entity = null;
            // A null or empty config map leaves entity null, so every button falls back to the
            // static defaults.
            if (null != entityMap && entityMap.size() > 0) {
                entity = entityMap.get(item.getType());
            }
            //菜单配置存在则优先用菜单配置的值
            if (null != entity) {
                // Configured values win even when they differ from the static topMenu set or the
                // priority lists.
                istop = BoolTransUtil.toBool(entity.getIsTop());
                orderid = entity.getOrderid();
            } else {
                // Default fallback, e.g. SUBMIT on a START node gets order 0, while on a SUB_WF
                // node it is not in the default list and gets 99.
                istop = WfpButtonStaticVariable.topMenu.contains(item);
                orderid = getMenuOrderId(nodeType, item);
            }
            nodeMenuEntity.setIstop(BoolTransUtil.toInt(istop));
            nodeMenuEntity.setOrderid(orderid);
            nodeMenuEntity.setTitle("");
            nodeMenuEntity.setMenutype(item);
            // Disabled types still get a row, so later changes can switch them on without
            // inserting anything new.
            if (defaultNotUseableMenus.contains(item)) {
                nodeMenuEntity.setUseable(0);
            } else {
                nodeMenuEntity.setUseable(1);
            }
            nodeMenuEntity.setDefaultSign("");
            nodeMenuEntity.setFeedbackControl(0);
            nodeMenuEntity.setTenantKey(user.getTenantKey());
            nodeMenuEntity.setMobileIcon(item.getMobileIcon());
            nodeMenuEntityList.add(nodeMenuEntity);
            menuids.add(nodeMenuEntity.getId() + "");
        }
        // Logs every generated row id joined by commas, for tracing what this run created.
        log.info("menuids:" + StringUtils.join(menuids.toArray(), ","));
        if (!nodeMenuEntityList.isEmpty()) {
            // The rows are passed to the page helper with a size of 100, and its callback writes
            // each list it receives through batchAddNodeMenuInfo.
            WorkflowPageUtil.wrapperInsertPageExecute(nodeMenuEntityList, tempList -> nodeMenuDao.batchAddNodeMenuInfo(tempList), 100);
        }
        // True means at least one row was built and the insert call returned; false when every
        // type was filtered out.
        return !nodeMenuEntityList.isEmpty();
    }

    /**
     * 获取全局菜单
     *
     * @return java.util.Map<java.lang.String, com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuConfigEntity>
     **/
    private Map<String, GlobalMenuConfigEntity> getGlobalMenuConfigEntityMap() {
        // The "from" marker tells GetMenuConfigDataCmd that the request comes from menu
        // initialisation.
        Map<String, Object> menuParams = new HashMap<>();
        menuParams.put("from", "initMenu");
        List<GlobalMenuConfigEntity> entityList = CommandExecutorUtil.execute(new GetMenuConfigDataCmd(menuParams, user));
        // If two entries share a menu type, the merge function keeps the first one met in list
        // order.
        return entityList.stream().collect(Collectors.toMap(WfpGlobalMenuConfigEntity::getMenuType, v -> v, (o1, n) -> o1));
    }

    /**
     * START and END nodes use their own order maps, and every other node type uses the default
     * map; a type missing from the chosen map gets 99, which places it after all listed buttons.
     */
    private int getMenuOrderId(WfpNodeType nodeType, WfpMenuType menuType) {
        int orderId = 0;
        if (WfpNodeType.START.equals(nodeType)) {
            orderId = initStartMenuOrderMap.getOrDefault(menuType, 99);
        } else if (WfpNodeType.END.equals(nodeType)) {
            orderId = initEndMenuOrderMap.getOrDefault(menuType, 99);
        } else {
            orderId = initDefaultMenuOrderMap.getOrDefault(menuType, 99);
        }
        return orderId;
    }
}
