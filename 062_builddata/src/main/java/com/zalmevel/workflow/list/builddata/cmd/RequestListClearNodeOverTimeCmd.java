/*
 * Clears the minimum over-time and plan-finish times on request list data for a node, a request,
 * or both, and then sends the same changes to the SDK sync tables. There are three steps: a paged
 * pass that clears min over-time on the matching request ids, one call that clears plan time, and
 * a paged pass that clears plan time on done rows. Each step adds update entities to lists that
 * are sent together at the end. The method returns false only when the arguments are rejected; a
 * sync failure is logged and the result stays true.
 */
package com.zalmevel.workflow.list.builddata.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.dto.synctable.SyncParamsDto;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateUserDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.synctable.services.impl.WflSyncTableServiceImpl;
import com.zalmevel.workflow.list.synctable.util.WflSyncTableUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.SerializationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 超时时间清理
 */
public class RequestListClearNodeOverTimeCmd extends AbstractRequestListBuildDataCmd<Boolean> {

    /**
     * Left at 0 by the constructor without a node id; together with a request id of 0 or less it
     * makes execute reject the call.
     */
    private long nodeId;

    private String tenantKey;

    private boolean isNodeId;

    /**
     * Left at 0 by the first constructor, so that form depends on a non-zero nodeId to pass the
     * argument check.
     */
    private long requestId;

    public RequestListClearNodeOverTimeCmd(long nodeId, String tenantKey, boolean isNodeId) {
        this.nodeId = nodeId;
        this.tenantKey = tenantKey;
        this.isNodeId = isNodeId;
    }

    public RequestListClearNodeOverTimeCmd(String tenantKey, boolean isNodeId, long requestId) {
        this.tenantKey = tenantKey;
        this.isNodeId = isNodeId;
        this.requestId = requestId;
    }
    public RequestListClearNodeOverTimeCmd(long nodeId, String tenantKey, long requestId) {
        this.nodeId = nodeId;
        this.tenantKey = tenantKey;
        this.requestId = requestId;
    }

    private static final Logger logger = LoggerFactory.getLogger(RequestListClearNodeOverTimeCmd.class);

    @Override
    public Boolean execute(CommandContext commandContext) {
        // For example nodeId 0 with requestId 0 returns false, while nodeId 0 with requestId 12
        // goes ahead scoped to that request.
        if (nodeId == 0 && requestId <= 0) {
            logger.warn("超时时间调整异常，入参无效:nodeId:{}, requestId:{}", nodeId, requestId);
            return false;
        }

        // Starts as the given request id and is replaced by the first id of each non-empty page,
        // so after the loop it holds the first id of the last page found.
        long requestId4SyncSdk = requestId;// 同步sdk数据时查询出对应sdk的workflowId
        List<RequestListUpdateBaseInfoEntity> updateBaseInfoEntities = new ArrayList<>();
        List<RequestListUpdateUserDataEntity> updateTodoUserInfoEntities = new ArrayList<>();
        List<RequestListUpdateUserDataEntity> updateDoneUserInfoEntities = new ArrayList<>();

        // Pages of 30 request ids; the loop stops at the first page that comes back empty.
        int pageNo = 1;
        int pageSize = 30;
        while (true) {
            Page page = new Page(pageNo, pageSize);
            List<Long> requestIds = this.requestListBuildDataDao.selReqIdsByBNodeId(nodeId, tenantKey, page, requestId);
            if(CollectionUtils.isEmpty(requestIds)){
                break;
            }
            requestId4SyncSdk = requestIds.get(0);
            // One timestamp per page serves as both the clear time in the DAO call and the update
            // time in the sync entity.
            LocalDateTime currentDate = DateTimeUtil.getCurrentDate();

            this.requestListBuildDataDao.clearMinOverTimeByNodeId(nodeId, tenantKey, requestIds, currentDate);

            RequestListUpdateBaseInfoEntity updateBaseInfoEntity4Todo = new RequestListUpdateBaseInfoEntity();
            updateBaseInfoEntity4Todo.setUpdateTodo(true);
            updateBaseInfoEntity4Todo.setUpdateTime(currentDate);
            updateBaseInfoEntity4Todo.setMinOvertime(null);
            updateBaseInfoEntity4Todo.setTenantKey(tenantKey);
            updateBaseInfoEntity4Todo.setRequestId(requestId);
            updateBaseInfoEntities.add(updateBaseInfoEntity4Todo);

            // The Java serialization clone gives a separate entity that shares no state with the
            // one already added.
            RequestListUpdateBaseInfoEntity updateBaseInfoEntity4Done = SerializationUtils.clone(updateBaseInfoEntity4Todo);
            updateBaseInfoEntity4Todo.setUpdateTodo(false);
            updateBaseInfoEntities.add(updateBaseInfoEntity4Done);
            pageNo++;
        }
        // 清理计划完成的时间
        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
        // Plan time for the node or request is cleared in one call here, not in pages.
        this.requestListBuildDataDao.clearPlanTimeByNodeId(nodeId, tenantKey, currentDate, requestId);

        {
            // 待办数据更新为未处理
            RequestListUpdateUserDataEntity updateUserDataEntity =  new RequestListUpdateUserDataEntity();
            updateUserDataEntity.setPlanFinishDateTime(null);
            updateUserDataEntity.setProcessed(0);
            updateUserDataEntity.setNodeId(nodeId);
            updateUserDataEntity.setIsRemarks4Cdt(new ArrayList<>(Arrays.asList(0,1)));
            updateUserDataEntity.setRequestId(requestId);
            updateTodoUserInfoEntities.add(updateUserDataEntity);
        }

        pageNo = 1;

        // 分页清理已办的计划完成时间
        while (true) {
            // A fresh timestamp per page is passed to both the select and the clear, so each page
            // uses one time for both.
            LocalDateTime currentDateTemp = DateTimeUtil.getCurrentDate();
            Page page = new Page(pageNo, pageSize);

            List<Long> ids = this.requestListBuildDataDao.selReqIdsByBNodeId4PlanTime(page, nodeId, tenantKey, currentDateTemp,requestId);
            if(CollectionUtils.isEmpty(ids)){
                break;
            }
            this.requestListBuildDataDao.clearPlanTimeByNodeId4Done(ids, nodeId, tenantKey, currentDateTemp);
            //  已办
            {
                RequestListUpdateUserDataEntity userDataEntity = new RequestListUpdateUserDataEntity();
                userDataEntity.setProcessed(0);
                userDataEntity.setPlanFinishDateTime(null);
                userDataEntity.setTenantKey(tenantKey);
                userDataEntity.setRequestId(requestId);
                userDataEntity.setUpdateTime(currentDateTemp);
                // The done entity carries this page's ids as cids, so each page adds its own
                // entity to the done list.
                userDataEntity.setCids(ids);
                updateDoneUserInfoEntities.add(userDataEntity);
            }

            pageNo++;
        }

        // sdk数据同步
        try {
            // Stays -1 when there is no request id to look up, and the check below then skips the
            // sync entirely.
            long workflowId = -1;
            if (requestId4SyncSdk > 0) {
                QueryWrapper<Long> queryWrapper = new QueryWrapper<Long>().eq("requestid",requestId4SyncSdk).eq("tenant_key",tenantKey);
                workflowId = WflSyncTableUtil.getWorkflowIdByCondition(queryWrapper);
                if (workflowId <= 0) {
                    logger.info("待办已办数据同步sdk，超时时间同步，未获取到有效workflowId,requestId4SyncSdk:{},nodeId:{},requestId:{}",requestId4SyncSdk, nodeId, requestId);
                }
            }
            // A lookup result of 0 passes this check and is synced even though it was logged
            // above; only negative ids skip the sync.
            if (workflowId >= 0) {
                WflSyncTableServiceImpl instance = ServiceUtil.getService(WflSyncTableServiceImpl.class);
                instance.syncBaseInfo(
                        new SyncParamsDto(tenantKey,workflowId,DateTimeUtil.getCurrentDate(),updateBaseInfoEntities));
                SyncParamsDto syncParamsDto = new SyncParamsDto();
                syncParamsDto.setWorkflowId(workflowId);
                syncParamsDto.setTodoUpdateUserDataEntities(updateTodoUserInfoEntities);
                syncParamsDto.setDoneUpdateUserDataEntities(updateDoneUserInfoEntities);
                syncParamsDto.setUpdateTime(DateTimeUtil.getCurrentDate());
                syncParamsDto.setTenantKey(tenantKey);
                instance.syncUpdateUserDataWithValue(syncParamsDto);
            }
        } catch (Exception e) {
            // Sync failures are only logged; the clears already written by the DAO calls above
            // stand, and the method still returns true.
            logger.error("超时时间清理，同步sdk异常", e);
        }
        return true;
    }
}
