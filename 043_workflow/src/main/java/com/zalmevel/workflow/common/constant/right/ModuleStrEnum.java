/*
 * Pairs module type codes taken from ModuleType with short module name strings, and turns a type
 * code back into its constant.
 */
package com.zalmevel.workflow.common.constant.right;

import com.zalmevel.workflow.common.constant.ModuleType;

/**
* @ClassName: ModuleStrEnum
* @Description: 根据moduleType  获取对应的名称
 */
public enum ModuleStrEnum {
    /**
     * 流程
     */
    WORKFLOW(ModuleType.WORKFLOW.getType(), "workflow"),
    /**
     * 审批
     */
    EBUILDER(ModuleType.EBUILDER.getType(), "ebuilderworkflow"),
    /**
     * 费用报销
     */
    FNA(ModuleType.FNA.getType(), "fna"),
    /**
     * 表单建模
     */
    FORM(ModuleType.FORMDATAREPORT.getType() , "form"),
    /**
     * 公文
     */
    ODOC(ModuleType.ODOC.getType() , "odoc");

    /**
     * 模块类型
     */
    private int type;
    /**
     * 模块名称
     */
    private String name;

    ModuleStrEnum(int type, String name){
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * @Description:  根据模块类型  获取对应的名称
     * @Param type 模块类型
     * @return 对应的模块枚举，未匹配时返回WORKFLOW
     */
    public static ModuleStrEnum getModuleNameByType(int type) {
        // Returns the first constant in declaration order whose type equals the argument.
        for(ModuleStrEnum moduleStrEnum : ModuleStrEnum.values()){
            if(moduleStrEnum.getType() == type)
                return moduleStrEnum;
        }
        // Unknown types fall back to WORKFLOW instead of null or an exception, so this method
        // never returns null and getName() is always usable on its result.
        return WORKFLOW;
    }

}
