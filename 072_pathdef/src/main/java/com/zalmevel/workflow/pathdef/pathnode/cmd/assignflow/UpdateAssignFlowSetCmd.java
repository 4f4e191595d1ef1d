/*
 * Updates one assign-flow setting row and returns the row as reloaded from storage, with its range
 * node names filled in, and logs the change when the update succeeds. execute reads the stored row
 * first so it has a before snapshot, then resolves that row's multi-node key into node ids and
 * names. For range type 2 it writes nodeBrowser into the multi-data store and points the incoming
 * entity at the resulting key. It then saves the entity, reads the row back, resolves the names
 * again, and hands both snapshots to doWriteLog.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.assignflow.WfpAssignFlowEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpAssignFlowUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class UpdateAssignFlowSetCmd  extends AbstractCommonCommand<WfpAssignFlowEntity> {

    private  long  workflowId;
    private  long  nodeId;
    /**
     * Raw range value saved into the multi-data store under ASSIGN_FLOW_RANGE_NODE, but only when
     * the incoming range type is 2.
     */
    private  String  nodeBrowser;
    /**
     * Incoming values whose id picks the row to update; execute changes this object in place
     * (multiNode, updateTime) before saving it.
     */
    private WfpAssignFlowEntity entity;

    @Autowired
    private AssignFlowDao assignFlowDao;
    @Autowired
    private WfpNodeUtil wfpNodeUtil;
    @Autowired
    private WfpAssignFlowUtil wfpAssignFlowUtil;

    public UpdateAssignFlowSetCmd( long  workflowId, long nodeId,String nodeBrowser ,WfpAssignFlowEntity entity, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.nodeBrowser = nodeBrowser;
        this.entity = entity;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpAssignFlowEntity execute(CommandContext commandContext) {
        // Must run before updateById so the log has the pre-update values; when no row matches the
        // id within the user's tenant, nothing is written and null is returned.
        WfpAssignFlowEntity oldEntity = assignFlowDao.selectById(entity.getId(), user.getTenantKey());
        if (oldEntity == null) {
            return null;
        }

        //处理多应用范围
        List<Long>  multiNodeIds = MultiDataUtilNew.getData(oldEntity.getMultiNode(), MultiDataSceneEnum.ASSIGN_FLOW_RANGE_NODE, user);
        // Names are put on the old snapshot so the log compares readable node names as well as
        // keys.
        String  oldNodeNames = wfpAssignFlowUtil.getNodeNames(multiNodeIds, user);
        oldEntity.setMultiNodeName(oldNodeNames);

        // Other range types skip the multi-data store, and the entity's multiNode is saved as
        // supplied.
        if(entity.getRangeType()==2){
            long  oldKey = oldEntity.getMultiNode();
            // A positive key means range data already exists, so it is updated in place and the
            // same key is kept; with key 0, addData creates a new entry and its returned key is
            // saved on the row instead.
            if(oldKey >0){
                MultiDataUtilNew.updataData(workflowId, oldKey, this.nodeBrowser, MultiDataSceneEnum.ASSIGN_FLOW_RANGE_NODE , user);
                entity.setMultiNode(oldKey);
            }else{
                long key = MultiDataUtilNew.addData(workflowId, this.nodeBrowser, MultiDataSceneEnum.ASSIGN_FLOW_RANGE_NODE , user);
                entity.setMultiNode(key);
            }
        }

        entity.setUpdateTime(DateTimeUtil.getCurrentDate());
        boolean result = assignFlowDao.updateById(entity);

        // Reloaded so the returned entity and the logged new value reflect what was persisted, not
        // only the request values.
        WfpAssignFlowEntity newEntity = assignFlowDao.selectById(entity.getId(), user.getTenantKey());

        //处理多应用范围
        List<Long>  newMultiNodeIds = MultiDataUtilNew.getData(newEntity.getMultiNode(), MultiDataSceneEnum.ASSIGN_FLOW_RANGE_NODE, user);
        String  newNodeNames = wfpAssignFlowUtil.getNodeNames(newMultiNodeIds, user);
        newEntity.setMultiNodeName(newNodeNames);

        // The reloaded row is returned whether or not updateById succeeded; only the log depends
        // on the result.
        if(result){
            doWriteLog(oldEntity, newEntity);
        }
        return  newEntity;
    }


    /**
     * Log target id and name come from the old row's nodeId, and both full snapshots are stored as
     * old and new values.
     */
    private void doWriteLog(WfpAssignFlowEntity oldEntity, WfpAssignFlowEntity newEntity) {
        WfpLogEntity  logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_ASSIGN_FLOW_SET);
        logEntity.setTargetId(oldEntity.getNodeId() + "");
        logEntity.setTargetName(wfpNodeUtil.getNodeNameById(oldEntity.getNodeId(), user));
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldEntity);
        logEntity.setNewValues(newEntity);
        WfpLogUtil.writeLog(logEntity);
    }

}
