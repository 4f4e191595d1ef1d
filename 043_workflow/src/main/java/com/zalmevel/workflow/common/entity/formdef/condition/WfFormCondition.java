/*
 * Carries filters for looking up form definitions: a delete type, a form name, a list of form ids,
 * a multi-language flag and an open map of extra parameters. The constructors hand the workflow
 * id, relation type or related form id to FormManagerBaseCondition.
 */
package com.zalmevel.workflow.common.entity.formdef.condition;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WfFormCondition extends FormManagerBaseCondition implements Serializable {

    private Integer deleteType;
    private String formName;
    private List<Long> formIdList;

    /**
     * 其他非固定参数
     */
    private Map<String, Object> otherParams;


    /**
     * Primitive boolean, so it stays false unless the setter is called.
     */
    private boolean needMultiLanguage;

    public WfFormCondition() {
    }

    public WfFormCondition(Long workflowId) {
        super(workflowId);
    }

    public WfFormCondition(WfpRelateFormType relateType) {
        super(relateType);
    }

    public WfFormCondition(Long relateFormId, Long workflowId) {
        super(relateFormId, workflowId);
    }


    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    /**
     * Creates the list on first read and appends the superclass relateKey whenever it is non-null,
     * with no check on its sign. Because the append runs on each call, a relateKey of 3 read twice
     * leaves 3 in the list twice.
     */
    public List<Long> getFormIdList() {
        if(formIdList == null){
            formIdList = new ArrayList<>();
        }
        if(getRelateKey() != null){
            formIdList.add(getRelateKey());
        }

        return formIdList;
    }

    public void setFormIdList(List<Long> formIdList) {
        this.formIdList = formIdList;
    }



    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public boolean isNeedMultiLanguage() {
        return needMultiLanguage;
    }

    public void setNeedMultiLanguage(boolean needMultiLanguage) {
        this.needMultiLanguage = needMultiLanguage;
    }
}
