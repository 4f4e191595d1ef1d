/*
 * Carries the filter and paging conditions for listing add-action execution logs. Most filters are
 * Strings or lists passed through unchanged, while the paging getters supply defaults when no
 * value is set.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.addactionexecutelog;

import java.io.Serializable;
import java.util.List;

/**
 * 附加操作列表查询条件
 */
public class ExecuteLogListGetVo implements Serializable {

    /**
     * A primitive long, so a missing workflow id reads as 0 rather than null.
     */
    private long workflowId;

    private Long requestId;

    private String requestName;

    /**
     * A raw List, so its element type is not checked here. Whoever reads it must cast each element
     * to the type it expects.
     */
    private List requestOperator;

    private String operateType;

    private String addActionName;

    private String triggerMode;

    private String objName;

    /**
     * Holds the dates as Strings without parsing them. Any check of format or range is left to
     * whoever reads the list.
     */
    private List<String> triggerDate;

    /**
     * The success and async filters are Strings, not booleans. Whoever reads them must turn them
     * into the 1/0 or Boolean values the log entity stores.
     */
    private String success;

    private String async;

    private Integer current;

    private Integer pageSize;

    private Long logId;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public Integer getCurrent() {
        // A null page becomes 1 and is written back, so later reads and serialization also see 1.
        // Only null is replaced; a value such as 0 is returned unchanged.
        if(current==null){
            current =1;
        }
        return current;
    }

    public void setCurrent(Integer current) {
        this.current = current;
    }

    public Integer getPageSize() {
        // A null page size becomes 10 and is stored. For example, leaving both paging fields unset
        // yields page 1 of 10 rows.
        if(pageSize==null){
            pageSize =10;
        }
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public List<String> getTriggerDate() {
        return triggerDate;
    }

    public void setTriggerDate(List<String> triggerDate) {
        this.triggerDate = triggerDate;
    }

    public String getAddActionName() {
        return addActionName;
    }

    public void setAddActionName(String addActionName) {
        this.addActionName = addActionName;
    }

    /**
     * Returns the raw list as stored, with no default, so it may be null when no operator filter
     * was given.
     */
    public List getRequestOperator() {
        return requestOperator;
    }

    public void setRequestOperator(List requestOperator) {
        this.requestOperator = requestOperator;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getTriggerMode() {
        return triggerMode;
    }

    public void setTriggerMode(String triggerMode) {
        this.triggerMode = triggerMode;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getAsync() {
        return async;
    }

    public void setAsync(String async) {
        this.async = async;
    }

    public Long getLogId() {
        return logId;
    }

    public void setLogId(Long logId) {
        this.logId = logId;
    }
}
