/*
 * Mutable holder pairing a FormManager with a WfpRelateFormType and a ModuleType. Each getter
 * returns what the matching setter last stored, and returns null before any setter runs. No setter
 * checks its argument, so a null manager, module or relate type can be stored.
 */
package com.zalmevel.workflow.common.cfg.formmanager;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;

public class FormManagerInstance {

    private WfpRelateFormType relateType;

    private ModuleType module;

    private FormManager formManager;

    public WfpRelateFormType getRelateType() {
        return relateType;
    }

    public void setRelateType(WfpRelateFormType relateType) {
        this.relateType = relateType;
    }

    public ModuleType getModule() {
        return module;
    }

    public void setModule(ModuleType module) {
        this.module = module;
    }

    public FormManager getFormManager() {
        return formManager;
    }

    public void setFormManager(FormManager formManager) {
        this.formManager = formManager;
    }

}
