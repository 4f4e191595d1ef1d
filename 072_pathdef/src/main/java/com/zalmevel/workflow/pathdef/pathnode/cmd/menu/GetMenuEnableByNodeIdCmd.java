/*
 * For one menu type and a batch of node ids, builds a map from node id to whether that menu is
 * usable. Fixed nodes are resolved with a single DAO query. Free nodes are loaded in one batch,
 * then each one takes either its own menu list or its parent's, filtered to the type and re-keyed
 * to the free node's id. Nodes with no matching menu are left out of the result map rather than
 * mapped to false.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeMenuUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批量查询节点菜单状态(支持自由节点)
 */
public class GetMenuEnableByNodeIdCmd extends AbstractCommonCommand<Map<Long, Boolean>> {
    private static Logger logger = LoggerFactory.getLogger(GetMenuEnableByNodeIdCmd.class);

    /**
     * 菜单类型
     */
    private WfpMenuType menuType;

    /**
     * 节点id集合
     */
    private List<Long> nodeIds;

    @Autowired
    NodeMenuDao nodeMenuDao;

    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    @Autowired
    WfpNodeMenuUtil wfpNodeMenuUtil;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    public GetMenuEnableByNodeIdCmd(WfpMenuType menuType, List<Long> nodeIds, WeaUser user) {
        this.menuType = menuType;
        this.nodeIds = nodeIds;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<Long, Boolean> execute(CommandContext commandContext) {
        long start = System.currentTimeMillis();
        logger.info("nodeIds :" + JSONObject.toJSONString(nodeIds));
        List<Long> fixNodeIds = new ArrayList<>();
        List<Long> freeNodeIds = new ArrayList<>();
            // Splits the ids with NodeUtil.isFree so that fixed and free nodes can be looked up in
            // different ways.
            for(long nodeId : nodeIds){
                if(NodeUtil.isFree(nodeId)){
                    freeNodeIds.add(nodeId);
                }else{
                    fixNodeIds.add(nodeId);
                }
            }
        List<WfpNodeMenuEntity> nodeMenuList = new ArrayList<>();
        if(fixNodeIds.size() > 0){
            nodeMenuList.addAll(nodeMenuDao.getNodeMenuInfoByNodeIdListAndMenuType(fixNodeIds, menuType.getType(), user.getTenantKey()));
        }
        if(freeNodeIds.size() > 0){
            List<WfpNodeBaseEntity> nodeBaseEntityList = freeNodeBaseDao.getNodeListByNodeIds(freeNodeIds, user.getTenantKey());
            // Collectors.toMap without a merge function throws IllegalStateException if two
            // returned rows share an id.
            Map<Long, WfpNodeBaseEntity> nodeBaseEntityMap = nodeBaseEntityList.stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, entity -> entity));
            for(long freeNodeId : freeNodeIds){
                List<WfpNodeMenuEntity> freeAllNodeMenuList = null;
                WfpNodeBaseEntity nodeBaseEntity = nodeBaseEntityMap.get(freeNodeId);
                // A node with no parent, or with datasrc 1, uses its own free-node menu; otherwise
                // it takes the parent node's menus from the parent's workflow.
                if(nodeBaseEntity.getParentNodeId() <= 0 || nodeBaseEntity.getDatasrc() == 1){
                    freeAllNodeMenuList = wfpNodeMenuUtil.getFreeNodeMenu(freeNodeId, user);
                }else{
                    freeAllNodeMenuList = wfpNodeMenuUtil.getNodeMenuList(nodeBaseEntity.getWorkflowId(), nodeBaseEntity.getParentNodeId(), user);
                }
                // peek overwrites nodeId with the free node's id on the filtered entities, so
                // inherited parent menus are keyed under the free node in the result.
                nodeMenuList.addAll(freeAllNodeMenuList.stream().filter(item -> item.getMenutype() == menuType).peek(obj -> obj.setNodeId(freeNodeId)).collect(Collectors.toList()));
            }
        }
        // If a node has several matching entries, the last one wins; useable is converted to a
        // Boolean through BoolTransUtil.
        Map<Long, Boolean> result = nodeMenuList.stream().collect(Collectors.toMap(WfpNodeMenuEntity::getNodeId, item -> BoolTransUtil.toBool(item.getUseable()), (key1, key2) -> key2));
        logger.info("总耗时 :" +  (System.currentTimeMillis() - start));
        return result;
    }
}
