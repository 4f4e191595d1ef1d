/*
 * Declares the remote contract behind Excel import of workflows. It covers looking up, saving and
 * deleting path types; creating, updating and deleting paths; and filling a path, named by its id,
 * with nodes, exits, operator groups, conditions, field contexts and variables. It also includes
 * reads that return display text or maps grouped under Long keys. Calls name the acting user
 * either as a raw user id or as a WeaUser, and many also take a free-form params map.
 */
package com.zalmevel.workflow.pathdef.api.rest.excelImport;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.dto.level.WfpLevelDetailPageRpcDto;
import com.zalmevel.workflow.common.dto.nodeoperator.OperatorSetInfoDto;
import com.zalmevel.workflow.common.dto.pathdef.global.WfpUpdateParams;
import com.zalmevel.workflow.common.dto.pathdef.node.AddNodeLinkRpcEntity;
import com.zalmevel.workflow.common.dto.pathdef.node.AddNodeRpcEntity;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpPublicNodeRpcDto;
import com.zalmevel.workflow.common.dto.pathdef.type.WfpTypeSetFormDTO;
import com.zalmevel.workflow.common.dto.pathdef.variable.VariableMappingDTO;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.variable.VariableEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.entity.rpc.WfpCreateResultEntity;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ExpressionEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

@Api(value = "流程excel导入对外暴露api")
public interface WfpExcelImportRest {
    /**
     * Returns a list because one name can match several path types; belongType is passed alongside
     * the name.
     */
    @ApiOperation(value = "根据名称获取流程类型信息")
    List<WfpTypeInfoEntity> getTypeInfoByName(String name, WfpBelongType belongType, Long userId, Map<String, Object> params);

    /**
     * Returns the saved type's id as a Long, and unlike most calls here it takes no user argument.
     */
    @ApiOperation(value = "保存流程类型")
    Long saveWfTypeInfo(WfpTypeSetFormDTO wfpTypeSetFormDTO, Long modeId, Map<String,Object>params);

    /**
     * The ids arrive as one String and belongType as a plain int rather than the WfpBelongType
     * enum; the outcome comes back as an untyped map.
     */
    @ApiOperation(value = "删除流程类型")
    Map<String,Object> deleteWfpTypeInfo(String ids, int belongType, String categoryTypeId, String creatorJobCategory, Long userId, Map<String,Object> params);

    /**
     * Creates a path in one call from its base info plus its initial nodes and links, and returns
     * a result entity rather than a bare id.
     */
    @ApiOperation(value = "创建流程")
    WfpCreateResultEntity createPath(WfpBaseInfoEntity baseInfo, Long userId, List<WfpNodeBaseEntity> nodes, List<WfpNodeLinkEntity> links, Long modeId, Map<String, Object> params);

    /**
     * Like getOperatorGroupByWfId, it has no ApiOperation description; it reports the outcome as a
     * primitive boolean.
     */
    boolean updateWorkflow(WfpUpdateParams saveParams, WeaUser weaUser);

    @ApiOperation(value = "删除流程")
    Boolean deletePath(Long nodePathIdsArr, Long userId, Map<String, Object> params);

    /**
     * The deprecated batchAddFormContext in WfpContextRest has the same shape with primitive ids
     * and no params map.
     */
    @ApiOperation(value = "表单字段批量生成上下文")
    Map<String, Long> batchAddFormContext(Long pathId, Long formId, List<String> formFieldIds, Long userId, Map<String, Object> params);

    /**
     * Operators arrive here as untyped maps; the next overload takes OperatorSetEntity objects for
     * the same path and node pair.
     */
    @ApiOperation(value = "初始化操作者相关节点的接口")
    Boolean initOperatorGroupByNodeId(Long pathId, Long nodeId, List<Map<String, Object>> operators, Long userId, Map<String, Object> params);

    @ApiOperation(value = "初始化操作者相关节点的接口")
    Boolean initOperatorGroupByNodeIdAndEntity(Long pathId, Long nodeId, List<OperatorSetEntity> operators, Long userId, Map<String, Object> params);

    /**
     * Takes the same inputs as initOperatorGroupByNodeIdAndEntity but returns a list of string
     * maps instead of a Boolean.
     */
    @ApiOperation(value = "初始化操作者相关节点的接口")
    List<Map<String, String>> initOperatorGroup(Long pathId, Long nodeId, List<OperatorSetEntity> operators, Long userId, Map<String, Object> params);

    Map<Long, List<OperatorGroupEntity>> getOperatorGroupByWfId(Long workflowId, Long userId, Map<String, Object> params);

    @ApiOperation(value = "根据节点id删除操作者")
    Boolean deleteOperatorSetByNodeId(Long pathId, Long nodeId, Long userId, Map<String, Object> params);

    /**
     * Takes a ConditionSource and an ExpressionEntity plus a String-to-String displayNames map,
     * and returns a Long.
     */
    @ApiOperation(value = "新增条件")
    Long createCondition(Long pathId, ConditionSource source, ExpressionEntity expr, Long userId, Map<String, String> displayNames, Map<String, Object> params);

    @ApiOperation(value = "删除条件")
    Boolean deleteConditions(Long pathId, List<Long> conditionIdList, Long userId, Map<String, Object> params);

    /**
     * Accepts many workflow ids but only one pathId, and groups the returned operator settings
     * under Long keys.
     */
    @ApiOperation(value = "获取操作组展示信息")
    Map<Long, List<OperatorSetInfoDto>> getOperatorGroupListInfoStr(List<Long> workflowIds, long pathId, long userId);

    /**
     * Returns a list of strings rather than a success flag, and takes no user argument.
     */
    @ApiOperation(value = "保存出口条件")
    List<String> saveLinkCondition(List<WfpNodeLinkEntity> links, Long pathId, Map<String, Object> params);

    /**
     * Looks up public operator groups from a folder path string alone, with no user or params
     * argument.
     */
    @ApiOperation(value = "获取公共操作者规则名称，id列表")
    List<Map<String, Object>> getOperatorPubGroupNameList(String folderPath);

    /**
     * Returns a single relate form for the path; getRelateForm fetches one by its own id instead.
     */
    @ApiOperation(value = "根据路径id获取第一个关联表单对象")
    WfpRelateFormEntity getFirstRelateForm(long pathId, long userId);

    @ApiOperation(value = "获取所有紧急程度，详情页样式信息")
    List<WfpLevelDetailPageRpcDto> getCustomLevelDetailPageList(long userId);

    /**
     * Single-condition form of the batch getConditionCn below, which returns display strings keyed
     * by Long.
     */
    @ApiOperation(value = "获取条件显示内容")
    String getConditionCn(long conditionId, WeaUser weaUser);

    /**
     * Takes condition entities plus an extra hasImportStr map.
     */
    @ApiOperation(value = "批量获取条件显示内容")
    Map<Long, String> getConditionCn(List<MapBaseEntity> conditions, Map<String, Object> hasImportStr, WeaUser weaUser);

    /**
     * Together with getNodeList(long, WeaUser), this reads back a path's exits and nodes as the
     * same entity types that createPath accepts.
     */
    @ApiOperation(value = "获取工作流出口信息")
    List<WfpNodeLinkEntity> getLinkList(long pathId, WeaUser weaUser);

    @ApiOperation(value = "获取工作流节点信息")
    List<WfpNodeBaseEntity> getNodeList(long pathId, WeaUser weaUser);

    /**
     * Unlike createPath, this adds nodes and links as RPC entities to the path given by pathId;
     * addCondition is passed with them as a flag.
     */
    @ApiOperation(value = "初始化节点和出口")
    boolean initWfNodeForRpc(long pathId, List<AddNodeRpcEntity> nodeEntities, List<AddNodeLinkRpcEntity> linkEntities, boolean addCondition, Map<String, Object> params, WeaUser weaUser);

    @ApiOperation(value = "根据关联表单id获取关联表单对象")
    WfpRelateFormEntity getRelateForm(long relateFormId, WeaUser user);

    @ApiOperation(value = "新增变量")
    Map<String, Object> saveVariable(VariableEntity build, WeaUser weaUser);

    @ApiOperation(value = "新建工作流变量映射")
    Map<String, Object> saveVariableMapping(long pathId, List<VariableMappingDTO> build, WeaUser weaUser);

    /**
     * The DTO is the only argument; no user or params is passed separately.
     */
    @ApiOperation(value = "添加公用节点，Form保存接口")
    Map<String, Object> saveNodeAddForm(WfpPublicNodeRpcDto wfpPublicNodeRpcDto);

    /**
     * Deprecated overload without a user; getNodeList(Map, WeaUser) further down takes the same
     * params map plus the user.
     */
    @ApiOperation(value = "公共节点，列表接口")
    @Deprecated
    WeaTable<Map<String, Object>> getNodeList(Map<String, Object> params);

    /**
     * Like createPath, but it builds the path from authRespId instead of explicit nodes and links.
     */
    @ApiOperation(value = "通过权责表创建流程")
    WfpCreateResultEntity createPathByAuthRespId(WfpBaseInfoEntity baseInfo, Long authRespId, Long modeId, Long userId, Map<String, Object> params);

    /**
     * The result nests two levels of Long keys over lists of operator settings for the given node
     * ids.
     */
    @ApiOperation(value = "通过nodeId获取操作组数据")
    Map<Long, Map<Long, List<OperatorSetInfoDto>>> getOperatorGroupInfo(List<Long> nodeIds, WeaUser weaUser);

    /**
     * Input and output are both lists of untyped maps.
     */
    @ApiOperation(value = "批量获取变量列表")
    List<Map<String, Object>> getvariableList(List<Map<String, Object>> variables, WeaUser weaUser);

    @ApiOperation(value = "通过workflowId获取权责表Id")
    Long getAuthRespIdByWfId(Long workflowId, WeaUser weaUser);

    /**
     * Deprecated overload without a user; the next method takes the same params map plus a
     * WeaUser.
     */
    @ApiOperation(value = "批量删除公共节点")
    @Deprecated
    Map<String, Object> batchDeleteNode(Map<String, Object> params);

    @ApiOperation(value = "批量删除公共节点")
    Map<String, Object> batchDeleteNode(Map<String, Object> params, WeaUser weaUser);

    @ApiOperation(value = "公共节点，列表接口")
    WeaTable<Map<String, Object>> getNodeList(Map<String, Object> params, WeaUser weaUser);

    /**
     * Returns node entities as a plain list, not the WeaTable page returned by the
     * getNodeList(Map) overloads.
     */
    @ApiOperation(value = "公共节点，列表接口")
    List<WfpNodeBaseEntity> getNodeListByName(Map<String, Object> params, WeaUser weaUser);
}
