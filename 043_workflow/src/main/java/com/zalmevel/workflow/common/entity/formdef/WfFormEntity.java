package com.zalmevel.workflow.common.entity.formdef;

import java.util.Map;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfFormEntity implements Serializable {

    private Boolean advance;
    private String description;
    private String formType;
    private Long id;
    private String module;
    private String name;
    private Map<String, Object> otherParams;
    private boolean oldAdvance;
    private String state;

    /** whether the form is made with the new (multi-layout) designer */
    private Boolean isNew;

    public Boolean getNew() {
        return isNew;
    }

    public void setNew(Boolean isNew) {
        this.isNew = isNew;
    }
}
