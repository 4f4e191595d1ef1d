/*
 * Carries the criteria for searching node layouts: a form id, a list of layout ids, a name, a
 * delete flag and a list of layout ids to exclude.
 */
package com.zalmevel.workflow.common.entity.formdef;

import java.io.Serializable;
import java.util.List;

public class NodeLayoutSearchEntity implements Serializable {

    private Long formId;

    private List<Long> layoutIds;

    private String name;

    /**
     * Boxed, so it stays null when not set instead of defaulting to 0 as an int would.
     */
    private Integer isDelete;

    /**
     * 用于筛选前端过来的不需要的数据
     */
    private List<Long> filterLayoutIds;

    public List<Long> getFilterLayoutIds() {
        return filterLayoutIds;
    }

    public void setFilterLayoutIds(List<Long> filterLayoutIds) {
        this.filterLayoutIds = filterLayoutIds;
    }

    public List<Long> getLayoutIds() {
        return layoutIds;
    }

    public void setLayoutIds(List<Long> layoutIds) {
        this.layoutIds = layoutIds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }
}
