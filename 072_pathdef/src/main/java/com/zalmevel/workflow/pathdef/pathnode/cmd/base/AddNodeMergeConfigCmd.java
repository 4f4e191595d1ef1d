/*
 * Creates one node merge configuration, clears the cached merge config for its node, writes an ADD
 * log entry, and returns the DAO's insert count under key "row". execute first fills the
 * server-side fields on the passed entity: a generated id, create and update time, deleteType 0,
 * the user's tenant and the user as creator. NodeUtil.isFree on the node id then picks the
 * free-node DAO or the regular DAO. The cache entry is removed after the insert, and the log is
 * written last, using the same entity as its new value.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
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

public class AddNodeMergeConfigCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * Supplied by the caller and changed in place; the same object is inserted, used for the cache
     * key and logged.
     */
    private WfpNodeMergeConfigEntity wfpNodeMergeConfigEntity;

    @Autowired
    NodeMergeConfigDao nodeMergeConfigDao;
    @Autowired
    FreeNodeMergeConfigDao freeNodeMergeConfigDao;
    @Autowired
    WfpComInfoUtil  comInfoUtil;
    @Autowired
    BaseCache baseCache;

    public AddNodeMergeConfigCmd( WfpNodeMergeConfigEntity wfpNodeMergeConfigEntity , WeaUser user) {
        this.wfpNodeMergeConfigEntity = wfpNodeMergeConfigEntity;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        long  row;
        // A fresh id is generated on every call, replacing any id the caller set.
        wfpNodeMergeConfigEntity.setId(IdGenerator.generate());
        wfpNodeMergeConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        wfpNodeMergeConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        wfpNodeMergeConfigEntity.setDeleteType(0);
        wfpNodeMergeConfigEntity.setTenantKey(user.getTenantKey());
        wfpNodeMergeConfigEntity.setCreator(user.getUserId());

        // Free nodes and regular nodes keep their merge configs in separate stores, so the node id
        // decides which DAO receives the row.
        if (NodeUtil.isFree(wfpNodeMergeConfigEntity.getNodeId()) ) {
            row = freeNodeMergeConfigDao.addNodeMergeConfig(wfpNodeMergeConfigEntity);
        }else {
            row = nodeMergeConfigDao.addNodeMergeConfig(wfpNodeMergeConfigEntity);
        }
        //清除缓存
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"NODE_MERGRCONFIG", DataTransUtil.null2String(wfpNodeMergeConfigEntity.getNodeId()));
        //保存日志
        writeLog(null,  wfpNodeMergeConfigEntity);

        Map<String ,Object>  result = new HashMap<>();
        result.put("row", row);
        return result;
    }

    /**
     * Returns without logging only when both values are null. The node's name is looked up from
     * newValue's node id and used as both target name and operation description; the operation
     * type is ADD when oldValue is null, otherwise UPDATE.
     */
    private void  writeLog(WfpNodeMergeConfigEntity oldValue,  WfpNodeMergeConfigEntity newValue){

        if(oldValue == null  && newValue == null ){
            return;
        }
        WfpNodeBaseEntity  nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(newValue.getNodeId(), user);
        WfpLogEntity  logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_MERGE);
        logEntity.setTargetId(newValue.getNodeId() + "");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        logEntity.setOperateType((oldValue==null ? WfLogOperateType.ADD :WfLogOperateType.UPDATE ));
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }

}
