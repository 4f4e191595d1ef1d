/*
 * Reads the key-value pairs stored for one target and scene and returns them as a map inside a
 * WfKVStorageResult. Lookups go through the KV_STORAGE cache under the index targetId_sceneName.
 * On a miss, the rows are read from WfKVStorageDao and written back to the cache, tagged with the
 * KV_STORAGE table name. Because of this, SaveKeyValueMapCmd only has to delete that index to
 * force a reload.
 */
package com.zalmevel.workflow.engine.formdef.cmd.external.kvstorage;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.formdef.external.WfKVStorageSceneEnum;
import com.zalmevel.workflow.common.entity.formdef.external.WfKVStorageResult;
import com.zalmevel.workflow.common.entity.formdef.external.WfKeyValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.formdef.dao.WfKVStorageDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetKeyValueMapCmd extends AbstractCommonCommand<WfKVStorageResult> {

    private static final Logger logger = LoggerFactory.getLogger(GetKeyValueMapCmd.class);

    private long targetId;
    //存储场景，每种存储场景需要定义不一样的这个枚举值
    private WfKVStorageSceneEnum sceneEnum;

    @Autowired
    private WfKVStorageDao wfKVStorageDao;
    @Autowired
    private BaseCache baseCache;
    public GetKeyValueMapCmd(long targetId, WfKVStorageSceneEnum sceneEnum, WeaUser user) {
        this.targetId = targetId;
        this.sceneEnum = sceneEnum;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfKVStorageResult execute(CommandContext commandContext) {
        //优先从缓存中取
        List<WfKeyValueEntity> keyValueEntityList = getCache();
        if(keyValueEntityList==null) {
            keyValueEntityList = wfKVStorageDao.getSimpleKVByTargetIdAndScene(targetId,sceneEnum,user.getTenantKey());
            // Must match the index built in getCache and the one SaveKeyValueMapCmd deletes; for
            // targetId 42 it is 42_ followed by the enum constant name.
            String index = targetId+"_" + sceneEnum.name();
            // The DAO result is cached even when it is empty, so a target with no pairs is not
            // queried again until the entry is removed.
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(),"KV_STORAGE",index,keyValueEntityList,WfpCacheKey.getTableName("KV_STORAGE"));
        }
        // Duplicate keys keep the later value. A null field value is kept as null.
        Map<String,String> keyvalue = new HashMap<>();
        keyValueEntityList.forEach(e -> keyvalue.put(e.getFieldKey(), e.getFieldValue()));
        WfKVStorageResult wfKVStorageResult = new WfKVStorageResult();
        wfKVStorageResult.setKeyValue(keyvalue);
        wfKVStorageResult.setSceneEnum(sceneEnum);
        wfKVStorageResult.setTargetId(targetId);
        return wfKVStorageResult;
    }

    private  List<WfKeyValueEntity> getCache() {
        String index = targetId + "_" + sceneEnum.name();
        // A key that exists but holds null is treated like a miss and falls through to a database
        // read.
        if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),"KV_STORAGE",index)){
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),"KV_STORAGE",index);
            if(obj != null){
                // This unchecked cast relies on only lists of WfKeyValueEntity being stored under
                // this index, which is what execute stores.
                return (List<WfKeyValueEntity>)obj;
            }
        }
        return null;
    }
}
