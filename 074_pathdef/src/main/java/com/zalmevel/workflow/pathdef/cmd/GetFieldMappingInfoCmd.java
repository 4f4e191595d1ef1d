/*
 * Returns the field-mapping entities stored under one id for the user's tenant, straight from the
 * DAO. It bypasses the cache used by the batch and delete commands, so it always reflects the
 * database.
 */
package com.zalmevel.workflow.pathdef.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.dao.FieldMappingDao;
import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 详细配置
 */
public class GetFieldMappingInfoCmd extends AbstractCommonCommand<List<FieldMappingEntity>> {

    private Long id;

    @Autowired
    FieldMappingDao fieldMappingDao;

    public GetFieldMappingInfoCmd(Long id, WeaUser user) {
        this.id = id;
        this.user = user;
    }

    @Override
    public List<FieldMappingEntity> execute(CommandContext commandContext) {
        // Whatever the DAO returns is passed through unchanged, including an empty list.
        return fieldMappingDao.getFieldMappingEntity(id,user.getTenantKey());
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
