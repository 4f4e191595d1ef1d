/*
 * Saves the merge configuration of one node, using the free-node DAO or the regular DAO as chosen
 * by NodeUtil.isFree on the node id. The stored row is read before and after the update so the
 * change can be written to the operation log. The cached merge config of that node is also
 * removed. The result map holds the DAO update's return value under "row". A free node without a
 * request id returns null, and nothing is written.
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
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeMergeConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeMergeConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 更新节点合并配置
 **/
public class UpdateNodeMergeConfigCmd extends AbstractCommonCommand<Map<String, Object>>
{
    /**
     * Incoming config; execute stamps it with the current time and the user's tenant key before
     * writing it.
     */
    private WfpNodeMergeConfigEntity wfpNodeMergeConfigEntity;

    @Autowired
    NodeMergeConfigDao nodeMergeConfigDao;

    @Autowired
    FreeNodeMergeConfigDao freeNodeMergeConfigDao;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    BaseCache baseCache;

    public UpdateNodeMergeConfigCmd(WfpNodeMergeConfigEntity wfpNodeMergeConfigEntity, WeaUser user)
    {
        this.wfpNodeMergeConfigEntity = wfpNodeMergeConfigEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext)
    {
        // Stamping happens before the free-node check, so the entity is changed even when execute
        // returns null just below.
        wfpNodeMergeConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        wfpNodeMergeConfigEntity.setTenantKey(user.getTenantKey());
        boolean isFree = NodeUtil.isFree(wfpNodeMergeConfigEntity.getNodeId());
        // With a free node id and requestId 0, null is returned before any read, write, cache
        // removal or log.
        if(isFree && wfpNodeMergeConfigEntity.getRequestId() == 0L) return null;
        WfpNodeMergeConfigEntity oldValue = null;
        WfpNodeMergeConfigEntity newValue = null;
        long result;
        if(isFree)
        {
            // The old and new rows are read with the same node id and tenant key around the
            // update, and the pair feeds writeLog.
            oldValue = freeNodeMergeConfigDao.getNodeMergeConfig(wfpNodeMergeConfigEntity.getNodeId(), user.getTenantKey());
            result = freeNodeMergeConfigDao.updateNodeMergeConfig(wfpNodeMergeConfigEntity);
            newValue = freeNodeMergeConfigDao.getNodeMergeConfig(wfpNodeMergeConfigEntity.getNodeId(), user.getTenantKey());
        }
        else
        {
            oldValue = nodeMergeConfigDao.getNodeMergeConfig(wfpNodeMergeConfigEntity.getNodeId(), user.getTenantKey());
            result = nodeMergeConfigDao.updateNodeMergeConfig(wfpNodeMergeConfigEntity);
            newValue = nodeMergeConfigDao.getNodeMergeConfig(wfpNodeMergeConfigEntity.getNodeId(), user.getTenantKey());
        }
        //清除缓存
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MERGRCONFIG", DataTransUtil.null2String(wfpNodeMergeConfigEntity.getNodeId()));
        // Logging runs after the cache entry for this node id is dropped, and it uses the rows
        // read around the update.
        writeLog(oldValue, newValue);
        Map<String, Object> reMap = new HashMap<>();
        // "row" carries whatever the DAO update returned, boxed as a Long.
        reMap.put("row", result);
        return reMap;
    }

    /**
     * Writes a NODE_MERGE log entry, ADD when no config was read before the update and UPDATE
     * otherwise, storing both rows whole. The target id and the node name come from newValue and
     * the node base info looked up for the user. Nothing is logged when both reads returned null.
     */
    private void writeLog(WfpNodeMergeConfigEntity oldValue, WfpNodeMergeConfigEntity newValue){
        if(oldValue==null&&newValue==null) return;
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(newValue.getNodeId(), this.user);//取节点信息
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_MERGE);// 设置日志小类型
        logEntity.setTargetId(newValue.getNodeId()+""); // 设置日志操作目标
        logEntity.setTargetName(nodeBaseEntity.getNodeName()); // 设置日志操作目标
        logEntity.setOperateType(oldValue==null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);// 操作类型:添加或更新
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());// 设置操作描述
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }

}
