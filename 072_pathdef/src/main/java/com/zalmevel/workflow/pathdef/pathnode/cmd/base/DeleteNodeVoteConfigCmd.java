/*
 * Deletes the vote configuration of one node and writes an audit log entry that holds the removed
 * values. execute chooses between the free-node and regular vote configuration DAOs with
 * NodeUtil.isFree. It reads the existing configuration from that same DAO, deletes it under the
 * user's tenant key, and returns the deleted row count under "row". No cache entry is touched.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeVoteConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeVoteConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeVoteConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteNodeVoteConfigCmd extends AbstractCommonCommand<Map<String, Object>>{

    /**
     * Node whose vote configuration is removed and whose id and name label the log entry.
     */
    private long nodeId;

    @Autowired
    NodeVoteConfigDao nodeVoteConfigDao;

    @Autowired
    FreeNodeVoteConfigDao freeNodeVoteConfigDao;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    public DeleteNodeVoteConfigCmd(long nodeId, WeaUser user){
        this.nodeId=nodeId;
        this.user=user;
    }

    /**
     * Returns no log context; the log entry is written by writeLog.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String,Object> execute(CommandContext commandContext) {
        boolean isFree= NodeUtil.isFree(nodeId);

        WfpNodeVoteConfigEntity oldValue = null;

        long row;
        if(isFree){
            // The configuration is read from the same table the delete targets and before the
            // delete runs, so the log captures the values that were actually removed.
            oldValue=freeNodeVoteConfigDao.getNodeVoteConfig(nodeId,user.getTenantKey());
            row=freeNodeVoteConfigDao.deleteNodeVoteConfig(nodeId,user.getTenantKey());
        }else{
            oldValue=nodeVoteConfigDao.getNodeVoteConfig(nodeId,user.getTenantKey());
            row=nodeVoteConfigDao.deleteNodeVoteConfig(nodeId,user.getTenantKey());
        }

        // The new value is null, so when the node had no vote configuration both arguments are
        // null, nothing is logged, and the result carries row 0.
        writeLog( oldValue ,null);
        Map<String,Object> result=new HashMap<>();
        result.put("row",row);
        return result;
    }

    /**
     * Exits early only when both values are null; otherwise builds a DELETE entry of the NODE_VOTE
     * kind and hands it to WfpLogUtil.
     */
    private void writeLog(WfpNodeVoteConfigEntity oldValue, WfpNodeVoteConfigEntity newValue) {
        if (null == oldValue && null == newValue) {
            return;
        }
        // The node name, looked up through comInfoUtil for this user, fills both the target name
        // and the description.
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_VOTE);
        logEntity.setTargetId(nodeId + "");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        logEntity.setOperateType(WfLogOperateType.DELETE);
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }
}
