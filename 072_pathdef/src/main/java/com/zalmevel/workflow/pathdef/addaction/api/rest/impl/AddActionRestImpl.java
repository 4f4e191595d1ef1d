/*
 * Implements the add-action REST interface as a Spring service that mostly forwards calls to other
 * code. Most calls resolve a per-user AddActionService through ServiceUtil, after turning the
 * caller's user id into a WeaUser with OrgUtil. Others go to utility beans, or run a command
 * through CommandExecutorUtil. The field-mapping reads copy each FieldMappingEntity into a
 * WfpFieldMappingEntity. The batch variant gathers the context field ids, loads them in one call
 * and groups them back per mapping. Two entry points run a tenant check first, and the outer-form
 * methods save through OutFormDao or OutFormService.
 */
package com.zalmevel.workflow.pathdef.addaction.api.rest.impl;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamBean;
import com.zalmevel.esb.common.sdk.businessForm.dao.OutFormDao;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFormDto;
import com.zalmevel.esb.common.sdk.businessForm.entity.OutFormEntity;
import com.zalmevel.esb.common.sdk.businessForm.service.OutFormService;
import com.zalmevel.workflow.common.dto.addaction.AddAction4EsbSaveDto;
import com.zalmevel.workflow.common.dto.addaction.AddActionByCustomConditionDTO;
import com.zalmevel.workflow.common.dto.addaction.AddActionDTO;
import com.zalmevel.workflow.common.dto.addaction.AddActionSearchResultDto;
import com.zalmevel.workflow.common.dto.addaction.AddActionStatusSearchDto;
import com.zalmevel.workflow.common.dto.addaction.AddActionStatusUpdateDto;
import com.zalmevel.workflow.common.dto.addaction.AddActionStatusUpdateResultDto;
import com.zalmevel.workflow.common.dto.addaction.BatchGetFieldMappingConfigResultDto;
import com.zalmevel.workflow.common.dto.addaction.ChangeActionParamDto;
import com.zalmevel.workflow.common.dto.addaction.ChangeActionResultDto;
import com.zalmevel.workflow.common.dto.addaction.DeleteAddActionConditionDto;
import com.zalmevel.workflow.common.dto.addaction.DeleteAddActionResultDto;
import com.zalmevel.workflow.common.dto.addaction.ExecuteAddActionDTO;
import com.zalmevel.workflow.common.dto.addaction.GetActionFLowTriggerCfgDtoDto;
import com.zalmevel.workflow.common.dto.addaction.GetPreNodeFieldMappingConfigDto;
import com.zalmevel.workflow.common.dto.addaction.GetPreNodeFieldMappingConfigResultDto;
import com.zalmevel.workflow.common.dto.addaction.GetWorkflowSysFieldInfo4EsbDto;
import com.zalmevel.workflow.common.dto.addaction.SearchTriggerObjIdDto;
import com.zalmevel.workflow.common.dto.addaction.WorkflowInfo4HrmStatusListDto;
import com.zalmevel.workflow.common.dto.addaction.WorkflowInfo4HrmStatusListParamDto;
import com.zalmevel.workflow.common.dto.fieldmapping.WfFieldMappingCopyDto;
import com.zalmevel.workflow.common.entity.addaction.InternalActionVo;
import com.zalmevel.workflow.common.entity.addaction.SaveAddActionListVO;
import com.zalmevel.workflow.common.entity.addaction.WfpFieldMappingEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.pathdef.addaction.cmd.ChangeActionCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.DeleteAddActionByActionIdCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.GetExportRelateInfoCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.GetWorkflowSysFieldInfo4EsbCmd;
import com.zalmevel.workflow.pathdef.addaction.service.AddActionService;
import com.zalmevel.workflow.pathdef.addaction.service.impl.AddActionServiceImpl;
import com.zalmevel.workflow.pathdef.addaction.util.AddActionUtil;
import com.zalmevel.workflow.pathdef.api.rest.addaction.AddActionRest;
import com.zalmevel.workflow.pathdef.checktenant.WfpCheckTenantUtil;
import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FmCopyConfigDto;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.global.util.version.CopyDataRuleIdUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.AddActionModuleUtil;
import com.zalmevel.workflow.pathdef.util.FieldMappingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under an explicit bean name, so lookups by that name resolve to this implementation.
 */
@Service(value = "workflowPath_addActionRest")
public class AddActionRestImpl implements AddActionRest {

    /**
     * Answers whether add actions exist for an object and type, or for a workflow.
     */
    @Autowired
    AddActionUtil addActionUtil;

    /**
     * Source of the field-mapping records, looked up by single id or by a list of ids.
     */
    @Autowired
    FieldMappingUtil fieldMappingUtil;

    /**
     * Tenant validation that runs before the ESB save and before the per-workflow existence check.
     */
    @Autowired
    WfpCheckTenantUtil wfpCheckTenantUtil;

    /**
     * Reads and saves outer form definitions on behalf of an employee.
     */
    @Autowired
    OutFormService outFormService;

    /**
     * Used for the direct outer-form insert that needs the new record's id back.
     */
    @Autowired
    OutFormDao outFormDao;

    @Autowired
    BaseCache baseCache;

    /**
     * Resolves context field entities by id, in bulk, for the batch field-mapping lookup.
     */
    @Autowired
    WfpContextUtil wfpContextUtil;

    /**
     * Copies a data rule id from a field-mapping copy configuration.
     */
    @Autowired
    CopyDataRuleIdUtil copyDataRuleIdUtil;

    @Override
    public long saveAddAction(AddActionDTO addActionDTO) {
        // The user id inside the DTO only selects the service; the whole DTO is then passed on.
        return getService(addActionDTO.getUserId()).saveAddAction(addActionDTO);
    }

    @Override
    public AddActionDTO getAddAction(long id, long userId) {
        return getService(userId).getAddAction(id, userId);
    }

    /**
     * The workatomId argument is handed to the service as the action id.
     */
    @Override
    public boolean deleteAddActionByActionId(long workatomId, long userId) {
        return getService(userId).deleteAddActionByActionId(workatomId, userId);
    }

    @Override
    public List<ExecuteAddActionDTO> getExecuteAddAction(AddActionByCustomConditionDTO addActionByCustomConditionDTO, long userId) {
        // Here userId only chooses the service instance; the service call itself receives just the
        // condition DTO.
        return getService(userId).getExecuteAddAction(addActionByCustomConditionDTO);
    }

    @Override
    public boolean hasAddActionByObjIdAndType(SearchTriggerObjIdDto searchTriggerObjIdDto) {
        return addActionUtil.hasAddActionByObjIdAndType(searchTriggerObjIdDto);
    }

    @Override
    public Set<Long> getFieldMappingContextIds(long actionId, long userId) {
        // The numeric user id is resolved to a WeaUser before the utility call.
        return fieldMappingUtil.getFieldMappingContextIds(actionId, OrgUtil.getUser(userId));
    }

    @Override
    public List<WfpFieldMappingEntity> getFieldMappingConfig(long id, long userId) {
        // Each record is copied by Spring BeanUtils, matching properties by name and compatible
        // type. Target properties with no match keep their defaults. If no mappings are found, the
        // result is an empty list.
        List<WfpFieldMappingEntity> list = new ArrayList<>();
        List<FieldMappingEntity> fieldMappingInfo = fieldMappingUtil.getFieldMappingInfo(id, OrgUtil.getUser(userId));
        fieldMappingInfo.forEach(v -> {
            WfpFieldMappingEntity wfpFieldMappingEntity = new WfpFieldMappingEntity();
            BeanUtils.copyProperties(v, wfpFieldMappingEntity);
            list.add(wfpFieldMappingEntity);
        });
        return list;
    }

    @Override
    public List<WfpFieldMappingEntity> getFieldMappingConfig(long id, WeaUser user) {
        // This overload is for callers that already hold a WeaUser, so it skips the OrgUtil
        // lookup.
        List<WfpFieldMappingEntity> list = new ArrayList<>();
        List<FieldMappingEntity> fieldMappingInfo = fieldMappingUtil.getFieldMappingInfo(id, user);
        fieldMappingInfo.forEach(v -> {
            WfpFieldMappingEntity wfpFieldMappingEntity = new WfpFieldMappingEntity();
            BeanUtils.copyProperties(v, wfpFieldMappingEntity);
            list.add(wfpFieldMappingEntity);
        });
        return list;
    }

    @Override
    public BatchGetFieldMappingConfigResultDto batchGetFieldMappingConfig(List<Long> ids, long userId) {
        // Both result maps are keyed by each mapping's foreign key. For example, a mapping with
        // foreign key 7, target field 11, first field 12 and no second field gives contextIdMap 7
        // -> {11, 12}. The result then holds 7 -> [entity 11, entity 12], in the set's iteration
        // order.
        WeaUser user = OrgUtil.getUser(userId);
        List<FieldMappingEntity> fieldMappingEntities = fieldMappingUtil.batchGetFieldMappingConfig(ids, user);
        // If two mappings share a foreign key, the later one overwrites the earlier in both maps.
        Map<Long, WfpFieldMappingEntity> fieldMappingMap = new HashMap<>();
        Map<Long, Set<Long>> contextIdMap = new HashMap<>();
        // The same context id can appear here once per mapping that references it; all ids are
        // fetched in a single call below.
        List<Long> allContextIds = new ArrayList<>();
        for (FieldMappingEntity fieldMappingEntity : fieldMappingEntities) {
            WfpFieldMappingEntity wfpFieldMappingEntity = new WfpFieldMappingEntity();
            BeanUtils.copyProperties(fieldMappingEntity, wfpFieldMappingEntity);
            fieldMappingMap.put(fieldMappingEntity.getForeignKey(), wfpFieldMappingEntity);
            Set<Long> contextIds = getContextId(fieldMappingEntity);
            contextIdMap.put(fieldMappingEntity.getForeignKey(), contextIds);
            allContextIds.addAll(contextIds);
        }
        List<WfpContextFieldEntity> contextFieldByIds = wfpContextUtil.getContextFieldByIds(allContextIds, user);
        // The merge function keeps the first entity when two share an id; without it,
        // Collectors.toMap would throw IllegalStateException on a duplicate key.
        Map<Long, WfpContextFieldEntity> contextId2FieldEntityMap =
            contextFieldByIds.stream().collect(Collectors.toMap(WfpContextFieldEntity::getId, v -> v, (a, b) -> a));

        Map<Long, List<WfpContextFieldEntity>> result = new HashMap<>();
        for (Map.Entry<Long, Set<Long>> entry : contextIdMap.entrySet()) {
            Long fieldMappingId = entry.getKey();
            // An id with no fetched entity yields a null element in the list, because HashMap.get
            // returns null and Collectors.toList accepts nulls.
            List<WfpContextFieldEntity> collect = entry.getValue().stream().map(v -> contextId2FieldEntityMap.get(v)).collect(Collectors.toList());
            result.put(fieldMappingId, collect);
        }
        BatchGetFieldMappingConfigResultDto batchGetFieldMappingConfigResultDto = new BatchGetFieldMappingConfigResultDto();
        batchGetFieldMappingConfigResultDto.setFieldMappingMap(fieldMappingMap);
        batchGetFieldMappingConfigResultDto.setContextEntityMap(result);
        return batchGetFieldMappingConfigResultDto;
    }

    /**
     * Gathers the target, first and second field ids of a mapping, skipping null and non-positive
     * values. The set drops repeats: target 5, first 5 and a null second give {5}.
     */
    private Set<Long> getContextId(FieldMappingEntity fieldMappingEntity) {
        Set<Long> set = new HashSet<>();
        if (fieldMappingEntity.getTargetField() != null && fieldMappingEntity.getTargetField() > 0) {
            set.add(fieldMappingEntity.getTargetField());
        }
        if (fieldMappingEntity.getFirstField() != null && fieldMappingEntity.getFirstField() > 0) {
            set.add(fieldMappingEntity.getFirstField());
        }
        if (fieldMappingEntity.getSecondField() != null && fieldMappingEntity.getSecondField() > 0) {
            set.add(fieldMappingEntity.getSecondField());
        }
        return set;
    }

    @Override
    public List<WfpFieldMappingEntity> getCreateNodeFieldMappingConfig(long workflowId, long userId) {
        // The service is resolved per user, and userId is also forwarded to the service call.
        return getService(userId).getCreateNodeFieldMappingConfig(workflowId, userId);
    }

    @Override
    public GetPreNodeFieldMappingConfigResultDto getPreNodeFieldMappingConfig(GetPreNodeFieldMappingConfigDto getPreNodeFieldMappingConfigDto) {
        // The user id for service selection comes from the DTO itself.
        return getService(getPreNodeFieldMappingConfigDto.getUserId()).getPreNodeFieldMappingConfig(getPreNodeFieldMappingConfigDto);
    }

    @Override
    public Page<WorkflowInfo4HrmStatusListDto> getHrmStatusListInfo(WorkflowInfo4HrmStatusListParamDto workflowInfo4HrmStatusListParamDto) {
        // Paging is whatever the service returns; this method only selects the service from the
        // DTO's user id.
        return getService(workflowInfo4HrmStatusListParamDto.getUserId()).getHrmStatusListInfo(workflowInfo4HrmStatusListParamDto);
    }

    @Override
    public Map<String, Object> saveAddAction4Esb(AddAction4EsbSaveDto addAction4EsbSaveDto) {
        // The tenant check runs before the service is resolved and the save is attempted.
        wfpCheckTenantUtil.tenantValidProcess(addAction4EsbSaveDto.getUserId());
        // This saveAddAction overload takes the ESB DTO and returns a map rather than an id.
        return getService(addAction4EsbSaveDto.getUserId()).saveAddAction(addAction4EsbSaveDto);
    }

    @Override
    public AddActionSearchResultDto searchAddAction(AddActionStatusSearchDto addActionStatusSearchDto) {
        return getService(addActionStatusSearchDto.getUserId()).searchAddAction(addActionStatusSearchDto);
    }

    @Override
    public AddActionStatusUpdateResultDto updateAddActionStatus(AddActionStatusUpdateDto addActionStatusUpdateDto) {
        return getService(addActionStatusUpdateDto.getUserId()).updateAddActionStatus(addActionStatusUpdateDto);
    }

    @Override
    public boolean hasActionFlowByWorkflowId(long workflowId, long userId) {
        // userId is boxed to a Long for the tenant check; the existence lookup then runs with the
        // resolved WeaUser.
        wfpCheckTenantUtil.tenantValidProcess(Long.valueOf(userId));
        return addActionUtil.hasAddActionByWorkflowId(workflowId, OrgUtil.getUser(userId));
    }

    @Override
    public WeaResult<List<InternalActionVo>> getActionFLowTriggerCfg(long workflowId, long formId, long userId) {
        // Resolves the same per-user service as getService, as the implementation type for
        // this call; the result is always wrapped as success.
        return WeaResult.success(ServiceUtil.getService(AddActionServiceImpl.class, OrgUtil.getUser((userId))).getActionFLowTriggerCfg(workflowId, formId,userId));
    }

    @Override
    public WeaResult<List<InternalActionVo>> getActionFLowTriggerCfg(GetActionFLowTriggerCfgDtoDto getActionFLowTriggerCfgDtoDto) {
        // The DTO overload resolves the user from the DTO and wraps the service result as success
        // in the same way.
        return WeaResult.success(ServiceUtil.getService(AddActionServiceImpl.class, OrgUtil.getUser((getActionFLowTriggerCfgDtoDto.getUserId()))).getActionFLowTriggerCfg(getActionFLowTriggerCfgDtoDto));
    }

    @Override
    public boolean supportAddAction(long workflowId, WeaUser user) {
        // A static module check; no per-user service is resolved.
        return AddActionModuleUtil.supportAddAction(workflowId, user);
    }

    @Override
    public List<ParamBean> getWorkflowSysFieldInfo(GetWorkflowSysFieldInfo4EsbDto dto) {
        // The command runs through CommandExecutorUtil, and its result is returned unchanged.
        return CommandExecutorUtil.execute(new GetWorkflowSysFieldInfo4EsbCmd(dto));
    }

    @Override
    public Map<String, Object> getExportRelateInfo(Map<String, Object> params, long userId) {
        // The params map is passed to the command untouched, together with the resolved user.
        return CommandExecutorUtil.execute(new GetExportRelateInfoCmd(params, OrgUtil.getUser(userId)));
    }

    @Override
    public OutFormDto getOutForm(long outFormId, WeaUser user) {
        // OutFormService works with employees, so the WeaUser is converted first.
        return outFormService.getOutForm(outFormId, OrgUtil.transWeaUser2Employee(user));
    }

    @Override
    public DeleteAddActionResultDto deleteAddActionCfgByCondition(DeleteAddActionConditionDto delConfigParam) {
        // Rejects a null parameter, a non-positive action id or a non-positive user id by
        // returning a failure result instead of throwing. For example, actionId 0 returns success
        // false with "error params".
        if (delConfigParam == null || delConfigParam.getActionId() <= 0 || delConfigParam.getUserId() <= 0) {
            DeleteAddActionResultDto deleteAddActionResultDto = new DeleteAddActionResultDto(false);
            deleteAddActionResultDto.setErrorInfo("error params");
            return deleteAddActionResultDto;
        }
        WeaUser user = OrgUtil.getUser(delConfigParam.getUserId());
        // The workflow id list is passed to the command as given; it is not checked here.
        CommandExecutorUtil.execute(new DeleteAddActionByActionIdCmd(delConfigParam.getActionId(), delConfigParam.getWorkflowIds(), user));
        // Success is reported once the command returns; the command's own return value is not
        // inspected.
        return new DeleteAddActionResultDto(true);
    }

    @Override
    public Long copyDataRuleId(WfFieldMappingCopyDto wfFieldMappingCopyDto) {
        FmCopyConfigDto fmCopyConfigDto = new FmCopyConfigDto();
        // Copies the properties with matching names and types from the workflow DTO into the
        // path-definition copy configuration.
        BeanUtils.copyProperties(wfFieldMappingCopyDto, fmCopyConfigDto);
        return copyDataRuleIdUtil.copyDataRuleId(fmCopyConfigDto);
    }

    @Override
    public ChangeActionResultDto changeActionId(ChangeActionParamDto changeActionParamDto) {
        // The change is carried out entirely by the command, whose result is returned as is.
        return CommandExecutorUtil.execute(new ChangeActionCmd(changeActionParamDto));
    }

    @Override
    public Map<String, Object> saveAddActionList(SaveAddActionListVO saveAddActionListVO, WeaUser weaUser) {
        // Uses the caller-supplied WeaUser directly, with no OrgUtil lookup.
        return ServiceUtil.getService(AddActionServiceImpl.class, weaUser).saveAddActionList(saveAddActionListVO);
    }

    /**
     * Creates the outer form record from the map's formType, businessModule and customId; answers
     * its id.
     */
    @Override
    public Long outFormDaoSaveOutFormDao(Map<String, Object> formParams, WeaUser weaUser) {
        OutFormEntity outFormEntity = new OutFormEntity();
        // init sets the tenant key and creator from the user before the form fields are filled in.
        outFormEntity.init(weaUser.getTenantKey(), weaUser.getUserId());
        outFormEntity.setFormType(DataTransUtil.null2String(formParams.get("formType")));
        outFormEntity.setBusinessModule(DataTransUtil.null2String(formParams.get("businessModule")));
        outFormEntity.setCustomId(DataTransUtil.getLongValue(formParams.get("customId")));
        // The id is read only after the insert, so the returned value belongs to the record that
        // was just stored.
        outFormDao.insert(outFormEntity);
        return outFormEntity.getId();
    }

    @Override
    public Long outFormServiceSaveOutForm(long workflowId, OutFormDto outFormDto, SimpleEmployee simpleEmployee) {
        // Forwards to OutFormService with the caller's employee.
        return outFormService.saveOutForm(workflowId, outFormDto, simpleEmployee);
    }

    /**
     * Shared by most delegating methods: it resolves the WeaUser for the id, then asks ServiceUtil
     * for the service implementation bound to that user, exposed through the interface type.
     */
    public AddActionService getService(long userId) {
        return ServiceUtil.getService(AddActionServiceImpl.class, OrgUtil.getUser(userId));
    }
}
