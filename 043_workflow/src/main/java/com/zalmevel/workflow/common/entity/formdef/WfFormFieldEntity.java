/*
 * Carries one form field's definition for create, edit and display as a plain Serializable bean,
 * with getters and setters and no input checks. A field can hold nested fields in subFields, so
 * one instance may describe a whole tree. Ids annotated with ToStringSerializer reach JSON as
 * strings, which keeps large long values exact in JavaScript clients, while sFormId and complexId
 * stay numbers. Two getters have no backing field and build display text from the isDetail and
 * isDelete flags through SystemEnv label lookups, so they also appear in serialized output.
 */
package com.zalmevel.workflow.common.entity.formdef;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WfFormFieldEntity implements Serializable {

    /**
     * Boxed, so unlike the primitive ids it can be null, and Jackson then writes a JSON null
     * instead of a string.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    // 字段key
    private String fieldKey;
    // 字段名称
    private String name;
    // 现字段名称
    private String fieldLabel;
    // 字段类型，是否为多选等create/edit时需要
    private String fieldType;
    // 原生字段类型
    private String nativeType;
    /** 字段类型标签 */
    private List<WfFieldTypeTag> fieldTags;
    /** 明细表ID */
    @JsonSerialize(using = ToStringSerializer.class)
    private long detailTableId;
    /** 字段在数据库中保存的类型，create/edit时需要 */
    private String fieldDbType;
    /** 是否为明细字段 */
    private boolean isDetail;
    /** 是否已删除 */
    private boolean isDelete;
    /** 是否必填 */
    private boolean required;
    /** 字段明细，如果为浏览按钮,格式如下dbType:option(2,6,当选项为1时数据源，数据源索引) */
    private String dataSource;
    /** 数据源表id */
    @JsonSerialize(using = ToStringSerializer.class)
    private long dataSourceId;
    /** formID */
    @JsonSerialize(using = ToStringSerializer.class)
    private long formId;
    /** isComplex */
    private boolean complex;
    /** 明细 */
    private List<WfFormFieldEntity> subFields;
    /** 布局明细 */
    private String layoutDetail;

    /**
     * This field has no ToStringSerializer, so it serializes as a JSON number. Its accessors are
     * spelled getsFormId and setsFormId.
     */
    private long sFormId;

    /**
     * Also serialized as a plain number, and 0 when never set.
     */
    private long complexId;

    /** 子表单字段需要 */
    private String subFormName;

    /** 额外配置项 */
    private Map<String, Object> otherParams;

    public String getNativeType() {
        return nativeType;
    }

    public void setNativeType(String nativeType) {
        this.nativeType = nativeType;
    }

    /**
     * The map is stored and returned by reference, so changes made through it reach this entity.
     */
    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    public long getComplexId() {
        return complexId;
    }

    public void setComplexId(long complexId) {
        this.complexId = complexId;
    }

    public long getsFormId() {
        return sFormId;
    }

    public void setsFormId(long sFormId) {
        this.sFormId = sFormId;
    }

    public boolean isComplex() {
        return complex;
    }

    public void setComplex(boolean complex) {
        this.complex = complex;
    }

    /**
     * Each element is another WfFormFieldEntity, so fields can nest to any depth. Callers share
     * this list, because it is held by reference.
     */
    public List<WfFormFieldEntity> getSubFields() {
        return subFields;
    }

    public void setSubFields(List<WfFormFieldEntity> subFields) {
        this.subFields = subFields;
    }

    public String getLayoutDetail() {
        return layoutDetail;
    }

    public void setLayoutDetail(String layoutDetail) {
        this.layoutDetail = layoutDetail;
    }

    public long getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(long dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    /** 以下为展示信息 */
    public String getDetailDes() {
        // Computed from isDetail alone. SystemEnv receives one label id with a Chinese fallback
        // for detail fields, and a different pair for main-table fields.
        return isDetail
            ? SystemEnv.getHtmlLabelName(208983L, "明细字段")
            : SystemEnv.getHtmlLabelName(99023L, "主表字段");

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameShowDelete() {
        // When isDelete is set, the localized deleted marker follows the name in brackets. For
        // example, a name Amount becomes Amount followed by "(", the marker and ")". A null name
        // concatenates as the text null.
        if (isDelete) {
            return  this.name + "(" + SystemEnv.getHtmlLabelName(61087L, "已删除") + ")";
        }
        return name;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public List<WfFieldTypeTag> getFieldTags() {
        return fieldTags;
    }

    public void setFieldTags(List<WfFieldTypeTag> fieldTags) {
        this.fieldTags = fieldTags;
    }

    public String getFieldDbType() {
        return fieldDbType;
    }

    public void setFieldDbType(String fieldDbType) {
        this.fieldDbType = fieldDbType;
    }

    /**
     * The field is named isDetail, but the accessor pair is isDetail/setDetail, so bean tools and
     * Jackson see the property as detail.
     */
    public boolean isDetail() {
        return isDetail;
    }

    public void setDetail(boolean detail) {
        isDetail = detail;
    }

    public long getDetailTableId() {
        return detailTableId;
    }

    public void setDetailTableId(long detailTableId) {
        this.detailTableId = detailTableId;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * As with detail, the JSON property name is delete, not isDelete.
     */
    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public String getSubFormName() {
        return subFormName;
    }

    public void setSubFormName(String subFormName) {
        this.subFormName = subFormName;
    }

    @Deprecated
    private String detailDes;

    @Deprecated
    public void setDetailDes(String detailDes) {
        this.detailDes = detailDes;
    }

    @Deprecated
    private String tagStr;

    @Deprecated
    public String getTagStr() {
        return tagStr;
    }

    @Deprecated
    public void setTagStr(String tagStr) {
        this.tagStr = tagStr;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }
}
