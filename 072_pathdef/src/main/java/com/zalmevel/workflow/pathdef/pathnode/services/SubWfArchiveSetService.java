package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfArchiveSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfScopeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSumSetEntity;

import java.util.List;
import java.util.Map;

/**
 * 主子流程归档设置及执行计算服务接口类
 */
public interface SubWfArchiveSetService {

    /**
     * 获取子流程列表及基础信息
     * @param mainWorkflowId 主流程ID
     * @param nodeId 节点ID
     * @return 列表数据
     */
    WeaResult<Map<String, Object>> getSubWfSet(String mainWorkflowId, String nodeId);

    /**
     * 保存设置
     * @param subWfArchiveSetEntity 主子流程归档设置实体对象
     * @return 保存结果
     */
    WeaResult<SubWfArchiveSetEntity> saveSubWfSet(SubWfArchiveSetEntity subWfArchiveSetEntity);

    /**
     * 获取子流程列表属性
     * @param mainWorkflowId 主流程Id
     * @param nodeId 节点ID
     * @param archiveSetId 归档设置Id
     * @param subWfId 子流程Id
     * @return 子流程列表
     */
    WeaResult<EditTableEntity> getArchiveSubWfSetList(String mainWorkflowId, String nodeId, String archiveSetId, String subWfId);

    /**
     * 获取该主流程提交子流程扩展设置
     * @param mainWorkflowId 主流程id
     * @param subWfId 子流程Id
     * @param formId 表单Id
     * @param execute 执行计划
     * @return 该流程是否需要提交
     */
    WeaResult<Boolean> getMainSubmit(long mainWorkflowId, long subWfId, String formId, int execute);

    /**
     * 根据主流程及子流程获取主子流程归档设置
     * @param mainWorkflowId 主流程ID
     * @param subWfId 子流程ID
     * @param executionPlanId 执行计划Id
     * @return 归档设置
     */
    WeaResult<SubWfArchiveSetEntity> getNodeSubWfArchiveSet(long mainWorkflowId, long subWfId, String executionPlanId, int arc);

    /**
     * 根据归档设置ID或者主子流程基础信息获取主子流程归档计算设置
     * @param mainWorkflowId 主流程ID
     * @param subWfId 子流程ID
     * @param optionalSubWfArchiveSetId  选填归档设置Id
     * @param executionPlanId 执行计划Id
     * @return 计算设置
     */
    WeaResult<List<SubWfSumSetEntity>> getNodeSubWfSumSet(long mainWorkflowId, long subWfId, long optionalSubWfArchiveSetId, String executionPlanId, int arc);

    /**
     * 获取计算设置的信息
     * @param sumSetEntity
     * @return 计算设置的信息
     */
    WeaResult<Map<String, Object>> getSumSetInfo(SubWfSumSetEntity sumSetEntity);

    /**
     * 保存计算设置的信息
     * @param sumSetEntity
     * @return 保存计算设置的信息
     */
    WeaResult<String> saveSumRuleData(SubWfSumSetEntity sumSetEntity);

    /**
     * 根据流程Id获取表单列表
     * @param workfllowId
     * @param weaUser
     * @return 表单列表
     */
    WeaResult<List<WfFormEntity>>  getFormListByWorkflowId(Long workfllowId, WeaUser weaUser);

    /**
     * 判断流程是否为新设计器
     * @param workfllowId
     * @param weaUser
     * @return 是否为新设计器
     */
    boolean isNewFormDesignerByWorkflowId(Long workfllowId, WeaUser weaUser);
    /**
     * 保存范围设置数据
     * @param params
     * @return 保存结果
     */
    WeaResult<Map<String, Object>> saveScopeSet(Map<String, Object> params);

    /**
     * 获取全量的范围设置数据
     * @param mainWorkflowId 主流程ID
     * @param optionalSubWfArchiveSetId 选传的主子流程归档设置ID
     * @param user 当前用户
     * @return List<SubWfScopeSetEntity>
     */
    WeaResult<List<SubWfScopeSetEntity>> getAllScopeSetDatas(String mainWorkflowId, String optionalSubWfArchiveSetId,WeaUser user);

}
