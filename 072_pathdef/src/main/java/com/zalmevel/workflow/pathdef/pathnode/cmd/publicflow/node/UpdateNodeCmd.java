/*
 * Updates a node's base record and keeps the data tied to it in step. execute loads the stored
 * node, refuses when the node is missing or both workflow and segment ids are non-positive, stamps
 * the update time and runs doUpdate. doUpdate writes the row, syncs the multi-language name,
 * evicts the node cache, renames data-rule logs and refreshes menus for workflows that
 * WfpPublicFlowUtil.isPublicSegment rejects, writes an audit log and refreshes the default name
 * translations. For a public segment whose change nodeNeedSync reports, execute then runs
 * SyncPublicNodeCmd with the old and new entities.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcDataRuleExecuteLogRest;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.DefaultMultiLangUtil;
import com.zalmevel.workflow.pathdef.global.util.InitMenuUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class UpdateNodeCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(UpdateNodeCmd.class);


    /**
     * Incoming node values; it is both written to storage and handed to SyncPublicNodeCmd.
     */
    private WfpNodeBaseEntity nodeBaseEntity;
    /**
     * Copied from the entity when the command is built, so later changes to the entity do not move
     * these ids.
     */
    private long workflowId;
    private long segmentId;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    private NodeBaseDao nodeBaseDao;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @RpcReference(group = "workflow_engine")
    private WfcDataRuleExecuteLogRest wfcDataRuleExecuteLogRest;

    @Autowired
    private InitMenuUtil initMenuUtil;

    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;

    @Autowired
    private DefaultMultiLangUtil defaultMultiLangUtil;


    /**
     * Reads ids straight from nodeBaseEntity, so a null entity fails here rather than in execute.
     */
    public UpdateNodeCmd(WfpNodeBaseEntity nodeBaseEntity,
                         WeaUser user) {
        this.nodeBaseEntity = nodeBaseEntity;
        this.workflowId = nodeBaseEntity.getWorkflowId();
        this.segmentId = nodeBaseEntity.getPublicSegmentId();
        this.user = user;
    }

    /**
     * Supplies no BizLogContext; audit logging goes through WfpLogUtil in writeNodeBaseLog
     * instead.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // The lookup runs before the id check, so it happens even when both ids are non-positive.
        WfpNodeBaseEntity oldEntity = nodeBaseDao.getNodeBaseInfo(workflowId, nodeBaseEntity.getId(), user.getTenantKey());
        // Rejects only when both ids are non-positive; for example workflowId 0 with segmentId 5
        // passes if the node exists.
        if (((segmentId <= 0 && workflowId <= 0) || oldEntity == null)) {
            return false;
        }

        nodeBaseEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        this.doUpdate(oldEntity, nodeBaseEntity);
        // publicAttr is set on the in-memory entity after updateNodeBaseInfo has already run, so
        // only SyncPublicNodeCmd sees it from this step.
        if (WfpPublicFlowUtil.isPublicSegment(workflowId) && publicFlowUtil.nodeNeedSync(oldEntity, nodeBaseEntity, user)) {
            nodeBaseEntity.setPublicAttr(WfpNodePublicAttrEnum.SEGMENT_NODE.getId());
            CommandExecutorUtil.execute(new SyncPublicNodeCmd(oldEntity, nodeBaseEntity, user));
        }
        return true;
    }


    private void doUpdate(WfpNodeBaseEntity oldEntity,WfpNodeBaseEntity newEntity) {

        nodeBaseDao.updateNodeBaseInfo(newEntity);
        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_node_nodename);
        wfpMultiLangUtil.syncInputValueToMultiLang(tablefield, newEntity.getId(), newEntity.getNodeName(), user);
        // The cache is evicted after both the row and the translation are written, so the next
        // read loads the new values.
        comInfoUtil.removeWfpNodeCacheById(newEntity.getId());

        // The multi-language sync, cache eviction, audit log and default-name handling run for
        // every node; the data-rule rename and menu update run only outside public segments.
        if (!WfpPublicFlowUtil.isPublicSegment(newEntity.getWorkflowId())) {
            //同步节点名称到DataRuleExecuteLog
            if (!DataTransUtil.null2String(oldEntity.getNodeName()).equals(DataTransUtil.null2String(newEntity.getNodeName()))) {
                // null2String makes a null name and an empty name equal, so null to "" makes no
                // remote call.
                wfcDataRuleExecuteLogRest.updateNodeName(newEntity.getNodeName(), newEntity.getId(), newEntity.getWorkflowId(), user);
            }
            initMenuUtil.updateMenuAfterChangeNodeType(oldEntity.getWorkflowId(), oldEntity, newEntity, user);
        }
        // Runs after the update, so the audit compares the loaded row with the values just saved.
        this.writeNodeBaseLog(oldEntity, newEntity, user);
        defaultMultiLangUtil.handleNodeName(newEntity.getId(),user);
    }

    /**
     * 记录日志的信息
     *
     * @param oldValue
     * @param newValue
     */
    private void writeNodeBaseLog(WfpNodeBaseEntity oldValue, WfpNodeBaseEntity newValue, WeaUser user) {
        // When compareNodeEntity reports the two entities as equal, nothing is logged.
        if (publicFlowUtil.compareNodeEntity(oldValue, newValue)){
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_BASE);
        logEntity.setTargetId(newValue.getId() + "");
        logEntity.setTargetName(newValue.getNodeName());
        // execute has already returned when the old entity is null, so calls from this class log
        // UPDATE.
        logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD
                : WfLogOperateType.UPDATE);
        logEntity.setOperatedesc(newValue.getNodeName());
        if (oldValue != null) {
            // Copies the new orderId onto the old entity after the comparison, so the logged old
            // and new values carry the same orderId. oldEntity is the object execute later passes
            // to nodeNeedSync and SyncPublicNodeCmd.
            oldValue.setOrderId(newValue.getOrderId());
        }
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity, user);
    }


}
