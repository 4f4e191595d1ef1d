/*
 * Copies every row of an existing field-mapping group into a newly generated group and returns the
 * new group id. Rows lacking a target field are skipped. When no field reference map is given,
 * rows are copied unchanged apart from id, foreign key, creator and create time. Otherwise field
 * and option ids are rewritten through the reference maps, and sub-workflow summary rows are
 * handled apart from all others. The loaded entities are changed in place and inserted in pages of
 * 100.
 */
package com.zalmevel.workflow.pathdef.cmd.fieldmappingtable;

import cn.hutool.core.convert.Convert;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.constant.FmTriggerSourceEnum;
import com.zalmevel.workflow.pathdef.dao.FieldMappingDao;
import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FmCopyConfigDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CopyFieldMappingConfigCmd extends AbstractCommand<Long> {

    private static Logger log = LoggerFactory.getLogger(CopyFieldMappingConfigCmd.class);

    private FmCopyConfigDto copyConfigDto;

    /**
     * True when the field reference map is empty; then remapping is skipped and every row with a
     * target field is copied as is.
     */
    private boolean isCopyNewVersion;
    @Autowired
    FieldMappingDao fieldMappingDao;

    public CopyFieldMappingConfigCmd(FmCopyConfigDto fmCopyConfigDto, WeaUser user) {
        this.copyConfigDto = fmCopyConfigDto;
        this.user = user;
    }

    @Override
    public Long execute(CommandContext commandContext) {

        // Generated before any row is read, so this id is returned even when nothing is copied.
        long newFieldMappingId = IdGenerator.generate();
        // Null maps and lists become empty ones, so later lookups and loops need no null checks.
        Map<Long, Long> refFieldMap = Optional.ofNullable(copyConfigDto.getRefFieldMap()).orElse(new HashMap<>());
        Map<Long, Long> refOptionMap = Optional.ofNullable(copyConfigDto.getRefOptionMap()).orElse(new HashMap<>());
        List<Long> oldFormDataSourceField = Optional.ofNullable(copyConfigDto.getOldFormDataSourceField()).orElse(new ArrayList<>());
        // 复制流程 重新生成全新的映射表
        this.isCopyNewVersion = MapUtils.isEmpty(refFieldMap);
        //复制流程配置
        List<FieldMappingEntity> fieldMappingEntity = fieldMappingDao.getFieldMappingEntity(copyConfigDto.getOldFieldMappingId(),user.getTenantKey());
        List<FieldMappingEntity> newFieldMappingEntity = new ArrayList<>();
        for (FieldMappingEntity mappingEntity : fieldMappingEntity) {
            if (Objects.isNull(mappingEntity.getTargetField())) {
                continue;
            }
            // 赋值新的id
            mappingEntity.setId(IdGenerator.generate());
            mappingEntity.setForeignKey(newFieldMappingId);
            mappingEntity.setCreator(user.getUserId());
            mappingEntity.setCreateTime(DateTimeUtil.getCurrentDate());

            // 复制的映射表新建需要过滤掉冗余的映射  比如子流程 去掉targetField为null的
            if (isCopyNewVersion) {
                newFieldMappingEntity.add(mappingEntity);
                continue;
            }
            // 对映射表进行修复
            if (FmTriggerSourceEnum.getTriggerSourceByType(mappingEntity.getSource()) == FmTriggerSourceEnum.SUB_WORKFLOW_SUMMARY) {
                // 修复目标字段
                Long newTargetId = mappingEntity.getTargetField() > 0 ? refFieldMap.get(mappingEntity.getTargetField()) : mappingEntity.getTargetField();
                if (newTargetId == null) {
                    continue;
                }
                // customValue填写类型 修复customValue为新的字段id
                if (StringUtils.isNotEmpty(Convert.toStr(mappingEntity.getCustomValue())) && newTargetId > 0) {
                    String customValue = Convert.toStr(mappingEntity.getCustomValue());
                    if (mappingEntity.getTargetField() != null && newTargetId != null) {
                        // replaceAll rewrites each occurrence of the old target id in the text, so
                        // a custom value naming field 101 then names 205.
                        customValue = customValue.replaceAll(mappingEntity.getTargetField() + "", newTargetId + "");
                        mappingEntity.setCustomValue(customValue);
                    }
                    // 当该字段不在明细表中时ID的变化才需要修复 因为明细表中的fieldId会在上文已经变化过
                    if (CollectionUtils.isEmpty(oldFormDataSourceField) || !oldFormDataSourceField.contains(mappingEntity.getTargetField())) {
                        if (customValue.contains("optionId")) {
                            // Each old-to-new option pair is applied in turn; pairs with a null
                            // side are skipped.
                            for (Map.Entry<Long, Long> entry : refOptionMap.entrySet()) {
                                Long oldOption = entry.getKey();
                                Long newOption = entry.getValue();
                                if (oldOption == null || newOption == null) {
                                    continue;
                                }
                                customValue = customValue.replaceAll(oldOption + "", newOption + "");
                            }
                        }
                        mappingEntity.setCustomValue(customValue);
                    }
                }
                // The target is replaced only after the custom value rewrite, because that rewrite
                // and the oldFormDataSourceField check read the old target id.
                mappingEntity.setTargetField(newTargetId);
            } else {
                // 修复运算类型
                if (mappingEntity.getFirstField() != null) {
                    // Positive first-field ids go through refFieldMap and others stay; a positive
                    // id absent from the map leaves firstField null while the row is still copied.
                    Long firstId = mappingEntity.getFirstField() > 0 ? refFieldMap.get(mappingEntity.getFirstField()) : mappingEntity.getFirstField();
                    mappingEntity.setFirstField(firstId);
                }
            }
            newFieldMappingEntity.add(mappingEntity);
        }
        if (!newFieldMappingEntity.isEmpty()) {
            // The callback batch-inserts each tempList it is given, with 100 as the page size.
            WorkflowPageUtil.wrapperInsertPageExecute(newFieldMappingEntity, (tempList) -> {
                fieldMappingDao.batchSaveFieldMappingEntity(tempList);
            }, 100);
        }
        return newFieldMappingId;
    }
}
