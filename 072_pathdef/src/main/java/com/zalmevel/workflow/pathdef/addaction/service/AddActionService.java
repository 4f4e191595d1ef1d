/*
 * Declares the operations for managing add actions on workflow paths. They cover saving, listing
 * and deleting add actions, and finding the ones a custom condition should trigger. They also read
 * field mappings for create and previous nodes, search and switch action status, handle condition
 * keys, and serve several map-based menu, export and out-form calls. AddActionServiceImpl below
 * implements every method by building one command object from the arguments and returning that
 * command's result, so the behaviour behind each signature lives in the command classes.
 */
package com.zalmevel.workflow.pathdef.addaction.service;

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

import java.util.List;
import java.util.Map;

/**
 * @Description 附加动作业务接口
 **/
public interface AddActionService {

    /**
     * Returns an untyped map whose keys are chosen by the list-save command, so callers must agree
     * with that command on the result layout.
     */
    Map<String, Object> saveAddActionList(SaveAddActionListVO saveAddActionListVO);

    EditTableEntity<AddActionDataResult> getAddActionDataList(AddActionDataListVO addActionDataListVO);

    Map<String, Object> deleteAddAction(DeleteAddActionVO deleteAddActionVO);

    /**
     * Overloaded by the AddAction4EsbSaveDto variant further down: this form returns a bare long
     * while that one returns a map, and only this one is marked transactional in the
     * implementation.
     */
    long saveAddAction(AddActionDTO addActionDTO);

    AddActionDTO getAddAction(long id, long userId);

    boolean deleteAddActionByActionId(long id, long userId);

    /**
     * @param addActionByCustomConditionDTO
     * @Description 查询满足自定义条件下需要触发的附加动作
     **/
    List<ExecuteAddActionDTO> getExecuteAddAction(AddActionByCustomConditionDTO addActionByCustomConditionDTO);

    /**
     * Both ids arrive as strings and are handed on unparsed, so any numeric conversion or
     * validation happens in the command.
     */
    WeaForm getActionFlowCondition(String workflowId, String id);

    /**
      * @Description 获取流程触发的附加动作
      **/
    EditTableEntity<InternalActionVo> getInternalActionSetting(GetInternalActionSettingVo getInternalActionSettingVo);

    /**
     * @Description 保存流程触发的附加动作
     **/
    Map<String, Object> saveInternalActionSetting(SaveInternalActionListVo saveInternalActionListVO);

    /**
     * Returns a MyBatis-Plus Page, which carries the records together with paging totals rather
     * than a plain list.
     */
    Page<WorkflowInfo4HrmStatusListDto> getHrmStatusListInfo(WorkflowInfo4HrmStatusListParamDto workflowInfo4HrmStatusListParamDto);

    Map<String, Object> haveAddAction(HaveAddActionVo haveAddActionVo);

    Map<String, Object> saveAddAction(AddAction4EsbSaveDto addAction4EsbSaveDto);

    List<WfpFieldMappingEntity> getCreateNodeFieldMappingConfig(long workflowId, long userId);

    GetPreNodeFieldMappingConfigResultDto getPreNodeFieldMappingConfig(GetPreNodeFieldMappingConfigDto getPreNodeFieldMappingConfigDto);

    AddActionSearchResultDto searchAddAction(AddActionStatusSearchDto addActionStatusSearchDto);

    AddActionStatusUpdateResultDto updateAddActionStatus(AddActionStatusUpdateDto addActionStatusUpdateDto);

    /**
     * Two overloads exist: this one takes raw ids and the implementation turns userId into a user
     * object itself, while the DTO overload below passes no user to its command.
     */
    List<InternalActionVo> getActionFLowTriggerCfg(long workflowId,long actionId,long userId);

    List<InternalActionVo> getActionFLowTriggerCfg(GetActionFLowTriggerCfgDtoDto getActionFLowTriggerCfgDto);

    Map<String, Object> getAddActionSetConditionInfo(Long conditionKey);

    /**
     * Takes Long rather than long, as getAddActionSetConditionInfo does, so a null id can reach
     * the command unchecked.
     */
    List<Long> getConditionKeyListByWorkflowId(Long workflowId);

    UpdateConditionKeyResultVo updateConditionKey(UpdateConditionKeyVo updateConditionKeyVo);

    /**
     * The five map-in, map-out methods from here down share no typed contract; the keys they read
     * and write are fixed only by their own commands.
     */
    Map<String, Object> getMenus(Map<String, Object> params);

    Map<String, Object> getAddActionDataMap(Map<String, Object> params);

    Map<String, Object> getExportRelateInfo(Map<String, Object> params);

    Map<String, Object> saveOutForm(Map<String, Object> params);

    Map<String, Object> getOutForm(Map<String, Object> params);

    String initCustomAction(String actionId, WeaUser weaUser);
}
