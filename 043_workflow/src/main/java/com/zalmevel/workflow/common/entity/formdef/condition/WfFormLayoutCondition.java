/*
 * Plain bean of filters for reading form layout data by form, by single layout or layout id list,
 * by delete flag, default flag and terminal type. Every field starts null, and nothing is merged
 * or defaulted.
 */
package com.zalmevel.workflow.common.entity.formdef.condition;

import java.io.Serializable;
import java.util.List;

/**
 * 表单布局数据查询条件对象
 */
public class WfFormLayoutCondition implements Serializable {

    private Long formId;
    private Long layoutId;
    private List<Long> layoutIdList;
    private Boolean isDelete;
    private Integer isDefault;
    private String terminalType;

    public Integer getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }


    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public List<Long> getLayoutIdList() {
        return layoutIdList;
    }

    public void setLayoutIdList(List<Long> layoutIdList) {
        this.layoutIdList = layoutIdList;
    }

    /**
     * The accessors are named getDelete and setDelete, so JavaBeans-based tools see this as a
     * property named delete, not isDelete, while isDefault keeps its name through getIsDefault.
     */
    public Boolean getDelete() {
        return isDelete;
    }

    public void setDelete(Boolean delete) {
        isDelete = delete;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }
}
