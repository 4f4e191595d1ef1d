/*
 * Carries the paging and filter inputs for listing custom query categories. These are a page
 * number and size, a description filter and a category-name filter each paired with an int mode,
 * and a quick-search keyword. It only stores values, and its accessors do no checking, so null
 * paging values or unexpected mode numbers pass through unchanged.
 */
package com.zalmevel.workflow.common.entity.list.customqueryset;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

/**
 * 自定义查询种类参数实体类
 */
@ApiModel(description = "自定义查询种类参数实体类")
public class CustomQueryTypeParamsEntity implements Serializable {

    /**
     * Fixed serialization version; changing it breaks deserialization of instances serialized
     * before the change.
     */
    private static final long serialVersionUID = -651468740428814093L;

    /**
     * 当前页码
     */
    private Long current;
    /**
     * 页码大小
     */
    private Long pageSize;
    /**
     * 查询描述
     */
    private String typeDesc;
    /**
     * 查询描述过滤属性 1、2、3
     */
    private int typeDescProp;
    /**
     * 查询分类
     */
    private String typeName;
    /**
     * 查询分类过滤属性 1、2、3
     */
    private int typeNameProp;

    /**
     * 搜索关键词
     */
    private String typeName4QuickSearch;


    /**
     * Leaves the Long and String fields null and both int modes at 0.
     */
    public CustomQueryTypeParamsEntity() {
    }

    /**
     * Sets every field except typeName4QuickSearch, which stays null until its setter is called.
     */
    public CustomQueryTypeParamsEntity(Long current, Long pageSize, String typeDesc, int typeDescProp, String typeName, int typeNameProp) {
        this.current = current;
        this.pageSize = pageSize;
        this.typeDesc = typeDesc;
        this.typeDescProp = typeDescProp;
        this.typeName = typeName;
        this.typeNameProp = typeNameProp;
    }


    /**
     * Boxed Long, so this returns null when no page number was supplied.
     */
    public Long getCurrent() {
        return current;
    }

    public void setCurrent(Long current) {
        this.current = current;
    }

    public Long getPageSize() {
        return pageSize;
    }

    public void setPageSize(Long pageSize) {
        this.pageSize = pageSize;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public int getTypeDescProp() {
        return typeDescProp;
    }

    public void setTypeDescProp(int typeDescProp) {
        this.typeDescProp = typeDescProp;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getTypeNameProp() {
        return typeNameProp;
    }

    public void setTypeNameProp(int typeNameProp) {
        this.typeNameProp = typeNameProp;
    }

	/**
	 * Quick-search keyword kept in its own field, apart from typeName and typeNameProp.
	 */
	public String getTypeName4QuickSearch() {
		return typeName4QuickSearch;
	}

	public void setTypeName4QuickSearch(String typeName4QuickSearch) {
		this.typeName4QuickSearch = typeName4QuickSearch;
	}

}
