/*
 * Deletes one field-mapping config by id for the user's tenant, passing the current date to the
 * DAO. It then drops the cache entry that BatchGetFieldMappingConfigCmd reads under the same key,
 * so the next batch read goes to the database. It returns true once both steps finish.
 */
package com.zalmevel.workflow.pathdef.cmd;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.dao.FieldMappingDao;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteFieldMappingCmd extends AbstractCommonCommand<Boolean> {
    private long id;

    @Autowired
    FieldMappingDao fieldMappingDao;

    @Autowired
    BaseCache baseCache;

    public DeleteFieldMappingCmd(long id, WeaUser user) {
        this.id = id;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // If the delete throws, the exception propagates before the cache line runs, so the cached
        // entry stays in place.
        fieldMappingDao.deleteFieldMappingEntity(id,DateTimeUtil.getCurrentDate(),user.getTenantKey());
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_FIELD_MAPPING",String.valueOf(id));
        return true;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
