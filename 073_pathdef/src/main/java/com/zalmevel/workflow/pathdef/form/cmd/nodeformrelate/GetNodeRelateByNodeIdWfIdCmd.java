/*
 * Looks up one node's form relation within one workflow for the caller's tenant, checking the
 * module cache before the database. All nodes of a workflow share one cache key, and each node is
 * stored as a separate entry under its id. A cache miss, a null cached value or a cache exception
 * falls through to the DAO. A database hit gets its node-permission switch defaulted and is
 * written back to the cache, while a database miss returns null and caches nothing.
 */
package com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.form.dao.NodeFormRelateDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 
 * 根据节点id和流程id获取节点表单关联关系
 */
public class GetNodeRelateByNodeIdWfIdCmd extends AbstractCommonCommand<WfpNodeFormRelateEntity>{
	
	private static final Logger LOGGER = LoggerFactory.getLogger(GetNodeRelateByNodeIdWfIdCmd.class);

	private long workflowId;
	
	private long nodeId;
	
	public GetNodeRelateByNodeIdWfIdCmd(long workflowId, long nodeId, WeaUser user) {
		super();
		this.workflowId = workflowId;
		this.nodeId = nodeId;
		this.user = user;
	}
	
	@Autowired
    private NodeFormRelateDao nodeFormRelateDao;

    @Autowired
    private BaseCache baseCache;
	
	public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpNodeFormRelateEntity execute(CommandContext commandContext) {
    	// All four checks must pass. Non-positive ids, a null user or a user without a tenant key
    	// skip both the cache and the database, log a warning and return null.
    	if(workflowId > 0 && nodeId > 0 && user != null && user.getTenantKey() != null) {
            WfpNodeFormRelateEntity res = new WfpNodeFormRelateEntity();
            // For example, workflow 42 uses key "NODE_FORM_RELATE_42", and node 7 is stored in it
            // under the entry "7".
            String cacheKey = "NODE_FORM_RELATE_" + workflowId;

            try {
                if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), cacheKey, nodeId + "")) {
                    res = (WfpNodeFormRelateEntity) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), cacheKey, nodeId + "");
                    if (res != null) { // 判断是否有值
                        return res;
                    }
                }
            } catch (Exception e) {
                // Only the message is logged, and the lookup carries on to the database instead of
                // failing.
                LOGGER.error("GetNodeRelateByNodeIdWfIdCmd get cache error, workflowId:{} nodeId:{} errMsg:{}", workflowId, nodeId, e.getMessage());
            }
            
    		WfpNodeFormRelateEntity nodeFormRelate = nodeFormRelateDao.getNodeFormRelateByNodeIdAndWfId(workflowId, nodeId, user.getTenantKey());
    		// 设置节点关联缺省值
            if (nodeFormRelate != null) {
                // 开关为null时默认为0
                if (null == nodeFormRelate.getEnableNodePermission()) {
                    nodeFormRelate.setEnableNodePermission(0);
                }
                // Caching happens after the null switch is set to 0, so later cache hits never see
                // a null switch.
                baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), cacheKey, nodeId + "", nodeFormRelate, WfpCacheKey.tableNameMap.get("NODE_FORM_RELATE"));
                return nodeFormRelate;
            } else
                return null;
    	}else {
    		LOGGER.warn("workflowId, nodeId or user is illegal, workflowId = {}  nodeId = {} user = {}",workflowId, nodeId, JSON.toJSONString(user));
    		return null;
    	}
    }
}
