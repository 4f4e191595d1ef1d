/*
 * Filters sub-forms by a list of ids and a delete type on top of FormManagerBaseCondition. It has
 * only the default constructor and plain accessors that return null until set.
 */
package com.zalmevel.workflow.common.entity.formdef.condition;

import java.util.List;

/**
 * 编辑扩展查询条件
 **/
public class WfSubFormCondition extends FormManagerBaseCondition {

    private List<Long> subFormIds;

    private Integer deleteType;

    public List<Long> getSubFormIds() {
        return subFormIds;

    }

    public void setSubFormIds(List<Long> subFormIds) {
        this.subFormIds = subFormIds;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }
}
