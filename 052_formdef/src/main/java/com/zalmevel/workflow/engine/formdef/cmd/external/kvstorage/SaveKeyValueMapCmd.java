/*
 * Writes a map of key-value pairs for one target and scene as an upsert. It reads the keys already
 * stored, splits the input into new rows and updates, and writes each group with one batch call.
 * Finally it deletes the KV_STORAGE cache entry that GetKeyValueMapCmd reads, so the next read
 * reloads. Stored keys that are absent from the input map are left unchanged.
 */
package com.zalmevel.workflow.engine.formdef.cmd.external.kvstorage;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.formdef.external.WfKVStorageSceneEnum;
import com.zalmevel.workflow.common.entity.formdef.external.WfKVStorageEntity;
import com.zalmevel.workflow.common.entity.formdef.external.WfKeyValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.formdef.dao.WfKVStorageDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveKeyValueMapCmd extends AbstractCommonCommand<Boolean> {

    private static final Logger logger = LoggerFactory.getLogger(SaveKeyValueMapCmd.class);


    private Map<String, String> keyValue;
    private long targetId;
    private WfKVStorageSceneEnum sceneEnum;

    @Autowired
    private WfKVStorageDao wfKVStorageDao;
    @Autowired
    private BaseCache baseCache;
    public SaveKeyValueMapCmd(Map<String, String> keyValue, long targetId, WfKVStorageSceneEnum sceneEnum, WeaUser user) {
        this.keyValue = keyValue;
        this.targetId = targetId;
        this.sceneEnum = sceneEnum;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        //查询是否存在
        List<WfKeyValueEntity> dbKeyValueList = wfKVStorageDao.getSimpleKVByTargetIdAndScene(targetId,sceneEnum,user.getTenantKey());
        Map<String,String> dbMap = new HashMap<>();
        // Only the key set of dbMap decides between insert and update. Stored values are not
        // compared, so an unchanged value is still sent as an update.
        dbKeyValueList.forEach(e -> dbMap.put(e.getFieldKey(), e.getFieldValue()));
        List<WfKVStorageEntity> addList = new ArrayList<>();
        List<WfKVStorageEntity> updateList = new ArrayList<>();
        // Example: with stored keys a and b and input keys a and c, a goes to batchUpdateKV, c
        // goes to batchAddKV, and b is untouched.
        for (Map.Entry<String, String> entry : keyValue.entrySet()) {
            String fieldkey = entry.getKey();
            String fieldvalue = entry.getValue();
            WfKVStorageEntity wfKVStorageEntity = new WfKVStorageEntity();
            wfKVStorageEntity.setTenantKey(user.getTenantKey());
            wfKVStorageEntity.setTargetId(targetId);
            wfKVStorageEntity.setScene(sceneEnum);
            wfKVStorageEntity.setFieldKey(fieldkey);
            wfKVStorageEntity.setFieldValue(fieldvalue);
            if(dbMap.containsKey(fieldkey)){
                //更新
                wfKVStorageEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                updateList.add(wfKVStorageEntity);
            }else {
                //新增
                wfKVStorageEntity.setId(IdGenerator.generate());
                wfKVStorageEntity.setCreator(user.getUserId());
                wfKVStorageEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                addList.add(wfKVStorageEntity);
            }
        }
        // Each batch call is skipped for an empty list, so an empty input map writes nothing but
        // still clears the cache.
        if(!addList.isEmpty()) {
            wfKVStorageDao.batchAddKV(addList);
        }
        if(!updateList.isEmpty()){
            wfKVStorageDao.batchUpdateKV(updateList);
        }

        //清除缓存
        String index = targetId+"_" + sceneEnum.name();
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"KV_STORAGE",index);

        return true;
    }
}
