package com.zalmevel.common.base.enumeration;

/**
 * Runtime environment; each constant carries its lowercase label as name (the value of the env property).
 */
public enum WeaverEnvEnum {
    //开发环境
    DEVELOP("develop"),
    //测试环境
    RELEASE("release"),
    //预发布环境
    BETA("beta"),
    //正式环境
    TXPRODUCTION("txproduction");

    private String name;

    WeaverEnvEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
