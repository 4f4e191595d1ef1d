/*
 * Duplicates key-value rows from old target ids onto new ones. It loads every row whose target id
 * is a key of targetIdMapping. Each loaded entity is reused as its own copy by giving it a fresh
 * id, the current user as creator, the current date and tenant, and the mapped target id; the
 * copies are then inserted. On SQL Server, lists longer than 100 are inserted in slices of at most
 * 100, while other databases get one batch. It returns true whether or not any row was found.
 */
package com.zalmevel.workflow.engine.formdef.cmd.external.kvstorage;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.entity.formdef.external.WfKVStorageEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.formdef.dao.WfKVStorageDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class BactchCopyKVCmd extends AbstractCommonCommand<Boolean> {

    //idmap 最末端复制的id为key，现id为value
    private Map<Long,Long> targetIdMapping;

    @Autowired
    private WfKVStorageDao wfKVStorageDao;
    @Autowired
    private BaseCache baseCache;
    public BactchCopyKVCmd(Map<Long,Long> targetIdMapping, WeaUser user) {

        this.targetIdMapping = targetIdMapping;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        List<Long> targetIdList = new ArrayList<>(targetIdMapping.keySet());
        List<WfKVStorageEntity> wfKVStorageEntityList = wfKVStorageDao.getKVByTargetIds(targetIdList,user.getTenantKey());
        if(wfKVStorageEntityList !=null && wfKVStorageEntityList.size()>0){
            for (WfKVStorageEntity wfKVStorageEntity : wfKVStorageEntityList) {
                //复制
                long oldTargetId = wfKVStorageEntity.getTargetId();
                wfKVStorageEntity.setId(IdGenerator.generate());
                wfKVStorageEntity.setCreator(user.getUserId());
                wfKVStorageEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfKVStorageEntity.setTenantKey(user.getTenantKey());
                // A target id that is not present in the map is written as -999L.
                wfKVStorageEntity.setTargetId(targetIdMapping.getOrDefault(oldTargetId,-999L));
            }

            //sqlserver下分批保存，每批最多100条，其他数据库一次保存
            String databaseId= DatabaseUtil.getDatabaseId();
            int size = wfKVStorageEntityList.size();
            if("sqlserver".equals(databaseId) && size > 100){
                // size/100+1 can produce one slice too many. For example, 250 rows give 3 slices
                // (0-100, 100-200, 200-250), but 200 rows also give 3, and the third one has start
                // 200 and end 200.
                int times = size/100+1;
                for(int i=0;i<times;i++){
                    int start = 100 * i;
                    int end = start + 100;
                    if(end > size){
                        end = size;
                    }
                    // subList is a view over the same list, so each slice holds the entities
                    // already modified in the loop above.
                    List<WfKVStorageEntity> dataTempList = wfKVStorageEntityList.subList(start,end);
                    // Skips the empty slice that appears when the size is an exact multiple of
                    // 100.
                    if(start!=end){
                        if(dataTempList.size()>0){
                            wfKVStorageDao.batchAddKV(dataTempList);
                        }
                    }

                }
            }else{
                wfKVStorageDao.batchAddKV(wfKVStorageEntityList);
            }
        }
        return true;
    }
}
