// Stand-in for the personal-workspace (my) service's followed-entity description; not this product's code.
package com.zalmevel.my.api.common.entity;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class EntityDTO implements Serializable {
    private Long id;
    private String module;
    private String name;
    private String subTitle;
    private Long creator;
    private String createName;
    private Date createTime;
    private Boolean finished;
    private String tenantKey;

    private String templateId;
    public String getTemplateId() { return templateId; }
    public void setTemplateId(String templateId) { this.templateId = templateId; }
    private String exts;
    public String getExts() { return exts; }
    public void setExts(String exts) { this.exts = exts; }
    private String requestCode;
    public String getRequestCode() { return requestCode; }
    public void setRequestCode(String requestCode) { this.requestCode = requestCode; }
}
