/*
 * Carries what a lookup of display names for a browse button's values needs: the field definition,
 * the selected option ids, the current employee, a language id, a related-form type and a
 * free-form parameter map. It holds no logic. A caller fills it through the setters and the name
 * lookup reads it back through the getters.
 */
package com.zalmevel.workflow.common.dto.form;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 查询浏览按钮显示名称时可能需要的参数封装
 */
public class QueryBrowserShowNameDto implements Serializable {

    /**
     * 当前浏览按钮的field，需要浏览按钮属性
     */
    private WfFormFieldEntity formFieldEntity;

    /**
     * 当前获取值， field对应的value
     */
    private List<String> optionIds;

    /**
     * 当前员工
     */
    private SimpleEmployee simpleEmployee;

    /**
     * languageId
     */
    private int langId;

    /**
     * 关联表单类型
     */
    private WfpRelateFormType wfpRelateFormType;

    /**
     * 其他参数
     */
    private Map<String,Object> otherParams;

    /**
     * Returns the stored field definition itself. It stays null until setFormFieldEntity runs, so
     * readers of its browse-button settings must have it set first.
     */
    public WfFormFieldEntity getFormFieldEntity() {
        return formFieldEntity;
    }

    public void setFormFieldEntity(WfFormFieldEntity formFieldEntity) {
        this.formFieldEntity = formFieldEntity;
    }

    /**
     * Returns the stored list, not a copy, so a change the caller makes to it also shows up in
     * this object.
     */
    public List<String> getOptionIds() {
        return optionIds;
    }

    public void setOptionIds(List<String> optionIds) {
        this.optionIds = optionIds;
    }

    public SimpleEmployee getSimpleEmployee() {
        return simpleEmployee;
    }

    public void setSimpleEmployee(SimpleEmployee simpleEmployee) {
        this.simpleEmployee = simpleEmployee;
    }

    /**
     * langId is a primitive int, so an unset value reads as 0, while every other field here reads
     * as null until it is set.
     */
    public int getLangId() {
        return langId;
    }

    public void setLangId(int langId) {
        this.langId = langId;
    }

    public WfpRelateFormType getWfpRelateFormType() {
        return wfpRelateFormType;
    }

    public void setWfpRelateFormType(WfpRelateFormType wfpRelateFormType) {
        this.wfpRelateFormType = wfpRelateFormType;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    /**
     * Stores the caller's map by reference. This class fixes neither its keys nor its value types,
     * so the writer and the reader must agree on both.
     */
    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }
}
