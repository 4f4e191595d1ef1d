/*
 * Stores each workflow's extended base settings by passing every request as a command, with the
 * current user, to the inherited commandExecutor. Most methods are single delegations. saveConfig
 * does the real work: it turns the submitted node-range selection into an id list and stores or
 * updates that list as multi-data under the node-range scene. It then writes the multi-data key
 * and display names onto the entity and adds or updates the record, depending on whether one
 * already exists. Every save ends by evicting the workflow's cached "PATH_EXT_SET" entry, so later
 * reads see the new values.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.pathdef.path.baseext.WfpBaseExtEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.cmd.baseext.BatchGetExtConfigMapCmd;
import com.zalmevel.workflow.pathdef.path.cmd.baseext.DoAddBaseExtCmd;
import com.zalmevel.workflow.pathdef.path.cmd.baseext.DoDeleteBaseExtCmd;
import com.zalmevel.workflow.pathdef.path.cmd.baseext.DoUpdateBaseExtCmd;
import com.zalmevel.workflow.pathdef.path.cmd.baseext.GetBaseExtCmd;
import com.zalmevel.workflow.pathdef.path.cmd.baseext.GetBaseExtFormCmd;
import com.zalmevel.workflow.pathdef.path.services.BaseExtService;
import com.zalmevel.workflow.pathdef.path.util.TransNodeMultiDataCNName;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoDeleteOperatorCustomSetCmd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class BaseExtServiceImpl extends WeaService implements BaseExtService {

    /**
     * Cache holding a per-workflow extension-settings entry, which saveConfig deletes after each
     * save.
     */
    @Autowired
    private BaseCache baseCache;

    @Override
    public Boolean deleteByWorkflowid(Long workflowId) {
        return commandExecutor.execute(new DoDeleteBaseExtCmd(workflowId, user));
    }

    @Override
    public Boolean insert(WfpBaseExtEntity record) {
        return commandExecutor.execute(new DoAddBaseExtCmd(record, user));
    }

    @Override
    public WfpBaseExtEntity selectByWorkflowId(Long workflowId) {
        return commandExecutor.execute(new GetBaseExtCmd(workflowId, true, user));
    }

    @Override
    public Boolean updateByPrimaryKeySelective(WfpBaseExtEntity record) {
        return commandExecutor.execute(new DoUpdateBaseExtCmd(record, user));
    }

    @Override
    public WeaForm selectFormByWorkflowId(Long workflowId) {
        return commandExecutor.execute(new GetBaseExtFormCmd(workflowId, user));
    }

    /**
     * Returns the add or update command's result; the cache entry is evicted whatever that result
     * is.
     */
    @Override
    public boolean saveConfig(WfpBaseExtEntity wfpBaseExtEntity) {
        boolean result = true;
        long workflowId = wfpBaseExtEntity.getWorkflowId();
        // The stored record chooses the branch below; null means nothing is saved yet for this
        // workflow.
        WfpBaseExtEntity wfpBaseExtEntityOld = commandExecutor.execute(new GetBaseExtCmd(workflowId, false, user));
        //节点范围
        wfpBaseExtEntity.getNodeRangeOptions();
        List<Map<String, Object>> nodeRangeNodes = wfpBaseExtEntity.getNodeRangeNodes();
        List<Long> selectNodeIds = new ArrayList<>();
        if (nodeRangeNodes != null) {
            // Each node map must hold its id as numeric String text: a non-String value fails the
            // cast and non-digit text throws NumberFormatException, ending the save before any
            // write. Example: ids "12" and "34" become [12, 34], and the join below stores them as
            // "12,34".
            selectNodeIds=nodeRangeNodes.stream().map(wfNodeBrowserEntity -> Long.parseLong((String) wfNodeBrowserEntity.get("id")))
                    .collect(Collectors.toList());
        }
        wfpBaseExtEntity.setSelectNodes(StringUtils.join(selectNodeIds,","));
        //更新选择节点内容
        if (wfpBaseExtEntityOld == null) {
            // For a new record with an empty selection no multi-data is created, so the entity's
            // node-range key and name fields stay as the caller sent them.
            if (!selectNodeIds.isEmpty()) {
                //新增节点范围
               long nodeMultiKey = MultiDataUtilNew.addData(workflowId,selectNodeIds, MultiDataSceneEnum.WFP_FUNCTION_EXT_NODERANGE_NODES, user);
               wfpBaseExtEntity.setNodeRangeMultiKey(nodeMultiKey);
               String nodesName =  TransNodeMultiDataCNName.transMultiDataCNName(nodeMultiKey,MultiDataSceneEnum.WFP_FUNCTION_EXT_NODERANGE_NODES,user);
                wfpBaseExtEntity.setSelectNodesCn(nodesName);
            }
            result&=commandExecutor.execute(new DoAddBaseExtCmd(wfpBaseExtEntity, user));
        } else {
            //更新or新增
            Long nodeRangeMultiKey = wfpBaseExtEntityOld.getNodeRangeMultiKey();
            // A positive key means an earlier save created node-range multi-data, which is updated
            // under that key; a null or non-positive key falls through to creating a new set, even
            // when the selection is empty.
            if (null != nodeRangeMultiKey && nodeRangeMultiKey > 0) {
                //更新
                String oldNodesName = TransNodeMultiDataCNName.transMultiDataCNName(nodeRangeMultiKey,MultiDataSceneEnum.WFP_FUNCTION_EXT_NODERANGE_NODES,user);
                // The old entity is given its current node names, so the update command receives
                // the names from before the change alongside the new entity.
                wfpBaseExtEntityOld.setSelectNodesCn(oldNodesName);
              nodeRangeMultiKey = MultiDataUtilNew.updateData(workflowId,wfpBaseExtEntityOld.getNodeRangeMultiKey(), selectNodeIds, MultiDataSceneEnum.WFP_FUNCTION_EXT_NODERANGE_NODES, user);
            } else {
                //新增
                nodeRangeMultiKey= MultiDataUtilNew.addData(workflowId, selectNodeIds, MultiDataSceneEnum.WFP_FUNCTION_EXT_NODERANGE_NODES, user);
            }
            // Names are read back from the key just written, so they describe the stored
            // selection.
            String newNodesName = TransNodeMultiDataCNName.transMultiDataCNName(nodeRangeMultiKey,MultiDataSceneEnum.WFP_FUNCTION_EXT_NODERANGE_NODES,user);
            wfpBaseExtEntity.setNodeRangeMultiKey(nodeRangeMultiKey);
            wfpBaseExtEntity.setSelectNodesCn(newNodesName);
            // Copying the stored id makes the update target the existing row, whatever id the
            // caller supplied.
            wfpBaseExtEntity.setId(wfpBaseExtEntityOld.getId());
            //“填报中是否启用”由是改为否时，清空操作按钮的相关设置
            if (BoolTransUtil.toBool(wfpBaseExtEntityOld.getAllowUseInDoor())&&!BoolTransUtil.toBool(wfpBaseExtEntity.getAllowUseInDoor())){
                commandExecutor.execute(new DoDeleteOperatorCustomSetCmd(workflowId,user));
            }
            result&=commandExecutor.execute(new DoUpdateBaseExtCmd(wfpBaseExtEntity, wfpBaseExtEntityOld, user));
        }
        // Runs after both branches and is keyed by the workflow id as a string.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "PATH_EXT_SET", DataTransUtil.null2String(workflowId));
        return result;
    }

    @Override
    public Map<Long, WfpBaseExtEntity> selectByWorkflowIdList(List<Long> workflowIds) {
        return commandExecutor.execute(new BatchGetExtConfigMapCmd(workflowIds,user));
    }
}
