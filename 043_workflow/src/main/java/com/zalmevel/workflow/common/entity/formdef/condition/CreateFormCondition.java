/*
 * Gathers the inputs for creating a form: name, table name, type, description, physical flag,
 * module and extra parameters. These sit on top of the relation fields inherited from
 * FormManagerBaseCondition. Unlike CopyFormCondition, it sets no defaults, so module and
 * otherParams start null and physical starts false.
 */
package com.zalmevel.workflow.common.entity.formdef.condition;

import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;

import java.io.Serializable;
import java.util.Map;

public class CreateFormCondition extends FormManagerBaseCondition implements Serializable {
    private static final long serialVersionUID = -4639040589229458911L;
    private String formName;
    private String tableName;
    private String formType;
    private String desc;
    private boolean physical;
    private ModuleSource module;
    private Map<String, Object> otherParams;

    public CreateFormCondition() {
    }

    /**
     * Sets only the inherited workflowId. Every other field keeps its default until a setter runs.
     */
    public CreateFormCondition(Long workflowId) {
        super(workflowId);
    }

    /**
     * Sets only the inherited relateType. No constructor here takes relateFormId, so that value
     * must come from setRelateFormId.
     */
    public CreateFormCondition(WfpRelateFormType relateType) {
        super(relateType);
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isPhysical() {
        return physical;
    }

    public void setPhysical(boolean physical) {
        this.physical = physical;
    }

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }
}
