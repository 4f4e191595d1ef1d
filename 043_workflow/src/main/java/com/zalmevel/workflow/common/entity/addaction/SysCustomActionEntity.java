package com.zalmevel.workflow.common.entity.addaction;

import java.io.Serializable;

/**
 * A system action flow template: its name and description (label ids with default texts), the
 * JSON that creates its action flow (~##key##~ placeholders stand for ids), and the id of the
 * action flow (application) made from it, 0 until it is made.
 */
public class SysCustomActionEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private long labelId;
    private String labelName;
    private long descId;
    private String des;
    private String createJson;
    private long appId;
    private String tenantKey;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLabelId() {
        return labelId;
    }

    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public long getDescId() {
        return descId;
    }

    public void setDescId(long descId) {
        this.descId = descId;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getCreateJson() {
        return createJson;
    }

    public void setCreateJson(String createJson) {
        this.createJson = createJson;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
