/*
 * Upserts the reject setting of one node after basic id checks, returning the stored row, or null
 * when a check fails. A zero workflow id or node id is refused, and a free node also needs a
 * non-zero request id. The entity then gets the tenant key and an update time. It is inserted with
 * a new id, creator and create time if no row exists, or updated if one does. Free nodes use
 * FreeNodeRejectSetDao and the rest use NodeRejectSetDao, and both paths re-read the row and evict
 * the node's NODE_REJECT cache entry.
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

public class DoUpdateRejectSettingCmd extends AbstractCommonCommand<WfpNodeRejectEntity> {

    @Autowired
    NodeRejectSetDao nodeRejectSetDao;
    @Autowired
    FreeNodeRejectSetDao freeNodeRejectSetDao;

    @Autowired
    BaseCache baseCache;

    /**
     * This is the caller's object. execute stamps the tenant, timestamps and, on insert, the id
     * and creator directly on it.
     */
    private WfpNodeRejectEntity wfpNodeRejectEntity;

    public DoUpdateRejectSettingCmd(WfpNodeRejectEntity wfpNodeRejectEntity, WeaUser user) {
        this.wfpNodeRejectEntity = wfpNodeRejectEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpNodeRejectEntity execute(CommandContext commandContext) {
        // Zero counts as unset. For example, a workflow id of 0 returns null before any field is
        // written, and the store is not touched.
        if (wfpNodeRejectEntity.getWorkflowId() == 0 || wfpNodeRejectEntity.getNodeId() == 0) {
            return null;
        }
        wfpNodeRejectEntity.setTenantKey(user.getTenantKey());
        boolean isFree = NodeUtil.isFree(wfpNodeRejectEntity.getNodeId());
        // Only free nodes need a request id. A non-free node with request id 0 still goes ahead.
        if (isFree && wfpNodeRejectEntity.getRequestId() == 0) {
            return null;
        }
        // This is set before the branch, so inserts and updates alike carry the current time as
        // their update time.
        wfpNodeRejectEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        if (isFree) {//自由节点
            // The free lookup uses node id and tenant only, even though a non-zero workflow id was
            // required above.
            if (freeNodeRejectSetDao.getNodeRejectSetInfo(wfpNodeRejectEntity.getNodeId(), user.getTenantKey()) == null) {//新建
                wfpNodeRejectEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfpNodeRejectEntity.setCreator(user.getUserId());
                // A new id is assigned only on insert; the update path keeps the caller's id as
                // the key.
                wfpNodeRejectEntity.setId(IdGenerator.generate());
                freeNodeRejectSetDao.addNodeRejectSetInfo(wfpNodeRejectEntity);
            } else {//修改
                freeNodeRejectSetDao.updateNodeRejectSetInfo(wfpNodeRejectEntity);
            }
            // The result is the row read back from the store, not the caller's object.
            WfpNodeRejectEntity result = freeNodeRejectSetDao.getNodeRejectSetInfo(wfpNodeRejectEntity.getNodeId(), user.getTenantKey());

            // The eviction comes after the write, so a later cache miss reloads the new setting
            // for this node id.
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_REJECT", DataTransUtil.null2String(wfpNodeRejectEntity.getNodeId()));
            return result;
        } else {//受控节点
            // A controlled node's setting is found by workflow id, node id and tenant.
            if (nodeRejectSetDao.getNodeRejectSetInfo(wfpNodeRejectEntity.getWorkflowId(), wfpNodeRejectEntity.getNodeId(), user.getTenantKey()) == null) {//新建
                wfpNodeRejectEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfpNodeRejectEntity.setCreator(user.getUserId());
                wfpNodeRejectEntity.setId(IdGenerator.generate());
                // The insert row carries create time, creator and the new id, plus the update time
                // set before the branch.
                nodeRejectSetDao.addNodeRejectSetInfo(wfpNodeRejectEntity);
            } else {//修改
                nodeRejectSetDao.updateNodeRejectSetInfo(wfpNodeRejectEntity);
            }
            // As in the free branch, the stored row is read back and returned.
            WfpNodeRejectEntity result = nodeRejectSetDao.getNodeRejectSetInfo(wfpNodeRejectEntity.getWorkflowId(), wfpNodeRejectEntity.getNodeId(), user.getTenantKey());
            // The same per-node NODE_REJECT key is evicted as in the free branch.
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_REJECT", DataTransUtil.null2String(wfpNodeRejectEntity.getNodeId()));
            return result;
        }
    }
}
