// Stand-in for the platform's form engine simple field DTO; not this product's code.
package com.zalmevel.common.form.dto.field.simple;

import java.util.List;
import java.io.Serializable;

public class SimpleFormFieldDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String title;
    private String componentKey;
    private String dataKey;
    private Long sFormId;
    private Long subFormId;
    private String subFormTitle;
    private Long complexId;
    private List<SimpleFormFieldDto> subFields;
    private String browserModule;
    private String browserType;
    private String sourceModule;
    private String dataTemplateId;
    private Integer deleteType;
    private Boolean isRequired;
    private Boolean single;
    private Integer showOrder;

    public Long getsFormId() {
        return sFormId;
    }

    public void setsFormId(Long sFormId) {
        this.sFormId = sFormId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public Long getSFormId() {
        return sFormId;
    }

    public void setSFormId(Long sFormId) {
        this.sFormId = sFormId;
    }

    public Long getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }

    public String getSubFormTitle() {
        return subFormTitle;
    }

    public void setSubFormTitle(String subFormTitle) {
        this.subFormTitle = subFormTitle;
    }

    public Long getComplexId() {
        return complexId;
    }

    public void setComplexId(Long complexId) {
        this.complexId = complexId;
    }

    public List<SimpleFormFieldDto> getSubFields() {
        return subFields;
    }

    public void setSubFields(List<SimpleFormFieldDto> subFields) {
        this.subFields = subFields;
    }

    public String getBrowserModule() {
        return browserModule;
    }

    public void setBrowserModule(String browserModule) {
        this.browserModule = browserModule;
    }

    public String getBrowserType() {
        return browserType;
    }

    public void setBrowserType(String browserType) {
        this.browserType = browserType;
    }

    public String getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(String sourceModule) {
        this.sourceModule = sourceModule;
    }

    public String getDataTemplateId() {
        return dataTemplateId;
    }

    public void setDataTemplateId(String dataTemplateId) {
        this.dataTemplateId = dataTemplateId;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public Boolean getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(Boolean isRequired) {
        this.isRequired = isRequired;
    }

    public Boolean getSingle() {
        return single;
    }

    public void setSingle(Boolean single) {
        this.single = single;
    }

    public Integer getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Integer showOrder) {
        this.showOrder = showOrder;
    }
}
