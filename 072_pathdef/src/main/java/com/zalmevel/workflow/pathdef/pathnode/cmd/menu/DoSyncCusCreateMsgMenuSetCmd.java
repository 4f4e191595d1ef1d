/*
 * Copies one node's custom message menu onto other nodes of the same workflow. execute loads the
 * source menu and its message setting, stops early when that setting is absent, and removes the
 * source node from the workflow's node list. syncCreateMsgMenu turns syncType and flowNode into a
 * target list, passes it to doSyncOperate and then logs the sync through writeSynclog.
 * doSyncOperate inserts, in one manual transaction, a menu row, its language rows and a
 * message-setting row per target. execute deletes the NODE_MENU cache entry only after a sync that
 * did not throw.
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
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCreateMsgEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuLanguageEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuCreateMsgSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuLangDao;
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
 * 同步自定义短信菜单设置
 */
public class DoSyncCusCreateMsgMenuSetCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(DoSyncCusCreateFlowMenuSetCmd.class);

    /**
     * Loads the source menu and inserts the per-node menu copies.
     */
    @Autowired
    private NodeMenuDao nodeMenuDao;

    @Autowired
    private NodeBaseDao nodeBaseDao;

    /**
     * Module cache; execute removes its NODE_MENU entry after each completed sync.
     */
    @Autowired
    private BaseCache baseCache;

    /**
     * Looks up node entities so the operation log can show node names.
     */
    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    private NodeMenuLangDao nodeMenuLangDao;

    /**
     * Reads the source message setting, which decides whether a sync happens at all, and writes
     * its copies.
     */
    @Autowired
    private CustomMenuCreateMsgSetDao customMenuCreateMsgSetDao;

    //事务管理器
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    //默认事务配置
    @Autowired
    private TransactionDefinition transactionDefinition;

    /**
     * Stores the request map and acting user in inherited fields. The map supplies workflowId,
     * nodeId, menuId, flowNode and syncType; the user supplies tenant key and creator id for every
     * new row.
     */
    public DoSyncCusCreateMsgMenuSetCmd(Map<String,Object> params, WeaUser user) {
        this.params =params;
        this.user=user;
    }

    /**
     * No business-log context is given; writeSynclog writes the operation log itself.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Copies the source menu, its language rows and its SMS setting onto other nodes of the same
     * workflow. This returns false when the menu has no SMS setting and throws when a copy fails;
     * otherwise it returns true.
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long nodeId=DataTransUtil.getLongValue(params.get("nodeId"));
        long menuId = DataTransUtil.getLongValue(params.get("menuId"));
        // flowNode holds comma-separated node ids such as "5,9" for the include and exclude modes.
        String flowNode=DataTransUtil.null2String(params.get("flowNode"));
        int syncType = DataTransUtil.getIntValue(params.get("syncType"));

        // A negative menu id is treated as its absolute value, e.g. -42 loads menu 42.
        menuId=Math.abs(menuId);

        // Every copied menu row is built from this entity, and its title becomes the custom name
        // of each copied setting.
        WfpNodeMenuEntity menuEntity = nodeMenuDao.getNodeMenuInfoById(menuId,user.getTenantKey());
        WfpCustomMenuCreateMsgEntity createMsgEntity = customMenuCreateMsgSetDao.getCreateMsgSetByMenuId(menuId,user.getTenantKey());
        //如果自定义短信记录不存在，则不复制
        if(null == createMsgEntity){
            // Returns before any insert, cache deletion or log entry.
            return false;
        }
        //获取workflowId下的所有nodeId
        List<Long> nodeIds = nodeBaseDao.getNodeIdsByWorkflowId(workflowId,user.getTenantKey());

        //剔除自身
        nodeIds.remove((Long)nodeId);
        // The source node is already gone from nodeIds, because the (Long) cast above selects
        // remove by value rather than by index.
        syncCreateMsgMenu(nodeId, syncType,flowNode,menuEntity,createMsgEntity,nodeIds);
        // The NODE_MENU cache entry is cleared after every completed sync. The next menu read
        // then goes to the database.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU");
        // Also true when a blank flowNode in the include or exclude mode led to no copies.
        return true;
    }


    /**
     * Derives the targets from the sync mode, copies to them and writes the log; its return value
     * is ignored by execute. A blank flowNode in the include or exclude mode copies nothing, yet
     * the log is still written.
     */
    private Boolean syncCreateMsgMenu(long nodeId,int syncType,String flowNode,WfpNodeMenuEntity menuEntity,WfpCustomMenuCreateMsgEntity wfpCustomMenuCreateMsgEntity,List<Long> allNodes) {
        long start = System.currentTimeMillis();
        log.info("doSyncCreateMsgMenu start ---------> startTime="+ start);
        if(syncType == WfpNodeScopeEnum.ALL.getType()){//同步全部节点
            // All remaining nodes of the workflow are targets; the source node was removed in
            // execute.
            doSyncOperate(allNodes,menuEntity,wfpCustomMenuCreateMsgEntity);
        }else if(syncType == WfpNodeScopeEnum.INCLUDE.getType()){//同步指定节点
            if(StrUtil.isNotBlank(flowNode)){
                // The listed ids become the targets unchanged, without checking them against the
                // workflow or the source node; "5,9" targets nodes 5 and 9.
                List<Long> flowNodeList = Arrays.stream(flowNode.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
                doSyncOperate(flowNodeList,menuEntity,wfpCustomMenuCreateMsgEntity);
            }
        }else {//同步除指定节点外的其他所有节点
            if(StrUtil.isNotBlank(flowNode)){
                // Adding the source node keeps it out of the exclude mode's targets. Example:
                // "5,9" with nodeId 3 and allNodes [5,7,9] gives "5,9,3" and targets [7]. The log
                // later receives "5,9,3".
                flowNode = flowNode+","+nodeId;
                List<Long> flowNodeList = Arrays.stream(flowNode.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
                // A node survives only if no excluded id equals it by value.
                List<Long> list = allNodes.stream().filter(item -> {
                    for (Long flownode : flowNodeList) {
                        if (flownode.equals(item)) {
                            return false;
                        }
                    }
                    return true;
                }).collect(Collectors.toList());
                doSyncOperate(list,menuEntity,wfpCustomMenuCreateMsgEntity);
            }
        }
        long stop = System.currentTimeMillis();
        log.info("doSyncCreateFlowMenu stop mebuType  = "+menuEntity.getMenutype()+"----------------stop="+(stop-start));
        //写操作日志
        writeSynclog(nodeId, syncType, flowNode, menuEntity.getMenutype());
        return true;
    }


    /**
     * One transaction covers every target node. Any exception rolls back all rows inserted in this
     * call and is logged and rethrown. An empty list commits with no inserts.
     */
    private void doSyncOperate(List<Long> nodeIds,WfpNodeMenuEntity menuEntity,WfpCustomMenuCreateMsgEntity customMenuCreateMsgEntity){
        // The title is read once, before the transaction, and reused as the custom name on every
        // copied message setting.
        String cusName = menuEntity.getTitle();
        //开启事务
        TransactionStatus transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
        try {
            // Each target node gets a new menu id that its language rows and message setting then
            // refer to.
            for(Long node:nodeIds){
                //生成id
                long menuId = IdGenerator.generate();
                WfpNodeMenuEntity wfpNodeMenuEntity = new WfpNodeMenuEntity();
                // Copies all matching properties of the source menu, then overrides id, tenant,
                // node, creation time and creator.
                BeanUtils.copyProperties(menuEntity, wfpNodeMenuEntity);
                wfpNodeMenuEntity.setId(menuId);
                wfpNodeMenuEntity.setTenantKey(user.getTenantKey());
                wfpNodeMenuEntity.setNodeId(node);
                wfpNodeMenuEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfpNodeMenuEntity.setCreator(user.getUserId());
                nodeMenuDao.addNodeMenuInfo(wfpNodeMenuEntity);
                //新增多语言
                List<Long> menuIds = new ArrayList<>();
                // Language rows are fetched for the source menu id, once per target node.
                menuIds.add((Long)menuEntity.getId());
                List<WfpNodeMenuLanguageEntity> nodeMenuLanguageEntityList = nodeMenuLangDao.getMenuLangSetByMenuIds(menuIds,user.getTenantKey());
                for(WfpNodeMenuLanguageEntity oldEntity:nodeMenuLanguageEntityList ){
                    WfpNodeMenuLanguageEntity entity = new WfpNodeMenuLanguageEntity();
                    BeanUtils.copyProperties(oldEntity, entity);
                    // Each copy points at the new menu and gets its own id; its other fields match
                    // the source row.
                    entity.setMenuId(menuId);
                    entity.setId(IdGenerator.generate());
                    entity.setCreator(user.getUserId());
                    entity.setCreateTime(DateTimeUtil.getCurrentDate());
                    entity.setTenantKey(user.getTenantKey());
                    nodeMenuLangDao.addMenuLangSet(entity);
                }
                //新增短信设置
                WfpCustomMenuCreateMsgEntity newEntity = new  WfpCustomMenuCreateMsgEntity();
                BeanUtils.copyProperties(customMenuCreateMsgEntity, newEntity);
                newEntity.setId(IdGenerator.generate());
                newEntity.setTenantKey(user.getTenantKey());
                newEntity.setMenuId(menuId);
                // Besides the name, deleteType is set to 0 on every copied setting regardless of
                // the source value.
                newEntity.setCusName(cusName);
                newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                newEntity.setDeleteType(0);
                customMenuCreateMsgSetDao.addCreateMsgSet(newEntity);
            }
            //手动提交事务
            dataSourceTransactionManager.commit(transactionStatus);
        }catch (Exception e){
            //手动回滚事务
            if(dataSourceTransactionManager != null && transactionStatus != null){
                // The rollback removes rows already inserted for earlier nodes in this loop as
                // well.
                dataSourceTransactionManager.rollback(transactionStatus);
            }
            log.error("新建审批菜单同步失败，报错堆栈信息：{}, 详细信息:{}", e.getMessage(),e);
            // The rethrown exception skips the cache deletion and the operation log in the
            // callers.
            throw e;
        }
    }

    /**
     * 写操作日志
     * @param nodeId
     * @param syncType
     * @param flowNode
     * @param menuType
     */
    private void writeSynclog(long nodeId, int syncType, String flowNode, WfpMenuType menuType){
        // The log targets the source node, whose name fills both the target name and the
        // description.
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId,user);

        WfpLogEntity logEntity=new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_MENU);
        logEntity.setTargetId(nodeId+"");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        logEntity.setOperateType(WfLogOperateType.SYNC);
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        // A sync has no previous values to record.
        logEntity.setOldValues(null);
        Map<String, Object> newValue = new HashMap<>();
        Map<String, Object> syncEntity = new HashMap<>();
        syncEntity.put("syncType",syncType);
        // In the all-nodes mode only syncType is logged. The include and exclude modes also log
        // the names behind a non-empty flowNode, such as {"syncType":…,"flowNode":"A,B"}, and in
        // the exclude mode that list contains the source node.
        if(syncType!=WfpNodeScopeEnum.ALL.getType()){
            if(syncType==WfpNodeScopeEnum.INCLUDE.getType()){
                if(!"".equals(flowNode)){
                    syncEntity.put("flowNode",getNodeName(flowNode));
                }
            }else{
                if(!"".equals(flowNode)){
                    syncEntity.put("flowNode",getNodeName(flowNode));
                }
            }
        }

        // The JSON summary is keyed by the menu type's code.
        newValue.put(menuType.getType(), JSON.toJSONString(syncEntity));
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }

    /**
     * 获取节点名称
     * @param nodeIds
     * @return
     */
    private String getNodeName(String nodeIds){
        // Long.parseLong requires every comma-separated part to be a bare number; "5,9" yields [5,
        // 9].
        List<Object> nodeids = Arrays.stream(nodeIds.split(",")).map(Long::parseLong).collect(Collectors.toList());
        List<WfpNodeBaseEntity> nodeBaseEntityList = comInfoUtil.getWfpNodeBaseComInfoList(nodeids,user);
        // An empty string is returned when the lookup gives null. Otherwise the names are joined
        // with commas in lookup order.
        if(nodeBaseEntityList!=null){
            //获取节点名称集合
            return StringUtils.join(nodeBaseEntityList.stream().map(WfpNodeBaseEntity::getNodeName).collect(Collectors.toList()),",");
        }
        return "";
    }
}
