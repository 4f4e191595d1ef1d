/*
 * Gathers column changes for one update of the request base table and wraps them as sync DTOs. The
 * constructor adds the row filters (request id, workflow id, tenant) to a shared queryWrapper.
 * Each value setter puts its column name and value into valueMap, and the date-time setters also
 * record that column in dateTimeTypeKeyList. Enum values are stored as their numeric code.
 * getSyncUpdateDto checks for a positive workflowId, at least one value and a non-empty rendered
 * WHERE string before handing these over, and getSyncTableDto adds the workflow id and tenant key
 * around it. Only fields set through a setter reach the update; initial field defaults do not.
 */
package com.zalmevel.workflow.core.entity.synctable;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.dto.synctable.SyncUpdateDto;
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
 * 流程基本信息表
 */
public class RequestBaseSyncTransEntity implements Serializable {

    private static Logger logger = LoggerFactory.getLogger(RequestBaseSyncTransEntity.class);

    //同步表更新的过滤条件
    private QueryWrapper queryWrapper = new QueryWrapper();

    /**
     * Column name to new value. Only setter calls fill it, so a field left at its default, such as
     * requestLevel of -1, is not sent.
     */
    private Map<String, Object> valueMap = new HashMap<>();

    /**
     * 哪些字段是时间类型的
     */
    private List<String> dateTimeTypeKeyList = new ArrayList<>();

    /**
     * Cache of the last WHERE string. getSyncTableSqlWhere and getSyncUpdateDto each overwrite it,
     * and only getSyncUpdateDto adds appendSqlWhere.
     */
    private String syncTableSqlWhere;

    /**
     * requestid,同syncTableSqlWhere,外部慎用
     */
    private List<Long> requestIds;

    /**
     * requestid,同syncTableSqlWhere,外部慎用
     */
    private long requestId;

    /**
     * workflowId,同syncTableSqlWhere,外部慎用
     */
    private long workflowId;

    /**
     * 租户tenantKey,用于区分不同租户的数据
     */
    private String tenantKey;

    /**
     * 删除类型
     */
    private int deleteType;

    /**
     * 紧急程度
     */
    protected int requestLevel = -1;

    /**
     * 安全等级
     */
    private int secLevel;

    /**
     * 生效时间
     */
    private String secValidity;

    /**
     * 限制处理的时间-绝对时间
     */
    private LocalDateTime limitTime;

    /**
     * 限制处理的时间-流程超时
     */
    private int limitTimeProcessed;

    /**
     * 更新时间
     */
    private LocalDateTime updateTime;

    protected long lastOperator;

    protected LocalDateTime lastOperateDateTime;

    /**
     * Jackson writes this long as its toString text, so JSON holds it as a string rather than a
     * number.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    protected long lastNodeId;

    protected String requestMark;

    protected WfpNodeType lastNodeType;

    protected LocalDateTime createDateTime;

    protected String status;

    protected RequestFlowStatusEnum flowStatus;

    protected LocalDateTime finishDateTime;

    /**
     * Jackson leaves this field out of serialized JSON. It still reaches valueMap through its
     * setter.
     */
    @JsonIgnore
    protected LocalDateTime lastFeedBackDatetime;

    private LocalDateTime lastCommentTime;

    /**
     * The default of -1 stays local until setLastFeedBackOperator is called. Until then no
     * lastfeedbackoperator column is updated.
     */
    protected long lastFeedBackOperator = -1;

    private LocalDateTime minOvertime;

    protected String requestName;

    /**
     * 流程的标题（带HTML标签）
     */
    private String requestNameHtml;

    /**
     * 流程的标题(没有超链接)
     */
    private String requestNameTitle;

    /**
     * Adds only filters, so valueMap stays empty and getSyncUpdateDto returns null until at least
     * one value setter is called. Here, unlike in the node entity, a positive workflowId also
     * becomes a workflowid condition.
     */
    public RequestBaseSyncTransEntity(long requestId, long workflowId, String tenantKey) {

        this.setRequestId(requestId);
        this.setWorkflowId(workflowId);
        this.setTenantKey(tenantKey);
    }

    public List<Long> getRequestIds() {
        return requestIds;
    }

    /**
     * Each non-empty list adds another IN condition, ANDed with any requestid equality set by the
     * constructor. Null or empty lists add nothing.
     */
    public void setRequestIds(List<Long> requestIds) {
        if (!CollectionUtils.isEmpty(requestIds)) {
            this.queryWrapper.in("requestid", requestIds);
        }

        this.requestIds = requestIds;
    }

    public long getRequestId() {
        return requestId;
    }

    /**
     * Values of 0 or less are stored but add no filter. A second positive call adds a second
     * equality rather than replacing the first.
     */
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
     * A workflowId of 0 or less adds no filter and also makes getSyncUpdateDto return null.
     */
    public void setWorkflowId(long workflowId) {
        if (workflowId > 0) {
            this.queryWrapper.eq("workflowid", workflowId);
        }
        this.workflowId = workflowId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {

        // No null or empty check, so even a null tenant key adds a tenant_key condition.
        this.queryWrapper.eq("tenant_key", tenantKey);

        this.tenantKey = tenantKey;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.valueMap.put("delete_type", deleteType);
        this.deleteType = deleteType;
    }

    public int getRequestLevel() {
        return requestLevel;
    }

    public void setRequestLevel(int requestLevel) {
        // Calling this with -1 still puts -1 in the map and sends it. Only leaving the setter
        // uncalled keeps the column unchanged.
        this.valueMap.put("requestlevel", requestLevel);
        this.requestLevel = requestLevel;
    }

    public int getSecLevel() {
        return secLevel;
    }

    public void setSecLevel(int secLevel) {
        this.valueMap.put("seclevel", secLevel);
        this.secLevel = secLevel;
    }

    public String getSecValidity() {
        return secValidity;
    }

    public void setSecValidity(String secValidity) {
        this.valueMap.put("secvalidity", secValidity);
        this.secValidity = secValidity;
    }

    public LocalDateTime getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(LocalDateTime limitTime) {
        this.valueMap.put("limit_time", limitTime);
        // Marks limit_time as a date-time column for the consumer. Repeated calls append the key
        // again.
        this.dateTimeTypeKeyList.add("limit_time");
        this.limitTime = limitTime;
    }

    public int getLimitTimeProcessed() {
        return limitTimeProcessed;
    }

    public void setLimitTimeProcessed(int limitTimeProcessed) {
        this.valueMap.put("limit_time_processed", limitTimeProcessed);
        this.limitTimeProcessed = limitTimeProcessed;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.valueMap.put("update_time", updateTime);
        this.dateTimeTypeKeyList.add("update_time");
        this.updateTime = updateTime;
    }

    public long getLastOperator() {
        return lastOperator;
    }

    public void setLastOperator(long lastOperator) {
        this.valueMap.put("lastoperator", lastOperator);
        this.lastOperator = lastOperator;
    }

    public LocalDateTime getLastOperateDateTime() {
        return lastOperateDateTime;
    }

    public void setLastOperateDateTime(LocalDateTime lastOperateDateTime) {
        this.valueMap.put("lastoperatedatetime", lastOperateDateTime);
        this.dateTimeTypeKeyList.add("lastoperatedatetime");
        this.lastOperateDateTime = lastOperateDateTime;
    }

    public long getLastNodeId() {
        return lastNodeId;
    }

    public void setLastNodeId(long lastNodeId) {
        this.valueMap.put("lastnodeid", lastNodeId);
        this.lastNodeId = lastNodeId;
    }

    public String getRequestMark() {
        return requestMark;
    }

    public void setRequestMark(String requestMark) {
        this.valueMap.put("requestmark", requestMark);
        this.requestMark = requestMark;
    }

    public WfpNodeType getLastNodeType() {
        return lastNodeType;
    }

    public void setLastNodeType(WfpNodeType lastNodeType) {
        // Stores the node type's numeric code, or null to clear the column. A null here still
        // counts as a value, so valueMap is not empty.
        this.valueMap.put("lastnodetype", lastNodeType == null ? null : Integer.valueOf(lastNodeType.getType()));
        this.lastNodeType = lastNodeType;
    }

    public LocalDateTime getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(LocalDateTime createDateTime) {
        this.valueMap.put("createdatetime", createDateTime);
        this.dateTimeTypeKeyList.add("createdatetime");
        this.createDateTime = createDateTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.valueMap.put("status", status);
        this.status = status;
    }

    public RequestFlowStatusEnum getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(RequestFlowStatusEnum flowStatus) {
        // Same pattern as lastnodetype: the flow status code as an Integer, or null.
        this.valueMap.put("flowstatus", flowStatus == null ? null : Integer.valueOf(flowStatus.getCode()));
        this.flowStatus = flowStatus;
    }

    public LocalDateTime getFinishDateTime() {
        return finishDateTime;
    }

    public void setFinishDateTime(LocalDateTime finishDateTime) {
        this.valueMap.put("finishdatetime", finishDateTime);
        this.dateTimeTypeKeyList.add("finishdatetime");
        this.finishDateTime = finishDateTime;
    }

    public LocalDateTime getLastFeedBackDatetime() {
        return lastFeedBackDatetime;
    }

    public void setLastFeedBackDatetime(LocalDateTime lastFeedBackDatetime) {
        this.valueMap.put("lastfeedbackdatetime", lastFeedBackDatetime);
        this.dateTimeTypeKeyList.add("lastfeedbackdatetime");
        this.lastFeedBackDatetime = lastFeedBackDatetime;
    }

    public LocalDateTime getLastCommentTime() {
        return lastCommentTime;
    }

    public void setLastCommentTime(LocalDateTime lastCommentTime) {
        this.valueMap.put("last_comment_time", lastCommentTime);
        this.dateTimeTypeKeyList.add("last_comment_time");
        this.lastCommentTime = lastCommentTime;
    }

    public long getLastFeedBackOperator() {
        return lastFeedBackOperator;
    }

    public void setLastFeedBackOperator(long lastFeedBackOperator) {
        this.valueMap.put("lastfeedbackoperator", lastFeedBackOperator);
        this.lastFeedBackOperator = lastFeedBackOperator;
    }

    public LocalDateTime getMinOvertime() {
        return minOvertime;
    }

    public void setMinOvertime(LocalDateTime minOvertime) {
        this.valueMap.put("minovertime", minOvertime);
        this.dateTimeTypeKeyList.add("minovertime");
        this.minOvertime = minOvertime;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.valueMap.put("requestname", requestName);
        this.requestName = requestName;
    }

    public String getRequestNameHtml() {
        return requestNameHtml;
    }

    public void setRequestNameHtml(String requestNameHtml) {
        this.valueMap.put("requestnamehtml", requestNameHtml);
        this.requestNameHtml = requestNameHtml;
    }

    public String getRequestNameTitle() {
        return requestNameTitle;
    }

    public void setRequestNameTitle(String requestNameTitle) {
        this.valueMap.put("requestnametitle", requestNameTitle);
        this.requestNameTitle = requestNameTitle;
    }

    /**
     * Renders the WHERE string from the wrapper on each call, so it reflects the filters added so
     * far and ignores any appendSqlWhere.
     */
    public String getSyncTableSqlWhere() {
        syncTableSqlWhere = WorkflowSqlUtil.getSqlWhereStrByQueryWrapper(queryWrapper);
        return syncTableSqlWhere;
    }


    public SyncUpdateDto getSyncUpdateDto() {
        return getSyncUpdateDto("");
    }

    /**
     * 可主动加入appendSqlWhere作为sql过滤条件
     */
    public SyncUpdateDto getSyncUpdateDto(String appendSqlWhere) {

        // The DTO is built first but returned only if every check below passes; on any failure the
        // method logs and returns null.
        SyncUpdateDto syncUpdateDto = new SyncUpdateDto(SyncTableEnum.WFC_REQUESTBASE_DATA);

        // Runs first, so a missing workflowId yields null even when values and filters are set.
        if (this.workflowId <= 0) {
            logger.info("workflowId is null,getSyncUpdateDto-err,requestId:{},workflowId:{}", requestId, workflowId);
            return null;
        }

        if (valueMap == null || valueMap.isEmpty()) {
            logger.info("valueMap is null,getSyncUpdateDto-err,requestId:{},workflowId:{}", requestId, workflowId);
            return null;
        }

        if (queryWrapper == null) {
            logger.info("queryWrapper is null,getSyncUpdateDto-err,requestId:{},workflowId:{}", requestId, workflowId);
            return null;
        }

        // Rendered after the checks. An empty string means no conditions, and returning null keeps
        // an unfiltered update from being built.
        syncTableSqlWhere = WorkflowSqlUtil.getSqlWhereStrByQueryWrapper(queryWrapper);
        if (StringUtils.isEmpty(syncTableSqlWhere)) {
            logger.info("syncTableSqlWhere is null,getSyncUpdateDto-err,requestId:{},workflowId:{}", requestId, workflowId);
            return null;
        }

        // Appended after a single space with no connective. For example, "W" plus "and status =
        // '1'" gives "W and status = '1'".
        if (!StringUtils.isEmpty(appendSqlWhere)) {
            syncTableSqlWhere = syncTableSqlWhere + " " + appendSqlWhere;
        }
        // The live map and list of this object are handed over, so values set after this call are
        // not separately tracked here.
        syncUpdateDto.setValueMap(this.valueMap);
        syncUpdateDto.setSyncTableSqlWhere(syncTableSqlWhere);
        syncUpdateDto.setDateTimeTypeKeyList(this.dateTimeTypeKeyList);
        return syncUpdateDto;
    }

    public SyncTableDto getSyncTableDto() {
        return getSyncTableDto("");
    }

    /**
     * Returns null whenever getSyncUpdateDto does. Otherwise it puts the single update in a
     * fixed-size one-element list and copies workflowId and tenantKey from this object.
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

}
