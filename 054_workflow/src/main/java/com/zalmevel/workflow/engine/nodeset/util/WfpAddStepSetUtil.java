/*
 * Decides whether a workflow is a free workflow and uses that answer to reject a reserved node id.
 * isFreeWk reads the cached base info first and falls back to the database when the cache misses.
 * isParamsException builds on isFreeWk, so it can throw either of their exceptions.
 */
package com.zalmevel.workflow.engine.nodeset.util;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.cache.entity.cominfo.WfpBaseComInfo;
import com.zalmevel.workflow.engine.nodeset.dao.addstep.NodeAddStepSetDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpAddStepSetUtil {

    private static Logger logger = LoggerFactory.getLogger(WfpAddStepSetUtil.class);

    @Autowired
    ComInfoCache comInfoCache;
    
    @Autowired
    NodeAddStepSetDao nodeAddStepSetDao;

    /**
     * Returns true only when isFree equals 1. A cache miss is logged and retried through the DAO
     * with the current user's tenant and module. An exception is thrown when neither source knows
     * the workflow.
     */
    public boolean isFreeWk(long workflowId) throws Exception {
        WfpBaseComInfo wfpBaseComInfo = comInfoCache.getCacheById(WfpBaseComInfo.class, workflowId);
        if (null == wfpBaseComInfo) {
        	logger.error("WfpBaseComInfo 缓存获取失败，workflowId:" + workflowId);
        	//缓存获取失败，从数据库再取一次
        	WfpBaseInfoEntity baseInfo = nodeAddStepSetDao
        			.getBaseInfo(workflowId, OrgUtil.getCurrentUser().getTenantKey(), ModuleUtil.getModule());
        	if(null != baseInfo) {
        		return baseInfo.getIsFree() == 1;
        	}else {
        		throw new Exception("workflowid对应审批流不存在");
        	}
        }else {
            return wfpBaseComInfo.getIsFree() == 1;
        	
        }
    }

    public void isParamsException(long workflowId, long nodeId) throws Exception {
        if (!isFreeWk(workflowId)) {
            // Node id 99999 is allowed only for free workflows. For any other workflow this id
            // throws, and every other node id passes.
            if (nodeId == 99999) {
                throw new Exception("参数有误，非自由流程传递nodeid为99999的参数");
            }
        }
    }

}
