/*
 * Implements AddActionService as a thin dispatcher: each method wraps its arguments in a dedicated
 * command object, passes it to the commandExecutor inherited from WeaService, and returns whatever
 * the command produces. All querying, validation and persistence therefore live in the command
 * classes. Most commands also receive the inherited user field as the acting user. One
 * getActionFLowTriggerCfg overload instead resolves the user from an id via OrgUtil, and the other
 * passes no user at all. Only saveAddAction(AddActionDTO) is marked @Transactional, so every other
 * method opens no transaction of its own.
 */
package com.zalmevel.workflow.pathdef.addaction.service.impl;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.addaction.AddAction4EsbSaveDto;
import com.zalmevel.workflow.common.dto.addaction.AddActionByCustomConditionDTO;
import com.zalmevel.workflow.common.dto.addaction.AddActionDTO;
import com.zalmevel.workflow.common.dto.addaction.AddActionSearchResultDto;
import com.zalmevel.workflow.common.dto.addaction.AddActionStatusSearchDto;
import com.zalmevel.workflow.common.dto.addaction.AddActionStatusUpdateDto;
import com.zalmevel.workflow.common.dto.addaction.AddActionStatusUpdateResultDto;
import com.zalmevel.workflow.common.dto.addaction.ExecuteAddActionDTO;
import com.zalmevel.workflow.common.dto.addaction.GetActionFLowTriggerCfgDtoDto;
import com.zalmevel.workflow.common.dto.addaction.GetPreNodeFieldMappingConfigDto;
import com.zalmevel.workflow.common.dto.addaction.GetPreNodeFieldMappingConfigResultDto;
import com.zalmevel.workflow.common.dto.addaction.WorkflowInfo4HrmStatusListDto;
import com.zalmevel.workflow.common.dto.addaction.WorkflowInfo4HrmStatusListParamDto;
import com.zalmevel.workflow.common.entity.addaction.AddActionDataListVO;
import com.zalmevel.workflow.common.entity.addaction.AddActionDataResult;
import com.zalmevel.workflow.common.entity.addaction.DeleteAddActionVO;
import com.zalmevel.workflow.common.entity.addaction.GetInternalActionSettingVo;
import com.zalmevel.workflow.common.entity.addaction.HaveAddActionVo;
import com.zalmevel.workflow.common.entity.addaction.InternalActionVo;
import com.zalmevel.workflow.common.entity.addaction.SaveAddActionListVO;
import com.zalmevel.workflow.common.entity.addaction.SaveInternalActionListVo;
import com.zalmevel.workflow.common.entity.addaction.UpdateConditionKeyResultVo;
import com.zalmevel.workflow.common.entity.addaction.UpdateConditionKeyVo;
import com.zalmevel.workflow.common.entity.addaction.WfpFieldMappingEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.addaction.cmd.DeleteAddActionByActionIdCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.DeleteAddActionCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.GetActionFlowConditionCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.GetAddActionCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.GetAddActionConditionKeyListCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.GetAddActionDataListCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.GetAddActionDataMapCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.GetAddActionSetConditionInfoCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.GetCreateNodeFieldMappingConfigCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.GetExecuteAddActionCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.GetExportRelateInfoCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.GetHrmStatusListInfoCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.GetMenusCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.GetOutFormCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.GetPreNodeFieldMappingConfigCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.HaveAddActionCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.InitCustomActionCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.SaveAddAction4EsbCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.SaveAddActionCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.SaveAddActionListCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.SaveOutFormCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.SearchAddActionCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.UpdateAddActionStatusCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.UpdateConditionKeyCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.getActionFLowTriggerCfgCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.workflow2doc.GetInternalActionSettingCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.workflow2doc.SaveInternalActionSettingCmd;
import com.zalmevel.workflow.pathdef.addaction.service.AddActionService;

import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

/**
 * @Description 附加动作业务接口实现类
 **/
public class AddActionServiceImpl extends WeaService implements AddActionService {
    /**
     * The result map comes straight from SaveAddActionListCmd, and nothing here wraps the call in
     * a transaction. Whether a partly saved list is rolled back therefore rests with the command
     * or the executor.
     */
    @Override
    public Map<String, Object> saveAddActionList(SaveAddActionListVO saveAddActionListVO) {
        return commandExecutor.execute(new SaveAddActionListCmd(saveAddActionListVO, this.user));
    }

    /**
     * EditTableEntity is the table payload built by the command; any paging, filtering or column
     * layout is decided there rather than in this method.
     */
    @Override
    public EditTableEntity<AddActionDataResult> getAddActionDataList(AddActionDataListVO addActionDataListVO) {
        return commandExecutor.execute(new GetAddActionDataListCmd(addActionDataListVO, this.user));
    }

    /**
     * Deletion by VO returns a map, while deletion by action id below returns a boolean. Each goes
     * through its own command, so a change to delete rules may need to touch both
     * DeleteAddActionCmd and DeleteAddActionByActionIdCmd.
     */
    @Override
    public Map<String, Object> deleteAddAction(DeleteAddActionVO deleteAddActionVO) {
        return commandExecutor.execute(new DeleteAddActionCmd(deleteAddActionVO, this.user));
    }

    @Override
    @Transactional
    public long saveAddAction(AddActionDTO addActionDTO) {
        return commandExecutor.execute(new SaveAddActionCmd(addActionDTO, this.user));
    }

    @Override
    public AddActionDTO getAddAction(long id, long userId) {
        return commandExecutor.execute(new GetAddActionCmd(id, this.user));
    }

    @Override
    public boolean deleteAddActionByActionId(long id, long userId) {
        return commandExecutor.execute(new DeleteAddActionByActionIdCmd(id, this.user));
    }

    /**
     * The list of actions to trigger is returned exactly as the command builds it; no filtering or
     * sorting happens at this layer.
     */
    @Override
    public List<ExecuteAddActionDTO> getExecuteAddAction(AddActionByCustomConditionDTO addActionByCustomConditionDTO) {
        return commandExecutor.execute(new GetExecuteAddActionCmd(addActionByCustomConditionDTO, this.user));
    }

    @Override
    public WeaForm getActionFlowCondition(String workflowId, String id) {
        return commandExecutor.execute(new GetActionFlowConditionCmd(workflowId, id, this.user));
    }

    /**
     * This method and saveInternalActionSetting use commands from the workflow2doc subpackage,
     * while every other method here draws on the plain cmd package.
     */
    @Override
    public EditTableEntity<InternalActionVo> getInternalActionSetting(GetInternalActionSettingVo getInternalActionSettingVo) {
        return commandExecutor.execute(new GetInternalActionSettingCmd(getInternalActionSettingVo, this.user));
    }

    @Override
    public Map<String, Object> saveInternalActionSetting(SaveInternalActionListVo saveInternalActionListVO) {
        return commandExecutor.execute(new SaveInternalActionSettingCmd(saveInternalActionListVO, this.user));
    }

    @Override
    public Page<WorkflowInfo4HrmStatusListDto> getHrmStatusListInfo(WorkflowInfo4HrmStatusListParamDto workflowInfo4HrmStatusListParamDto) {
        return commandExecutor.execute(new GetHrmStatusListInfoCmd(workflowInfo4HrmStatusListParamDto, this.user));
    }

    @Override
    public Map<String, Object> haveAddAction(HaveAddActionVo haveAddActionVo) {
        return commandExecutor.execute(new HaveAddActionCmd(haveAddActionVo, this.user));
    }

    @Override
    public Map<String, Object> saveAddAction(AddAction4EsbSaveDto addAction4EsbSaveDto) {
        return commandExecutor.execute(new SaveAddAction4EsbCmd(addAction4EsbSaveDto, this.user));
    }

    @Override
    public List<WfpFieldMappingEntity> getCreateNodeFieldMappingConfig(long workflowId, long userId) {
        return commandExecutor.execute(new GetCreateNodeFieldMappingConfigCmd(workflowId, this.user));
    }

    @Override
    public GetPreNodeFieldMappingConfigResultDto getPreNodeFieldMappingConfig(GetPreNodeFieldMappingConfigDto getPreNodeFieldMappingConfigDto) {
        return commandExecutor.execute(new GetPreNodeFieldMappingConfigCmd(getPreNodeFieldMappingConfigDto, this.user));
    }

    @Override
    public AddActionSearchResultDto searchAddAction(AddActionStatusSearchDto addActionStatusSearchDto) {
        return commandExecutor.execute(new SearchAddActionCmd(addActionStatusSearchDto, this.user));
    }

    @Override
    public AddActionStatusUpdateResultDto updateAddActionStatus(AddActionStatusUpdateDto addActionStatusUpdateDto) {
        return commandExecutor.execute(new UpdateAddActionStatusCmd(addActionStatusUpdateDto, this.user));
    }

    /**
     * Here the acting user comes from OrgUtil.getUser(userId) instead of the service's user field,
     * so the trigger configuration is read for whichever user id the caller supplies. For example,
     * a call with userId 42 runs as the user OrgUtil resolves for 42.
     */
    @Override
    public List<InternalActionVo> getActionFLowTriggerCfg(long workflowId,long actionId,long userId) {
        return commandExecutor.execute(new getActionFLowTriggerCfgCmd(workflowId,actionId, OrgUtil.getUser(userId)));
    }

    /**
     * This overload gives the command only the DTO, with no user object, so anything user-specific
     * has to come from fields of that DTO.
     */
    @Override
    public List<InternalActionVo> getActionFLowTriggerCfg(GetActionFLowTriggerCfgDtoDto getActionFLowTriggerCfgDto) {
        return commandExecutor.execute(new getActionFLowTriggerCfgCmd(getActionFLowTriggerCfgDto));
    }

    /**
     * The boxed Long key is forwarded as is; a null is not rejected here and reaches
     * GetAddActionSetConditionInfoCmd unchanged.
     */
    @Override
    public Map<String, Object> getAddActionSetConditionInfo(Long conditionKey) {
        return commandExecutor.execute(new GetAddActionSetConditionInfoCmd(conditionKey, this.user));
    }

    /**
     * Returns the condition keys linked to one workflow; the list and its order come from
     * GetAddActionConditionKeyListCmd.
     */
    @Override
    public List<Long> getConditionKeyListByWorkflowId(Long workflowId) {
        return commandExecutor.execute(new GetAddActionConditionKeyListCmd(workflowId, this.user));
    }

    @Override
    public UpdateConditionKeyResultVo updateConditionKey(UpdateConditionKeyVo updateConditionKeyVo) {
        return commandExecutor.execute(new UpdateConditionKeyCmd(updateConditionKeyVo, this.user));
    }

    /**
     * The same params map instance is handed to the command, so if GetMenusCmd writes into it the
     * caller sees those changes; the same holds for the other map-based methods below.
     */
    @Override
    public Map<String, Object> getMenus(Map<String, Object> params) {
        return commandExecutor.execute(new GetMenusCmd(params, this.user));
    }

    @Override
    public Map<String, Object> getAddActionDataMap(Map<String, Object> params) {
        return commandExecutor.execute(new GetAddActionDataMapCmd(params, this.user));
    }

    @Override
    public Map<String, Object> getExportRelateInfo(Map<String, Object> params) {
        return commandExecutor.execute(new GetExportRelateInfoCmd(params, this.user));
    }

    @Override
    public Map<String, Object> saveOutForm(Map<String, Object> params) {
        return commandExecutor.execute(new SaveOutFormCmd(params, this.user));
    }

    @Override
    public Map<String, Object> getOutForm(Map<String, Object> params) {
        return commandExecutor.execute(new GetOutFormCmd(params, this.user));
    }

    @Override
    public String initCustomAction(String actionId, WeaUser weaUser) {
        return commandExecutor.execute(new InitCustomActionCmd(actionId, this.user));
    }
}
