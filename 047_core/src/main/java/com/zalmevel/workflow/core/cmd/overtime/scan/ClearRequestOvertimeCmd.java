/*
 * Clears stored overtime deadlines either for one request or for every request that has overtime
 * at one node. It then updates the request-list search data and sends table-sync messages that set
 * the minimum overtime to null. requestId picks the mode: a nonzero value clears that request, and
 * zero with a nonzero nodeId clears by node. An empty tenantKey, or both ids zero, does nothing.
 * execute returns true whether or not anything was cleared.
 */
package com.zalmevel.workflow.core.cmd.overtime.scan;

import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.OvertimeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.synctable.RequestBaseSyncTransEntity;
import com.zalmevel.workflow.core.util.synctable.WfcSyncTableUtil;
import com.zalmevel.workflow.list.builddata.services.impl.RequestListBuildDataServiceImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 一键清空流程超时设置时间
 */
public class ClearRequestOvertimeCmd extends AbstractCommand<Boolean> {

    private Logger logger = LoggerFactory.getLogger(ClearRequestOvertimeCmd.class);

    @Autowired
    OvertimeDao overtimeDao;


    @Autowired
    RequestBaseDao requestBaseDao;

    private long requestId;
    private long nodeId;
    private String tenantKey;

    public ClearRequestOvertimeCmd(long requestId, long nodeId, String tenantKey) {
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.tenantKey = tenantKey;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        clearRequestOvertime();
        return true;
    }

    private void clearRequestOvertime() {
        RequestListBuildDataServiceImpl requestListBuildDataService = ServiceUtil.getService(RequestListBuildDataServiceImpl.class);
        LocalDateTime now = LocalDateTime.now();
        if(requestId != 0 && !"".equals(DataTransUtil.null2String(tenantKey))){
            RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(requestId, tenantKey);
            // A request with no minimum overtime has nothing to clear, so no delete, list update
            // or sync message happens.
            if (requestBaseInfo == null || requestBaseInfo.getMinOvertime() == null){
                return;
            }
            //先直接删除，然后拿requestId进行搜索
            overtimeDao.clearRequestOvertimeByRequestId(requestId, nodeId, tenantKey, now);
            overtimeDao.clearRequestOperateOvertimeByRequestId(requestId, nodeId, tenantKey, now);
            // Passing nodeId 0 with the request id selects request mode in the list service; the
            // node branch below passes the opposite pair.
            requestListBuildDataService.clearRequestOvertime(0, requestId, tenantKey);
            //触发同步表单
            RequestBaseSyncTransEntity requestBaseSyncTransEntity = new RequestBaseSyncTransEntity(requestId, requestBaseInfo.getWorkflowId(), tenantKey);
            requestBaseSyncTransEntity.setUpdateTime(now);
            requestBaseSyncTransEntity.setMinOvertime(null);
            SyncTableDto syncTableDto = requestBaseSyncTransEntity.getSyncTableDto();
            if (syncTableDto != null) {
                WfcSyncTableUtil.sendSyncTableDataMsg(syncTableDto);
            }
        }

        if(requestId == 0 && !"".equals(DataTransUtil.null2String(tenantKey)) && nodeId != 0){
            //先获取该节点下所有有超时的requestid，然后根据requestid进行搜索
            List<Long> requestIds = overtimeDao.getNeedClearOvertimeRequestByNodeId(nodeId, tenantKey);

            if (requestIds != null && requestIds.size() > 0){
                // Only the first request's base record is read. Its workflowId and module serve
                // the sync messages of every batch, and if that record is missing the method
                // returns before anything is deleted.
                RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(requestIds.get(0), tenantKey);
                if (requestBaseInfo == null) {
                    logger.info("ClearRequestOvertimeCmd-findByRequestId-err,requestid:{},tenantKey:{}", requestIds.get(0), tenantKey);
                    return;
                }
                List<Long> requestIdsTemp = new ArrayList<>();
                for (int i = 0; i < requestIds.size(); i++) {
                    long id = requestIds.get(i);
                    requestIdsTemp.add(id);
                    // Batches hold at most 900 ids, and the last id flushes whatever remains. For
                    // example, 1,850 ids give batches of 900, 900 and 50.
                    if(requestIdsTemp.size() >= 900 || i == (requestIds.size() - 1)){
                        //按批次直接删除
                        overtimeDao.clearRequestOvertimeByRequestIds(requestIdsTemp, tenantKey, now);
                        if(!WfcSyncTableUtil.unNeedSyncModule.contains(requestBaseInfo.getModule())){
                            //触发同步表单
                            RequestBaseSyncTransEntity requestBaseSyncTransEntity = new RequestBaseSyncTransEntity(requestId, requestBaseInfo.getWorkflowId(), tenantKey);
                            requestBaseSyncTransEntity.setUpdateTime(now);
                            requestBaseSyncTransEntity.setMinOvertime(null);
                            requestBaseSyncTransEntity.setRequestIds(requestIdsTemp);
                            SyncTableDto syncTableDto = requestBaseSyncTransEntity.getSyncTableDto();
                            if (syncTableDto != null) {
                                WfcSyncTableUtil.sendSyncTableDataMsg(syncTableDto);
                            }
                        }
                        // The batch list is reused, so it is emptied only after that batch's
                        // delete and sync message.
                        requestIdsTemp.clear();
                    }
                }
                //先删除表记录，然后更新列表
                overtimeDao.clearRequestOperateOvertimeByNodeId(nodeId, tenantKey, now);

                //直接更新搜索数据就可以了，更新下次计算的超时时间
                requestListBuildDataService.clearRequestOvertime(nodeId, 0, tenantKey);
            }
        }
    }

}
