/*
 * Implements the field-mapping service by wrapping each call's arguments in a command object and
 * running it through the commandExecutor inherited from WeaService, returning the command's result
 * unchanged. No method here does work of its own; the commands do it. The methods differ only in
 * where the acting user comes from: the inherited user field, a caller-supplied WeaUser parameter,
 * a getUser() on the incoming DTO, or a lookup by user id through OrgUtil.
 */
package com.zalmevel.workflow.pathdef.service.impl;

import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.cmd.BatchGetFieldMappingConfigCmd;
import com.zalmevel.workflow.pathdef.cmd.DeleteFieldMappingCmd;
import com.zalmevel.workflow.pathdef.cmd.ExecuteFieldMappingCmd;
import com.zalmevel.workflow.pathdef.cmd.GetDoubleFieldAssignmentSettingCmd;
import com.zalmevel.workflow.pathdef.cmd.GetFieldMappingContextIds;
import com.zalmevel.workflow.pathdef.cmd.GetFieldMappingInfoCmd;
import com.zalmevel.workflow.pathdef.cmd.GetSingleFieldAssignmentSettingCmd;
import com.zalmevel.workflow.pathdef.cmd.SaveFieldMappingCmd;
import com.zalmevel.workflow.pathdef.cmd.fieldmappingtable.BatchSaveTableCmd;
import com.zalmevel.workflow.pathdef.cmd.fieldmappingtable.CopyFieldMappingConfigCmd;
import com.zalmevel.workflow.pathdef.cmd.fieldmappingtable.FmComponentExecuteCmd;
import com.zalmevel.workflow.pathdef.cmd.fieldmappingtable.GetFieldMappingTableCmd;
import com.zalmevel.workflow.pathdef.cmd.fieldmappingtable.SaveFieldMappingTableCmd;
import com.zalmevel.workflow.pathdef.entity.DoubleFieldAssignmentSettingResult;
import com.zalmevel.workflow.pathdef.entity.ExecuteFieldMappingDTO;
import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;
import com.zalmevel.workflow.pathdef.entity.FieldMappingSaveDTO;
import com.zalmevel.workflow.pathdef.entity.FmFormDataDto;
import com.zalmevel.workflow.pathdef.entity.SingleFieldAssignmentSettingResult;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.BatchSaveTableDto;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.BatchSaveTableResultDto;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FieldMappingTableParamVo;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FmComponentExecuteDataDto;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FmCopyConfigDto;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.SaveFieldMappingTableParamVo;
import com.zalmevel.workflow.pathdef.service.FieldMappingService;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service bean, so it is injected wherever FieldMappingService is required.
 */
@Service
public class FieldMappingServiceImpl extends WeaService implements FieldMappingService {

    @Override
    public SingleFieldAssignmentSettingResult getSingleFieldAssignmentSetting(long workflowBaseId) {
        // The interface gives this method no user parameter, so the command receives the user
        // field inherited from WeaService.
        return commandExecutor.execute(new GetSingleFieldAssignmentSettingCmd(workflowBaseId, user));
    }

    @Override
    public DoubleFieldAssignmentSettingResult getDoubleFieldAssignmentSetting(long workflowBaseId) {
        // As with the single-line lookup, only the base id comes from the caller and the user
        // comes from the inherited field.
        return commandExecutor.execute(new GetDoubleFieldAssignmentSettingCmd(workflowBaseId, user));
    }

    @Override
    public boolean saveFieldMapping(FieldMappingSaveDTO fieldMappingSaveDTO, WeaUser user) {
        // The WeaUser parameter shadows the inherited user field, so the command runs as the
        // caller-supplied user.
        return commandExecutor.execute(new SaveFieldMappingCmd(fieldMappingSaveDTO, user));
    }

    @Override
    public List<FieldMappingEntity> getFieldMappingInfo(Long id, WeaUser user) {
        // The boxed Long id is handed on as given; a null id reaches the command unchecked.
        return commandExecutor.execute(new GetFieldMappingInfoCmd(id, user));
    }

    @Override
    public Boolean deleteFieldMapping(long id, WeaUser user) {
        return commandExecutor.execute(new DeleteFieldMappingCmd(id, user));
    }

    @Override
    public FmFormDataDto executeFieldMapping(ExecuteFieldMappingDTO executeFieldMappingDTO, WeaUser user) {
        return commandExecutor.execute(new ExecuteFieldMappingCmd(executeFieldMappingDTO, user));
    }

    @Override
    public List<FieldMappingEntity> batchGetFieldMappingConfig(List<Long> ids, WeaUser user) {
        // The id list is passed as given, so the command decides what an empty or null list
        // yields.
        return commandExecutor.execute(new BatchGetFieldMappingConfigCmd(ids, user));
    }

    @Override
    public Set<Long> getFieldMappingContextIds(long workflowId, WeaUser user) {
        return commandExecutor.execute(new GetFieldMappingContextIds(workflowId, user));
    }

    @Override
    public EditTableEntity getFieldMappingTable(FieldMappingTableParamVo fieldMappingTableParamVo) {
        // Table retrieval uses the inherited user, not one carried by the parameter object.
        return commandExecutor.execute(new GetFieldMappingTableCmd(fieldMappingTableParamVo, user));
    }

    @Override
    public Map<String, Object> saveFieldMappingTable(SaveFieldMappingTableParamVo saveFieldMappingTableParamVo) {
        // Saving the table also runs as the inherited user, and the returned map comes straight
        // from the command.
        return commandExecutor.execute(new SaveFieldMappingTableCmd(saveFieldMappingTableParamVo, user));
    }

    @Override
    public FmFormDataDto fmComponentExecute(FmComponentExecuteDataDto fmComponentExecuteDataDto) {
        // The user travels inside the DTO, so getUser() is read before the command is built; a
        // null DTO throws NullPointerException before anything executes.
        return commandExecutor.execute(new FmComponentExecuteCmd(fmComponentExecuteDataDto, fmComponentExecuteDataDto.getUser()));
    }

    @Override
    public Long copyFieldMappingConfig(FmCopyConfigDto fmCopyConfigDto) {
        // The copy likewise takes its user from the DTO and returns the command's Long result.
        return commandExecutor.execute(new CopyFieldMappingConfigCmd(fmCopyConfigDto, fmCopyConfigDto.getUser()));
    }

    @Override
    public BatchSaveTableResultDto batchSaveTable(BatchSaveTableDto batchSaveTableDto) {
        // Only a user id arrives with the batch, so OrgUtil.getUser resolves it to a WeaUser
        // before the command is created, once on every call.
        return commandExecutor.execute(new BatchSaveTableCmd(batchSaveTableDto, OrgUtil.getUser(batchSaveTableDto.getUserId())));
    }
}
