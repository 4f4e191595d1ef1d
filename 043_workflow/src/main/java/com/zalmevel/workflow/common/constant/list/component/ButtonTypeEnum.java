package com.zalmevel.workflow.common.constant.list.component;

/**
 * Maps button style constants to their lowercase type strings.
 */
public enum  ButtonTypeEnum {
    PRIMARY("primary"),
    DEFAULT("default"),
    SUCCESS("success"),
    WARNING("warning"),
    DANGER("danger");

    public String type;

    ButtonTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * This is an instance method, so it needs a constant to call on; it matches case-sensitively,
     * returns null for unknown strings and throws NullPointerException on a null type.
     */
    public ButtonTypeEnum getBtnTypeByStr(String type){
        for(ButtonTypeEnum btnType : ButtonTypeEnum.values()){
            if(type.equals(btnType.getType())){
                return btnType;
            }
        }
        return null;
    }
}
