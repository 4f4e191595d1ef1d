/*
 * Gathers the inputs for copying a form: the new name and type, source and target module, and
 * free-form extra parameters. These sit on top of the relation fields inherited from
 * FormManagerBaseCondition. Each argument constructor fills one base field (workflow id, relation
 * type or relation-form id), plus formType and otherParams.
 */
package com.zalmevel.workflow.common.entity.formdef.condition;

import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CopyFormCondition extends FormManagerBaseCondition implements Serializable {
    private String formName;
    private String formType;
    /** 新表单模块来源 */
    private ModuleSource targetModule = ModuleSource.workflow;
    /** 要复制的表单模块来源 */
    private ModuleSource sourceModule = ModuleSource.workflow;
    /** 扩展属性 */
    private Map<String, Object> otherParams = new HashMap<>();

    /**
     * Keeps every default: both modules are workflow, and otherParams is an empty HashMap.
     */
    public CopyFormCondition() {
    }

    /**
     * The caller's map replaces the default empty one, so a null argument leaves otherParams null
     * rather than empty.
     */
    public CopyFormCondition(Long workflowId, String formType, Map<String, Object> otherParams) {
        super(workflowId);
        this.formType = formType;
        this.otherParams = otherParams;
    }

    public CopyFormCondition(WfpRelateFormType relateType, String formType, Map<String, Object> otherParams) {
        super(relateType);
        this.formType = formType;
        this.otherParams = otherParams;
    }

    /**
     * passNull is never read. It only routes to the base constructor that sets relateFormId
     * instead of the one taking a single Long workflowId.
     */
    public CopyFormCondition(Long relateFormId,Object passNull, String formType, Map<String, Object> otherParams) {
        super(relateFormId, passNull);
        this.formType = formType;
        this.otherParams = otherParams;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public ModuleSource getTargetModule() {
        return targetModule;
    }

    public void setTargetModule(ModuleSource targetModule) {
        this.targetModule = targetModule;
    }

    public ModuleSource getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(ModuleSource sourceModule) {
        this.sourceModule = sourceModule;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }
}
