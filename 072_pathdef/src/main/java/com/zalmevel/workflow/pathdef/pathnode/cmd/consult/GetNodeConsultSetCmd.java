/*
 * Returns a node's consultation settings, reading through a shared cache. execute tries getCache
 * first. On a miss it loads the settings from NodeConsultSetDao for the user's tenant and
 * substitutes an empty entity when no row exists. It then stores the result under the node id, so
 * later calls for that node are served from the cache.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.consult;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.consult.WfpNodeConsultSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.consult.NodeConsultSetDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取节点征询设置
 */
public class GetNodeConsultSetCmd extends AbstractCommonCommand<WfpNodeConsultSetEntity> {
    private static final Logger logger = LoggerFactory.getLogger(GetNodeConsultSetCmd.class);

    private long nodeId;

    public GetNodeConsultSetCmd(long nodeId, WeaUser user) {
        this.nodeId = nodeId;
        this.user = user;
    }

    /**
     * This read produces no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpNodeConsultSetEntity execute(CommandContext commandContext) {

        WfpNodeConsultSetEntity nodeConsultSetEntity = getCache();
        if (nodeConsultSetEntity == null) {
            nodeConsultSetEntity = nodeConsultSetDao.getNodeConsultSet(nodeId, user.getTenantKey());
            // The empty entity is cached as well, so a node without settings does not reach the
            // DAO again and callers never receive null.
            if (nodeConsultSetEntity == null) {
                nodeConsultSetEntity = new WfpNodeConsultSetEntity();
            }
            // The key parts match those read in getCache: the module key, the NODE_CONSULT region
            // and the node id as a string. The entry is also tagged with the table name from
            // WfpCacheKey.
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "NODE_CONSULT", DataTransUtil.null2String(nodeId), nodeConsultSetEntity, WfpCacheKey.getTableName("NODE_CONSULT"));
        }
        return nodeConsultSetEntity;
    }

    @Autowired
    NodeConsultSetDao nodeConsultSetDao;

    @Autowired
    BaseCache baseCache;

    /**
     * 从缓存读取节点征询设置，未命中时返回null
     */

    private WfpNodeConsultSetEntity getCache() {
        // A key that is present but holds null falls through to the final null, which makes
        // execute reload from the DAO. Every cache hit also serialises the cached object to JSON
        // for the log line.
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "NODE_CONSULT", DataTransUtil.null2String(nodeId))) {
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "NODE_CONSULT", DataTransUtil.null2String(nodeId));
            logger.info("WfpNodeConsultSetEntity 走缓存 nodeid:" + nodeId + "obj:" + JSON.toJSONString(obj));

            if (obj != null) {
                return (WfpNodeConsultSetEntity) obj;
            }
        }
        return null;
    }

    @Autowired
    WfpMultiLangUtil multiLangUtil;
}
