/*
 * Saves the vote configuration of one node, using the free-node DAO or the regular DAO as chosen
 * by NodeUtil.isFree on the node id. The row is read before and after the update, and the pair is
 * written to the operation log as an add or an update. The DAO update's return value comes back
 * under "row" in the result map. A free node without a request id returns null, with nothing
 * written.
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
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeVoteConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeVoteConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 更新节点投票配置
 **/
public class UpdateNodeVoteConfigCmd extends AbstractCommonCommand<Map<String, Object>>
{
    /**
     * Incoming config; execute sets its update time and tenant key before saving it.
     */
    private WfpNodeVoteConfigEntity wfpNodeVoteConfigEntity;

    @Autowired
    NodeVoteConfigDao nodeVoteConfigDao;

    @Autowired
    FreeNodeVoteConfigDao freeNodeVoteConfigDao;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    public UpdateNodeVoteConfigCmd(WfpNodeVoteConfigEntity wfpNodeVoteConfigEntity, WeaUser user)
    {
        this.wfpNodeVoteConfigEntity = wfpNodeVoteConfigEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext)
    {
        wfpNodeVoteConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        wfpNodeVoteConfigEntity.setTenantKey(user.getTenantKey());
        boolean isFree = NodeUtil.isFree(wfpNodeVoteConfigEntity.getNodeId());
        // With a free node id and requestId 0, execute returns null before any DAO call, though
        // the entity was already stamped above.
        if(isFree && wfpNodeVoteConfigEntity.getRequestId() == 0L) return null;
        WfpNodeVoteConfigEntity oldValue = null;
        WfpNodeVoteConfigEntity newValue = null;
        long result;
        if(isFree)
        {
            // The reads before and after the update give the old and new rows for writeLog, both
            // using the same node id and tenant key.
            oldValue = freeNodeVoteConfigDao.getNodeVoteConfig(wfpNodeVoteConfigEntity.getNodeId(), user.getTenantKey());
            result = freeNodeVoteConfigDao.updateNodeVoteConfig(wfpNodeVoteConfigEntity);
            newValue = freeNodeVoteConfigDao.getNodeVoteConfig(wfpNodeVoteConfigEntity.getNodeId(), user.getTenantKey());
        }
        else
        {
            // Regular nodes go through the other DAO, with the same read, update, read order.
            oldValue = nodeVoteConfigDao.getNodeVoteConfig(wfpNodeVoteConfigEntity.getNodeId(), user.getTenantKey());
            result = nodeVoteConfigDao.updateNodeVoteConfig(wfpNodeVoteConfigEntity);
            newValue = nodeVoteConfigDao.getNodeVoteConfig(wfpNodeVoteConfigEntity.getNodeId(), user.getTenantKey());
        }
        writeLog(oldValue, newValue);
        Map<String, Object> reMap = new HashMap<>();
        // "row" carries whatever the DAO update returned, boxed as a Long.
        reMap.put("row", result);
        return reMap;
    }

    /**
     * Logs a NODE_VOTE entry named after the node, ADD if no config was read before the update and
     * UPDATE otherwise. It returns early only when both reads were null, and it takes the node id
     * and name from newValue.
     */
    private void writeLog(WfpNodeVoteConfigEntity oldValue, WfpNodeVoteConfigEntity newValue){
        if(oldValue==null&&newValue==null) return;
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(newValue.getNodeId(), this.user);//取节点信息
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_VOTE);// 设置日志小类型
        logEntity.setTargetId(newValue.getNodeId()+""); // 设置日志操作目标
        logEntity.setTargetName(nodeBaseEntity.getNodeName()); // 设置日志操作目标
        logEntity.setOperateType(oldValue==null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);// 操作类型:添加或更新
        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());// 设置操作描述
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }

}
