/*
 * Collects the distinct field ids referenced by the field mappings stored under one id for the
 * user's tenant. The target, first and second field are each added only when non-null and above
 * zero. The HashSet removes repeats and gives no order.
 */
package com.zalmevel.workflow.pathdef.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.dao.FieldMappingDao;
import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class GetFieldMappingContextIds extends AbstractCommonCommand<Set<Long>> {

    private long id;

    @Autowired
    FieldMappingDao fieldMappingDao;

    public GetFieldMappingContextIds(long id, WeaUser user) {
        this.id = id;
        this.user = user;
    }

    @Override
    public Set<Long> execute(CommandContext commandContext) {
        // The query is tenant-scoped and does not use the cache that the batch command fills.
        List<FieldMappingEntity> fieldMappingEntities = fieldMappingDao.getFieldMappingEntity(id,user.getTenantKey());
        Set<Long> set = new HashSet<>();
        for (FieldMappingEntity fieldMappingEntity : fieldMappingEntities) {
            // Null, zero and negative ids are skipped. Example: target 12, first 0 and second 12
            // give {12}.
            if(null!=fieldMappingEntity.getTargetField()&&fieldMappingEntity.getTargetField()>0L){
                set.add(fieldMappingEntity.getTargetField());
            }
            if(null!=fieldMappingEntity.getFirstField()&&fieldMappingEntity.getFirstField()>0L){
                set.add(fieldMappingEntity.getFirstField());
            }
            if(null!=fieldMappingEntity.getSecondField()&&fieldMappingEntity.getSecondField()>0L){
                set.add(fieldMappingEntity.getSecondField());
            }
        }
        return set;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
