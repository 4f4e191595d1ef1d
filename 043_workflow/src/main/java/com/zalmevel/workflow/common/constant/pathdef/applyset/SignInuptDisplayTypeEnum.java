/*
 * Chooses how the opinion input box appears in the signature area: 0 shows it after an approval
 * button is clicked, 1 shows it straight away. Each constant carries a label id, and
 * getSignInuptDisPlayTypeEnum maps a code back to its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.applyset;

/**
 * Wfp- 意见输入区签章获取输入焦点方式
 */
public enum SignInuptDisplayTypeEnum {
    //typeid与 labelid 对应关系 一致即可 不强制
    CLICKBUTTON_DISPLAY(0,"点击审批操作按钮后显示意见输入框",95380),
    JSUT_DISPLAY(1,"直接显示意见输入框",95381);

    private int type;
    private String desc;
    private int labelid;

    SignInuptDisplayTypeEnum(int type, String desc, int labelid) {
        this.type = type;
        this.desc = desc;
        this.labelid = labelid;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public int getLabelid() {
        return labelid;
    }

    /**
     * Any code other than 0 or 1 returns null.
     */
    public static SignInuptDisplayTypeEnum getSignInuptDisPlayTypeEnum(int type){
        for (SignInuptDisplayTypeEnum value : SignInuptDisplayTypeEnum.values()) {
            if(type==value.getType()){
                return value;
            }
        }
        return null;
    }
}
