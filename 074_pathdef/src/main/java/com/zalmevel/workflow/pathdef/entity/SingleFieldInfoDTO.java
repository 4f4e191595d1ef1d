/*
 * Describes one field offered in a field-mapping setup. It holds the field's ids, display and
 * database names, mapping field type, detail-table flag and table id, and deletion flag. It also
 * holds select and operator options, a browser type and the component key. Form and data-template
 * ids, the source module, layout detail, custom and new-component flags and extra parameters
 * complete it. There is no logic here, and each getter returns the stored value unchanged.
 */
package com.zalmevel.workflow.pathdef.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.workflow.pathdef.constant.BrowserTypeEnum;
import com.zalmevel.workflow.pathdef.constant.FieldMappingFieldType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SingleFieldInfoDTO implements Serializable {
    /**
     * 布局ID
     */
    private long layoutId;
    /**
     * 字段id
     */
    private String fieldId;
    /**
     * 字段名称
     */
    private String fieldName;

    /**
     * 数据库字段名称
     */
    private String dbFieldName;
    /**
     * 字段类型
     */
    private FieldMappingFieldType fieldMappingFieldType;
    /**
     * 明细表标识
     */
    private boolean isDetail;
    private String tableDesc;

    /**
     * 明细表ID（流水表ID）
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long detailTableId;

    /**
     * 删除标记
     */
    private boolean isDelete;

    /**
     * Both option lists are null until set. The getters return the stored lists, so a caller that
     * adds to one changes this object.
     */
    private List<WeaFormOption> selectOptions;

    private List<WeaFormOption> operatorOptions;

    /**
     * Null until a browser type is set. A switch on the value while it is null throws a
     * NullPointerException.
     */
    private BrowserTypeEnum browserTypeEnum;

    /**
     * 组件key
     */
    private String componentKey;

    /**
     * 表单ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;

    /**
     * 表单名称
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private String formName;

    /**
     * 数据模板ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long dataTemplateId;

    /**
     * 数据模板 source_module  代表数据模板类型
     */
    private String sourceModule;

    /**
     * 字段映射 布局信息
     */
    private String layoutDetail;

    /**
     * Read through isCustom() and set through setCustom, so the bean property is named custom.
     * isDetail and isDelete likewise become detail and delete.
     */
    private boolean isCustom;

    /**
     * 是否为新组件
     */
    private boolean newComp;

    /**
     * Null until set. The getter returns the same map, so a caller's changes show up here.
     */
    private Map<String, Object> otherParams;

    /**
     * The id is kept as a String here, while the other mapping classes in this package hold field
     * ids as Long. Comparing the two needs a conversion such as Long.parseLong, which throws on
     * non-numeric text.
     */
    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public FieldMappingFieldType getFieldMappingFieldType() {
        return fieldMappingFieldType;
    }

    public void setFieldMappingFieldType(FieldMappingFieldType fieldMappingFieldType) {
        this.fieldMappingFieldType = fieldMappingFieldType;
    }

    /**
     * Only reports the flag. Nothing in this class checks it against detailTableId, so a caller
     * can set one without the other.
     */
    public boolean isDetail() {
        return isDetail;
    }

    public void setDetail(boolean detail) {
        isDetail = detail;
    }

    public String getTableDesc() {
        return tableDesc;
    }

    public void setTableDesc(String tableDesc) {
        this.tableDesc = tableDesc;
    }

    public Long getDetailTableId() {
        return detailTableId;
    }

    public void setDetailTableId(Long detailTableId) {
        this.detailTableId = detailTableId;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }


    public List<WeaFormOption> getSelectOptions() {
        return selectOptions;
    }

    public void setSelectOptions(List<WeaFormOption> selectOptions) {
        this.selectOptions = selectOptions;
    }

    public List<WeaFormOption> getOperatorOptions() {
        return operatorOptions;
    }

    public void setOperatorOptions(List<WeaFormOption> operatorOptions) {
        this.operatorOptions = operatorOptions;
    }

    public BrowserTypeEnum getBrowserTypeEnum() {
        return browserTypeEnum;
    }

    public void setBrowserTypeEnum(BrowserTypeEnum browserTypeEnum) {
        this.browserTypeEnum = browserTypeEnum;
    }

    /**
     * layoutId is a primitive long, so it reads as 0 when no layout is set. Unlike formId it has
     * no ToStringSerializer, so it goes to JSON as a number.
     */
    public long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(long layoutId) {
        this.layoutId = layoutId;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    /**
     * Serialized as a string to keep all 64 bits, and null when no form is set.
     */
    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    /**
     * Boxed and serialized as a string like formId, so it too can be null.
     */
    public Long getDataTemplateId() {
        return dataTemplateId;
    }

    public void setDataTemplateId(Long dataTemplateId) {
        this.dataTemplateId = dataTemplateId;
    }

    public String getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(String sourceModule) {
        this.sourceModule = sourceModule;
    }

    public String getLayoutDetail() {
        return layoutDetail;
    }

    public void setLayoutDetail(String layoutDetail) {
        this.layoutDetail = layoutDetail;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public String getDbFieldName() {
        return dbFieldName;
    }

    public void setDbFieldName(String dbFieldName) {
        this.dbFieldName = dbFieldName;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public boolean isNewComp() {
        return newComp;
    }

    public void setNewComp(boolean newComp) {
        this.newComp = newComp;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }
}
