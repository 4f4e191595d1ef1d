/*
 * Loads field-mapping configs for a list of ids, checking the module cache under
 * "WORKFLOW_FIELD_MAPPING" first and sending only the misses to the DAO in one tenant-scoped
 * query. Each fetched row is stored back in the cache. Cache hits come first in the result, in
 * request order, followed by DAO rows in the order the DAO returns them.
 */
package com.zalmevel.workflow.pathdef.cmd;

import com.alibaba.nacos.common.utils.CollectionUtils;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.dao.FieldMappingDao;
import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class BatchGetFieldMappingConfigCmd extends AbstractCommand<List<FieldMappingEntity>> {

    private List<Long> ids;

    @Autowired
    FieldMappingDao fieldMappingDao;

    @Autowired
    BaseCache baseCache;

    public BatchGetFieldMappingConfigCmd(List<Long> ids, WeaUser user) {
        this.ids = ids;
        this.user = user;
    }

    @Override
    public List<FieldMappingEntity> execute(CommandContext commandContext) {
        // Empty or null input returns a new empty list without touching the cache or the database.
        if(CollectionUtils.isEmpty(ids)){
            return new ArrayList<>();
        }
        List<FieldMappingEntity> datas = new ArrayList<>();
        List<Long> needQueryId = new ArrayList<>();
        for (Long id : ids) {
            // A key that is present but holds null is treated as a miss and queried again.
            if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_FIELD_MAPPING",String.valueOf(id))){
                Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_FIELD_MAPPING",String.valueOf(id));
                if(obj != null){
                    datas.add((FieldMappingEntity)obj);
                }else{
                    needQueryId.add(id);
                }
            }else{
                needQueryId.add(id);
            }
        }
        if(CollectionUtils.isEmpty(needQueryId)){
            return datas;
        }
        // The user comes from the constructor and scopes the query to its tenant. Ids with no
        // matching row are not cached, so they are queried again on every call.
        List<FieldMappingEntity> list = fieldMappingDao.getFieldMappingEntityByIds(needQueryId, user.getTenantKey());
        for (FieldMappingEntity fieldMappingEntity : list) {
            // The entry is keyed by the entity's foreign key. A later call hits it only when that
            // same value is passed in as an id.
            baseCache.set(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_FIELD_MAPPING",String.valueOf(fieldMappingEntity.getForeignKey()),fieldMappingEntity);
            datas.add(fieldMappingEntity);
        }
        return datas;
    }
}
