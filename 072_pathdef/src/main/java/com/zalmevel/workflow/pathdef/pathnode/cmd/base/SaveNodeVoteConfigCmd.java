/*
 * Inserts or updates a node's vote configuration and then writes a change log. execute first
 * redirects the entity to its public node when WfpPublicFlowUtil returns a positive id. It then
 * picks the free-node or regular DAO by NodeUtil.isFree, inserts when no record exists and
 * otherwise updates, and re-reads the record. writeLog uses the before and after reads to record
 * an add or an update entry. The caller's entity is changed in place, so afterwards it carries the
 * ids, times and tenant set here.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeVoteConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeVoteConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeVoteConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveNodeVoteConfigCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * Supplied by the caller and changed during execute.
     */
    private WfpNodeVoteConfigEntity wfpNodeVoteConfigEntity;

    @Autowired
    NodeVoteConfigDao nodeVoteConfigDao;
    @Autowired
    FreeNodeVoteConfigDao freeNodeVoteConfigDao;
    @Autowired
    WfpComInfoUtil comInfoUtil;

    public SaveNodeVoteConfigCmd(WfpNodeVoteConfigEntity wfpNodeVoteConfigEntity, WeaUser user) {
        this.wfpNodeVoteConfigEntity = wfpNodeVoteConfigEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        //日志已经在主逻辑中了，本处无需记日志
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        // A positive result redirects the config to the public node id with the fixed workflow id
        // shown, so the later lookups and the free-node test use that id.
        long publicNodeId = WfpPublicFlowUtil.getPublicNodeId(wfpNodeVoteConfigEntity.getNodeId(),user);
        if(publicNodeId > 0){
            wfpNodeVoteConfigEntity.setNodeId(publicNodeId);
            wfpNodeVoteConfigEntity.setWorkflowId(-99999999L);
        }
        wfpNodeVoteConfigEntity.setTenantKey(user.getTenantKey());
        //自由节点需要验证 requestid ,存在 requestId 才是流程中创建的临时节点
        boolean isFree = NodeUtil.isFree(wfpNodeVoteConfigEntity.getNodeId());
        // A free node without a request id is skipped: null is returned, nothing is written and no
        // log is made.
        if (isFree && wfpNodeVoteConfigEntity.getRequestId() == 0) {
            return null;
        }
        WfpNodeVoteConfigEntity oldValue = null;
        WfpNodeVoteConfigEntity newValue = null;

        long row;
        if (isFree) {
            oldValue = freeNodeVoteConfigDao.getNodeVoteConfig(wfpNodeVoteConfigEntity.getNodeId(), user.getTenantKey());
            if (oldValue == null) {
                // A new free-node record gets a generated id, create and update times, and the
                // current user as its creator.
                wfpNodeVoteConfigEntity.setId(IdGenerator.generate());
                wfpNodeVoteConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfpNodeVoteConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                wfpNodeVoteConfigEntity.setCreator(user.getUserId());
                row = freeNodeVoteConfigDao.addNodeVoteConfig(wfpNodeVoteConfigEntity);

            } else {
                wfpNodeVoteConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                row = freeNodeVoteConfigDao.updateNodeVoteConfig(wfpNodeVoteConfigEntity);
            }
            // Re-reading after the write gives the log the stored state rather than the submitted
            // entity.
            newValue = freeNodeVoteConfigDao.getNodeVoteConfig(wfpNodeVoteConfigEntity.getNodeId(), user.getTenantKey());
        } else {
            oldValue = nodeVoteConfigDao.getNodeVoteConfig(wfpNodeVoteConfigEntity.getNodeId(), user.getTenantKey());
            if (oldValue == null) {
                // Inserts for regular nodes set only the id and the create time here, unlike the
                // free-node branch.
                wfpNodeVoteConfigEntity.setId(IdGenerator.generate());
                wfpNodeVoteConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                row = nodeVoteConfigDao.addNodeVoteConfig(wfpNodeVoteConfigEntity);
            } else {
                wfpNodeVoteConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                row = nodeVoteConfigDao.updateNodeVoteConfig(wfpNodeVoteConfigEntity);
            }
            newValue = nodeVoteConfigDao.getNodeVoteConfig(wfpNodeVoteConfigEntity.getNodeId(), user.getTenantKey());
        }
        // 日志记录
        writeLog(oldValue, newValue);
        Map<String, Object> result = new HashMap<>();
        result.put("row", row);
        return result;
    }

    /**
     * Does nothing only when both snapshots are null. The log target's name comes from
     * WfpComInfoUtil using the new value's node id. The operate type is ADD when there was no
     * previous record and UPDATE otherwise; for example, the first save of a node's vote rule logs
     * ADD with null old values.
     */
    private void writeLog(WfpNodeVoteConfigEntity oldValue, WfpNodeVoteConfigEntity newValue) {
        if (oldValue == null && newValue == null) {
            return;
        }
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(newValue.getNodeId(), user);
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_VOTE);
        logEntity.setTargetId(newValue.getNodeId() + "");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }

}
