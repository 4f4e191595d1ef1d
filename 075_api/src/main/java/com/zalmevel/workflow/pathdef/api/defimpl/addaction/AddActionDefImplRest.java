/*
 * Supplies an AddActionRest that does nothing. Every method ignores its arguments and returns a
 * fixed value, without reading or writing any state. Depending on the method, the result is 0,
 * false, a fresh empty DTO or collection, or null. Nineteen of the twenty-eight methods return
 * null, so their results need a null check before use. No state is shared between calls, and no
 * call order matters.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.addaction;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamBean;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFormDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;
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
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.api.rest.addaction.AddActionRest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* 流程集成addApi默认实现
*/
public class AddActionDefImplRest implements AddActionRest {

    private static Logger log = LoggerFactory.getLogger(AddActionDefImplRest.class);

    @Override
    public long saveAddAction(AddActionDTO addActionDTO) {
        // Returns 0 for every input; the DTO is never read or stored.
        return 0;
    }

    @Override
    public AddActionDTO getAddAction(long actionId, long employeeId) {
        // Returns a new AddActionDTO rather than null. Its fields hold whatever defaults the
        // no-arg constructor gives.
        return (new AddActionDTO());
    }

    @Override
    public boolean deleteAddActionByActionId(long actionId, long employeeId) {
        // Reports that nothing was deleted, whatever actionId and employeeId are.
        return false;
    }

    @Override
    public List<ExecuteAddActionDTO> getExecuteAddAction(AddActionByCustomConditionDTO addActionByCustomCondition, long employeeId) {
        // A new ArrayList is built on each call. A caller that adds to it does not change what
        // later calls return.
        return (new ArrayList<>());
    }

    @Override
    public boolean hasAddActionByObjIdAndType(SearchTriggerObjIdDto searchTriggerObjIdDto) {
        return false;
    }

    @Override
    public Set<Long> getFieldMappingContextIds(long objId, long employeeId) {
        // Like the list methods, this returns a fresh empty set, so isEmpty() is true and
        // contains(anyId) is false.
        return new HashSet<>();
    }

    @Override
    public List<WfpFieldMappingEntity> getFieldMappingConfig(long directTriggerSet, long directTriggerSetId) {
        // Empty list for any trigger set. The workflow and user overload below returns null
        // instead, so the two overloads differ on an empty result.
        return new ArrayList<>();
    }

    @Override
    public List<WfpFieldMappingEntity> getFieldMappingConfig(long workflowId, WeaUser user) {
        return null;
    }

    /**
     * From here on, each method returns null, except the two boolean methods. For example,
     * batchGetFieldMappingConfig(ids, 1L) gives null, not an empty result object.
     */
    @Override
    public BatchGetFieldMappingConfigResultDto batchGetFieldMappingConfig(List<Long> directTriggerSetIds, long employeeId) {
        return null;
    }

    @Override
    public List<WfpFieldMappingEntity> getCreateNodeFieldMappingConfig(long workflowId, long employeeId) {
        return null;
    }

    @Override
    public GetPreNodeFieldMappingConfigResultDto getPreNodeFieldMappingConfig(GetPreNodeFieldMappingConfigDto getPreNodeFieldMappingConfigDto) {
        return null;
    }

    @Override
    public Page<WorkflowInfo4HrmStatusListDto> getHrmStatusListInfo(WorkflowInfo4HrmStatusListParamDto workflowInfo4HrmStatusListParamDto) {
        return null;
    }

    @Override
    public Map<String, Object> saveAddAction4Esb(AddAction4EsbSaveDto addAction4EsbSaveDto) {
        return  null;
    }

    @Override
    public AddActionSearchResultDto searchAddAction(AddActionStatusSearchDto addActionStatusSearchDto) {
        return null;
    }

    @Override
    public AddActionStatusUpdateResultDto updateAddActionStatus(AddActionStatusUpdateDto addActionStatusUpdateDto) {
        return null;
    }

    @Override
    public boolean hasActionFlowByWorkflowId(long workflowId, long employeeId) {
        // Reports that a workflow has no action flow, for any workflowId.
        return false;
    }

    @Override
    public WeaResult<List<InternalActionVo>> getActionFLowTriggerCfg(long workflowId, long actionId, long employeeId) {
        // Both trigger-config overloads return null rather than a WeaResult wrapper, so there is
        // no status to inspect.
        return null;
    }

    @Override
    public WeaResult<List<InternalActionVo>> getActionFLowTriggerCfg(GetActionFLowTriggerCfgDtoDto getActionFLowTriggerCfgDto) {
        return null;
    }

    @Override
    public boolean supportAddAction(long workflowId, WeaUser user) {
        // Add actions are reported as unsupported for every workflow and user.
        return false;
    }

    @Override
    public List<ParamBean> getWorkflowSysFieldInfo(GetWorkflowSysFieldInfo4EsbDto getWorkflowSysFieldInfo4EsbDto) {
        return null;
    }

    @Override
    public Map<String, Object> getExportRelateInfo(Map<String, Object> params, long currentEmployId) {
        // Null map: calling get on the result would throw NullPointerException.
        return null;
    }


    @Override
    public OutFormDto getOutForm(long firstOutFormId,WeaUser user) {
        return null;
    }

    @Override
    public DeleteAddActionResultDto deleteAddActionCfgByCondition(DeleteAddActionConditionDto deleteAddActionConditionDto) {
        return null;
    }

    @Override
    public Long copyDataRuleId(WfFieldMappingCopyDto wfFieldMappingCopyDto){
        // Null boxed Long. Assigning it to a primitive long unboxes it and throws
        // NullPointerException.
        return null;
    }

    @Override
    public ChangeActionResultDto changeActionId(ChangeActionParamDto changeActionParamDto) {
        return null;
    }

    @Override
    public Map<String, Object> saveAddActionList(SaveAddActionListVO saveAddActionListVO, WeaUser currentUser) {
        // Returns a null map, not an empty one, for any list and user.
        return null;
    }

    @Override
    public Long outFormDaoSaveOutFormDao(Map<String, Object> paramMap, WeaUser currentUser) {
        // Like copyDataRuleId, this returns a null Long, so unboxing it fails.
        return null;
    }

    @Override
    public Long outFormServiceSaveOutForm(long workflowId, OutFormDto outformDto, SimpleEmployee employee) {
        // Returns a null Long whatever the workflowId, form DTO or employee.
        return null;
    }
}
