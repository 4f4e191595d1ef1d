/*
 * Sets the form-condition key of one link in a workflow, reading link id, workflow id, condition
 * key and an optional segment id from params. The stored link is loaded first to learn its
 * previous key: if no link matches, nothing is written and false is returned. If the new key is -1
 * and the old one was positive, the old condition is deleted through the condition service. If a
 * segment id is given and the link had no key before, the new key is synced to that segment. The
 * workflow's last-edit time is then updated.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.SyncSegmentConditionCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.smartprocess.util.WfpFlowAnalysisUtil;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceImpl;

import java.util.Arrays;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveLinkConditionKeyCmd extends AbstractCommonCommand<Boolean> {
    @Autowired
    NodeLinkDao nodeLinkDao;

    @Autowired
    private WfpFlowAnalysisUtil wfpFlowAnalysisUtil;

    public SaveLinkConditionKeyCmd(Map<String, Object> params, WeaUser user){
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }
    @Override
    public Boolean execute(CommandContext commandContext) {
        long linkId = DataTransUtil.getLongValue(params.get("linkId"));//连线id
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));//工作流程id
        long conditionKey = DataTransUtil.getLongValue(params.get("conditionKey"));//表单条件id

        // This must run before the update, because the previous key drives both the condition
        // deletion and the segment sync below.
        WfpNodeLinkEntity oldValue = nodeLinkDao.getNodeLinkInfoById(workflowId, linkId, user.getTenantKey());
        if(oldValue==null){ return false; }

        // Only id, workflow id and condition key are set on a fresh entity, so the DAO update
        // receives just these values.
        WfpNodeLinkEntity wfpNodeLinkEntity = new WfpNodeLinkEntity();
        wfpNodeLinkEntity.setId(linkId);
        wfpNodeLinkEntity.setWorkflowId(workflowId);
        wfpNodeLinkEntity.setConditionKey(conditionKey);

        long updateCount = nodeLinkDao.updateNodeLinkConditionKey(wfpNodeLinkEntity);
        // Example: old key 42 and new key -1 delete condition 42. A new key of 0 does not trigger
        // deletion here.
        if(wfpNodeLinkEntity.getConditionKey()==-1L && oldValue.getConditionKey()>0){
            ServiceUtil.getService(ConditionServiceImpl.class,user).deleteConditions(Arrays.asList(oldValue.getConditionKey()),user);
        }

        // 分部连线原先没有规则时，同步规则到分部
        long segmentId = DataTransUtil.getLongValue(params.get("segmentId"));
        // Example: segmentId 5 with an old key of 0 or -1 syncs the new key to segment 5. An old
        // key of 42 skips the sync even when the key changes.
        if(segmentId > 0 && oldValue.getConditionKey() <= 0){
            CommandExecutorUtil.execute(new SyncSegmentConditionCmd(segmentId,linkId,conditionKey,user));
        }
        //修改流程最后编辑时间
        wfpFlowAnalysisUtil.updateWfChangeTime(workflowId,user);
        // True only when the DAO reports at least one updated row. The deletion, sync and
        // edit-time steps above run whatever that count is.
        return updateCount>0;
    }

    /**
     *  节点规则操作日志
     *  @param oldValue 修改前对象
     * @param newValue 修改后对象
     */
    private void writeLog(WfpNodeLinkEntity oldValue,WfpNodeLinkEntity newValue) {
        if(oldValue == null && newValue == null){
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODELINK_RULE);
        logEntity.setTargetId(newValue.getId()+"");
        logEntity.setTargetName(newValue.getLinkName());
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        logEntity.setOperatedesc(newValue.getLinkName());
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }
}
