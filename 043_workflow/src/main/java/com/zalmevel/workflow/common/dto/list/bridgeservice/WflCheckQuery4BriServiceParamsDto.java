/*
 * Groups three query inputs: a search condition entity, a request-list dimension enum and a form
 * type enum. It is a plain serializable carrier with a no-argument constructor, an all-field
 * constructor and accessors, and it checks nothing.
 */
package com.zalmevel.workflow.common.dto.list.bridgeservice;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the version id is derived from the class structure and
 * changes when fields change. Java serialization also needs the search condition entity to be
 * serializable itself.
 */
public class WflCheckQuery4BriServiceParamsDto implements Serializable {

    // 查询条件
    private RequestListSearchConditionEntity searchCondition;

    // 数据列表类型 创建代办已办办结
    private RequestListDimensionEnum dimension;

    // 表单是主表还是明细表
    private WfpRelateFormType formType;

    public WflCheckQuery4BriServiceParamsDto() {
    }

    /**
     * Stores the three references as given, with no null checks.
     */
    public WflCheckQuery4BriServiceParamsDto(RequestListSearchConditionEntity searchCondition, RequestListDimensionEnum dimension, WfpRelateFormType formType) {
        this.searchCondition = searchCondition;
        this.dimension = dimension;
        this.formType = formType;
    }

    public RequestListSearchConditionEntity getSearchCondition() {
        return searchCondition;
    }

    public void setSearchCondition(RequestListSearchConditionEntity searchCondition) {
        this.searchCondition = searchCondition;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }

    public WfpRelateFormType getFormType() {
        return formType;
    }

    public void setFormType(WfpRelateFormType formType) {
        this.formType = formType;
    }
}
