/*
 * Identifies the client a request came from, each constant carrying a numeric code, a short
 * client-type string and a description. getClientType resolves a stored code back to its constant,
 * and the getters expose the other two values.
 */
package com.zalmevel.workflow.common.constant.core.flow;

public enum ClientTypeEnum {

    PC(0, "pc", "来自pcweb"),

    H5(1, "H5", "来自手机H5"),

    WECHAT(2, "wechat", "来自企业微信"),

    ANDROID(3, "android", "来自安卓"),

    IPHONE(4, "iphone", "来自iPhone"),

    micro_msg(5, "micro_msg", "来自微信"),

    AUTO_APPROVE(6, "a", "来自系统自动批准"),

    AUTO_COMMIT(7, "b", "来自系统自动确认"),
    
    AUTO_PENETRATE(8, "c", "来自系统自动批准"),
    
    DRAFT_ARCH(9, "draft_arch", "来自归档自动结束拟签"),
    
    HARMONY_OS(10, "harmony", "来自鸿蒙");

    private int code;

    /**
     * String form of the client, kept separate from the numeric code; the automatic entries use
     * single letters instead of readable names.
     */
    private String clientType;

    private String desc;

    ClientTypeEnum(int code, String clientType, String desc) {
        this.code = code;
        this.clientType = clientType;
        this.desc = desc;
    }

    /**
     * Compares code across the constants in declaration order; an unknown code such as 11 returns
     * null.
     */
    public static ClientTypeEnum getClientType(int code) {
        for (ClientTypeEnum clientTypeEnum : ClientTypeEnum.values()) {
            if (clientTypeEnum.getCode() == code) {
                return clientTypeEnum;
            }
        }
        return null;
    }

    public String getClientType() {
        return clientType;
    }

    /**
     * Setters mutate the shared constant, so a change affects every later reader of that client
     * type.
     */
    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
