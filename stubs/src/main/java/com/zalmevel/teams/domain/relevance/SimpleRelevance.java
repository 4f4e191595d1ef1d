// Stand-in for the platform's short relevance (linked item) record; not this product's code.
package com.zalmevel.teams.domain.relevance;


import java.time.LocalDateTime;
import lombok.Data;

import java.io.Serializable;

@Data
public class SimpleRelevance implements Serializable {
    private Long targetId;
    private String targetModule;
    private String targetName;

    private String primaryName;
    private LocalDateTime createTime;
    private long employeeId;
    private long id;

    /** The object the relevance is made from (e.g. the request that links the target). */
    private Long objectId;

    private String tenantKey;
    public String getTenantKey() { return tenantKey; }
    public void setTenantKey(String tenantKey) { this.tenantKey = tenantKey; }
    private java.util.Date targetCreateTime;
    public java.util.Date getTargetCreateTime() { return targetCreateTime; }
    public void setTargetCreateTime(java.util.Date targetCreateTime) { this.targetCreateTime = targetCreateTime; }
    private String targetCreator;
    public String getTargetCreator() { return targetCreator; }
    public void setTargetCreator(String targetCreator) { this.targetCreator = targetCreator; }
    private String targetCreatorName;
    public String getTargetCreatorName() { return targetCreatorName; }
    public void setTargetCreatorName(String targetCreatorName) { this.targetCreatorName = targetCreatorName; }
    private String status;
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    private String richContent;
    public String getRichContent() { return richContent; }
    public void setRichContent(String richContent) { this.richContent = richContent; }
    private int secretLevel;
    public int getSecretLevel() { return secretLevel; }
    public void setSecretLevel(int secretLevel) { this.secretLevel = secretLevel; }
    private java.util.Map<String, Object> custom;
    public java.util.Map<String, Object> getCustom() { return custom; }
    public void setCustom(java.util.Map<String, Object> custom) { this.custom = custom; }
    private boolean delete;
    public boolean isDelete() { return delete; }
    public void setDelete(boolean delete) { this.delete = delete; }
}
