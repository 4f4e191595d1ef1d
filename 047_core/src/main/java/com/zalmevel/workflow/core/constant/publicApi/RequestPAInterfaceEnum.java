/*
 * Enumerates the public request operations; each pairs an interface name string with a Chinese
 * description, and the parameter-key enum groups its keys by these constants.
 */
package com.zalmevel.workflow.core.constant.publicApi;

public enum RequestPAInterfaceEnum {
    CREATE("create","创建审批"),
    SUBMIT("submit","提交审批"),
    DELETE("delete","删除"),
    WITHDRAW("withdraw","撤回审批"),
    FORCEDRAWBACK("ForceDrawBack","强制收回"),
    FORCEOVER("ForceOver","强制结束"),
    INTERVENE("intervene","干预审批"),
    REJECT("reject","退回审批"),
    MINUS_OPERATOR("minusOperator","减审");

    private String interfaceName;
    private String desc;

    RequestPAInterfaceEnum(String interfaceName, String desc) {
        this.interfaceName = interfaceName;
        this.desc = desc;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    /**
     * Enum constants are single shared instances, so a change made here is seen by every holder of
     * that constant, including the parameter-key entries.
     */
    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
