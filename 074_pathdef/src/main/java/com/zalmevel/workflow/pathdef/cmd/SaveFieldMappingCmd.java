/*
 * Saves one one-to-one field mapping row, built from a FieldMappingSaveDTO, for the tenant of the
 * given user. execute copies the DTO onto a new entity and fills its identity, source and operator
 * fields. It then either inserts the row with creator and create time, or updates it with update
 * time and evicts the cached mapping for its foreign key. It returns true whenever no exception
 * escapes.
 */
package com.zalmevel.workflow.pathdef.cmd;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.constant.TempVariableEnum;
import com.zalmevel.workflow.pathdef.dao.FieldMappingDao;
import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;
import com.zalmevel.workflow.pathdef.entity.FieldMappingSaveDTO;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveFieldMappingCmd extends AbstractCommonCommand<Boolean> {
    private FieldMappingSaveDTO fieldMappingSaveDTO;

    @Autowired
    FieldMappingDao fieldMappingDao;

    @Autowired
    BaseCache baseCache;

    public SaveFieldMappingCmd(FieldMappingSaveDTO fieldMappingSaveDTO, WeaUser weaUser) {
        this.fieldMappingSaveDTO = fieldMappingSaveDTO;
        this.user = weaUser;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        FieldMappingEntity fieldMappingEntity = new FieldMappingEntity();
        BeanUtils.copyProperties(fieldMappingSaveDTO, fieldMappingEntity);
        // The id and the foreign key both take the DTO id, so the row forms its own mapping group,
        // and the cache entry evicted on update is keyed by that same id.
        fieldMappingEntity.setId(fieldMappingSaveDTO.getId());
        fieldMappingEntity.setForeignKey(fieldMappingSaveDTO.getId());
        fieldMappingEntity.setTenantKey(user.getTenantKey());
        fieldMappingEntity.setDateRule(fieldMappingSaveDTO.getDateRule());
        fieldMappingEntity.setOneToOne(true);
        fieldMappingEntity.setSource("fieldMapping");
        // A blank operator value leaves both firstField and operation unset. A value known to
        // TempVariableEnum stores that enum's type, parsed as a long, in firstField; any other
        // value must parse as an int or Integer.parseInt throws.
        if (StringUtils.isNotEmpty(fieldMappingSaveDTO.getOperatorValue())) {
            if (TempVariableEnum.getTempVariableEnum(fieldMappingSaveDTO.getOperatorValue()) != null) {
                fieldMappingEntity.setFirstField(Long.parseLong(TempVariableEnum.getTempVariableEnum(fieldMappingSaveDTO.getOperatorValue()).getType()));
            } else {
                fieldMappingEntity.setOperation(Integer.parseInt(fieldMappingSaveDTO.getOperatorValue()));
            }
        }
        if (fieldMappingSaveDTO.isAdd()) {
            fieldMappingEntity.setCreator(user.getUserId());
            fieldMappingEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            fieldMappingDao.saveFieldMappingEntity(fieldMappingEntity);
        } else {
            fieldMappingEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            fieldMappingDao.updateFieldMappingEntity(fieldMappingEntity);
            // Eviction happens only on the update path and only after the row is written, dropping
            // the WORKFLOW_FIELD_MAPPING entry for this foreign key.
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_FIELD_MAPPING", String.valueOf(fieldMappingEntity.getForeignKey()));
        }
        return true;
    }

    public BizLogContext getLogContext() {
        return null;
    }

}
