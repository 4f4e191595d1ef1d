/*
 * Serializable paging and filter parameters for a sync of overtime nodes, also mapped to and from
 * JSON by Jackson. A caller fills the filters (tenant, date range, sync flags), then pages through
 * results by reading currentPage and pageSize and calling addCurrentPage after each page. The copy
 * constructor lets a run take its own copy of the parameters, so advancing the page on the copy
 * leaves the source object's page unchanged.
 */
package com.zalmevel.workflow.common.entity.core.overtime;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.springframework.beans.BeanUtils;

/**
 * 同步超时节点请求时参数
 */
public class SyncOvertimeQueryParams  implements Serializable {

    /**
     * Paging starts at page 1 with 1000 rows per page; a new instance needs no setup to fetch the
     * first page.
     */
    private int currentPage = 1;
    private int pageSize = 1000;

    /**
     * The annotation fixes the JSON key as "isSyncAll". The getter isSyncAll() alone would give a
     * Jackson property named "syncAll".
     */
    @JsonProperty("isSyncAll")
    private boolean isSyncAll;
    @JsonProperty("isSyncWfpf")
    private boolean isSyncWfpf;

    private LocalDateTime minDateTime;

    private LocalDateTime maxDateTime;
    /**
     * ToStringSerializer writes this long id as a JSON string, which keeps large ids exact in
     * JavaScript clients that hold numbers as doubles.
     */
    @Deprecated
    @JsonSerialize(using = ToStringSerializer.class)
    private long startWfpNodeId;
    @Deprecated
    @JsonSerialize(using = ToStringSerializer.class)
    private long startWfpfNodeId;

    private String tenantKey;

    public SyncOvertimeQueryParams() {
    }

    /**
     * Spring BeanUtils.copyProperties copies each readable property of the source into this object
     * through the matching setter. That includes the current page, so a copy resumes from the same
     * page; the copy is field-by-field, not deep.
     */
    public SyncOvertimeQueryParams(SyncOvertimeQueryParams queryParams) {
        BeanUtils.copyProperties(queryParams,this);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isSyncAll() {
        return isSyncAll;
    }

    public void setSyncAll(boolean isSyncAll) {
        this.isSyncAll = isSyncAll;
    }

    public boolean isSyncWfpf() {
        return isSyncWfpf;
    }

    public void setSyncWfpf(boolean isSyncWfpf) {
        this.isSyncWfpf = isSyncWfpf;
    }

    public LocalDateTime getMinDateTime() {
        return minDateTime;
    }

    public void setMinDateTime(LocalDateTime minDateTime) {
        this.minDateTime = minDateTime;
    }

    public LocalDateTime getMaxDateTime() {
        return maxDateTime;
    }

    public void setMaxDateTime(LocalDateTime maxDateTime) {
        this.maxDateTime = maxDateTime;
    }

    public long getStartWfpNodeId() {
        return startWfpNodeId;
    }

    public void setStartWfpNodeId(long startWfpNodeId) {
        this.startWfpNodeId = startWfpNodeId;
    }

    public long getStartWfpfNodeId() {
        return startWfpfNodeId;
    }

    public void setStartWfpfNodeId(long startWfpfNodeId) {
        this.startWfpfNodeId = startWfpfNodeId;
    }

    /**
     * Moves to the next page in place, for example from page 1 to page 2. There is no upper bound;
     * the caller decides when paging stops.
     */
    public void addCurrentPage(){
        this.currentPage += 1;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
