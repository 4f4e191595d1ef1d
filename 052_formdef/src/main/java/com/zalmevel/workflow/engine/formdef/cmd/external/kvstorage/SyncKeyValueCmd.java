/*
 * Copies every key-value row of one source target and scene onto each target id in syncTargetIds.
 * Each copy starts as a property-by-property clone of the source entity. It then gets a new id,
 * the current date as create time, the current user as creator and tenant, the requested scene and
 * the sync target id. All copies go to the DAO in one batchAddKV call, without the 100-row slicing
 * that BactchCopyKVCmd uses on SQL Server. Rows already stored for the sync targets are neither
 * checked nor removed.
 */
package com.zalmevel.workflow.engine.formdef.cmd.external.kvstorage;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.formdef.external.WfKVStorageSceneEnum;
import com.zalmevel.workflow.common.entity.formdef.external.WfKVStorageEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.formdef.dao.WfKVStorageDao;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

//同步关键词数据到其他表单数据
public class SyncKeyValueCmd extends AbstractCommonCommand<Boolean> {

    private static final Logger logger = LoggerFactory.getLogger(SyncKeyValueCmd.class);

    private long targetId;
    private List<Long> syncTargetIds;
    private WfKVStorageSceneEnum sceneEnum;
    @Autowired
    private WfKVStorageDao wfKVStorageDao;
    @Autowired
    private BaseCache baseCache;
    public SyncKeyValueCmd(long targetId, List<Long> syncTargetIds, WfKVStorageSceneEnum sceneEnum, WeaUser user) {
        this.targetId = targetId;
        this.syncTargetIds = syncTargetIds;
        this.sceneEnum = sceneEnum;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        logger.info("targetId:{},syncTargetIds:{},sceneEnum:{}",targetId,syncTargetIds,sceneEnum);
            List<WfKVStorageEntity> wfKeyValueEntities = wfKVStorageDao.getKVByTargetIdAndScene(targetId,sceneEnum,user.getTenantKey());
            List<WfKVStorageEntity> syncKVStorageEntityList = new ArrayList<>();
            // The outer loop runs once per target and the inner loop once per source row, so 3
            // source rows and 2 sync targets give 6 new entities, grouped by target.
            for (Long boxedSyncTargetId : syncTargetIds) {
                long syncTagetId = boxedSyncTargetId;
                //复制
                for (WfKVStorageEntity sourceEntity : wfKeyValueEntities) {
                    WfKVStorageEntity syncEntity = new WfKVStorageEntity();
                    //直接拷贝，然后修改必要字段
                    BeanUtils.copyProperties(sourceEntity,syncEntity);
                    // The clone still holds the source row's id, so the id is replaced before the
                    // copy is queued.
                    syncEntity.setId(IdGenerator.generate());
                    syncEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                    syncEntity.setCreator(user.getUserId());
                    syncEntity.setTenantKey(user.getTenantKey());
                    syncEntity.setScene(sceneEnum);
                    syncEntity.setTargetId(syncTagetId);
                    syncKVStorageEntityList.add(syncEntity);
                }

            }
            // An empty source result or an empty syncTargetIds list leaves this list empty, and no
            // insert is made.
            if(!syncKVStorageEntityList.isEmpty()){
                wfKVStorageDao.batchAddKV(syncKVStorageEntityList);
            }
        return true;
    }
}
