/*
 * Sets the processed flag on request-list rows picked by a list of cids, then, when the workflow
 * id is positive, pushes the same change to the synced update-user data. The DAO update runs twice
 * with the same cids, flag and tenant, differing only in its last boolean. The sync gets one
 * entity for to-do and a cloned copy for done. It returns false only when no params object is
 * given; an empty cid list skips all work yet still returns true.
 */
package com.zalmevel.workflow.list.builddata.cmd;

import com.zalmevel.workflow.common.dto.list.builddata.WflUpOverTimeParamsDto;
import com.zalmevel.workflow.common.dto.synctable.SyncParamsDto;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateUserDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.builddata.dao.RequestListBuildDataDao;
import com.zalmevel.workflow.list.synctable.services.impl.WflSyncTableServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.SerializationUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 按cid更新请求列表处理标识的指令类
 */
public class ReqListUpdateOverFlagCmd extends AbstractCommand<Boolean> {
    @Autowired
    RequestListBuildDataDao requestListBuildDataDao;

    private List<Long> cidList;
    private int isprocessed;
    private String tenantKey;
    private WflUpOverTimeParamsDto paramsDto;

    public ReqListUpdateOverFlagCmd(WflUpOverTimeParamsDto paramsDto, WeaUser weaUser) {
        this.paramsDto = paramsDto;
        // The user goes in the inherited field, and its tenant key is read for every update and
        // for the sync, so it must be non-null whenever the cid list is non-empty.
        this.user = weaUser;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        if(paramsDto == null){
            return false;
        }
        if(!CollectionUtils.isEmpty(paramsDto.getCidList())){
            // Both calls share cids, flag and tenant and differ only in the final boolean, so the
            // flag is applied to both targets the DAO picks with it.
            requestListBuildDataDao.updateIsProcessedByCid(paramsDto.getCidList(), paramsDto.getProcessed(), user.getTenantKey(), true);
            requestListBuildDataDao.updateIsProcessedByCid(paramsDto.getCidList(),paramsDto.getProcessed(), user.getTenantKey(), false);
            //同步updateUser相关数据
            if(paramsDto.getWorkflowId() > 0) {
                // Reached only for a workflow id above 0; with 0 or less the flag is updated but
                // the update-user data is not synced.
                SyncParamsDto syncParamsDto = new SyncParamsDto();
                syncParamsDto.setTenantKey(user.getTenantKey());
                syncParamsDto.setWorkflowId(paramsDto.getWorkflowId());

                // 待办
                RequestListUpdateUserDataEntity todoUpdateUserData = new RequestListUpdateUserDataEntity();
                // The to-do entity carries only the flag and the same cid list as the DAO update
                // above.
                todoUpdateUserData.setProcessed(paramsDto.getProcessed());
                todoUpdateUserData.setCids(paramsDto.getCidList());
                // 已办
                RequestListUpdateUserDataEntity doneUpdateUserData = SerializationUtils.clone(todoUpdateUserData);
                // 设置参数待办/已办
                syncParamsDto.setTodoUpdateUserDataEntities(new ArrayList<>(Arrays.asList(todoUpdateUserData)));
                // Each side gets a mutable list with one entity: to-do has the original, done has
                // its serialization clone, a separate object with equal values, so changing one
                // does not change the other.
                syncParamsDto.setDoneUpdateUserDataEntities(new ArrayList<>(Arrays.asList(doneUpdateUserData)));

                // The sync service is fetched from the service locator at call time, then gets
                // tenant, workflow id and both lists in one call.
                WflSyncTableServiceImpl wflSyncTableService = ServiceUtil.getService(WflSyncTableServiceImpl.class);
                wflSyncTableService.syncUpdateUserDataWithValue(syncParamsDto);
            }
        }
        // True means only that params were present, whether or not any row was updated or synced.
        return true;
    }
}
