/*
 * Carries one workflow request row for a finance listing: ids of the request, its workflow and
 * workflow type, creator, title texts, node, tenant, delete state and one finance field value,
 * moved in and out only through plain getters and setters. No method derives one field from
 * another, so every value, including the display copies of title and creation time, has to be
 * filled in by whoever builds the object. Jackson settings on the fields decide how the object
 * looks as JSON, and a fixed serial id keeps its Java serialized form stable.
 */
package com.zalmevel.workflow.common.entity.finance;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;

public class WflFinanceEntity implements Serializable {
    /**
     * A fixed serialVersionUID lets Java serialization read instances written before a compatible
     * field change; changing this number makes all earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = -3286452609077546754L;
    /**
     * ToStringSerializer here and on requestid, workflowid, workflowtype and creater writes the
     * long as a JSON string, so 9007199254740993 goes out as "9007199254740993" and a client that
     * parses numbers as doubles cannot round it to ...992.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long id;
    @JsonSerialize(using= ToStringSerializer.class)
    private long requestid;
    @JsonSerialize(using= ToStringSerializer.class)
    private long workflowid;
    private String workflowname;
    @JsonSerialize(using= ToStringSerializer.class)
    private long workflowtype;
    // 当前节点名
    private String currentnode;
    // 创建人
    @JsonSerialize(using= ToStringSerializer.class)
    private long creater;
    // 请求名称
    private String requestname;
    // 标题
    private String requestnamehtml;
    // 标题 --提示
    private String requestnametitle;
    // 创建人名称
    private String creatername;
    // 创建时间
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createdatetime;
    // 删除状态
    private int deleteType;
    /**
     * module and seclevel are plain ints that read 0 when never set; the class puts no range on
     * either.
     */
    private int module;
    // 租户key
    private String tenantKey;
    private int seclevel;
    /**
     * Filled separately from createdatetime; nothing here formats one into the other, so the two
     * can disagree if only one is set.
     */
    private String createdatetimeShow;

    private String requestmark;

    /**
     * Held as one raw string; this class neither parses nor checks it.
     */
    private String financeFieldValue;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRequestid() {
        return requestid;
    }

    public void setRequestid(long requestid) {
        this.requestid = requestid;
    }

    public long getWorkflowid() {
        return workflowid;
    }

    public void setWorkflowid(long workflowid) {
        this.workflowid = workflowid;
    }

    public String getWorkflowname() {
        return workflowname;
    }

    public void setWorkflowname(String workflowname) {
        this.workflowname = workflowname;
    }

    public long getWorkflowtype() {
        return workflowtype;
    }

    public void setWorkflowtype(long workflowtype) {
        this.workflowtype = workflowtype;
    }

    public String getCurrentnode() {
        return currentnode;
    }

    public void setCurrentnode(String currentnode) {
        this.currentnode = currentnode;
    }

    public long getCreater() {
        return creater;
    }

    public void setCreater(long creater) {
        this.creater = creater;
    }

    public String getRequestname() {
        return requestname;
    }

    public void setRequestname(String requestname) {
        this.requestname = requestname;
    }

    public String getRequestnamehtml() {
        return requestnamehtml;
    }

    public void setRequestnamehtml(String requestnamehtml) {
        this.requestnamehtml = requestnamehtml;
    }

    public String getCreatername() {
        return creatername;
    }

    public void setCreatername(String creatername) {
        this.creatername = creatername;
    }

    public LocalDateTime getCreatedatetime() {
        return createdatetime;
    }

    public void setCreatedatetime(LocalDateTime createdatetime) {
        this.createdatetime = createdatetime;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getSeclevel() {
        return seclevel;
    }

    public void setSeclevel(int seclevel) {
        this.seclevel = seclevel;
    }

    public String getCreatedatetimeShow() {
        return createdatetimeShow;
    }

    public void setCreatedatetimeShow(String createdatetimeShow) {
        this.createdatetimeShow = createdatetimeShow;
    }

    public String getRequestmark() {
        return requestmark;
    }

    public void setRequestmark(String requestmark) {
        this.requestmark = requestmark;
    }

    public String getFinanceFieldValue() {
        return financeFieldValue;
    }

    public void setFinanceFieldValue(String financeFieldValue) {
        this.financeFieldValue = financeFieldValue;
    }

    public String getRequestnametitle() {
        return requestnametitle;
    }

    public void setRequestnametitle(String requestnametitle) {
        this.requestnametitle = requestnametitle;
    }
}
