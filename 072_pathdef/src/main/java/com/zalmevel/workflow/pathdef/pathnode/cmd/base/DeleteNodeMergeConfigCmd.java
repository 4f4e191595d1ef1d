/*
 * Deletes the merge configuration of one node, records the deletion in the workflow audit log, and
 * returns the affected row count under the key "row". execute first reads the current
 * configuration through the node base service, so the log can show what was removed. It then picks
 * the free-node or regular DAO with NodeUtil.isFree, deletes under the user's tenant key, evicts
 * the cached entry and calls writeLog. The inherited user field, set in the constructor, supplies
 * the tenant key and is passed to the service lookup.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeMergeConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeMergeConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteNodeMergeConfigCmd extends AbstractCommonCommand<Map<String, Object>>{

    /**
     * Node whose configuration is removed; it selects the DAO, forms the cache key and becomes the
     * log target id.
     */
    private long nodeId;

    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    NodeMergeConfigDao nodeMergeConfigDao;
    @Autowired
    FreeNodeMergeConfigDao freeNodeMergeConfigDao;
    @Autowired
    BaseCache baseCache;

    public DeleteNodeMergeConfigCmd(long nodeId,WeaUser user){
        this.nodeId=nodeId;
        this.user=user;
    }


    /**
     * Returns no log context; the audit record for this command is built in writeLog instead.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String,Object> execute(CommandContext commandContext) {
        boolean isFree= NodeUtil.isFree(nodeId);

        // This read must come before the delete, because the fetched entity becomes the old values
        // in the log entry.
        WfpNodeMergeConfigEntity oldValue = getNodeBaseService().getNodeMergeConfigByNodeId(nodeId);

        // Number of rows the delete reported; 0 when the node had no merge configuration.
        long row;
        if(isFree){
            row=freeNodeMergeConfigDao.deleteNodeMergeConfig(nodeId,user.getTenantKey());
        }else{
            row=nodeMergeConfigDao.deleteNodeMergeConfig(nodeId,user.getTenantKey());
        }

        // The entry under the node id string is evicted whatever the row count, so a later read
        // cannot return the deleted configuration from cache.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"NODE_MERGRCONFIG",DataTransUtil.null2String(nodeId));

        // The new value is a fresh empty entity rather than null, so writeLog's early return never
        // fires here and an entry is logged even when oldValue is null.
        writeLog(oldValue ,new WfpNodeMergeConfigEntity());
        Map<String,Object> result=new HashMap<>();
        result.put("row",row);
        return result;
    }

    /**
     * The service is looked up on each call through ServiceUtil, using the current user.
     */
    public NodeBaseService getNodeBaseService(){
        return (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class,user);
    }
    private void writeLog(WfpNodeMergeConfigEntity oldValue, WfpNodeMergeConfigEntity newValue) {
        if (null == oldValue && null == newValue) {
            return;
        }
        // The node's base info supplies the name used as both the log's target name and its
        // description.
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_MERGE);
        logEntity.setTargetId(nodeId + "");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        logEntity.setOperateType(WfLogOperateType.DELETE);
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }
}
