package com.zalmevel.workflow.core.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.permission.table.model.PermissionFormListParam;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.freenode.DynamicFreeNodeParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.FreeFlowTemplateEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeSettingEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathDataParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEasyModeParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathListModeParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcLoadFreePathParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcLoadFreePathResultEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcSaveFreePathResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * Contract for free-flow templates, free paths and dynamic add-sign. The return types are mixed.
 * Template and table methods return a WeaResult wrapper. Path methods return plain result
 * entities, Boolean or boolean. Callers must check each kind in its own way. deleteFlowTemplate
 * takes all template IDs as a single String. dynamicCreateFreeNode has two overloads: one takes a
 * loose parameter map, the other takes DynamicFreeNodeParamEntity. Both, like serialCreateFreeNode
 * and getSerialFreeNodeInfo, also take the acting user explicitly. isListMode4AddStep,
 * deleteNodeCurrentFreePath, calcRejectFreePathPropIds and getCanAddSignNode take primitive long
 * IDs, so a null ID cannot reach them. saveSimpleFreeNode returns a boxed Boolean, so callers must
 * allow for null. isDefaultFlowToFreePath is true only when both conditions hold: the template's
 * draggable-default-step switch is on, and the template already has a step at the last node.
 */
public interface RequestFreeFlowService {

    /**
     * 获取自由流程模板设置列表搜索条件
     * @return
     */
    WeaResult<Object> getTemplateSearchCondition();

    /**
     * 获取自由流程模板设置列表
     * @param params 参数
     * @return
     */
    WeaResult<Object> getFlowTemplateList(Map<String, Object> params);

    /**
     * 获取自由流程模板设置页面基础信息
     * @param templateId    模板ID
     * @param flowWorkType  流程类型
     * @return
     */
    WeaResult<Object> getTemplateBaseCondition(Long templateId, String flowWorkType);

    /**
     * 保存自由流程
     * @param param
     * @return
     */
    WeaResult<Object> saveFlowTemplate(FreeFlowTemplateEntity param);

    /**
     * 删除自由流程模板信息
     * @param templateIds  模板ID
     * @return
     */
    WeaResult<Object> deleteFlowTemplate(String templateIds);

    /**
     * 工作流自由流程模板设置--列表
     * @param param 参数
     * @return
     */
    WeaResult tableList(PermissionFormListParam param);

    /**
     * 工作流自由流程模板设置--添加
     * @param params 参数
     * @return
     */
    WeaResult tableAdd(Map<String, Object> params);

    /**
     * 工作流自由流程模板设置--设置节点删除
     * @param param 参数
     * @return
     */
    WeaResult tableDelete(PermissionFormListParam param);

    /**
     * 保存自由流程设置并且开始自由流转
     * @param freePathParam 自由流程参数
     * @return
     */
    RequestOperationResultEntity saveFreePath(RequestParamDataEntity freePathParam);

    /**
     * 加载自由流程节点流向
     * @param param 参数
     * @return
     */
    WfcLoadFreePathResultEntity loadNodeFreePath(WfcLoadFreePathParamEntity param);

    /**
     * 简易模式自动创建自由分支
     * @param param 参数
     * @return
     */
    WfcSaveFreePathResultEntity saveEasyModeFreePath(WfcFreePathEasyModeParamEntity param);

    /**
     * 保存简易流程步骤回释意见
     * @param freePathParam 参数
     * @return
     */
    RequestOperationResultEntity saveSimpleAddStepLog(RequestParamDataEntity freePathParam);

    /**
     * 获取自由流程各个步骤的意见描述
     * @param requestDataParam 参数
     * @return
     */
    Map<String, Object> getSimpleAddStepLog(RequestBaseParamEntity requestDataParam);

    /**
     * 获取当前节点的自由流程节点配置
     * @param param 参数
     * @return
     */
    WfcFreeNodeSettingEntity getFreeNodeSetting(WfcLoadFreePathParamEntity param);

    /**
     * 获取自由路径中所有起始节点
     * @param viewParam 参数
     * @return
     */
    List<Long> getFreePathStartNodeIds(RequestViewParamEntity viewParam);

    /**
     * 自由流程另存为模板
     * @param param 参数
     * @return
     */
    WfcSaveFreePathResultEntity saveAsTemplate(WfcFreePathDataParamEntity param);

    /**
     * 从模板导入自由流程
     * @param params 参数
     * @return
     */
    WfcSaveFreePathResultEntity importFromTemplate(Map<String, Object> params);

    /**
     * 新增简易流程步骤
     * @param freePathParam 参数
     * @return
     */
    Boolean saveSimpleFreeNode(RequestRuntimeDataEntity freePathParam);

    /**
     * 新增简易流程某步骤是否需要列表模式弹窗选择人员
     * @param requestId 流程ID
     * @param nodeId    节点ID
     * @return
     */
    boolean isListMode4AddStep(long requestId, long nodeId);

    /**
     * 计算指定条件下被驳回的自由流程ID
     * @param freeNodePropEntity 自由流程参数
     * @param currentNodeId      当前节点ID
     * @return
     */
    List<Long> calcRejectFreePathPropIds(WfcFreeNodePropEntity freeNodePropEntity, long currentNodeId);

    /**
     * 列表模式下自动创建自由分支
     * @param param 参数
     * @return
     */
    WfcSaveFreePathResultEntity initFreePath4ListMode(WfcFreePathListModeParamEntity param);

    /**
     * 是否可以新增默认步骤到自由流程--条件：自由流程模板设置增加默认步骤可拖拽 开关打开&&该自由流程模板已存在最后一步节点的步骤
     * @param param
     * @return
     */
    public boolean isDefaultFlowToFreePath(RequestBaseParamEntity param);

    /**
     * 删除自由分支步骤--仅删除指定分支
     * @param requestId 流程ID
     * @param nodeId    节点ID
     * @return
     */
    boolean deleteNodeCurrentFreePath(long requestId, long nodeId);

    //=========================动态加签==============================//

    /**
     * 动态加签
     * @param params 参数
     * @return
     */
    WeaResult dynamicCreateFreeNode(Map<String, Object> params, WeaUser user);

    /**
     * PA接口 动态加签
     * @param params 参数
     * @return
     */
    WeaResult dynamicCreateFreeNode(DynamicFreeNodeParamEntity params, WeaUser user);

    /**
     * 串行加签
     * @param params 参数
     * @return
     */
    WeaResult serialCreateFreeNode(Map<String, Object> params, WeaUser user);

    /**
     * 获取串行加签节点信息
     * @param requestId 流程id
     * @return
     */
    WeaResult getSerialFreeNodeInfo(long requestId, WeaUser user);

    /**
     * 是否可以自由加签、撤回自由加签、指定已提交的步骤重新提交
     * @param requestId
     * @param origin
     * @return
     */
    WeaResult getCanAddSignNode(long requestId, long origin);
}
