/*
 * Loads the forward settings of one workflow node: a shared cache is read first and the node
 * forward DAO only on a miss, then the six custom-name fields are filled. getCache and execute use
 * the same cache address, the module key, the "NODE_FORWARD" group and the node id as text, so
 * later calls for that node are served from the cache. With no entity from either source, a
 * default entity is returned.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.forward;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.forward.WfpNodeForwardSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.forward.FreeNodeForwardSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.forward.NodeForwardSetDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取节点转发设置
 */

public class GetNodeForwardSetCmd extends AbstractCommonCommand<WfpNodeForwardSetEntity> {
    
    private static final Logger logger = LoggerFactory.getLogger(GetNodeForwardSetCmd.class);
    /**
     * Both the DAO argument and, as text, the cache key and the multi-language record key.
     */
    private long nodeId;
    @Autowired
    NodeForwardSetDao nodeForwardSetDao;
    @Autowired
    FreeNodeForwardSetDao freeNodeForwardSetDao;
    @Autowired
    WfpMultiLangUtil multiLangUtil;
    @Autowired
    BaseCache baseCache;

    /**
     * The user lands in the inherited field; its tenant key scopes the DAO query.
     */
    public GetNodeForwardSetCmd(long nodeId, WeaUser user) {
        this.nodeId = nodeId;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }


    @Override
    public WfpNodeForwardSetEntity execute(CommandContext commandContext) {
        WfpNodeForwardSetEntity nodeForwardSetEntity = getCache();
        if (nodeForwardSetEntity == null) {
            // The result is cached along with the table name from WfpCacheKey for "NODE_FORWARD",
            // whatever the query returned.
            nodeForwardSetEntity = nodeForwardSetDao.getNodeForwardSet(nodeId, user.getTenantKey());
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "NODE_FORWARD", DataTransUtil.null2String(nodeId), nodeForwardSetEntity, WfpCacheKey.getTableName("NODE_FORWARD"));
        } 

        if (nodeForwardSetEntity == null) {
            nodeForwardSetEntity = new WfpNodeForwardSetEntity();
            nodeForwardSetEntity.setTodoOpen(1);
            nodeForwardSetEntity.setTodoRemark(1);
            nodeForwardSetEntity.setDoneBeforwardCusName("");
            nodeForwardSetEntity.setDoneRemarkCusName("");
            nodeForwardSetEntity.setTodoBeforwardCusName("");
            nodeForwardSetEntity.setTodoRemarkCusName("");
            nodeForwardSetEntity.setEndBeforwardCusName("");
            nodeForwardSetEntity.setEndRemarkCusName("");
        } else {
            // Names are resolved per call from the multi-language store by field enum, node id
            // text (node 1001 gives "1001") and user, replacing whatever the entity held.
            nodeForwardSetEntity.setDoneBeforwardCusName(multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_forward_done_beforward,nodeId+"",user));
            nodeForwardSetEntity.setDoneRemarkCusName(multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_forward_done_remark,nodeId+"",user));
            nodeForwardSetEntity.setTodoBeforwardCusName(multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_forward_todo_beforward,nodeId+"",user));
            nodeForwardSetEntity.setTodoRemarkCusName(multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_forward_todo_remark,nodeId+"",user));
            nodeForwardSetEntity.setEndBeforwardCusName(multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_forward_end_beforward,nodeId+"",user));
            nodeForwardSetEntity.setEndRemarkCusName(multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_forward_end_remark,nodeId+"",user));
        }
        return nodeForwardSetEntity;
    }

    private WfpNodeForwardSetEntity getCache() {
        // An entry that exists but holds null counts as a miss, so execute queries the DAO again.
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "NODE_FORWARD", DataTransUtil.null2String(nodeId))) {
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "NODE_FORWARD", DataTransUtil.null2String(nodeId));
            // Serializes the cached object to JSON just for this log, on every hit.
            logger.info("WfpNodeForwardSetEntity 走缓存 nodeid:" + nodeId + "obj:" + JSON.toJSONString(obj));
            if (obj != null) {
                return (WfpNodeForwardSetEntity) obj;
            }
        }
        return null;
    }
}
