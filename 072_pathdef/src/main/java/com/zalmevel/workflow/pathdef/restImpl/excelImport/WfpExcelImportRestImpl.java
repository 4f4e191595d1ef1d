/*
 * Acts as a facade for building and changing workflow path definitions: types, paths, nodes,
 * links, operator groups, conditions, variables and public flow nodes. Most methods first resolve
 * a WeaUser, either from a userId through OrgUtil or from the request context. They then get a
 * service instance bound to that user through ServiceUtil.getService and forward the call, so the
 * user must exist before any service work starts. The class holds only injected Spring beans and
 * keeps no per-call state. The two path creators write default values back into the caller's
 * entity before copying it into a DTO. The paged public-node queries share one query builder that
 * restricts results to live public nodes of the user's tenant.
 */
package com.zalmevel.workflow.pathdef.restImpl.excelImport;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpOperateTypeEnum;
import com.zalmevel.workflow.common.dto.level.WfpLevelDetailPageRpcDto;
import com.zalmevel.workflow.common.dto.nodeoperator.OperatorSetInfoDto;
import com.zalmevel.workflow.common.dto.pathdef.global.WfpBaseInfoDto;
import com.zalmevel.workflow.common.dto.pathdef.global.WfpLinkInfoDto;
import com.zalmevel.workflow.common.dto.pathdef.global.WfpNodeInfoDto;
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
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableDTO;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableListDTO;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableParamDTO;
import com.zalmevel.workflow.engine.applyset.service.impl.VariableServiceImpl;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.engine.formdef.util.ContextUtil;
import com.zalmevel.workflow.engine.pathset.service.VariableMappingService;
import com.zalmevel.workflow.engine.pathset.service.impl.VariableMappingServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpCustomLevelRest;
import com.zalmevel.workflow.pathdef.api.rest.excelImport.WfpExcelImportRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.global.services.impl.WorkflowOpenServiceImpl;
import com.zalmevel.workflow.pathdef.operatorrule.cmd.GetOperatorRuleNameListCmd;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetRefSegmentsByWfIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.dto.publicflow.WfpPublicNodeDTO;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeLinkService;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeLinkServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorConfigServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.PublicFlowServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;
import com.zalmevel.workflow.pathdef.type.cmd.GetTypeSettingByCusCmd;
import com.zalmevel.workflow.pathdef.type.services.impl.TypeSetServiceImpl;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ExpressionEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceImpl;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under an explicit bean name, so it can be injected by that name. Every field is an
 * injected collaborator; nothing here changes between calls.
 */
@Service("workflowPath_WfpExcelImportRest")
public class WfpExcelImportRestImpl implements WfpExcelImportRest {

    @Resource(name = "contextUtil")
    private ContextUtil contextUtil;

    @Resource(name = "workflowPath_FormRelateRest")
    private WfpRelateFormRest wfpRelateFormRest;

    @Resource(name = "workflowPath_WfpCustomLevelRest")
    private WfpCustomLevelRest wfpCustomLevelRest;

    @Autowired
    private ConditionSetUtil conditionSetUtil;

    /**
     * Node helper used only by initWfNodeForRpc to delete a workflow's links and nodes and to
     * create new ones.
     */
    @Autowired
    private WfpNodeUtil nodeUtil;
    @Autowired
    WfpPublicFlowUtil wfpPublicFlowUtil;
    /**
     * DAO for the paged public-node query. It is fed by getQueryWrapper, whose column prefixes a
     * and b must match the aliases in its SQL.
     */
    @Autowired
    private PublicFlowNodeDao publicFlowNodeDao;

    @Override
    public List<WfpTypeInfoEntity> getTypeInfoByName(String typeName, WfpBelongType belongType, Long userId, Map<String, Object> otherParam) {
        WeaUser user = OrgUtil.getUser(userId);
        QueryWrapper<WfpTypeInfoEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("module", ModuleUtil.getModule());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("belong_type", belongType.getCode());
        // Only personal types are narrowed to the calling user as creator. For any other belong
        // type, a type with this name from any creator in the tenant matches.
        if (belongType == WfpBelongType.PERSONAL) {
            queryWrapper.eq("creator", user.getUserId());
        }
        queryWrapper.eq("typename", typeName);
        return CommandExecutorUtil.execute(new GetTypeSettingByCusCmd(queryWrapper, null, user, true));
    }

    @Override
    public Long saveWfTypeInfo(WfpTypeSetFormDTO wfpTypeSetFormDTO, Long userId, Map<String, Object> otherParam) {
        TypeSetServiceImpl typeSetService = ServiceUtil.getService(TypeSetServiceImpl.class, OrgUtil.getUser(userId.longValue()));
        Map<String, Object> result = typeSetService.saveTypeInfoForm(wfpTypeSetFormDTO);
        if (null != result && result.containsKey("result") && "true".equals(DataTransUtil.null2String(result.get("result")))) {
            return DataTransUtil.getLongValue(DataTransUtil.null2String(result.get("typeId")), 0L);
        } else {
            return null;
        }
    }

    @Override
    public Map<String, Object> deleteWfpTypeInfo(String id, int belongType, String src, String toId, Long userId, Map<String, Object> otherParam) {
        TypeSetServiceImpl typeSetService = ServiceUtil.getService(TypeSetServiceImpl.class, OrgUtil.getUser(userId.longValue()));
        return typeSetService.deleteWfpTypeInfo(id, belongType, src, toId);
    }

    @Override
    public WfpCreateResultEntity createPath(WfpBaseInfoEntity baseInfo, Long formId, List<WfpNodeBaseEntity> nodeList, List<WfpNodeLinkEntity> linkList, Long userId, Map<String, Object> otherParam) {
        WeaUser user = OrgUtil.getUser(userId);

        if (null == baseInfo.getStatus()) {
            baseInfo.setStatus(WfpBaseStatus.INVALID);
        }
        if (null == baseInfo.getBelongType()) {
            baseInfo.setBelongType(WfpBelongType.COMPANY);
        }
        if (null == baseInfo.getChartType()) {
            baseInfo.setChartType(1);
        }
        WfpBaseInfoDto baseInfoDto = new WfpBaseInfoDto(baseInfo.getId(), baseInfo.getWorkflowName(), baseInfo.getWorkflowDesc(), baseInfo.getWorkflowType(), formId);
        baseInfoDto.setSubCompanyId(baseInfo.getSubCompanyId());
        baseInfoDto.setBelongType(baseInfo.getBelongType().getCode());
        baseInfoDto.setIsFree(baseInfo.getIsFree());
        // A positive id means the caller supplies the id, so automatic id generation is turned off
        // and that id is kept. Zero or a negative id leaves the DTO's default.
        if (baseInfo.getId() > 0) {
            baseInfoDto.setAutoGenerateId(false);
        }
        baseInfoDto.setStatus(baseInfo.getStatus().getCode());
        baseInfoDto.setRelateType(WfpRelateFormType.WEA_FORM.getCode());
        // The relate type defaults to the standard form type. It is replaced only when otherParam
        // exists and its "relateType" entry is non-empty. Example: a relateType of "" keeps the
        // default.
        if (Objects.nonNull(otherParam) && !DataTransUtil.null2String(otherParam.get("relateType")).isEmpty()) {
            baseInfoDto.setRelateType(DataTransUtil.null2String(otherParam.get("relateType")));
        }
        baseInfoDto.setBridgeService(baseInfo.getBridgeService());

        List<WfpNodeInfoDto> nodeDtoList = new ArrayList<>();
        List<WfpLinkInfoDto> linkDtoList = new ArrayList<>();
        // A null node list or link list sends an empty list, so a path can be created with no
        // nodes or links.
        if (null != nodeList) {
            for (WfpNodeBaseEntity nodebase : nodeList) {
                // Each node must carry a node type and a node attribute, because their codes are
                // read directly. Positive node ids are kept in the same way as the path id.
                WfpNodeInfoDto nodeInfoDto = new WfpNodeInfoDto(nodebase.getId(), nodebase.getNodeName(), nodebase.getNodeType().getType(), nodebase.getNodeAttr().getCode(), nodebase.getOrderId());
                if (nodeInfoDto.getId() > 0) {
                    nodeInfoDto.setAutoGenerateId(false);
                }
                nodeDtoList.add(nodeInfoDto);
            }
        }
        if (null != linkList) {
            for (WfpNodeLinkEntity nodelink : linkList) {
                // Links carry their source and destination node ids as given, so these must match
                // node ids the service will know. Positive link ids keep their value.
                WfpLinkInfoDto linkInfoDto = new WfpLinkInfoDto(nodelink.getId(), nodelink.getLinkName(), nodelink.getSrcNodeId(), nodelink.getDestNodeId(), nodelink.getIsReject(), nodelink.getIsDefault(), nodelink.getOrderId(), nodelink.getConditionKey());
                if (linkInfoDto.getId() > 0) {
                    linkInfoDto.setAutoGenerateId(false);
                }
                linkDtoList.add(linkInfoDto);
            }
        }

        WorkflowOpenServiceImpl workflowOpenService = ServiceUtil.getService(WorkflowOpenServiceImpl.class, user);

        return workflowOpenService.createPath(baseInfoDto, nodeDtoList, linkDtoList);
    }

    @Override
    public boolean updateWorkflow(WfpUpdateParams updateParams, WeaUser user) {
        WorkflowOpenServiceImpl workflowOpenService = ServiceUtil.getService(WorkflowOpenServiceImpl.class, user);
        return workflowOpenService.updateWorkflow(updateParams);
    }

    @Override
    public Boolean deletePath(Long workflowId, Long userId, Map<String, Object> otherParam) {
        if (null != workflowId && workflowId > 0 && null != userId) {
            WeaUser user = OrgUtil.getUser(userId);
            Map<String, Object> params = new HashMap<>();
            params.put("workflowId", workflowId);
            BaseSetServiceImpl baseSetService = ServiceUtil.getService(BaseSetServiceImpl.class, user);
            return baseSetService.operateRecycle(WfpOperateTypeEnum.DELETE, params);
        }
        return null;
    }

    @Override
    public Map<String, Long> batchAddFormContext(Long workflowId, Long formId, List<String> fieldIds, Long userId, Map<String, Object> otherParam) {
        return contextUtil.batchAddFormContext(workflowId, formId, fieldIds, ContextUsageScene.EXPORT_CONDITION, OrgUtil.getUser(userId));
    }

    @Override
    public Boolean initOperatorGroupByNodeId(Long workflowId, Long nodeId, List<Map<String, Object>> operatorsSetMap, Long userId, Map<String, Object> otherParam) {
        WeaUser user = OrgUtil.getUser(userId);
        OperatorSetServiceImpl operatorSetService = ServiceUtil.getService(OperatorSetServiceImpl.class, user);
        return operatorSetService.initOperatorGroupByNodeId(nodeId, operatorsSetMap, user);
    }

    @Override
    public Boolean initOperatorGroupByNodeIdAndEntity(Long workflowId, Long nodeId, List<OperatorSetEntity> operatorSetList, Long userId, Map<String, Object> otherParam) {
        WeaUser user = OrgUtil.getUser(userId);
        OperatorSetServiceImpl operatorSetService = ServiceUtil.getService(OperatorSetServiceImpl.class, user);
        return operatorSetService.initOperatorGroupByNodeIdAndEntity(nodeId, operatorSetList, user);
    }

    @Override
    public List<Map<String, String>> initOperatorGroup(Long workflowId, Long nodeId, List<OperatorSetEntity> operatorSetList, Long userId, Map<String, Object> otherParam) {
        WeaUser user = OrgUtil.getUser(userId);
        OperatorSetServiceImpl operatorSetService = ServiceUtil.getService(OperatorSetServiceImpl.class, user);
        return operatorSetService.initOperatorGroupByNodeIdAndEntity1(nodeId, operatorSetList, user, otherParam);
    }

    @Override
    public Map<Long, List<OperatorGroupEntity>> getOperatorGroupByWfId(Long workflowId, Long userId, Map<String, Object> otherParam) {
        WeaUser user = OrgUtil.getUser(userId);

        OperatorSetServiceImpl operatorSetService = ServiceUtil.getService(OperatorSetServiceImpl.class, user);
        return operatorSetService.getOperatorGroupByWorkflowId(workflowId);
    }

    @Override
    public Boolean deleteOperatorSetByNodeId(Long workflowId, Long nodeId, Long userId, Map<String, Object> otherParam) {
        OperatorSetService operatorSetService = ServiceUtil.getService(OperatorSetServiceImpl.class, OrgUtil.getUser(userId.longValue()));
        return operatorSetService.deleteOperatorSetByNodeId(nodeId);
    }

    @Override
    public Long createCondition(Long workflowId, ConditionSource source, ExpressionEntity expression, Long userId, Map<String, String> contextMap, Map<String, Object> otherParam) {
        String sourceName = DataTransUtil.null2String(otherParam.get("sourceName"));
        return conditionSetUtil.createCondition(source, sourceName, expression, OrgUtil.getUser(userId), contextMap);
    }

    @Override
    public Boolean deleteConditions(Long workflowId, List<Long> conditionKeyList, Long userId, Map<String, Object> otherParam) {
        WeaUser user = OrgUtil.getUser(userId);
        ConditionServiceImpl conditionService = ServiceUtil.getService(ConditionServiceImpl.class, user);
        return conditionService.deleteConditions(conditionKeyList, user);
    }

    @Override
    public Map<Long, List<OperatorSetInfoDto>> getOperatorGroupListInfoStr(List<Long> groupList, long nodeId, long userId) {
        WeaUser user = OrgUtil.getUser(userId);
        OperatorConfigServiceImpl operatorConfigService = ServiceUtil.getService(OperatorConfigServiceImpl.class, user);
        return operatorConfigService.getOperatorGroupListInfoStr(groupList, nodeId, userId);
    }

    @Override
    public List<String> saveLinkCondition(List<WfpNodeLinkEntity> linkList, Long userId, Map<String, Object> otherParam) {
        WeaUser user = OrgUtil.getUser(userId);
        NodeLinkService service = ServiceUtil.getService(NodeLinkServiceImpl.class, user);
        List<String> errorList = new ArrayList<>();
        linkList.forEach(link -> {
            Map<String, Object> params = new HashMap<>();
            params.put("linkId", link.getId());
            params.put("workflowId", link.getWorkflowId());
            params.put("conditionKey", link.getConditionKey());
            params.put("segmentId", link.getPublicSegmentId());
            boolean success = service.saveLinkConditionKey(params);
            if (!success) {
                // The id is turned into text by string concatenation, so a link with a null id is
                // reported as "null".
                errorList.add(link.getId() + "");
            }
        });
        return errorList;
    }

    @Override
    public List<Map<String, Object>> getOperatorPubGroupNameList(String tenantKey) {
        return CommandExecutorUtil.execute(new GetOperatorRuleNameListCmd(tenantKey));
    }

    @Override
    public WfpRelateFormEntity getFirstRelateForm(long workflowId, long userId) {
        return wfpRelateFormRest.getFirstRelateForm(workflowId, userId);
    }

    @Override
    public List<WfpLevelDetailPageRpcDto> getCustomLevelDetailPageList(long userId) {
        return wfpCustomLevelRest.getCustomLevelDetailPageList(userId);
    }

    @Override
    public String getConditionCn(long conditionKey, WeaUser user) {
        return conditionSetUtil.getConditionCn(conditionKey, user);
    }

    @Override
    public Map<Long, String> getConditionCn(List<MapBaseEntity> mapBaseList, Map<String, Object> params, WeaUser user) {
        return conditionSetUtil.getConditionCn(mapBaseList, params, user);
    }

    @Override
    public List<WfpNodeBaseEntity> getNodeList(long workflowId, WeaUser user) {
        return ServiceUtil.getService(NodeBaseServiceImpl.class, user).getWfpNodeBaseByWorkflowId(workflowId);
    }

    @Override
    public boolean initWfNodeForRpc(long workflowId, List<AddNodeRpcEntity> addNodeRpcEntities, List<AddNodeLinkRpcEntity> addNodeLinkRpcEntities, boolean needDeleteHistory, Map<String, Object> otherParam, WeaUser user) {
        if (needDeleteHistory) {
            nodeUtil.deleteLinkByWorkflowId(workflowId, user);
            nodeUtil.deleteNodeByWorkflowId(workflowId, user);
        }

        return nodeUtil.initWfNodeForRpc(workflowId, addNodeRpcEntities, addNodeLinkRpcEntities, user);
    }

    @Override
    public WfpRelateFormEntity getRelateForm(long formId, WeaUser user) {
        FormRelateServiceImpl formRelateService = ServiceUtil.getService(FormRelateServiceImpl.class, user);
        List<Long> relateFormIds = formRelateService.getRelateFormIdsByRelateKey(formId, user);

        if (!relateFormIds.isEmpty()) {
            return formRelateService.getRelateForm(relateFormIds.get(0).longValue(), user);
        }

        return null;
    }

    @Override
    public List<WfpNodeLinkEntity> getLinkList(long workflowId, WeaUser user) {
        return ServiceUtil.getService(NodeLinkServiceImpl.class, user).getNodeLinkByWorkflowId(workflowId);
    }

    @Override
    public Map<String, Object> saveVariable(VariableEntity variableEntity, WeaUser user) {
        return ServiceUtil.getService(VariableServiceImpl.class).saveVariable(variableEntity, user);
    }

    @Override
    public Map<String, Object> saveVariableMapping(long workflowId, List<VariableMappingDTO> mappingList, WeaUser user) {
        VariableMappingService variableMappingService = ServiceUtil.getService(VariableMappingServiceImpl.class, user);
        return variableMappingService.saveVariableMapping(workflowId, mappingList, user);
    }

    @Override
    public Map<String, Object> saveNodeAddForm(WfpPublicNodeRpcDto wfpPublicNodeRpcDTO) {
        WfpPublicNodeDTO wfpPublicNodeDTO = new WfpPublicNodeDTO();
        BeanUtils.copyProperties(wfpPublicNodeRpcDTO, wfpPublicNodeDTO);
        PublicFlowServiceImpl service = ServiceUtil.getService(PublicFlowServiceImpl.class, OrgUtil.getCurrentUser());
        return service.saveNodeAddForm(wfpPublicNodeDTO);
    }

    @Override
    public WeaTable<Map<String, Object>> getNodeList(Map<String, Object> params) {
        PublicFlowServiceImpl service = ServiceUtil.getService(PublicFlowServiceImpl.class, OrgUtil.getCurrentUser());
        return service.getNodeList(params);
    }

    @Override
    public WfpCreateResultEntity createPathByAuthRespId(WfpBaseInfoEntity baseInfo,Long authRespId, Long formId, Long userId, Map<String, Object> otherParam) {
        WeaUser user = OrgUtil.getUser(userId);
        if (null == baseInfo.getStatus()) {
            baseInfo.setStatus(WfpBaseStatus.INVALID);
        }
        if (null == baseInfo.getBelongType()) {
            baseInfo.setBelongType(WfpBelongType.COMPANY);
        }
        if (null == baseInfo.getChartType()) {
            baseInfo.setChartType(1);
        }
        WfpBaseInfoDto baseInfoDto = new WfpBaseInfoDto(baseInfo.getId(), baseInfo.getWorkflowName(), baseInfo.getWorkflowDesc(), baseInfo.getWorkflowType(), formId);
        baseInfoDto.setSubCompanyId(baseInfo.getSubCompanyId());
        baseInfoDto.setBelongType(baseInfo.getBelongType().getCode());
        baseInfoDto.setIsFree(baseInfo.getIsFree());
        if (baseInfo.getId() > 0) {
            baseInfoDto.setAutoGenerateId(false);
        }
        if(authRespId > 0){
            baseInfoDto.setAuthRespId(authRespId);
        }
        baseInfoDto.setStatus(baseInfo.getStatus().getCode());
        baseInfoDto.setRelateType(WfpRelateFormType.WEA_FORM.getCode());
        WorkflowOpenServiceImpl workflowOpenService = ServiceUtil.getService(WorkflowOpenServiceImpl.class, user);
        return workflowOpenService.createPathByAuthRespId(baseInfoDto);
    }

    @Override
    public Map<Long, Map<Long, List<OperatorSetInfoDto>>> getOperatorGroupInfo(List<Long> nodeList, WeaUser user) {
        Map<Long, Map<Long, List<OperatorSetInfoDto>>> result = new HashMap<>();
        for(Long nodeId : nodeList){
            List<OperatorGroupEntity> operatorGroupEntities = ServiceUtil.getService(OperatorSetServiceImpl.class, user).getOperatorGroupByNodeId(nodeId, user.getUserId());
            if(operatorGroupEntities !=null && operatorGroupEntities.size()>0){
                Long groupId = operatorGroupEntities.get(0).getId();
                Map<Long, List<OperatorSetInfoDto>> groupListInfoStr = ServiceUtil.getService(OperatorConfigServiceImpl.class, user).getOperatorGroupListInfoStr(Arrays.asList(groupId), nodeId, user.getUserId());
                result.put(nodeId,groupListInfoStr);
            }
        }
        return result;
    }

    @Override
    public List<Map<String, Object>> getvariableList(List<Map<String, Object>> params,WeaUser user) {
        List<Map<String, Object>> variableList = new ArrayList<>();
        for(Map<String, Object> param: params){
            Integer belongScene = DataTransUtil.getIntValue(param.get("belongScene"));
            Long belongSceneId = DataTransUtil.getLongValue(param.get("belongSceneId"));
            VariableParamDTO variableSearchParam = new VariableParamDTO();
            variableSearchParam.setSearchDatas(new HashMap<>());
            variableSearchParam.setQuickSearchDatas(new HashMap<>());
            variableSearchParam.setBelongScene(belongScene);
            variableSearchParam.setBelongSceneId(belongSceneId);
            VariableListDTO variableListDTO = ServiceUtil.getService(VariableServiceImpl.class).getVariableList(variableSearchParam, user);
            for (VariableDTO variableDTO : variableListDTO.getVariableList()) {
                Map<String, Object> variableMap = new HashMap<>();
                variableMap.put("Id", variableDTO.getId() + "");
                variableMap.put("varName", variableDTO.getVarName());
                variableMap.put("varFirstType", variableDTO.getVarFirstType());
                variableMap.put("varSecondType", variableDTO.getVarSecondType());
                variableMap.put("isDetail", variableDTO.isDetail());
                variableList.add(variableMap);
            }
        }
        return variableList;
    }

    @Override
    public Long getAuthRespIdByWfId(Long workflowId, WeaUser user) {
        if (workflowId != null && workflowId > 0) {
            boolean isAuthrespCreate = wfpPublicFlowUtil.workflowIsCreateByAuthResp(workflowId, user);
            if (isAuthrespCreate) {
                List<WfpPublicFlowSegmentEntity> wfpPublicFlows = CommandExecutorUtil.execute(new GetRefSegmentsByWfIdCmd(Arrays.asList(workflowId), user));
                if (wfpPublicFlows != null && wfpPublicFlows.size() > 0) {
                    List<Long> authrespPubFlowSourceIds = wfpPublicFlows.stream().filter(wfpPublicFlowSegment -> wfpPublicFlowSegment.getSegmentType() == 2).map(WfpPublicFlowSegmentEntity::getId).collect(Collectors.toList());
                    if (authrespPubFlowSourceIds != null && authrespPubFlowSourceIds.size() > 0) {
                        return authrespPubFlowSourceIds.get(0);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Map<String, Object> batchDeleteNode(Map<String, Object> params) {
        PublicFlowServiceImpl service = ServiceUtil.getService(PublicFlowServiceImpl.class, OrgUtil.getCurrentUser());
        return service.batchDeleteNode(params);
    }

    @Override
    public Map<String, Object> batchDeleteNode(Map<String, Object> params, WeaUser user) {
        PublicFlowServiceImpl service = ServiceUtil.getService(PublicFlowServiceImpl.class, user);
        return service.batchDeleteNode(params);
    }

    @Override
    public WeaTable<Map<String, Object>> getNodeList(Map<String, Object> params, WeaUser user) {
        // A missing or non-numeric "current" falls back to page 1, and "pageSize" falls back to
        // 10.
        int current = Util.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = Util.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        Page<WfpNodeBaseEntity> page = new Page<>(current, pageSize);
        QueryWrapper<WfpNodeBaseEntity> queryWrapper = getQueryWrapper(user,params);
        publicFlowNodeDao.selectNodesWithMulti(page, queryWrapper, user.getLanguageId(), user.getTenantKey());
        PublicFlowServiceImpl service = ServiceUtil.getService(PublicFlowServiceImpl.class, user);
        return service.getNodeList(params);
    }

    @Override
    public List<WfpNodeBaseEntity> getNodeListByName(Map<String, Object> params, WeaUser user) {
        int current = Util.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = Util.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        Page<WfpNodeBaseEntity> page = new Page<>(current, pageSize);
        QueryWrapper<WfpNodeBaseEntity> queryWrapper = getQueryWrapper(user,params);
        return publicFlowNodeDao.selectNodesWithMulti(page, queryWrapper, user.getLanguageId(), user.getTenantKey());
    }

    /**
     * Builds the shared filter for public-node queries. The a-prefixed columns are filtered to
     * rows whose delete_type is 0, the user's tenant and the public node attribute. The b-prefixed
     * column holds the name text the optional search compares against.
     */
    private QueryWrapper<WfpNodeBaseEntity> getQueryWrapper(WeaUser user, Map<String, Object> params){
        QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        queryWrapper.eq("a.public_attr", WfpNodePublicAttrEnum.PUBLIC_NODE.getId());
        String name = DataTransUtil.null2String(params.get("searchKey")).trim();
        // A blank or missing searchKey adds no name filter. Otherwise the trimmed key must equal
        // the name exactly, so "  Approve " matches only "Approve". Wrapping the OR in and(...)
        // keeps it in its own brackets, so it cannot bypass the tenant, delete and public filters.
        if (!name.isEmpty()) {
            // match the node name or its multilingual value
            queryWrapper.and(wrapper -> wrapper.eq("a.nodename", name).or().eq("b.fieldvalue", name));
        }
        // Orders results oldest first by creation time, so the same page number returns the same
        // nodes while no nodes are added.
        queryWrapper.orderByAsc("a.create_time");
        return queryWrapper;
    }
}
