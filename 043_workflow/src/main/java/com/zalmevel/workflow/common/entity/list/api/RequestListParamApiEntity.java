/*
 * Carries the filter, paging and flag values for a workflow request list query as a mutable,
 * Serializable bean, and Jackson writes formId as a JSON string rather than a number. Callers fill
 * it through one of three constructors or the setters, and the query side reads it back through
 * the getters. Wrapper fields (Boolean, Integer, Long, lists) stay null when unset, while
 * primitive flags default to false. Only mergeShow has a read accessor that turns null into a
 * default. The class does no validation or cross-field checks.
 */
package com.zalmevel.workflow.common.entity.list.api;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.list.api.openapi.ConditionOpenApiEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 流程列表接口的入参对象。
 */
public class RequestListParamApiEntity implements Serializable {

    /**
     * Kept fixed so Java serialization stays compatible; changing it makes earlier serialized
     * instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 2025374510740011818L;

    /**
     * 	表单id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Long formId;
    /**
     * 表单id列表
     */
    private List<Long>formIds;
    /**
     * 流程id列表
     */
    private List<Long>workflowIds;
    /**
     * 查询类型
     */
    private String queryType;
    /**
     * 最早的更新时间
     */
    private String startTime;
    /**
     * 最晚的更新时间
     */
    private String endTime;
    /**
     * 变更类型
     */
    private String changeType;

    /**
     * Null means not set; in that case isMergeShow reports true, whereas getMergeShow returns the
     * null itself.
     */
    private Boolean mergeShow;
    /**
     * 是否需要去查询系统流程表。
     * @deprecated 即将废弃
     */
    @Deprecated
    private boolean needOs;
    /**
     * 是否需要去查询外接流程表。
     */
    private Boolean needOfs;

    /**
     * Stays null unless setNeedSdk is called, because no constructor assigns it; unboxing that
     * null into a boolean throws NullPointerException.
     */
    private Boolean needSdk;

    /**
     * 需要查询id数组
     */
    private List<Long>requestIdList;


    /**
     * 是否需要去查询已删除的流程。默认值为false。
     */
    private boolean needDelData;

    /**
     * 特定查询某一个流程。
     */
    private Long requestId;
    /**
     * 页号和每页条数。
     */
    private Integer pageNo;

    /**
     * Like pageNo, this is null after the no-arg constructor; the int-taking constructors autobox,
     * so they always leave a non-null value.
     */
    private Integer pageSize;
    /**
     * 操作者Id
     */
    private Long userId;
    /**
     * 可能的Id列表。
     */
    private List<Long> userIds;

    /**
     * 表单字段参数筛选SQL
     */
    private String formFilterSql;
    /**
     * 对应的条件类
     */
    private ConditionOpenApiEntity conditionOpenApiEntity;
    /**
     * 默认值为false。
     */
    private boolean inCludePTJob;
    /**
     * 在查询待办流程的时候是否查询代理流程。
     */
    private boolean needAgentInTodo;

    /**
     * Must be declared explicitly because the other constructors suppress Java's implicit default
     * one; frameworks such as Jackson create the object through it and then call the setters.
     * Every field starts as null or false.
     */
    public RequestListParamApiEntity() {
        super();
    }

    /**
     * Fills every query field except workflowIds, needOfs, needSdk, formFilterSql,
     * conditionOpenApiEntity, inCludePTJob and needAgentInTodo, which keep their defaults.
     */
    public RequestListParamApiEntity(Long formId, List<Long> formIds, String queryType, String startTime,
                                     String endTime, String changeType, Boolean mergeShow, boolean needOs,
                                     List<Long> requestIdList, boolean needDelData, Long requestId,int pageNo,
                                     int pageSize, Long userId, List<Long> userIds) {
        super();
        this.formId = formId;
        this.formIds = formIds;
        this.queryType = queryType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.changeType = changeType;
        this.mergeShow = mergeShow;
        this.needOs = needOs;
        this.requestIdList = requestIdList;
        this.needDelData = needDelData;
        this.requestId = requestId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.userId = userId;
        this.userIds = userIds;
    }



    /**
     * Takes its parameters in a different order from the previous constructor and omits queryType,
     * mergeShow and needOs, so queryType stays null, isMergeShow reports true and needOs is false.
     */
    public RequestListParamApiEntity(Long userId, List<Long> userIds,Long formId,
                                     List<Long> formIds, String startTime, String endTime, String changeType,
                                     int pageNo, int pageSize, List<Long> requestIdList, boolean needDelData,
                                     Long requestId) {
        super();
        this.userId = userId;
        this.userIds = userIds;
        this.formId = formId;
        this.formIds = formIds;
        this.startTime = startTime;
        this.endTime = endTime;
        this.changeType = changeType;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.requestIdList = requestIdList;
        this.needDelData = needDelData;
        this.requestId = requestId;
    }

    /**
     * Sets only paging and user scope. For example, new RequestListParamApiEntity(1, 20, 5L, null)
     * gives pageNo 1, pageSize 20 and userId 5, and leaves every filter null or false.
     */
    public RequestListParamApiEntity(int pageNo, int pageSize,Long userId, List<Long> userIds) {
        super();
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.userId = userId;
        this.userIds = userIds;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public List<Long> getFormIds() {
        return formIds;
    }

    public void setFormIds(List<Long> formIds) {
        this.formIds = formIds;
    }

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public Boolean getMergeShow() {
        return mergeShow;
    }

    public void setMergeShow(Boolean mergeShow) {
        this.mergeShow = mergeShow;
    }

    /**
     * 未设置时默认为true。
     */
    public boolean isMergeShow() {
        // After setMergeShow((Boolean) null), or after the second constructor, this returns true;
        // after setMergeShow(false) it returns false.
        if (mergeShow == null) {
            return true;
        } else {
            return mergeShow.booleanValue();
        }
    }

    /**
     * Primitive overload of the Boolean setter above; the argument is autoboxed, so mergeShow is
     * non-null after this call.
     */
    public void setMergeShow(boolean mergeShow) {
        this.mergeShow = mergeShow;
    }

    /**
     * @deprecated 将废弃
     */
    @Deprecated
    public boolean isNeedOs() {
        return needOs;
    }

    /**
     * @deprecated 将废弃
     */
    @Deprecated
    public void setNeedOs(boolean needOs) {
        this.needOs = needOs;
    }

    /**
     * Returns the raw wrapper, which is null when unset, so callers must check it before unboxing.
     */
    public Boolean getNeedOfs() {
        return needOfs;
    }

    public void setNeedOfs(Boolean needOfs) {
        this.needOfs = needOfs;
    }

    public Boolean getNeedSdk() {
        return needSdk;
    }

    public void setNeedSdk(Boolean needSdk) {
        this.needSdk = needSdk;
    }

    public List<Long> getRequestIdList() {
        return requestIdList;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show
     * through here.
     */
    public void setRequestIdList(List<Long> requestIdList) {
        this.requestIdList = requestIdList;
    }

    public boolean isNeedDelData() {
        return needDelData;
    }

    public void setNeedDelData(boolean needDelData) {
        this.needDelData = needDelData;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    /**
     * May return null when the no-arg constructor was used and no page number was set.
     */
    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    public ConditionOpenApiEntity getConditionOpenApiEntity() {
        return conditionOpenApiEntity;
    }

    public void setConditionOpenApiEntity(ConditionOpenApiEntity conditionOpenApiEntity) {
        this.conditionOpenApiEntity = conditionOpenApiEntity;
    }

    public List<Long> getWorkflowIds() {
        return workflowIds;
    }

    public void setWorkflowIds(List<Long> workflowIds) {
        this.workflowIds = workflowIds;
    }

    public String getFormFilterSql() {
        return formFilterSql;
    }

    /**
     * Stored as given; this class neither parses nor checks the text.
     */
    public void setFormFilterSql(String formFilterSql) {
        this.formFilterSql = formFilterSql;
    }

    /**
     * False unless set here, because the field is a primitive and no constructor assigns it.
     */
    public boolean isInCludePTJob() {
        return inCludePTJob;
    }

    public void setInCludePTJob(boolean inCludePTJob) {
        this.inCludePTJob = inCludePTJob;
    }

    /**
     * Defaults to false, and no constructor touches it, so only this getter and setter pair reads
     * and changes it.
     */
    public boolean isNeedAgentInTodo() {
        return needAgentInTodo;
    }

    public void setNeedAgentInTodo(boolean needAgentInTodo) {
        this.needAgentInTodo = needAgentInTodo;
    }

}
