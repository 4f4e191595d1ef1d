/*
 * Collects the changes for one update of the current-node sync table, plus the conditions that
 * pick its rows, and packages them as sync DTOs; it can also build insert DTOs from node entities.
 * Filter setters (request, id, node and tenant) add conditions to the shared queryWrapper. Value
 * setters (update time, delete type) write column-to-value pairs into valueMap. getSyncUpdateDto
 * checks that workflowId is positive, that a value is set and that a WHERE string can be rendered,
 * then hands over the map, the WHERE string and the date-time key list. setId and setNodeId read
 * the stored requestId, so the order of setter calls changes the filter.
 */
package com.zalmevel.workflow.core.entity.synctable;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.dto.synctable.SyncInsertDto;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.dto.synctable.SyncUpdateDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.util.WorkflowSqlUtil;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 当前流程节点的同步表对象
 */
public class CurrentNodeSyncTransEntity implements Serializable {

    private static Logger logger = LoggerFactory.getLogger(CurrentNodeSyncTransEntity.class);

    //同步表更新的过滤条件
    private QueryWrapper queryWrapper = new QueryWrapper();

    /**
     * Column name to new value for the update; only the value setters write here, so this map is
     * what getSyncUpdateDto sends.
     */
    private Map<String, Object> valueMap = new HashMap<>();

    /**
     * 哪些字段是时间类型的
     */
    private List<String> dateTimeTypeKeyList = new ArrayList<>();

    /**
     * Holds the last rendered WHERE string. getSyncTableSqlWhere and getSyncUpdateDto both
     * overwrite it, and only the latter adds appendSqlWhere.
     */
    private String syncTableSqlWhere;

    /**
     * id,主键id,同syncTableSqlWhere,外部慎用
     */
    private long id;

    /**
     * ids
     */
    private List<Long> ids;

    /**
     * requestid,同syncTableSqlWhere,外部慎用
     */
    private long requestId;

    /**
     * workflowId,不同syncTableSqlWhere,外部慎用
     */
    private long workflowId;

    /**
     * nodeid,同syncTableSqlWhere,外部慎用
     */
    private long nodeId;

    /**
     * nodeId,同syncTableSqlWhere,外部慎用
     */
    private List<Long> nodeIds;

    /**
     * 更新时间
     */
    private LocalDateTime updateTime;

    /**
     * 删除类型
     */
    private int deleteType;

    /**
     * 租户tenantKey,用于区分不同租户的数据
     */
    private String tenantKey;

    /**
     * Renders the WHERE string again from the current wrapper each call, so it reflects every
     * filter setter called so far and never includes an appended clause.
     */
    public String getSyncTableSqlWhere() {
        syncTableSqlWhere = WorkflowSqlUtil.getSqlWhereStrByQueryWrapper(queryWrapper);
        return syncTableSqlWhere;
    }

    public CurrentNodeSyncTransEntity() {
    }

    /**
     * Goes through the setters, so a positive requestId and the tenant key become filters, while
     * deleteType and updateTime become values. workflowId is stored only and is never a filter.
     */
    public CurrentNodeSyncTransEntity(long requestId, long workflowId, int deleteType, LocalDateTime updateTime
            , String tenantKey) {
        this.workflowId = workflowId;
        this.setRequestId(requestId);
        this.setDeleteType(deleteType);
        this.setUpdateTime(updateTime);
        this.setTenantKey(tenantKey);
    }

    /**
     * Same as the request constructor but filters by id IN ids. An empty or null list adds no id
     * condition, leaving only the tenant filter.
     */
    public CurrentNodeSyncTransEntity(List<Long> ids, long workflowId, int deleteType, LocalDateTime updateTime
            , String tenantKey) {
        this.workflowId = workflowId;
        this.setIds(ids);
        this.setDeleteType(deleteType);
        this.setUpdateTime(updateTime);
        this.setTenantKey(tenantKey);
    }

    public SyncUpdateDto getSyncUpdateDto() {
        return getSyncUpdateDto("");
    }

    /**
     * 可主动加入appendSqlWhere作为sql过滤条件
     */
    public SyncUpdateDto getSyncUpdateDto(String appendSqlWhere) {

        SyncUpdateDto syncUpdateDto = new SyncUpdateDto(SyncTableEnum.WFC_CURRENT_NODE_DATA);

        // Runs before any other check. A workflowId of 0 or less yields null even when values and
        // filters are set.
        if (this.workflowId <= 0) {
            logger.info("workflowId is null,getSyncUpdateDto-err,requestId:{},workflowId:{}", requestId, workflowId);
            return null;
        }

        // Both constructors call setDeleteType and setUpdateTime, so this only trips for an object
        // built with the no-argument constructor that has had no value setter called.
        if (valueMap == null || valueMap.isEmpty()) {
            logger.info("valueMap is null,getSyncUpdateDto-err,requestId:{},workflowId:{}", requestId, workflowId);
            return null;
        }

        if (queryWrapper == null) {
            logger.info("queryWrapper is null,getSyncUpdateDto-err,requestId:{},workflowId:{}", requestId, workflowId);
            return null;
        }

        // An empty rendered string means no filter was added, which would otherwise update rows
        // without restriction; returning null stops that.
        syncTableSqlWhere = WorkflowSqlUtil.getSqlWhereStrByQueryWrapper(queryWrapper);
        if (StringUtils.isEmpty(syncTableSqlWhere)) {
            logger.info("syncTableSqlWhere is null,getSyncUpdateDto-err,requestId:{},workflowId:{}", requestId, workflowId);
            return null;
        }

        // Only a space is inserted. For example, a rendered "W" with "and nodeid = 3" becomes "W
        // and nodeid = 3", so the caller must supply the connective.
        if (!StringUtils.isEmpty(appendSqlWhere)) {
            syncTableSqlWhere = syncTableSqlWhere + " " + appendSqlWhere;
        }
        syncUpdateDto.setValueMap(this.valueMap);
        syncUpdateDto.setSyncTableSqlWhere(syncTableSqlWhere);
        syncUpdateDto.setDateTimeTypeKeyList(this.dateTimeTypeKeyList);
        return syncUpdateDto;
    }

    /**
     * Wraps the single update from getSyncUpdateDto in a one-element fixed-size list. It passes on
     * null when any of that method's checks fail.
     */
    public SyncTableDto getSyncTableDto(String appendSqlWhere) {

        SyncUpdateDto syncUpdateDto = this.getSyncUpdateDto(appendSqlWhere);
        if (syncUpdateDto == null) {
            return null;
        }

        SyncTableDto syncTableDto = new SyncTableDto();
        syncTableDto.setWorkflowId(this.getWorkflowId());
        syncTableDto.setTenantKey(this.getTenantKey());
        syncTableDto.setUpdateDtoList(Arrays.asList(syncUpdateDto));
        return syncTableDto;
    }

    public SyncTableDto getSyncTableDto() {
        return getSyncTableDto("");
    }

    /**
     * 构造插入对象
     */
    public static SyncTableDto getInsertSyncTableDto(List<CurrentNodeEntity> currentNodeList, String tenantKey, long workflowId) {

        // Needs no filter or value state. The given entity list is passed as-is inside one insert
        // DTO that targets the current-node table.
        SyncTableDto syncTableDto = new SyncTableDto();
        syncTableDto.setWorkflowId(workflowId);
        syncTableDto.setTenantKey(tenantKey);
        SyncInsertDto syncInsertDto = new SyncInsertDto(SyncTableEnum.WFC_CURRENT_NODE_DATA);
        syncInsertDto.setCurrentNodeEntityList(currentNodeList);

        syncTableDto.setInsertDtoList(new ArrayList<>());
        syncTableDto.getInsertDtoList().add(syncInsertDto);
        return syncTableDto;
    }

    /**
     * Arrays.asList gives a fixed-size one-element list around the single node.
     */
    public static SyncTableDto getInsertSyncTableDto(CurrentNodeEntity currentNode, String tenantKey, long workflowId) {
        return getInsertSyncTableDto(Arrays.asList(currentNode), tenantKey, workflowId);
    }

    public long getId() {
        return id;
    }

    /**
     * Adds the id condition when id is positive, or when requestId is already positive.
     */
    public void setId(long id) {
        // If requestId was set first, even an id of 0 is added as a condition. Called before
        // setRequestId, an id of 0 adds nothing.
        if (id > 0 || requestId > 0) {
            this.queryWrapper.eq("id", id);
        }

        this.id = id;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        // Each call appends another IN condition, so calling it twice narrows the filter to both
        // lists.
        if (!CollectionUtils.isEmpty(ids)) {
            this.queryWrapper.in("id", ids);
        }
        this.ids = ids;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        if (requestId > 0) {
            this.queryWrapper.eq("requestid", requestId);
        }
        this.requestId = requestId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    /**
     * Unlike the other id setters, it adds no condition; workflowId is only checked and copied
     * into the table DTO.
     */
    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    /**
     * Like setId, this filters when nodeId is positive, or when requestId is already positive.
     */
    public void setNodeId(long nodeId) {
        // With requestId already positive, a nodeId of 0 still adds nodeid = 0.
        if (nodeId > 0 || requestId > 0) {
            this.queryWrapper.eq("nodeid", nodeId);
        }
        this.nodeId = nodeId;
    }

    public List<Long> getNodeIds() {
        return nodeIds;
    }

    public void setNodeIds(List<Long> nodeIds) {
        if (!CollectionUtils.isEmpty(nodeIds)) {
            this.queryWrapper.in("nodeid", nodeIds);
        }
        this.nodeIds = nodeIds;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.valueMap.put("update_time", updateTime);
        // The key is appended on every call, so calling it twice lists update_time twice.
        this.dateTimeTypeKeyList.add("update_time");
        this.updateTime = updateTime;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.valueMap.put("delete_type", deleteType);
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {

        // Added without a null or empty check, so every call, including one with null, adds a
        // tenant_key condition.
        this.queryWrapper.eq("tenant_key", tenantKey);

        this.tenantKey = tenantKey;
    }
}
