/*
 * Copies one custom extended menu, with its per-language titles and its extend settings, onto a
 * set of other nodes of a workflow. execute looks up the extend row of the source menu and, if one
 * exists, hands it to syncCustomMenuExtend. That method picks the target nodes from the sync scope
 * and calls doSyncOperate, which inserts the copies inside one transaction opened by hand. After
 * the copy a sync log entry is written, and execute then clears the NODE_MENU cache entry. The
 * instance fields set by the constructor carry the request through these private methods.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuExtendEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuLanguageEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuExtendDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuLangDao;
import com.zalmevel.workflow.pathdef.pathnode.util.DocCompareUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * 复制自定义扩展菜单设置
 */
public class DoSyncCustomMenuExtendCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(DoSyncCustomMenuExtendCmd.class);

    @Autowired
    private NodeMenuDao nodeMenuDao;

    @Autowired
    private BaseCache baseCache;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    private NodeMenuLangDao nodeMenuLangDao;

    @Autowired
    DocCompareUtil docCompareUtil;

    /**
     * Used with transactionDefinition to open, commit or roll back, by hand, the transaction
     * around the inserts in doSyncOperate.
     */
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    private TransactionDefinition transactionDefinition;

    @Autowired
    private CustomMenuExtendDao customMenuExtendDao;

    private long workflowId;
    private long nodeId;
    private int syncType;
    private String flowNode;
    private WfpNodeMenuEntity menuEntity;
    /**
     * Every node of the workflow: the target list for the all-nodes scope and the list that is
     * filtered in the exclusion scope.
     */
    private List<Long> allNodeIds;
    private boolean needLog;


    public DoSyncCustomMenuExtendCmd(long workflowId, long nodeId, int syncType, String flowNode, WfpNodeMenuEntity menuEntity, List<Long> allNodeIds, boolean needLog, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.syncType = syncType;
        this.flowNode = flowNode;
        this.menuEntity = menuEntity;
        this.allNodeIds = allNodeIds;
        this.needLog = needLog;
        this.user = user;
    }

    /**
     * No business log context is supplied; the sync records its own log through writeSynclog
     * instead.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The id is taken as an absolute value, so a menu id of -57 is looked up as 57; an id of 0
        // skips the lookup and ends in false.
        long menuId = Math.abs(menuEntity.getId());
        WfpCustomMenuExtendEntity extendEntity = null;
        if (menuId > 0) {
            List<WfpCustomMenuExtendEntity> list = customMenuExtendDao.getCustomMenuExtendSetByMenuIds(Arrays.asList(menuId), user.getTenantKey());
            if (null != list && list.size() > 0) {
                // Only the first extend row found for the menu is copied.
                extendEntity = list.get(0);
            }
        }
        // With no extend settings there is nothing to copy, so nothing is synced, logged or
        // evicted.
        if (null == extendEntity) {
            return false;
        }
        syncCustomMenuExtend(this.nodeId, this.syncType, this.flowNode, this.menuEntity, extendEntity, this.allNodeIds);
        // Evicted after the inserts so that later reads of node menus reload them.
        this.baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU");
        return true;
    }

    private Boolean syncCustomMenuExtend(long nodeId, int syncType, String flowNode, WfpNodeMenuEntity menuEntity, WfpCustomMenuExtendEntity extendEntity, List<Long> allNodes) {
        long start = System.currentTimeMillis();
        log.info("doSyncCustomExtendMenu start ---------> startTime=" + start);
        // Chooses the target nodes by scope: all nodes, only the listed ones, or, in the remaining
        // case, all nodes except the listed ones and the source node.
        if (syncType == WfpNodeScopeEnum.ALL.getType()) {
            doSyncOperate(allNodes, menuEntity, extendEntity);
        } else if (syncType == WfpNodeScopeEnum.INCLUDE.getType()) {
            // With a blank list the include scope copies to no node, but the log below is still
            // written.
            if (StrUtil.isNotBlank(flowNode)) {
                List<Long> flowNodeList = Arrays.stream(flowNode.split(",")).map(item -> DataTransUtil.getLongValue(item)).collect(Collectors.toList());
                doSyncOperate(flowNodeList, menuEntity, extendEntity);
            }
        } else {
            // In the exclusion scope a blank list also means that no node is targeted, not every
            // node.
            if (StrUtil.isNotBlank(flowNode)) {
                // The source node is added to the exclusion list so it never gets a second copy of
                // its own menu. For example, allNodes [1,2,3,4], flowNode "2" and nodeId 1 give
                // the exclusion list [2,1] and the targets [3,4]. Because flowNode is reassigned
                // here, the log written below lists the source node too.
                flowNode += "," + nodeId;
                List<Long> flowNodeList = Arrays.stream(flowNode.split(",")).map(item -> DataTransUtil.getLongValue(item)).collect(Collectors.toList());
                List<Long> list = allNodes.stream().filter(item -> {
                    for (Long flownode : flowNodeList) {
                        if (flownode.equals(item)) {
                            return false;
                        }
                    }
                    return true;
                }).collect(Collectors.toList());
                doSyncOperate(list, menuEntity, extendEntity);
            }
        }
        long stop = System.currentTimeMillis();
        log.info("doSyncCustomExtendMenu stop mebuType  = " + menuEntity.getMenutype() + "----------------" + "stop=" + (stop - start));
        // Written whichever scope ran, even after doSyncOperate rolled back, since that method
        // logs its error without rethrowing.
        this.writeSynclog(nodeId, syncType, flowNode, menuEntity.getMenutype());
        return true;
    }

    /**
     * For each target node this inserts three things. First, a new menu row copied from the source
     * menu. Second, copies of the source menu's language titles, pointing at the new menu id.
     * Third, a copy of the extend row, also pointing at the new menu id. Each copy gets a fresh
     * generated id, the user's tenant key, the current time and the user as creator.
     */
    private void doSyncOperate(List<Long> nodeIds, WfpNodeMenuEntity menuEntity, WfpCustomMenuExtendEntity extendEntity) {
        long businessKey = 0L;
        // For the document compare menu type the compare setting is copied once, before the loop,
        // so all new extend rows share that one copied business key. For every other type the key
        // stays 0, and that 0 replaces the key carried over from the source extend row.
        if (menuEntity.getMenutype() == WfpMenuType.DOC_COMPARE) {
            businessKey = docCompareUtil.copyDocCompareSetting(extendEntity.getBusinessKey(), ModuleUtil.getModuleType().getEntityType().name(), this.user);
        }
        // One transaction covers the inserts for all target nodes, so a failure on any node also
        // rolls back the copies already made for earlier nodes.
        TransactionStatus transactionStatus = this.dataSourceTransactionManager.getTransaction(this.transactionDefinition);
        try {
            for (Long node : nodeIds) {
                long menuId = IdGenerator.generate();
                WfpNodeMenuEntity wfpNodeMenuEntity = new WfpNodeMenuEntity();
                BeanUtils.copyProperties(menuEntity, wfpNodeMenuEntity);
                wfpNodeMenuEntity.setId(menuId);
                wfpNodeMenuEntity.setTenantKey(this.user.getTenantKey());
                wfpNodeMenuEntity.setNodeId(node);
                wfpNodeMenuEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfpNodeMenuEntity.setCreator(this.user.getUserId());
                this.nodeMenuDao.addNodeMenuInfo(wfpNodeMenuEntity);
                // 同步菜单多语言标题
                List<Long> menuIds = new ArrayList<>();
                // Titles are read by the source menu id as passed in, not by its absolute value,
                // and the same lookup is repeated for every target node.
                menuIds.add(menuEntity.getId());
                List<WfpNodeMenuLanguageEntity> nodeMenuLanguageEntityList = this.nodeMenuLangDao.getMenuLangSetByMenuIds(menuIds, this.user.getTenantKey());
                for (WfpNodeMenuLanguageEntity oldEntity : nodeMenuLanguageEntityList) {
                    WfpNodeMenuLanguageEntity entity = new WfpNodeMenuLanguageEntity();
                    BeanUtils.copyProperties(oldEntity, entity);
                    entity.setMenuId(menuId);
                    entity.setId(IdGenerator.generate());
                    entity.setCreator(this.user.getUserId());
                    entity.setCreateTime(DateTimeUtil.getCurrentDate());
                    entity.setTenantKey(this.user.getTenantKey());
                    this.nodeMenuLangDao.addMenuLangSet(entity);

                }
                //保存
                WfpCustomMenuExtendEntity newEntity = new WfpCustomMenuExtendEntity();
                BeanUtils.copyProperties(extendEntity, newEntity);
                newEntity.setId(IdGenerator.generate());
                newEntity.setMenuId(menuId);
                newEntity.setTenantKey(this.user.getTenantKey());
                newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                newEntity.setCreator(this.user.getUserId());
                // New extend rows are saved with delete type 0, whatever the source row carried.
                newEntity.setDeleteType(0);
                newEntity.setBusinessKey(businessKey);
                this.customMenuExtendDao.addCustomMenuExtend(newEntity);
            }

            this.dataSourceTransactionManager.commit(transactionStatus);
        } catch (Exception e) {
            if (dataSourceTransactionManager != null && transactionStatus != null) {
                dataSourceTransactionManager.rollback(transactionStatus);
            }
            log.error("新建审批菜单同步失败，报错堆栈信息：{}, 详细信息:{}", e.getMessage(), e);
        }
    }

    /**
     * 同步日志
     */
    private void writeSynclog(long nodeId, int syncType, String flowNode, WfpMenuType menuType) {
        //通用信息
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, this.user);
        // Builds a sync log entry for the source node, named after it. Old values are left empty.
        // The new values map the menu type to a JSON of the scope, plus the comma-joined names of
        // the listed nodes for the include and exclusion scopes when the list is non-empty.
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_MENU);
        logEntity.setTargetId(nodeId + "");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        logEntity.setOperateType(WfLogOperateType.SYNC);
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        logEntity.setOldValues(null);
        Map<String, Object> newValue = new HashMap<>(), syncEntity = new HashMap<>();
        syncEntity.put("syncType", syncType);
        // The all-nodes scope records only the sync type; both other scopes add the listed node
        // names in the same way.
        if (syncType != WfpNodeScopeEnum.ALL.getType()) {
            if (syncType == WfpNodeScopeEnum.INCLUDE.getType()) {
                if (flowNode != null && !"".equals(flowNode)) {
                    syncEntity.put("flowNode", this.getNodeName(flowNode));
                }
            } else {
                if (flowNode != null && !"".equals(flowNode)) {
                    syncEntity.put("flowNode", this.getNodeName(flowNode));
                }
            }
        }
        newValue.put(menuType.getType(), JSON.toJSONString(syncEntity));
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }

    //获取节点名称
    private String getNodeName(String nodeIds) {
        // Each comma-separated piece must be a plain number, since Long.parseLong throws
        // NumberFormatException otherwise. For "5,7", the names returned for nodes 5 and 7 are
        // joined with commas, in the order the lookup returns them.
        List<Object> nodeids = Arrays.stream(nodeIds.split(",")).map(Long::parseLong).collect(Collectors.toList());
        List<WfpNodeBaseEntity> nodeBaseEntityList = comInfoUtil.getWfpNodeBaseComInfoList(nodeids, this.user);
        if (nodeBaseEntityList != null) {
            return StringUtils.join(nodeBaseEntityList.stream().map(WfpNodeBaseEntity::getNodeName).collect(Collectors.toList()), ",");
        }
        // A null lookup result gives an empty string.
        return "";
    }

}
