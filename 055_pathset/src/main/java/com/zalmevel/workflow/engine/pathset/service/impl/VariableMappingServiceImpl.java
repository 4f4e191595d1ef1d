/*
 * Serves variable-mapping reads, saves and deletes for a workflow. Each request is wrapped in a
 * command object and run through the inherited commandExecutor, and the command's result is
 * returned unchanged. Two methods work differently: the detail-reference lookup asks
 * VariableReferUtil for reference entities and converts each one with VariableSetUtil. The
 * referred-variable check reduces VariableReferUtil's id list to a boolean. No state is kept
 * between calls beyond the two injected utilities.
 */
package com.zalmevel.workflow.engine.pathset.service.impl;

import com.zalmevel.workflow.common.dto.pathdef.variable.VariableMappingDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpVariableDetailReferEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.variablemapping.VariableMappingEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableReferDTO;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableReferListDTO;
import com.zalmevel.workflow.engine.applyset.util.variable.VariableReferUtil;
import com.zalmevel.workflow.engine.applyset.util.variable.VariableSetUtil;
import com.zalmevel.workflow.engine.pathset.cmd.variablemapping.BatchGetVarMappingByWfIdCmd;
import com.zalmevel.workflow.engine.pathset.cmd.variablemapping.BatchGetVariableMappingByVarIdsCmd;
import com.zalmevel.workflow.engine.pathset.cmd.variablemapping.DeleteAllVarMappingByWfIdCmd;
import com.zalmevel.workflow.engine.pathset.cmd.variablemapping.DeleteVariableMappingCmd;
import com.zalmevel.workflow.engine.pathset.cmd.variablemapping.GetSingleVariableMappingCmd;
import com.zalmevel.workflow.engine.pathset.cmd.variablemapping.GetVariableMappingByWfIdCmd;
import com.zalmevel.workflow.engine.pathset.cmd.variablemapping.SaveVariableMappingCmd;
import com.zalmevel.workflow.engine.pathset.dto.variablemapping.VariableMappingListDTO;
import com.zalmevel.workflow.engine.pathset.service.VariableMappingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class VariableMappingServiceImpl extends WeaService implements VariableMappingService {
    @Autowired
    private VariableReferUtil variableReferUtil;
    @Autowired
    private VariableSetUtil variableSetUtil;


    @Override
    public VariableMappingListDTO getWfVariableMappingList(long workflowId, WeaUser user) {
        return commandExecutor.execute(new GetVariableMappingByWfIdCmd(workflowId, user));
    }

    @Override
    public VariableMappingEntity getVarMappingByVarId(long varId, long workflowId, WeaUser user) {
        return commandExecutor.execute(new GetSingleVariableMappingCmd(varId, workflowId, user));
    }

    @Override
    public List<VariableMappingEntity> batchGetVarMappingByVarIds(List<Long> varIds, long workflowId, WeaUser user) {
        // The command takes the workflow id before the id list, which is the reverse of this
        // method's parameter order.
        return commandExecutor.execute(new BatchGetVariableMappingByVarIdsCmd(workflowId, varIds, user));
    }

    @Override
    public List<VariableMappingEntity> batchGetVarMappingByWfId(long workflowId, WeaUser user) {
        return commandExecutor.execute(new BatchGetVarMappingByWfIdCmd(workflowId, user));
    }

    /**
     * 批量保存变量属性值
     *
     * @param mappingList 变量属性值列表
     * @param user 当前操作人
     * @return 保存结果
     */
    @Override
    public Map<String, Object> saveVariableMapping(long workflowId, List<VariableMappingDTO> mappingList, WeaUser user) {
        // The whole list goes to a single command, and the map that command returns is passed back
        // as is.
        return commandExecutor.execute(new SaveVariableMappingCmd(workflowId, mappingList, user));
    }

    /**
     * 获取明细表变量被引用信息
     *
     * @return 被引用信息
     */
    @Override
    public VariableReferListDTO getVariableDetailReferInfo(long varId, long workflowId, WeaUser user) {
        // The result always carries a list, so when no references are found the caller gets an
        // empty list rather than null.
        VariableReferListDTO result = new VariableReferListDTO();
        List<VariableReferDTO> referInfoList = new ArrayList<>();
        List<WfpVariableDetailReferEntity> variableDetailReferInfo = this.variableReferUtil.getVariableDetailReferInfo(varId, workflowId, user);
        if (variableDetailReferInfo.size() > 0) {
            for (WfpVariableDetailReferEntity referEntity : variableDetailReferInfo) {
                // Each entity becomes one DTO, and the DTOs keep the order in which the utility
                // returned the entities.
                referInfoList.add(this.variableSetUtil.referEntity2DTO(referEntity));
            }
        }
        result.setReferInfoList(referInfoList);
        return result;
    }

    /**
     * 判断当前流程的所有节点中，是否存在被引用变量
     *
     * @return true:存在 false:不存在
     */
    @Override
    public boolean isExistBeReferredVariable(long workflowId, WeaUser user) {
        List<Long> beReferredVariableIds = this.variableReferUtil.getBeReferredVariableIds(workflowId, user);
        // A null list and an empty list both count as no referred variable. For example, [] gives
        // false and [7] gives true.
        return beReferredVariableIds != null && beReferredVariableIds.size() > 0;
    }

    /**
     * 删除指定流程的变量属性值数据
     *
     * @param workflowId 流程id
     */
    @Override
    public boolean deleteVariableMapping(long workflowId, long createVersionId, List<Long> commonNodeIds, WeaUser user) {
        // createVersionId and commonNodeIds are handed to the command along with the workflow id,
        // and the command applies them to the deletion.
        return commandExecutor.execute(new DeleteVariableMappingCmd(workflowId, createVersionId, commonNodeIds, user));
    }

    @Override
    public long deleteAllVarMappingByWfId(List<Long> workflowIds, WeaUser user) {
        // Covers several workflows in one command and returns the long value that the command
        // produces.
        return commandExecutor.execute(new DeleteAllVarMappingByWfIdCmd(workflowIds, user));
    }
}
