package com.zalmevel.workflow.pathdef.service;

import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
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

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 字段映射
 */
public interface FieldMappingService {

    /**
     * 获取单行文本字段配置
     *
     * @param workflowBaseId 流程基本信息id
     * @return 单行文本字段映射关系
     */
    SingleFieldAssignmentSettingResult getSingleFieldAssignmentSetting(long workflowBaseId);

    /**
     * 获取双行文本字段配置
     *
     * @param workflowBaseId 流程基本信息id
     * @return 双行文本字段映射关系
     */
    DoubleFieldAssignmentSettingResult getDoubleFieldAssignmentSetting(long workflowBaseId);

    /**
     * 保存字段映射
     *
     * @param fieldMappingSaveDTO 保存数据
     * @param user                用户
     * @return 保存结果
     */
    boolean saveFieldMapping(FieldMappingSaveDTO fieldMappingSaveDTO, WeaUser user);

    /**
     * 获取字段映射
     *
     * @param id      字段映射id
     * @param user    用户
     * @return 字段映射配置集合
     */
    List<FieldMappingEntity> getFieldMappingInfo(Long id, WeaUser user);

    /**
     * 删除字段映射
     *
     * @param id 字段映射id
     * @param user    用户
     * @return 结果
     */
    Boolean deleteFieldMapping(long id, WeaUser user);

    /**
     * 执行字段映射
     *
     * @return 字段映射结果
     */
    FmFormDataDto executeFieldMapping(ExecuteFieldMappingDTO executeFieldMappingDTO, WeaUser user);

    /**
     * 批量获取字段映射配置
     *
     * @param user 用户
     * @return 字段映射配置列表
     */
    List<FieldMappingEntity> batchGetFieldMappingConfig(List<Long> ids, WeaUser user);

    /**
     * 获取使用当前流程的字段映射id集合
     *
     * @param workflowId 流程id
     * @param user       用户
     * @return 字段映射id集合
     */
    Set<Long> getFieldMappingContextIds(long workflowId, WeaUser user);

    /**
     * This method and saveFieldMappingTable take no WeaUser, so the user must come from the
     * implementing service rather than from the caller.
     */
    EditTableEntity getFieldMappingTable(FieldMappingTableParamVo fieldMappingTableParamVo);

    Map<String, Object> saveFieldMappingTable(SaveFieldMappingTableParamVo saveFieldMappingTableParamVo);

    /**
     * The acting user travels inside the DTO here, so the DTO has to carry it.
     */
    FmFormDataDto fmComponentExecute(FmComponentExecuteDataDto fmComponentExecuteDataDto);

    /**
     * Returns a boxed Long; the acting user is likewise taken from the DTO, not passed as a
     * parameter.
     */
    Long copyFieldMappingConfig(FmCopyConfigDto fmCopyConfigDto);

    /**
     * Only a user id is carried in the DTO; the implementation resolves it to a WeaUser before
     * running the command.
     */
    BatchSaveTableResultDto batchSaveTable(BatchSaveTableDto batchSaveTableDto);
}
