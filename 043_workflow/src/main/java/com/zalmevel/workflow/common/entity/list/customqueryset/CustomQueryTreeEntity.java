/*
 * Holds one entry of a custom query tree: a query type id and its name, a query set id and name,
 * the related workflow and form ids, a form type string and a display order. Each Long id is
 * annotated so that JSON carries it as text, for example 15 is written as "15", while Java code
 * keeps working with Long values.
 */
package com.zalmevel.workflow.common.entity.list.customqueryset;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * 自定义查询树形
 */
public class CustomQueryTreeEntity implements Serializable {

    /**
     * Fixed serialization version; changing it breaks deserialization of instances serialized
     * before the change.
     */
    private static final long serialVersionUID = 313622914231902188L;

    /**
     * 查询类型ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long queryType;
    /**
     * Written to JSON as a string, the same way as the other id fields.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long relatedWf;
    /**
     * 查询名称
     */
    private String queryName;
    /**
     * 查询id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long querySet;
    /**
     * 查询分类名
     */
    private String typeName;
    /**
     * 排序顺序
     */
    private int showOrder;
    /**
     * 表单ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long relatedForm;

    /**
     * Neither constructor sets this field, so it stays null unless setRelateFormType is called.
     */
    private String relateFormType;


    /**
     * Leaves the Long and String fields null and showOrder at 0.
     */
    public CustomQueryTreeEntity() {
    }

    /**
     * Sets every field except relateFormType, which stays null.
     */
    public CustomQueryTreeEntity(Long queryType, Long relatedWf, String queryName, Long querySet, String typeName, int showOrder, Long relatedForm) {
        this.queryType = queryType;
        this.relatedWf = relatedWf;
        this.queryName = queryName;
        this.querySet = querySet;
        this.typeName = typeName;
        this.showOrder = showOrder;
        this.relatedForm = relatedForm;
    }

    public Long getQueryType() {
        return queryType;
    }

    public void setQueryType(Long queryType) {
        this.queryType = queryType;
    }

    public Long getRelatedWf() {
        return relatedWf;
    }

    public void setRelatedWf(Long relatedWf) {
        this.relatedWf = relatedWf;
    }

    public String getQueryName() {
        return queryName;
    }

    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }

    public Long getQuerySet() {
        return querySet;
    }

    public void setQuerySet(Long querySet) {
        this.querySet = querySet;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * showOrder is a primitive int, so an entry whose order was never set reports 0 rather than
     * null.
     */
    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }

    public Long getRelatedForm() {
        return relatedForm;
    }

    public void setRelatedForm(Long relatedForm) {
        this.relatedForm = relatedForm;
    }

    public String getRelateFormType() {
        return relateFormType;
    }

    public void setRelateFormType(String relateFormType) {
        this.relateFormType = relateFormType;
    }
}
