/*
 * Copies one node's custom create-flow menu onto other nodes of the same workflow. execute reads
 * the request params, loads the source menu and its create-flow setting, and builds the list of
 * the workflow's other nodes. syncCreateFlowMenu picks the target nodes from syncType and
 * flowNode, hands them to doSyncOperate, then writes one operation log through writeSynclog.
 * doSyncOperate inserts everything inside one manual transaction: for each target, a new menu row,
 * copies of the source menu's language rows and a copy of the create-flow setting. The NODE_MENU
 * cache entry is deleted only after all of this returns normally.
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
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCreateFlowEntity;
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
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuCreateFlowSetDao;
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
 * 同步自定义新建流程菜单设置
 */
public class DoSyncCusCreateFlowMenuSetCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(DoSyncCusCreateFlowMenuSetCmd.class);

    /**
     * Reads the source menu row and inserts one new menu row per target node.
     */
    @Autowired
    private NodeMenuDao nodeMenuDao;

    @Autowired
    private NodeBaseDao nodeBaseDao;

    /**
     * Supplies the source create-flow setting, whose absence stops the sync, and stores the
     * per-node copies.
     */
    @Autowired
    private CustomMenuCreateFlowSetDao customMenuCreateFlowSetDao;

    @Autowired
    private NodeMenuLangDao nodeMenuLangDao;

    /**
     * Holds the module cache whose NODE_MENU entry execute deletes after a sync.
     */
    @Autowired
    private BaseCache baseCache;

    /**
     * Resolves node ids to node entities so their names can go into the operation log.
     */
    @Autowired
    private WfpComInfoUtil comInfoUtil;

    //事务管理器
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    //默认事务配置
    @Autowired
    private TransactionDefinition transactionDefinition;

    /**
     * Keeps the request map and the acting user in inherited fields. execute reads workflowId,
     * nodeId, menuId, flowNode and syncType from the map, and the user's tenant key and id are
     * stamped on every row written.
     */
    public DoSyncCusCreateFlowMenuSetCmd(Map<String,Object> params, WeaUser user) {
        this.params =params;
        this.user=user;
    }

    /**
     * Returns no business-log context; the sync records its own entry through writeSynclog
     * instead.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Copies the source menu, its language rows and its create-flow setting onto other nodes of
     * the same workflow. This returns false when the menu has no create-flow setting and throws
     * when a copy fails; otherwise it returns true.
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long nodeId=DataTransUtil.getLongValue(params.get("nodeId"));
        long menuId = DataTransUtil.getLongValue(params.get("menuId"));
        // flowNode is a comma-separated list of node ids, for example "5,9", read by the include
        // and exclude modes.
        String flowNode=DataTransUtil.null2String(params.get("flowNode"));
        int syncType = DataTransUtil.getIntValue(params.get("syncType"));

        // The menu is looked up by the absolute value of the id, so -42 and 42 both load menu 42.
        menuId=Math.abs(menuId);

        // This menu row is the template for every copy, and its title becomes the custom name on
        // each copied setting.
        WfpNodeMenuEntity menuEntity = nodeMenuDao.getNodeMenuInfoById(menuId,user.getTenantKey());
        WfpCustomMenuCreateFlowEntity dbEntity = customMenuCreateFlowSetDao.getCreateFlowSetByMenuId(menuId,user.getTenantKey());
        //如果自定义新建流程记录不存在，则不复制
        if(null == dbEntity){
            // Nothing is written here: the cache is left alone and no log entry is made.
            return false;
        }
        //获取workflowId下的所有nodeId
        List<Long> nodeIds = nodeBaseDao.getNodeIdsByWorkflowId(workflowId,user.getTenantKey());

        //剔除自身
        nodeIds.remove((Long)nodeId);
        // The list passed on no longer holds the source node. The (Long) cast above makes remove
        // match by value instead of treating nodeId as a list index.
        syncCreateFlowMenu(nodeId, syncType,flowNode,menuEntity,dbEntity,nodeIds);
        // The NODE_MENU cache entry is cleared after every completed sync. The next menu read
        // then goes to the database.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU");
        // True is returned even when the include or exclude mode got a blank flowNode and nothing
        // was copied.
        return true;
    }

    /**
     * Chooses the target nodes for the sync mode, copies to them and writes the log; execute does
     * not read the Boolean result. In the include and exclude modes a blank flowNode skips the
     * copying, but the log is still written.
     */
    private Boolean syncCreateFlowMenu(long nodeId,int syncType,String flowNode,WfpNodeMenuEntity menuEntity,WfpCustomMenuCreateFlowEntity customMenuCreateFlowEntity,List<Long> allNodeIds) {
        long start = System.currentTimeMillis();
        log.info("doSyncCreateFlowMenu start ---------> startTime="+ start);
        // The all-nodes mode uses the list from execute, which already lacks the source node.
        if(syncType == WfpNodeScopeEnum.ALL.getType()){//同步全部节点
            doSyncOperate(allNodeIds,menuEntity,customMenuCreateFlowEntity);
        }else if(syncType == WfpNodeScopeEnum.INCLUDE.getType()){//同步指定节点
            if(StrUtil.isNotBlank(flowNode)){
                // Listed ids are used as given, with no filtering against the workflow's nodes or
                // the source node; "5,9" copies to nodes 5 and 9.
                List<Long> flowNodeList = Arrays.stream(flowNode.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
                doSyncOperate(flowNodeList,menuEntity,customMenuCreateFlowEntity);
            }
        }else {//同步除指定节点外的其他所有节点
            if(StrUtil.isNotBlank(flowNode)){
                // The source node is appended so the exclude mode never copies onto it. Example:
                // flowNode "5,9", nodeId 3 and allNodeIds [5,7,9] give "5,9,3" and a target list
                // of [7]. writeSynclog later receives this extended string.
                flowNode = flowNode+","+nodeId;
                List<Long> flowNodeList = Arrays.stream(flowNode.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
                // A workflow node is kept only if no excluded id equals it. Long.equals compares
                // values, so boxed ids with the same number match.
                List<Long> list = allNodeIds.stream().filter(item -> {
                    for (Long flownode : flowNodeList) {
                        if (flownode.equals(item)) {
                            return false;
                        }
                    }
                    return true;
                }).collect(Collectors.toList());
                doSyncOperate(list,menuEntity,customMenuCreateFlowEntity);
            }
        }
        long stop = System.currentTimeMillis();
        log.info("doSyncCreateFlowMenu stop menuType = "+menuEntity.getMenutype()+"----------------stop="+(stop-start));
        //写操作日志
        writeSynclog(nodeId, syncType, flowNode, menuEntity.getMenutype());
        return true;
    }


    /**
     * All target nodes share one transaction. Any exception rolls back every row inserted in this
     * call and is logged and rethrown. An empty node list commits with no inserts.
     */
    private void doSyncOperate(List<Long> nodeIds,WfpNodeMenuEntity menuEntity,WfpCustomMenuCreateFlowEntity customMenuCreateFlowEntity){
        //开启事务
        TransactionStatus transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
        try {
            // Each target node gets its own new menu id, and every row inserted below for that
            // node refers to it.
            for(Long node:nodeIds){
                //生成id
                long menuId = IdGenerator.generate();
                WfpNodeMenuEntity wfpNodeMenuEntity = new WfpNodeMenuEntity();
                // copyProperties carries every matching property of the source menu, such as title
                // and menu type. Id, tenant, node, creation time and creator are then overwritten
                // for the copy.
                BeanUtils.copyProperties(menuEntity, wfpNodeMenuEntity);
                wfpNodeMenuEntity.setId(menuId);
                wfpNodeMenuEntity.setTenantKey(user.getTenantKey());
                wfpNodeMenuEntity.setNodeId(node);
                wfpNodeMenuEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfpNodeMenuEntity.setCreator(user.getUserId());
                nodeMenuDao.addNodeMenuInfo(wfpNodeMenuEntity);
                //新增多语言
                List<Long> menuIds = new ArrayList<>();
                String cusName = menuEntity.getTitle();
                // The language rows are looked up by the source menu's id, not the new one, and
                // this query repeats for every target node.
                menuIds.add((Long)menuEntity.getId());
                List<WfpNodeMenuLanguageEntity> nodeMenuLanguageEntityList = nodeMenuLangDao.getMenuLangSetByMenuIds(menuIds,user.getTenantKey());
                for(WfpNodeMenuLanguageEntity oldEntity:nodeMenuLanguageEntityList ){
                    WfpNodeMenuLanguageEntity entity = new WfpNodeMenuLanguageEntity();
                    BeanUtils.copyProperties(oldEntity, entity);
                    // Each language copy gets a fresh id and is re-pointed at the new menu,
                    // keeping the source row's other fields.
                    entity.setMenuId(menuId);
                    entity.setId(IdGenerator.generate());
                    entity.setCreator(user.getUserId());
                    entity.setCreateTime(DateTimeUtil.getCurrentDate());
                    entity.setTenantKey(user.getTenantKey());
                    nodeMenuLangDao.addMenuLangSet(entity);
                }
                //新增新建流程设置
                WfpCustomMenuCreateFlowEntity newEntity = new  WfpCustomMenuCreateFlowEntity();
                BeanUtils.copyProperties(customMenuCreateFlowEntity, newEntity);
                newEntity.setId(IdGenerator.generate());
                newEntity.setMenuId(menuId);
                // The custom name comes from the source menu's title, not from the source setting,
                // and deleteType is reset to 0 on every copy.
                newEntity.setCusName(cusName);
                newEntity.setTenantKey(user.getTenantKey());
                newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                newEntity.setDeleteType(0);
                customMenuCreateFlowSetDao.addCreateFlowSet(newEntity);
            }
            //手动提交事务
            dataSourceTransactionManager.commit(transactionStatus);
        }catch (Exception e){
            //手动回滚事务
            if(dataSourceTransactionManager != null && transactionStatus != null){
                // Rolling back undoes the rows inserted for all target nodes so far, not only for
                // the node being processed.
                dataSourceTransactionManager.rollback(transactionStatus);
            }
            log.error("新建短信同步失败，报错堆栈信息：{}, 详细信息:{}", e.getMessage(),e);
            // Rethrowing lets the exception leave execute, so the cache is not cleared and no
            // operation log is written.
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
    private void writeSynclog(long nodeId,int syncType,String flowNode,WfpMenuType menuType){
        // The log entry is written against the source node, with its name as both target name and
        // description.
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId,user);

        WfpLogEntity logEntity=new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_MENU);
        logEntity.setTargetId(nodeId+"");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        logEntity.setOperateType(WfLogOperateType.SYNC);
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        // A sync records no old values.
        logEntity.setOldValues(null);
        Map<String, Object> newValue = new HashMap<>();
        Map<String, Object> syncEntity = new HashMap<>();
        syncEntity.put("syncType",syncType);
        // The all-nodes mode logs only syncType. The other two modes add the resolved names of
        // flowNode when it is not empty, e.g. {"syncType":…,"flowNode":"A,B"}. In the exclude mode
        // flowNode already includes the source node.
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

        // The JSON text is stored under the menu type's code.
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
        // Ids are parsed with Long.parseLong, so each comma-separated part must be a plain number;
        // "5,9" becomes [5, 9].
        List<Object> nodeids = Arrays.stream(nodeIds.split(",")).map(Long::parseLong).collect(Collectors.toList());
        List<WfpNodeBaseEntity> nodeBaseEntityList = comInfoUtil.getWfpNodeBaseComInfoList(nodeids,user);
        // A null lookup result yields an empty string. Otherwise the node names are joined with
        // commas in the order the lookup returns them.
        if(nodeBaseEntityList!=null){
            //获取节点名称集合
            return StringUtils.join(nodeBaseEntityList.stream().map(WfpNodeBaseEntity::getNodeName).collect(Collectors.toList()),",");
        }
        return "";
    }
}
