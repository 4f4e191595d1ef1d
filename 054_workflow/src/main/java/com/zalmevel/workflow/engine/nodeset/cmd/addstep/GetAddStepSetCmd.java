/*
 * Resolves the add-step settings of one workflow node, reading through a module cache keyed on the
 * workflow and node ids. execute first asks getCache for a stored entity and then validates the
 * ids. On a cache miss it loads the row from the free-node or the regular DAO, or builds a default
 * entity when there is no row. It then fills any null enum setting with a default and stores the
 * result in the cache.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.addstep;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepDefFlowTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepDefSignAttrEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepFiledAuthTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepLocEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepSelectModeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.engine.nodeset.dao.addstep.FreeNodeAddStepSetDao;
import com.zalmevel.workflow.engine.nodeset.dao.addstep.NodeAddStepSetDao;
import com.zalmevel.workflow.engine.nodeset.util.WfpAddStepSetUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetAddStepSetCmd extends AbstractCommonCommand<WfpNodeAddStepEntity> {

	private long workflowId;
	/**
	 * Reassigned in execute for free workflows, so its value can change after construction.
	 */
	private long nodeId;
	private static Logger logger = LoggerFactory.getLogger(GetAddStepSetCmd.class);
    
    @Autowired
    NodeAddStepSetDao addStepSetDao;
    @Autowired
    FreeNodeAddStepSetDao freeNodeAddStepSetDao;
    @Autowired
    BaseCache baseCache;
    @Autowired
    WfpAddStepSetUtil wfpAddStepSetUtil;
    
    
    public GetAddStepSetCmd (long workflowId,long nodeId,WeaUser user) {
    	this.workflowId = workflowId;
    	this.nodeId = nodeId;
        this.user = user;
    }

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpNodeAddStepEntity execute(CommandContext commandContext) {
		// This runs before the free-workflow check, so the lookup key uses the nodeId given to the
		// constructor. The store at the end uses nodeId after any replacement.
		WfpNodeAddStepEntity wfpNodeAddStepEntity = getCache();
		try{
            // For a free workflow the passed node id is replaced by 99999, so every node of that
            // workflow resolves to the same settings.
            if(wfpAddStepSetUtil.isFreeWk(workflowId)){
                nodeId = 99999;
            }
            logger.info("checkworflowidnodeid:"+DataTransUtil.null2String(workflowId)+" "+DataTransUtil.null2String(nodeId));
            // Any exception thrown here or by isFreeWk is caught below and makes the command
            // return null, even when getCache already found an entity.
            wfpAddStepSetUtil.isParamsException(workflowId, nodeId);
		}catch (Exception e) {
			logger.error("errmsg",e);
			logger.info("checkworkflowiderror:"+DataTransUtil.null2String(workflowId));
			return null;
		}
		if (wfpNodeAddStepEntity == null){
            // NodeUtil.isFree chooses the DAO. The free-node DAO is queried by node id and tenant;
            // the regular one is queried by workflow id as well.
            if(NodeUtil.isFree(nodeId)){
                wfpNodeAddStepEntity = freeNodeAddStepSetDao.getNodeAddStepSetInfo(nodeId,user.getTenantKey());
            }else{
                wfpNodeAddStepEntity = addStepSetDao.getNodeAddStepSetInfo(workflowId,nodeId,user.getTenantKey());
            }
			// When there is no stored row, a new entity gets a full set of defaults, including
			// limitReceiveRange as the int form of false and the current nodeId.
			if(wfpNodeAddStepEntity == null){
				wfpNodeAddStepEntity = new WfpNodeAddStepEntity();
				wfpNodeAddStepEntity.setFieldauthType(WfpAddStepFiledAuthTypeEnum.KEEP_WITH_CURRENT_NODE);
				wfpNodeAddStepEntity.setSelectMode(WfpAddStepSelectModeEnum.LIST_MODE);
				wfpNodeAddStepEntity.setAddStepLoc(WfpAddStepLocEnum.IN_FRONT_OF_THE_END_NODE);
				wfpNodeAddStepEntity.setDefSignAttr(WfpAddStepDefSignAttrEnum.SIGN);
				wfpNodeAddStepEntity.setDefFlowType(WfpAddStepDefFlowTypeEnum.AUTO_FLOW_NEXT_NODE);
				wfpNodeAddStepEntity.setLimitReceiveRange(BoolTransUtil.toInt(false));
				wfpNodeAddStepEntity.setNodeId(nodeId);
			}
			// A stored row can still carry null settings, so each of the five enum fields is
			// defaulted separately. limitReceiveRange and nodeId keep what the DAO returned.
			if(null == wfpNodeAddStepEntity.getFieldauthType()){
				wfpNodeAddStepEntity.setFieldauthType(WfpAddStepFiledAuthTypeEnum.KEEP_WITH_CURRENT_NODE);
			}
			if(null == wfpNodeAddStepEntity.getAddStepLoc()){
				wfpNodeAddStepEntity.setAddStepLoc(WfpAddStepLocEnum.IN_FRONT_OF_THE_END_NODE);
			}
			if(null == wfpNodeAddStepEntity.getSelectMode()){
				wfpNodeAddStepEntity.setSelectMode(WfpAddStepSelectModeEnum.LIST_MODE);
			}
			if(null == wfpNodeAddStepEntity.getDefSignAttr()){
				wfpNodeAddStepEntity.setDefSignAttr(WfpAddStepDefSignAttrEnum.SIGN);
			}
			if(null == wfpNodeAddStepEntity.getDefFlowType()){
				wfpNodeAddStepEntity.setDefFlowType(WfpAddStepDefFlowTypeEnum.AUTO_FLOW_NEXT_NODE);
			}
			// Only a cache miss writes back. The key is the plain string concatenation of the ids,
			// e.g. workflowId 12 and nodeId 345 give "12345".
			baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(),"NODE_ADDSTEP",DataTransUtil.null2String(workflowId)+DataTransUtil.null2String(nodeId), wfpNodeAddStepEntity,WfpCacheKey.getTableName("NODE_ADDSTEP"));
		}
		return wfpNodeAddStepEntity;
	}

	/**
	 * Returns the cached entity only when the key exists and its value is non-null. Otherwise it
	 * returns null, which execute treats as a miss.
	 */
	private WfpNodeAddStepEntity getCache(){
        if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),"NODE_ADDSTEP",DataTransUtil.null2String(workflowId)+DataTransUtil.null2String(nodeId))){
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),"NODE_ADDSTEP",DataTransUtil.null2String(workflowId)+DataTransUtil.null2String(nodeId));
            if(obj != null){
            	return (WfpNodeAddStepEntity)obj;
            }
        }
        return null;
	}

	
}
