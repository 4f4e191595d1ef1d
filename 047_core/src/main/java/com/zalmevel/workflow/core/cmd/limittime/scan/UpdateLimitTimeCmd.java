/*
 * Writes new limit times onto request base records and sends sync messages for sub-tables. execute
 * turns each task's overtimeHandleMs into a LocalDateTime and stamps every record with one shared
 * update time. It then sends the base-record updates to the DAO in groups, and only after all
 * groups are written passes the sync entities to WfcSyncTableUtil. A task whose module type is
 * null or listed in unNeedSyncModule still updates its base record but produces no sync entity.
 */
package com.zalmevel.workflow.core.cmd.limittime.scan;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.limittime.WfcLimitTimeDao;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeTaskEntity;
import com.zalmevel.workflow.core.entity.synctable.RequestBaseSyncTransEntity;
import com.zalmevel.workflow.core.util.sql.BatchExecuteSqlUtil;
import com.zalmevel.workflow.core.util.synctable.WfcSyncTableUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 更新limittime 字段
 */
public class UpdateLimitTimeCmd extends AbstractCommand<Boolean> {
    @Autowired
    private WfcLimitTimeDao wfcLimitTimeDao;

    List<LimitTimeTaskEntity> limitTimeTaskEntities;

    public UpdateLimitTimeCmd(List<LimitTimeTaskEntity> limitTimeTaskEntities) {
        this.limitTimeTaskEntities = limitTimeTaskEntities;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Null or empty input reports success without any DAO call or sync message.
        if (CollectionUtils.isEmpty(limitTimeTaskEntities)) {
            return true;
        }
        // Read once, so every base record and sync entity written in this run carries the same
        // update time.
        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
        List<RequestBaseInfoEntity> requestBaseInfoEntities = new ArrayList<>();
        List<RequestBaseSyncTransEntity> syncTransEntities = new ArrayList<>();
        for (LimitTimeTaskEntity limitTimeTaskEntity : limitTimeTaskEntities) {
            LocalDateTime limitDateTime = DateTimeUtil.parse(limitTimeTaskEntity.getOvertimeHandleMs());
            RequestBaseInfoEntity requestBaseInfo = new RequestBaseInfoEntity();
            requestBaseInfo.setRequestId(limitTimeTaskEntity.getRequestId());
            requestBaseInfo.setTenantKey(limitTimeTaskEntity.getTenantKey());
            requestBaseInfo.setWorkflowId(limitTimeTaskEntity.getWorkflowId());
            requestBaseInfo.setUpdateTime(currentDate);
            requestBaseInfo.setLimitTime(limitDateTime);
            requestBaseInfoEntities.add(requestBaseInfo);
            ModuleType moduleType = limitTimeTaskEntity.getModuleType();
            // A null module type is treated like an excluded one, so that request gets no sync
            // entity.
            if(moduleType != null && !WfcSyncTableUtil.unNeedSyncModule.contains(moduleType.getType())){
                RequestBaseSyncTransEntity requestBaseSyncTransEntity = new RequestBaseSyncTransEntity(limitTimeTaskEntity.getRequestId(), limitTimeTaskEntity.getWorkflowId(), limitTimeTaskEntity.getTenantKey());
                requestBaseSyncTransEntity.setUpdateTime(currentDate);
                requestBaseSyncTransEntity.setLimitTime(limitDateTime);
                syncTransEntities.add(requestBaseSyncTransEntity);
            }
        }
        // Updates go out per sublist built with size 200, one batchUpdateLimitTime call each,
        // instead of one statement for the whole input.
        List<List<RequestBaseInfoEntity>> dataList = BatchExecuteSqlUtil.getDataList(requestBaseInfoEntities, 200);
        for (List<RequestBaseInfoEntity> baseInfoEntities : dataList) {
            wfcLimitTimeDao.batchUpdateLimitTime(baseInfoEntities);
        }
        // 发送更新子表事务消息
        WfcSyncTableUtil.sendSyncTableDataMsg(syncTransEntities);
        // No path in this method returns false.
        return true;
    }
}
