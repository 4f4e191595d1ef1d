/*
 * Names the two modules an operator publish configuration can be triggered from, each with an
 * integer type, a module name, a workflow tag module string and a display description. Callers
 * resolve a constant either by type or by module name.
 */
package com.zalmevel.workflow.common.constant.nodeoperator;

/**
 * 操作者发布配置触发类型
 */
public enum OperatorPubTriggerModuleType {

    WORKFLOW(0, "workflow", "wea_form", "工作流程"),

    EBUILDER(1, "ebuilder", "wea_ebuilder", "EBUILDER");

    protected int type;

    protected String moduleName;

    protected String workflowTagModule;

    protected String moduleDesc;

    OperatorPubTriggerModuleType(int type, String moduleName, String workflowTagModule, String moduleDesc) {
        this.type = type;
        this.moduleName = moduleName;
        this.workflowTagModule = workflowTagModule;
        this.moduleDesc = moduleDesc;
    }

    public int getType() {
        return type;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getWorkflowTagModule() {
        return workflowTagModule;
    }

    public String getModuleDesc() {
        return moduleDesc;
    }

    /**
     * Type 0 gives WORKFLOW, 1 gives EBUILDER, and anything else gives null.
     */
    public static OperatorPubTriggerModuleType getOperatorPubTriggerModuleType(int type) {
        for (OperatorPubTriggerModuleType itemType : OperatorPubTriggerModuleType.values()) {
            if (itemType.getType() == type) {
                return itemType;
            }
        }
        return null;
    }

    /**
     * Compares only moduleName, ignoring case by upper-casing both sides, so "Workflow" matches
     * WORKFLOW. The tag module "wea_form" matches nothing and returns null, and a null argument
     * throws NullPointerException at the toUpperCase call.
     */
    public static OperatorPubTriggerModuleType getOperatorPubTriggerModuleType(String moduleName) {
        for (OperatorPubTriggerModuleType itemType : OperatorPubTriggerModuleType.values()) {
            if (itemType.getModuleName().toUpperCase().equals(moduleName.toUpperCase())) {
                return itemType;
            }
        }
        return null;
    }


}
