/*
 * Declares the contract for add-action configuration on workflow paths: saving, reading, deleting,
 * copying and re-pointing configurations, reading field-mapping configs for one workflow or a
 * batch of them, and trigger and status queries. Swagger annotations document each operation. The
 * acting user is passed as a long id, a WeaUser or a SimpleEmployee, and several reads come as
 * overload pairs that differ only in that form. Only signatures are fixed here; results depend on
 * the implementation in use.
 */
package com.zalmevel.workflow.pathdef.api.rest.addaction;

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

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;
import java.util.Set;

@Api("附加操作设置接口")
public interface AddActionRest {
    /**
     * Marked deprecated, so uses compile with a warning; saveAddAction4Esb and saveAddActionList
     * are the other save entry points declared here.
     */
    @Deprecated
    @ApiOperation("保存附加操作")
    public long saveAddAction(AddActionDTO dto);

    @ApiOperation("获取附加操作 key为 arriveNode到达节点 leaveNode离开节点 link出口")
    public AddActionDTO getAddAction(@ApiParam("映射关系id") long fieldMappingId, @ApiParam("用户id") long userId);

    /**
     * Takes the same fieldMappingId as getAddAction and reports the outcome as a boolean rather
     * than a count.
     */
    @ApiOperation("根据映射关系id 删除所有引用的配置")
    public boolean deleteAddActionByActionId(long fieldMappingId, long userId);


    @ApiOperation("根据条件，获取所有得可执行附加操作")
    public List<ExecuteAddActionDTO> getExecuteAddAction(AddActionByCustomConditionDTO dto, long userId);

    @ApiOperation("判断是否有附加操作 通过类型跟id(出口id或者节点id)")
    boolean hasAddActionByObjIdAndType(SearchTriggerObjIdDto searchDto);

    /**
     * Returned as a Set, so each context id appears at most once no matter how many mappings
     * reference it.
     */
    @ApiOperation("获取执行规则所需要的上下文id")
    Set<Long> getFieldMappingContextIds(long workflowId, long userId);

    /**
     * These two overloads differ only in how the user is given; batchGetFieldMappingConfig covers
     * a list of workflow ids in one call.
     */
    List<WfpFieldMappingEntity> getFieldMappingConfig(long workflowId, long userId);
    List<WfpFieldMappingEntity> getFieldMappingConfig(long workflowId, WeaUser weaUser);

    BatchGetFieldMappingConfigResultDto batchGetFieldMappingConfig(List<Long> wfIds, long userId);

    @ApiOperation("获取创建节点前的附加操作")
    public List<WfpFieldMappingEntity> getCreateNodeFieldMappingConfig(
            @ApiParam("路径id")long workflowId,
            @ApiParam("用户id")long userId);

    @ApiOperation("获取节点前附加操作")
    public GetPreNodeFieldMappingConfigResultDto getPreNodeFieldMappingConfig(GetPreNodeFieldMappingConfigDto getPreNodeFieldMappingConfigParamDto);
    /**
     * Returns a MyBatis-Plus Page, so the result carries paging totals alongside the records.
     */
    @ApiOperation("对接人力资源列表")
    public Page<WorkflowInfo4HrmStatusListDto> getHrmStatusListInfo(WorkflowInfo4HrmStatusListParamDto workflowInfo4HrmStatusListParamDto);

    @ApiOperation("保存动作流配置接口")
    Map<String, Object> saveAddAction4Esb(AddAction4EsbSaveDto addAction4EsbDto);

    /**
     * searchAddAction and updateAddActionStatus share their DTO types with WfpSignContractRest,
     * whose default implementation returns null for both.
     */
    @ApiOperation("获取动作流设置的接口")
    AddActionSearchResultDto searchAddAction(AddActionStatusSearchDto addActionStatusSearchDto);

    @ApiOperation("更新动作流状态接口")
    AddActionStatusUpdateResultDto updateAddActionStatus(AddActionStatusUpdateDto updateDto);

    @ApiOperation("查询路径是否有动作流配置")
    boolean hasActionFlowByWorkflowId(long workflowId, long userId);

    /**
     * This id-based overload matches the one in WfpSignContractRest; the overload below takes its
     * inputs as a single DTO.
     */
    WeaResult<List<InternalActionVo>> getActionFLowTriggerCfg(long workflowId, long actionId, long userId);
    @ApiOperation("获取动作流触发时机")
    WeaResult<List<InternalActionVo>> getActionFLowTriggerCfg(GetActionFLowTriggerCfgDtoDto getActionFLowTriggerCfgDto);
    @ApiOperation("判断是否支持附加操作")
    boolean supportAddAction(long id, WeaUser user);
    @ApiOperation("获取动作流中，审批系统字段")
    List<ParamBean> getWorkflowSysFieldInfo(GetWorkflowSysFieldInfo4EsbDto dto);
    /**
     * Takes and returns untyped maps, so the keys expected by the implementation are not checked
     * by the compiler.
     */
    @ApiOperation("获取路径导出，后台相关的接口")
    Map<String, Object> getExportRelateInfo(Map<String,Object> params, long userId);

    /**
     * Returns an OutFormDto, the same ESB business-form type that outFormServiceSaveOutForm
     * accepts.
     */
    @ApiOperation("获取自定义动作流字段配置")
    OutFormDto getOutForm(long id, WeaUser weaUser);

    @ApiOperation("删除通过流")
    DeleteAddActionResultDto deleteAddActionCfgByCondition(DeleteAddActionConditionDto deleteAddActionConditionDto);
    /**
     * Returns a boxed Long, which, unlike the long from saveAddAction, can be null.
     */
    @ApiOperation("赋值字段映射组件")
    Long copyDataRuleId(WfFieldMappingCopyDto wfFieldMappingCopyDto);
    @ApiOperation("更换动作流id")
    ChangeActionResultDto changeActionId(ChangeActionParamDto changeActionParamDto);

    /**
     * The three methods below save add-actions and their form parameters; they return a map or a
     * boxed Long, and name the user by WeaUser or SimpleEmployee.
     */
    @ApiOperation("添加节点附加操作")
    Map<String, Object> saveAddActionList(SaveAddActionListVO saveAddActionListVO, WeaUser weaUser);

    @ApiOperation("添加节点附加操作参数关系")
    Long outFormDaoSaveOutFormDao(Map<String, Object> formParams, WeaUser weaUser);

    @ApiOperation("添加节点附加操作参数关联关系")
    Long outFormServiceSaveOutForm(long workflowId, OutFormDto outFormDto, SimpleEmployee simpleEmployee);
}
