/*
 * Lists the points that can trigger an add action, each keyed by a string code with a description
 * and label id. getTriggerTypeEnum maps a code back to its constant.
 */
package com.zalmevel.workflow.common.constant.addaction;

import java.util.Arrays;

public enum TriggerTypeEnum {
    ALL("all", "全部", 213), 
    CREATE("create", "流程创建时", 158712), 
    PRE("pre", "到达节点时", 102086),
    AFTER("after", "离开节点后", 102087),
    DELETE("delete", "流程删除时", 117724),
    LINK("link", "出口", 110),
    SAVE("save", "流程保存时", 161008),
    REVERT("revert", "流程还原时",  161009),
    APPROVE("approve", "流程批准/确认时", 243641),
    CONFORMANCE("conformance", "节点字段校验", 90539),
    CUSTOM_MENU("customMenu", "自定义按钮", 58119),
    ;
    private String type;
    private String desc;
    private long labelId;
    TriggerTypeEnum(String type, String desc,long labelId) {
        this.type = type;
        this.desc = desc;
        this.labelId = labelId;
    }

    public String getType() {
        return type;
    }

    /**
     * The setters change the enum constant itself. A new type or desc is then seen by every later
     * caller, and getTriggerTypeEnum matches against the new value.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public static TriggerTypeEnum getTriggerTypeEnum(String type){
     // The match is exact and case-sensitive. "Create" or null finds no constant and returns null.
     return Arrays.stream(TriggerTypeEnum.values()).filter(i->i.getType().equals(type)).findAny().orElse(null);
    }

    public long getLabelId() {
        return labelId;
    }
}
