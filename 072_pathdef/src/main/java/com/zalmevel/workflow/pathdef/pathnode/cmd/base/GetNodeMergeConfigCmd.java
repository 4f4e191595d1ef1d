/*
 * Resolves a node's merge configuration, first from the module cache and otherwise from the
 * free-node or regular-node merge table. A node that references a public node has its
 * configuration read under the public node's id. The public node's branch node ids are then mapped
 * back to the matching nodes of this workflow. When no row exists, the result falls back to merge
 * type ALL. Whatever is resolved, the default included, is cached under the requested node id, so
 * later calls return it straight from the cache.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMergeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeMergeConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeMergeConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 说明: 获取节点汇聚配置
 * 
 */
public class GetNodeMergeConfigCmd extends AbstractCommonCommand<WfpNodeMergeConfigEntity> {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Node whose configuration is requested; it is also the cache key, even when the row is read
     * under the public node id.
     */
    private long nodeId;

    @Autowired
    NodeMergeConfigDao nodeMergeConfigDao;
    @Autowired
    FreeNodeMergeConfigDao freeNodeMergeConfigDao;
    @Autowired
    BaseCache baseCache;

    @Autowired
    private NodeBaseDao nodeBaseDao;

    public GetNodeMergeConfigCmd(long nodeId, WeaUser user) {
        this.nodeId = nodeId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpNodeMergeConfigEntity execute(CommandContext commandContext) {
        // Free-ness is decided from the id alone and picks which DAO is queried below.
        boolean isFree = NodeUtil.isFree(nodeId);
        // A cache hit skips the database reads, the branch-node parsing and the re-caching
        // entirely.
        WfpNodeMergeConfigEntity wfpNodeMergeConfigEntity = getCache();
        if (wfpNodeMergeConfigEntity == null) {
            // Base info is loaded even for free nodes because the branch-node mapping further down
            // needs publicAttr, publicNodeId and workflowId.
            WfpNodeBaseEntity nodeBaseEntity = WfpNodeUtil.getNodeBaseInfo(nodeId, user);
            if (isFree) {
                wfpNodeMergeConfigEntity = freeNodeMergeConfigDao.getNodeMergeConfig(nodeId, user.getTenantKey());
            } else {
                // A positive publicNodeId means this node reuses a public node, so its merge row
                // is stored under that public id.
                if (nodeBaseEntity.getPublicNodeId() > 0) {
                    wfpNodeMergeConfigEntity = nodeMergeConfigDao.getNodeMergeConfig(nodeBaseEntity.getPublicNodeId(), user.getTenantKey());
                } else {
                    wfpNodeMergeConfigEntity = nodeMergeConfigDao.getNodeMergeConfig(nodeId, user.getTenantKey());
                }
            }
            logger.info("WfpNodeMergeConfigEntity  wfpNodeMergeConfigEntity: " + JSON.toJSONString(wfpNodeMergeConfigEntity));
            // With no row, only mergeType is set (会签 by default); branchNodeList stays unset on
            // this entity.
            if (wfpNodeMergeConfigEntity == null) {
                wfpNodeMergeConfigEntity = new WfpNodeMergeConfigEntity();
                //默认会签
                wfpNodeMergeConfigEntity.setMergeType(WfpMergeType.ALL);
            } else {
                logger.info("WfpNodeMergeConfigEntity  getBranchNodes: " + wfpNodeMergeConfigEntity.getBranchNodes());
                //解析分支节点数据
                List<Long> data = MultiDataUtilNew.getData(wfpNodeMergeConfigEntity.getBranchNodes(), MultiDataSceneEnum.WFP_NODESET_MERGE_ASSIGN_NODES, user);

                // A public node's configuration lists public segment node ids, which are not node
                // ids of this workflow and must be translated.
                if (nodeBaseEntity.getPublicAttr() == WfpNodePublicAttrEnum.WORKFLOW_NODE.getId() && nodeBaseEntity.getPublicNodeId() > 0) {
                    //引用公共节点时，换算为本流程中对应的节点
                    List<WfpNodeBaseEntity> nodeList = nodeBaseDao.getNodeBaseInfoByWorkflowid(nodeBaseEntity.getWorkflowId(),
                            user.getTenantKey(), user.getLanguageId());
                    List<Long> branchNodeList = new ArrayList<>();
                    for (WfpNodeBaseEntity entity : nodeList) {
                        // Each node of this workflow whose publicSegNodeId is listed contributes
                        // its own id, e.g. data [501, 502] with nodes 11 (seg 501) and 12 (seg
                        // 503) gives [11]; order follows nodeList, not data.
                        if (data.contains(entity.getPublicSegNodeId())) {
                            branchNodeList.add(entity.getId());
                        }
                    }
                    wfpNodeMergeConfigEntity.setBranchNodeList(branchNodeList);
                } else {
                    wfpNodeMergeConfigEntity.setBranchNodeList(data);
                }
            }
            // Stored under the original nodeId and bound to the NODE_MERGRCONFIG table name, so a
            // cached default is returned as-is on later calls.
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MERGRCONFIG",
                    DataTransUtil.null2String(nodeId), wfpNodeMergeConfigEntity, WfpCacheKey.getTableName("NODE_MERGRCONFIG"));
        }
        return wfpNodeMergeConfigEntity;
    }

    /**
     * Returns the cached entity or null; a key that is present but holds null also gives null,
     * which makes execute reload from the database.
     */
    private WfpNodeMergeConfigEntity getCache() {
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MERGRCONFIG",
                DataTransUtil.null2String(nodeId))) {
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MERGRCONFIG", DataTransUtil.null2String(nodeId));
            logger.info("WfpNodeMergeConfigEntity  走缓存 obj: " + JSON.toJSONString(obj));
            if (obj != null) {
                // The cast relies on only merge configuration entities being stored under this
                // key.
                return (WfpNodeMergeConfigEntity) obj;
            }
        }
        return null;
    }
}
