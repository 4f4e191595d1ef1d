// Stand-in for the platform's form engine data DTO; not this product's code.
package com.zalmevel.common.form.dto.data;

import lombok.Getter;
import lombok.Setter;

import com.zalmevel.common.form.data.log.OperationType;
import java.util.List;
import java.util.Map;
import java.io.Serializable;

public class FormDataDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long dataId;
    private Long formId;
    private String module;
    private Long layoutMultiId;
    private Long objectId;
    private Long relationId;
    private OperationType type;
    private List<FormDataDetailDto> dataDetails;
    private Map<String, Object> coverMap;
    private Boolean execMonitor;
    private Boolean execRelate;
    private String refId;
    private String client;
    private Boolean moneyTypeUseDefault;
    private Boolean needUpdateDataUpdateTime;
    private Map<String, Object> customParams;

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public Long getLayoutMultiId() {
        return layoutMultiId;
    }

    public void setLayoutMultiId(Long layoutMultiId) {
        this.layoutMultiId = layoutMultiId;
    }

    public Long getObjectId() {
        return objectId;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    public Long getRelationId() {
        return relationId;
    }

    public void setRelationId(Long relationId) {
        this.relationId = relationId;
    }

    public OperationType getType() {
        return type;
    }

    public void setType(OperationType type) {
        this.type = type;
    }

    public List<FormDataDetailDto> getDataDetails() {
        return dataDetails;
    }

    public void setDataDetails(List<FormDataDetailDto> dataDetails) {
        this.dataDetails = dataDetails;
    }

    public Map<String, Object> getCoverMap() {
        return coverMap;
    }

    public void setCoverMap(Map<String, Object> coverMap) {
        this.coverMap = coverMap;
    }

    public Boolean getExecMonitor() {
        return execMonitor;
    }

    public void setExecMonitor(Boolean execMonitor) {
        this.execMonitor = execMonitor;
    }

    public Boolean getExecRelate() {
        return execRelate;
    }

    public void setExecRelate(Boolean execRelate) {
        this.execRelate = execRelate;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public Boolean getMoneyTypeUseDefault() {
        return moneyTypeUseDefault;
    }

    public void setMoneyTypeUseDefault(Boolean moneyTypeUseDefault) {
        this.moneyTypeUseDefault = moneyTypeUseDefault;
    }

    public Boolean getNeedUpdateDataUpdateTime() {
        return needUpdateDataUpdateTime;
    }

    public void setNeedUpdateDataUpdateTime(Boolean needUpdateDataUpdateTime) {
        this.needUpdateDataUpdateTime = needUpdateDataUpdateTime;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }
    private Long recordId;
    public Long getRecordId() {
        return recordId;
    }
    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    @Getter @Setter private int deleteType;
}
