package com.zalmevel.common.base.enumeration;

/**
 * Deployment kind; each constant carries its lowercase label as name (the value of weaver.deploy).
 */
public enum WeaverDeployEnum {
    //公有云部署
    PUBLIC("public"),
    //私有化部署
    PRIVATE("private");

    private String name;

    WeaverDeployEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
