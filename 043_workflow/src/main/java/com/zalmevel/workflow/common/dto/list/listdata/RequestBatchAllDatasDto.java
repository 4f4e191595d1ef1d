/*
 * Holds one request's identifying data for batch handling: system code, request id and code,
 * request name, data source, module, and the owning user with that user's master id. Each value
 * has a plain getter and setter with no checks. All fields are boxed or String types, so a value
 * never set reads back as null rather than zero, and callers must null-check before unboxing.
 */
package com.zalmevel.workflow.common.dto.list.listdata;

import java.io.Serializable;

public class RequestBatchAllDatasDto implements Serializable {
    private String sysCode;
    private Long requestid;
    private Integer datasrc;
    /**
     * belongToUserId and belongToUserMasterId are independent fields; setting one never fills in
     * the other.
     */
    private Long belongToUserId;
    private Long belongToUserMasterId;
    private Integer module;

    public String getRequestname() {
        return requestname;
    }

    public void setRequestname(String requestname) {
        this.requestname = requestname;
    }

    private String requestname;

    public String getSysCode() {
        return sysCode;
    }
    public Long getBelongToUserId() {
        return belongToUserId;
    }

    public void setBelongToUserId(Long belongToUserId) {
        this.belongToUserId = belongToUserId;
    }

    public Long getBelongToUserMasterId() {
        return belongToUserMasterId;
    }

    public void setBelongToUserMasterId(Long belongToUserMasterId) {
        this.belongToUserMasterId = belongToUserMasterId;
    }
    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public Long getRequestid() {
        return requestid;
    }

    public void setRequestid(Long requestid) {
        this.requestid = requestid;
    }

    public Integer getDatasrc() {
        return datasrc;
    }

    public void setDatasrc(Integer datasrc) {
        this.datasrc = datasrc;
    }

    public Integer getModule() {
        return module;
    }
    public void setModule(Integer module) {
        this.module = module;
    }
    private String requestCode;
    public String getRequestCode() {return requestCode;}
    public void setRequestCode(String requestCode) {this.requestCode = requestCode;}
}
