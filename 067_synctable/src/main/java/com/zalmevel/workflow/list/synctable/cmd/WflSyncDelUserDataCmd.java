package com.zalmevel.workflow.list.synctable.cmd;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.dto.synctable.SyncUpdateDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListDeleteRequestEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateUserDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.synctable.util.WflSyncTableUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.SerializationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class WflSyncDelUserDataCmd extends AbstractCommand<Boolean> {

    private long workflowId;

    private String tenantKey;

    private RequestListDeleteRequestEntity deleteRequest4Todo;

    private RequestListDeleteRequestEntity deleteRequest4Done;

    private LocalDateTime currentTime;

    /**
     * Change set shared by every message this command sends; it is only read later, through
     * serialized copies.
     */
    private RequestListUpdateUserDataEntity updateUserDataEntity = new RequestListUpdateUserDataEntity();

    @Resource
    RequestBaseInfoDao baseInfoDao;

    private final static Logger logger = LoggerFactory.getLogger(WflSyncDelUserDataCmd.class);

    /**
     * A null deletion entity is replaced by new RequestListDeleteRequestEntity(false), so execute
     * can call getters on both fields without null checks.
     */
    public WflSyncDelUserDataCmd(long workflowId, String tenantKey,
                                 RequestListDeleteRequestEntity deleteRequest4Todo,
                                 RequestListDeleteRequestEntity deleteRequest4Done, LocalDateTime currentTime) {
        this.workflowId = workflowId;
        this.tenantKey = tenantKey;
        this.deleteRequest4Todo = Optional.ofNullable(deleteRequest4Todo).orElse(new RequestListDeleteRequestEntity(false));
        this.deleteRequest4Done = Optional.ofNullable(deleteRequest4Done).orElse(new RequestListDeleteRequestEntity(false));
        this.currentTime = currentTime;
        updateUserDataEntity.setDeleteType(3);
        updateUserDataEntity.setUpdateTime(currentTime);
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        if (StringUtils.isEmpty(tenantKey) || (deleteRequest4Todo == null && deleteRequest4Done == null)) {
            return false;
        }
        // With a known workflow both entities go out as they are; an entity whose id list is empty
        // is skipped inside syncDelUserDatas.
        if (workflowId > 0) {
            syncDelUserDatas(deleteRequest4Todo, workflowId, tenantKey, updateUserDataEntity);
            syncDelUserDatas(deleteRequest4Done, workflowId, tenantKey, updateUserDataEntity);
        } else {
            // Without a workflow id the ids of both entities are merged so one lookup can find
            // each request's workflow.
            List<Long> requestIds = new ArrayList<>();
            requestIds.addAll(Optional.ofNullable(deleteRequest4Todo.getRequestidList()).orElse(new ArrayList<>()));
            requestIds.addAll(Optional.ofNullable(deleteRequest4Done.getRequestidList()).orElse(new ArrayList<>()));
            if (CollectionUtils.isEmpty(requestIds)) {
                logger.warn("待办已办数据删除：：：推送sdk失败：todo:{},done:{}", JSONObject.toJSONString(deleteRequest4Todo), JSONObject.toJSONString(deleteRequest4Done));
                return false;
            }
            QueryWrapper<RequestBaseInfoEntity> queryWrapper = new QueryWrapper();

            WorkflowPageUtil.wrapperIn(queryWrapper, "requestid", requestIds.stream().distinct().collect(Collectors.toList()), true);

            queryWrapper.eq("tenant_key", tenantKey);
            queryWrapper.eq("delete_type", 0);
            // Only rows of this tenant with delete_type 0 come back; request ids with no such row
            // are dropped from both deletions below.
            List<RequestBaseInfoEntity> requestInfos = baseInfoDao.getRequestInfoBatch(queryWrapper);
            if (CollectionUtils.isEmpty(requestInfos)) {
                logger.warn("待办已办数据删除：：：推送sdk失败,条件:{}", JSONObject.toJSONString(requestIds));
                return false;
            }

            Map<Long, List<Long>> wfAndReqRelationShipMap4Todo = getWfAndReqRelationShipMap(requestInfos, deleteRequest4Todo);
            if (!CollectionUtils.isEmpty(wfAndReqRelationShipMap4Todo)) {
                wfAndReqRelationShipMap4Todo.forEach((key, value) -> {
                    // Each workflow gets a serialized copy of the original entity with only its
                    // own ids, so the original stays whole for the next map entry.
                    RequestListDeleteRequestEntity deleteRequest4TodoTemp = SerializationUtils.clone(deleteRequest4Todo);
                    deleteRequest4TodoTemp.setRequestidList(value);
                    syncDelUserDatas(deleteRequest4TodoTemp, key, tenantKey, updateUserDataEntity);
                });
            }
            Map<Long, List<Long>> wfAndReqRelationShipMap4Done = getWfAndReqRelationShipMap(requestInfos, deleteRequest4Done);
            if (!CollectionUtils.isEmpty(wfAndReqRelationShipMap4Done)) {
                wfAndReqRelationShipMap4Done.forEach((key, value) -> {
                    RequestListDeleteRequestEntity deleteRequest4DoneTemp = SerializationUtils.clone(deleteRequest4Done);
                    deleteRequest4DoneTemp.setRequestidList(value);
                    syncDelUserDatas(deleteRequest4DoneTemp, key, tenantKey, updateUserDataEntity);
                });
            }
        }
        // True means the command reached the end, not that a message was sent; skipped entities
        // still give true.
        return true;
    }

    /**
     * Groups the entity's request ids by workflow, using only base-info rows whose id is in the
     * entity's list; e.g. rows 1 and 2 in workflow 10 and row 3 in workflow 20 give {10:[1,2],
     * 20:[3]}. Returns null when either list is empty, and execute's isEmpty check covers that.
     */
    private Map<Long, List<Long>> getWfAndReqRelationShipMap(List<RequestBaseInfoEntity> requestInfos, RequestListDeleteRequestEntity deleteRequest) {
        if (CollectionUtils.isEmpty(requestInfos) || CollectionUtils.isEmpty(deleteRequest.getRequestidList())) return null;
        List<RequestBaseInfoEntity> matchedRequestInfos = requestInfos.stream().filter(child -> deleteRequest.getRequestidList().contains(child.getRequestId())).collect(Collectors.toList());
        // A fresh single-item list is made per row, and the merge function appends the later list
        // to the earlier one when two rows share a workflow id.
        Map<Long, List<Long>> wfIdAndReqIdMap = matchedRequestInfos.stream().collect(Collectors.toMap(RequestBaseInfoEntity::getWorkflowId, child -> {
                    List<Long> requestIdTemp = new ArrayList<>();
                    requestIdTemp.add(child.getRequestId());
                    return requestIdTemp;
                },
                (requestIds1, requestIds2) -> {
                    requestIds1.addAll(requestIds2);
                    return requestIds1;
                }));
        return wfIdAndReqIdMap;
    }


    private void syncDelUserDatas(RequestListDeleteRequestEntity deleteRequest, long workflowId, String tenantKey,
                                  RequestListUpdateUserDataEntity updateUserDataEntity) {
        // A null entity or an empty id list sends nothing, because the where clause would
        // otherwise not be limited by request.
        if(deleteRequest == null || CollectionUtils.isEmpty(deleteRequest.getRequestidList())){
            logger.info("待办已办删除数据推送异常:deleteRequest:{}", JSONObject.toJSONString(deleteRequest));
            return;
        }
        SyncTableDto syncTableDto = new SyncTableDto();
        syncTableDto.setUpdateDtoList(new ArrayList<>());
        syncTableDto.setWorkflowId(workflowId);
        syncTableDto.setTenantKey(tenantKey);
        SyncUpdateDto syncUpdateDto = new SyncUpdateDto();
        syncUpdateDto.setSyncTable(deleteRequest.isDeleteTodo() ? SyncTableEnum.WFC_OPERATE_TODO_DATA : SyncTableEnum.WFC_OPERATE_DONE_DATA);
        // The value map and the date-time key list are each read from a separate serialized copy
        // of the shared change set.
        syncUpdateDto.setValueMap(SerializationUtils.clone(updateUserDataEntity).getChangeFieldValueMap());
        syncUpdateDto.setDateTimeTypeKeyList(SerializationUtils.clone(updateUserDataEntity).getDateTimeChangeFieldKey());
        syncUpdateDto.setSyncTableSqlWhere(getDelUserDataSqlWhere(deleteRequest, tenantKey));
        syncTableDto.getUpdateDtoList().add(syncUpdateDto);
        WflSyncTableUtil.sendUserDataMsg(syncTableDto);
    }

    private String getDelUserDataSqlWhere(RequestListDeleteRequestEntity deleteRequest, String tenantKey) {
        QueryWrapper queryWrapper = new QueryWrapper();
        //待办已办数据需要分租户
        queryWrapper.eq("tenant_key", tenantKey);
        // The request and user filters are added only when their lists are non-empty. With a null
        // user list the where clause is limited only by tenant, request ids and delete_type.
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(deleteRequest.getRequestidList()), queryWrapper, "requestid", deleteRequest.getRequestidList(), true);
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(deleteRequest.getUseridList()), queryWrapper, "user_master_id", deleteRequest.getUseridList(), true);
        queryWrapper.eq("delete_type", 0);
        // RequestListUtil turns the wrapper into the plain where text that the sync message
        // carries.
        return RequestListUtil.getSqlWhereStrByQueryWrapper(queryWrapper);
    }
}
