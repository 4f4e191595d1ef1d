package com.zalmevel.workflow.common.entity.right;

import lombok.Data;

import java.io.Serializable;

/**
 * Parameters of a paged read of share information for synchronisation.
 */
@Data
public class WflShareInfo4SyncParamsDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private java.util.List<Long> ids;
    public java.util.List<Long> getIds() { return ids; }
    public void setIds(java.util.List<Long> ids) { this.ids = ids; }
    private int pageNo;
    public int getPageNo() { return pageNo; }
    public void setPageNo(int pageNo) { this.pageNo = pageNo; }
    private int pageSize;
    public int getPageSize() { return pageSize; }
    public void setPageSize(int pageSize) { this.pageSize = pageSize; }
    private String tenantKey;
    public String getTenantKey() { return tenantKey; }
    public void setTenantKey(String tenantKey) { this.tenantKey = tenantKey; }
}
