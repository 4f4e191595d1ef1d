// Stand-in for the platform ESB's request to change an application (action flow); not this product's code.
package com.zalmevel.esb.api.dto;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;

public class EsbModifyApplicationDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long applicationId;
    private String moduleKey;
    private SimpleEmployee simpleEmployee;

    public Long getApplicationId() { return applicationId; }
    public void setApplicationId(Long applicationId) { this.applicationId = applicationId; }
    public String getModuleKey() { return moduleKey; }
    public void setModuleKey(String moduleKey) { this.moduleKey = moduleKey; }
    public SimpleEmployee getSimpleEmployee() { return simpleEmployee; }
    public void setSimpleEmployee(SimpleEmployee simpleEmployee) { this.simpleEmployee = simpleEmployee; }
}
