/*
 * Saves the reject setting of one node, creating it when none exists and updating it otherwise,
 * then returns the stored row. Nodes that NodeUtil.isFree reports as free go through
 * FreeNodeRejectSetDao, keyed by node id and tenant. Other nodes go through NodeRejectSetDao,
 * keyed by workflow id, node id and tenant. Both paths stamp the user's tenant key on the entity,
 * write it, read it back and evict the node's NODE_REJECT cache entry. The entity passed in is
 * changed in place.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.reject;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.engine.applyset.dao.transfer.FreeNodeRejectSetDao;
import com.zalmevel.workflow.engine.applyset.dao.transfer.NodeRejectSetDao;

import org.springframework.beans.factory.annotation.Autowired;

public class DoAddRejectSettingCmd extends AbstractCommonCommand<WfpNodeRejectEntity> {

    /**
     * This is the caller's object. execute writes the tenant key, timestamps, creator and, on
     * insert, a new id into it.
     */
    private WfpNodeRejectEntity wfpNodeRejectEntity;

    @Autowired
    NodeRejectSetDao nodeRejectSetDao;
    @Autowired
    FreeNodeRejectSetDao freeNodeRejectSetDao;

    @Autowired
    BaseCache baseCache;

    public DoAddRejectSettingCmd(WfpNodeRejectEntity wfpNodeRejectEntity, WeaUser user) {
        this.wfpNodeRejectEntity = wfpNodeRejectEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpNodeRejectEntity execute(CommandContext commandContext) {
        // The tenant key is set before the lookup and the write, so the stored row always carries
        // the caller's tenant whatever the entity held.
        wfpNodeRejectEntity.setTenantKey(user.getTenantKey());
        if (NodeUtil.isFree(wfpNodeRejectEntity.getNodeId())) {//自由节点
            // A free-node setting is found by node id and tenant only; the workflow id plays no
            // part here.
            WfpNodeRejectEntity rejectSetEntity = freeNodeRejectSetDao.getNodeRejectSetInfo(wfpNodeRejectEntity.getNodeId(), user.getTenantKey());
            if (rejectSetEntity == null) {//新建
                // On insert in the free branch, both the create time and the update time get the
                // current date, each from its own call.
                wfpNodeRejectEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfpNodeRejectEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                wfpNodeRejectEntity.setCreator(user.getUserId());
                wfpNodeRejectEntity.setId(IdGenerator.generate());
                freeNodeRejectSetDao.addNodeRejectSetInfo(wfpNodeRejectEntity);
            } else {//修改
                wfpNodeRejectEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                // The update sends the whole entity, and its id stays as the caller set it. Only
                // the insert paths assign a new id.
                freeNodeRejectSetDao.updateNodeRejectSetInfo(wfpNodeRejectEntity);
            }
            // Reading back after the write returns the row as stored, not the caller's object.
            WfpNodeRejectEntity result = freeNodeRejectSetDao.getNodeRejectSetInfo(wfpNodeRejectEntity.getNodeId(), user.getTenantKey());
            // Evicting after the write makes the next cache miss load the new row. The key is the
            // string form of the node id, the same in both branches.
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_REJECT", DataTransUtil.null2String(wfpNodeRejectEntity.getNodeId()));
            return result;
        }
        // A non-free setting is found by workflow id, node id and tenant.
        WfpNodeRejectEntity rejectSetEntity = nodeRejectSetDao.getNodeRejectSetInfo(wfpNodeRejectEntity.getWorkflowId(), wfpNodeRejectEntity.getNodeId(), user.getTenantKey());
        if (rejectSetEntity == null) {//新建
            // Here, unlike the free branch, only the create time is set on insert. The update time
            // keeps whatever the caller's entity held.
            wfpNodeRejectEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpNodeRejectEntity.setCreator(user.getUserId());
            wfpNodeRejectEntity.setId(IdGenerator.generate());
            nodeRejectSetDao.addNodeRejectSetInfo(wfpNodeRejectEntity);
        } else {//修改
            wfpNodeRejectEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            nodeRejectSetDao.updateNodeRejectSetInfo(wfpNodeRejectEntity);
        }
        WfpNodeRejectEntity result = nodeRejectSetDao.getNodeRejectSetInfo(wfpNodeRejectEntity.getWorkflowId(), wfpNodeRejectEntity.getNodeId(), user.getTenantKey());
        // This evicts the same NODE_REJECT key as the free branch, so the cached entry is per node
        // id whatever the workflow.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_REJECT", DataTransUtil.null2String(wfpNodeRejectEntity.getNodeId()));
        return result;
    }
}
