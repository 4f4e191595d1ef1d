package com.zalmevel.workflow.engine.pathset.service;

import com.zalmevel.workflow.common.dto.pathdef.variable.VariableMappingDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.variablemapping.VariableMappingEntity;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableReferListDTO;
import com.zalmevel.workflow.engine.pathset.dto.variablemapping.VariableMappingListDTO;

import java.util.List;
import java.util.Map;

/**
 * Bindings between custom variables and the fields of a workflow. Reads go by workflow, by one
 * variable or by a list of variables. Deletes go either by mapping ids within one variable or by
 * whole workflows; the whole-workflow delete returns a long. isExistBeReferredVariable and
 * getVariableDetailReferInfo report whether, and where, a variable is still referenced.
 */
public interface VariableMappingService {
    /**
     * 获取流程绑定的自定义变量设置列表
     *
     * @param workflowId 工作流程ID
     * @param user 登录用户
     * @return {@link VariableMappingListDTO}
     */
    VariableMappingListDTO getWfVariableMappingList(long workflowId, WeaUser user);

    /**
     * 根据变量ID获取某个工作流绑定的变量信息
     * @param workflowId
     * @param varId
     * @param user
     * @return
     */
    VariableMappingEntity getVarMappingByVarId(long workflowId, long varId, WeaUser user);

    /**
     * 批量获取某个工作流某些变量绑定的字段信息
     * @param varIds 变量id集合
     * @param workflowId 工作流id
     * @param user 当前用户
     * @return
     */
    List<VariableMappingEntity> batchGetVarMappingByVarIds(List<Long> varIds, long workflowId, WeaUser user);

    /**
     * 获取某个工作流绑定的全部变量映射
     * @param workflowId
     * @param user
     * @return
     */
    List<VariableMappingEntity> batchGetVarMappingByWfId(long workflowId, WeaUser user);
    
    /**
     * 保存流程绑定的自定义变量设置
     * @param workflowId
     * @param dtoList
     * @param user
     * @return
     */
    Map<String, Object> saveVariableMapping(long workflowId, List<VariableMappingDTO> dtoList, WeaUser user);

    /**
     * 获取被引用变量流程信息
     * @param workflowId
     * @param variableId
     * @param user
     * @return
     */
    VariableReferListDTO getVariableDetailReferInfo(long workflowId, long variableId, WeaUser user);

    /**
     * 判断当前变量是否被引用
     * @param variableId 变量ID
     * @param user 当前用户
     * @return
     */
    boolean isExistBeReferredVariable(long variableId, WeaUser user);

    /**
     * 删除变量和字段之间的关系映射
     * @param workflowId 工作流ID
     * @param variableId 当前变量id
     * @param deleteFieldDetailIdList 映射关系id
     * @param user 当前用户
     * @return
     */
    boolean deleteVariableMapping(long workflowId, long variableId, List<Long> deleteFieldDetailIdList, WeaUser user);

    /**
     * 删除工作流程变量映射记录
     * @param deleteWfIdList
     * @param user
     * @return
     */
    long deleteAllVarMappingByWfId(List<Long> deleteWfIdList, WeaUser user);
}
