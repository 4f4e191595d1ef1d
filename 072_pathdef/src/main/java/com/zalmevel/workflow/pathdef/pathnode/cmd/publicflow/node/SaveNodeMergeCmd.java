/*
 * Saves the merge configuration of one node, inserting a record when the tenant has none for that
 * node and updating it otherwise. execute builds the entity from the constructor arguments, stores
 * a non-empty branchNodes string as multi-data and keeps the returned id, and writes the record.
 * It then clears cached merge settings and reloads the stored row, which is both returned and
 * logged against the row read before the write. How much cache is cleared depends on whether the
 * node is a workflow node.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMergeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeMergeConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveNodeMergeCmd extends AbstractCommonCommand<WfpNodeMergeConfigEntity> {

    /**
     * Raw constructor arguments; mergeType is converted through WfpMergeType.getMergeType and
     * flowToForkend is stored as an int flag via BoolTransUtil.
     */
    private long workflowId;
    private long nodeId;
    private int mergeType;
    private int mergeNum;
    private boolean flowToForkend;
    private String branchNodes;

    @Autowired
    private NodeMergeConfigDao mergeConfigDao;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    BaseCache baseCache;

    /**
     * user is kept on the inherited field and supplies the tenant key and user id for every read
     * and write.
     */
    public SaveNodeMergeCmd(long workflowId, long nodeId, int mergeType, int mergeNum, boolean flowToForkend, String branchNodes, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.mergeType = mergeType;
        this.mergeNum = mergeNum;
        this.flowToForkend = flowToForkend;
        this.branchNodes = branchNodes;
        this.user = user;
    }

    /**
     * Supplies no log context; the merge log is written by writeLog instead.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpNodeMergeConfigEntity execute(CommandContext commandContext) {
        WfpNodeMergeConfigEntity newEntity = new WfpNodeMergeConfigEntity();
        newEntity.setNodeId(nodeId);
        newEntity.setWorkflowId(workflowId);
        newEntity.setMergeType(WfpMergeType.getMergeType(mergeType));
        newEntity.setMergeNum(mergeNum);
        newEntity.setFlowToForkend(BoolTransUtil.toInt(flowToForkend));
        newEntity.setTenantKey(user.getTenantKey());
        // Only the empty string skips this; a null value is not equal to "" and is passed to
        // addData.
        if(!"".equals(branchNodes)){
            // The branch node list is saved as multi-data under the merge-assign scene, and only
            // the returned id is kept on the config row; when skipped, branchNodes stays unset.
            long branchNodesId = MultiDataUtilNew.addData(workflowId, branchNodes, MultiDataSceneEnum.WFP_NODESET_MERGE_ASSIGN_NODES, user);
            newEntity.setBranchNodes(branchNodesId);
        }
        newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());

        // Read before writing so the log can compare old and new values; its presence also chooses
        // insert or update.
        WfpNodeMergeConfigEntity oldValue = mergeConfigDao.getNodeMergeConfig(nodeId,user.getTenantKey());
        // Creator and a generated id are set only when creating a new row.
        if(oldValue==null){
            newEntity.setCreator(user.getUserId());
            newEntity.setId(IdGenerator.generate());
            newEntity.setTenantKey(user.getTenantKey());
            mergeConfigDao.addNodeMergeConfig(newEntity);
        }else{
            mergeConfigDao.updateNodeMergeConfig(newEntity);
        }

        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
        // For a node that is not a workflow node, the whole NODE_MERGRCONFIG cache entry is
        // dropped; a workflow node, or a node that cannot be found, clears only the subkey for
        // this node id.
        if(nodeBaseEntity != null && nodeBaseEntity.getPublicAttr() !=  WfpNodePublicAttrEnum.WORKFLOW_NODE.getId()){
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MERGRCONFIG");
        }else{
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MERGRCONFIG",DataTransUtil.null2String(nodeId));
        }

        // Reloaded from the DAO so the caller and the log see the stored state rather than the
        // entity built above.
        WfpNodeMergeConfigEntity newValue = mergeConfigDao.getNodeMergeConfig(nodeId,user.getTenantKey());
        writeLog(oldValue,newValue);

        return newValue;
    }

    /**
     * Returns without logging when neither row exists. The operation is ADD when there was no
     * previous row and UPDATE otherwise, and the target name falls back to "" when the node lookup
     * fails.
     */
    private void writeLog(WfpNodeMergeConfigEntity oldValue, WfpNodeMergeConfigEntity newValue){
        if (oldValue == null && newValue == null) {
            return;
        }
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(newValue.getNodeId(), user);
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_MERGE);
        logEntity.setTargetId(newValue.getNodeId()+"");
        logEntity.setTargetName(nodeBaseEntity == null ? "" : nodeBaseEntity.getNodeName());
        logEntity.setOperateType(oldValue==null?WfLogOperateType.ADD:WfLogOperateType.UPDATE);
        logEntity.setOperatedesc(nodeBaseEntity == null ? "" : nodeBaseEntity.getNodeName());
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }
}
